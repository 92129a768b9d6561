package com.luciad.internal.lucy.map.action;

import com.luciad.gui.BaseAction;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.internal.lucy.map.ViewListener;
import com.luciad.internal.lucy.util.BackgroundExecutors;
import com.luciad.internal.lucy.util.FileDialogs;
import com.luciad.lucy.DataSourceOpener;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.model.CompositeDataSourceHandler;
import com.luciad.lucy.model.DataSourceHandler;
import com.luciad.lucy.model.SourceDescriptor;
import com.luciad.lucy.model.TLcyCompositeModelDecoder;
import com.luciad.lucy.util.EntryAccessors;
import com.luciad.lucy.util.language.Language;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.util.ILcdFilter;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Executor;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Action responsible for opening a layer on the map, by default based on the selected file(s).
 */
public class OpenLayerAction extends BaseAction {

  /**
   * The desktop and the decoder fields are package-private because OpenLayerTask reads them
   * directly when it runs.
   */
  final ILcyLucyEnv desktop;
  /**
   * The default map component.
   */
  private ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> mapComponent;

  /**
   * The selected decoder descriptors. This array is never reordered; a sorted clone of it is offered in the file chooser.
   */
  SourceDescriptor[] selectedDecoders;
  private SourceDescriptor selectedDecoder;

  /**
   * The model decoders used to open the chosen sources, if set.
   */
  ILcdModelDecoder[] decoders;
  /**
   * When neither decoders nor decoderGroups is set, the sources are opened by format alone.
   * Setting either one switches to the explicit openSources call.
   */
  DataSourceHandler[] decoderGroups;

  /**
   * Creates a new action that will open a file on the default map component.
   *
   * @param aDesktop   the desktop
   * @param aMapComponent the mapComponent
   */
  public OpenLayerAction(ILcyLucyEnv aDesktop, ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMapComponent) {
    desktop = aDesktop;
    this.mapComponent = aMapComponent;
    setName(Language.getString("Open"));
    setIcon(TLcdIconFactory.create("open"));
  }

  /**
   * Get the default map component.
   */
  public ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> getMapComponent() {
    return mapComponent;
  }

  /**
   * sets the selection of decoders that should be used to determine the selectable files in the file chooser dialog. If null, all
   * available decoders are offered.
   *
   * @param aSelectedDecoders the selection.
   * @param aSelectedDecoder the descriptor that is selected by default.
   */
  public void setSelectedDecoders(SourceDescriptor[] aSelectedDecoders, SourceDescriptor aSelectedDecoder) {
    // The array is stored by reference. An empty array still counts as a selection, because only
    // null falls back to all available decoders.
    selectedDecoders = aSelectedDecoders;
    selectedDecoder = aSelectedDecoder;
  }

  /**
   * Sets the model decoders used to open the chosen sources.
   *
   * @param aDecoders The list of model decoders.
   */
  public void setDecoders(ILcdModelDecoder[] aDecoders) {
    decoders = aDecoders;
  }

  /**
   * Sets the data source handlers used to open the chosen sources.
   *
   * @param aDecoders The list of data source handlers.
   */
  public void setDecoderGroups(DataSourceHandler[] aDecoders) {
    decoderGroups = aDecoders;
  }

  @Override
  public void actionPerformed(ActionEvent aEvent) {
    Frame parentFrame = TLcdAWTUtil.findParentFrame(aEvent.getSource());

    // A cancelled dialog or an empty file list ends the action before any listener is notified.
    OpenSelection openSelection = selectFiles(parentFrame);
    if (openSelection == null || openSelection.getObject().length == 0) {
      return;
    }

    ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> mapComp = getMapComponent();
    if (mapComp == null) {
      showNoMapError(parentFrame);
    } else {
      openLayers(parentFrame, openSelection, mapComp);
    }
  }

  /**
   * Listeners get onLayerAttached here, before the background work starts. The matching
   * onLayerDetached runs when the task ends, on the executor's thread, even if opening fails.
   */
  protected void openLayers(Frame aParentFrame, OpenSelection aSelection, ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMapComp) {
    Collection<ViewListener> viewListeners = desktop.getServices(ViewListener.class);
    viewListeners.forEach(aListener -> aListener.onLayerAttached(aMapComp));
    openLayersAsync(aParentFrame, aSelection, aMapComp, () -> viewListeners.forEach(aListener -> aListener.onLayerDetached(aMapComp)));
  }

  private void openLayersAsync(Frame aParentFrame,
                               OpenSelection aSelection,
                               ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMapComp,
                               Runnable aOnDone) {
    // Opening runs on the desktop's background executor, so this method returns before any layer
    // is added.
    Executor openLayerExecutor = BackgroundExecutors.getExecutor(desktop);
    openLayerExecutor.execute(new OpenLayerTask(this, aSelection, aMapComp, aParentFrame, aOnDone));
  }

  protected OpenSelection selectFiles(Component aParentComponent) {
    return showFileDialog(aParentComponent, resolveDecoders(), selectedDecoder, createFileFilter());
  }

  /**
   * New composites are built on every call, so decoders added to the desktop later are still seen.
   */
  private ILcdFilter<File> createFileFilter() {
    TLcyCompositeModelDecoder modelDecoder = new TLcyCompositeModelDecoder(desktop);
    CompositeDataSourceHandler modelFactory = new CompositeDataSourceHandler(desktop);

    return new ModelFileFilter(this, modelFactory, modelDecoder);
  }

  /**
   * Returns the descriptors for the available decoders. This method will use the selectedDecoders property if it was set. If not,
   * it will collect all available descriptors.
   *
   * @return an array of selectable decoders.
   */
  private SourceDescriptor[] resolveDecoders() {
    if (hasSelectedDecoders()) {
      return cloneSelectedDecoders();
    } else {
      return collectDecoders();
    }
  }

  /**
   * File-type groups stay first and in their own order. Only the decoders and handlers after them
   * are sorted, and null descriptors are dropped.
   */
  private SourceDescriptor[] collectDecoders() {
    DataSourceOpener addonManager = desktop.getDataFormatManager();
    List<SourceDescriptor> finalDecoders = new ArrayList<SourceDescriptor>();
    for (int i = 0; i < addonManager.getFileTypeGroups().getGroupCount(); i++) {
      SourceDescriptor descriptor = addonManager.getFileTypeGroups().getDescriptor(i);
      if (descriptor != null) {
        finalDecoders.add(descriptor);
      }
    }
    List<SourceDescriptor> decoders = new ArrayList<SourceDescriptor>();
    TLcyCompositeModelDecoder compositeModelFactory = new TLcyCompositeModelDecoder(desktop);
    for (int i = 0; i < compositeModelFactory.getDecoderCount(); i++) {
      SourceDescriptor descriptor = compositeModelFactory.getDescriptor(i);
      if (descriptor != null) {
        decoders.add(descriptor);
      }
    }
    CompositeDataSourceHandler modelFactory = new CompositeDataSourceHandler(desktop);
    for (int i = 0; i < modelFactory.getHandlerCount(); i++) {
      SourceDescriptor descriptor = modelFactory.getDescriptor(i);
      if (descriptor != null) {
        decoders.add(descriptor);
      }
    }

    LayerSaveHelper.sortLayers(decoders);

    finalDecoders.addAll(decoders);

    // toArray fills this array because it is already the exact size.
    SourceDescriptor[] descriptors = new SourceDescriptor[finalDecoders.size()];

    return finalDecoders.toArray(descriptors);
  }

  /**
   * Returns <code>true</code> if there is a decoder set for selection, <code>false</code> otherwise.
   * @return <code>true</code> or <code>false</code>.
   */
  private boolean hasSelectedDecoders() {
    return selectedDecoders != null;
  }

  /**
   * Returns a sorted clone of the selected decoder array.
   * @return a non-null array object.
   */
  private SourceDescriptor[] cloneSelectedDecoders() {
    // The clone is sorted so selectedDecoders keeps its order, because OpenLayerTask passes that
    // array unchanged to openSources.
    SourceDescriptor[] clone = selectedDecoders.clone();
    LayerSaveHelper.sortLayerArray(clone);
    return clone;
  }

  /**
   * Notify the user that we can't find an active map component, so the layers can't be opened.
   *
   * @param aParent the GUI parent
   */
  void showNoMapError(Component aParent) {
    JOptionPane.showMessageDialog(aParent,
                                  Language.getString("No active map component can be found."),
                                  Language.getString("Can't open file"),
                                  JOptionPane.WARNING_MESSAGE);
  }

  /**
   * Request the files to open from the user.
   *
   * @param aParent  the GUI parent.
   * @param aDecoders  the descriptors of the supported formats.
   * @param aSelectedDescriptor the default selected descriptor
   * @param aFileDecoderFilter the filter for files that can be opened
   *
   * @return Open file choice, or {@code null} if nothing was chosen.
   */
  OpenSelection showFileDialog(Component aParent, SourceDescriptor[] aDecoders, SourceDescriptor aSelectedDescriptor, ILcdFilter<File> aFileDecoderFilter) {
    // On confirmation, the chosen files are turned into absolute path strings and the chosen
    // format is kept with them.
    EntryAccessors<File[], SourceDescriptor> entryAccessors = FileDialogs.getInstance(desktop).showOpenFileDialog(aParent,
                                                                                                                  aDecoders,
                                                                                                                  null,
                                                                                                                  null,
                                                                                                                  aSelectedDescriptor,
                                                                                                                  null,
                                                                                                                  null,
                                                                                                                  null,
                                                                                                                  true,
                                                                                                                  JFileChooser.FILES_ONLY,
                                                                                                                  true,
                                                                                                                  aFileDecoderFilter,
                                                                                                                  OpenLayerAction.class
                                                                                                                      .getName());
    if (entryAccessors != null) {
      String[] strings = new String[entryAccessors.getObject().length];
      File[] files = entryAccessors.getObject();
      for (int i = 0; i < files.length; i++) {
        strings[i] = files[i].getAbsolutePath();
      }
      return new OpenSelection(entryAccessors.getFormat(), strings);
    }
    return null;

  }

}
