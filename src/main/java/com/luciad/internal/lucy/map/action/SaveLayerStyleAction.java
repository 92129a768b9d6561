package com.luciad.internal.lucy.map.action;

import com.luciad.gui.ALcdAction;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.io.TLinIOUtil;
import com.luciad.internal.lucy.util.TLinCheck;
import com.luciad.internal.lucy.util.TLinUserDialog;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.model.ALcyFileTypeDescriptor;
import com.luciad.lucy.util.ALcyFileTypeDescriptorHolder;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.util.TLcdStatusEvent;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * An action that prompts the user for a layer and saves the layer style to a file.
 * The underlying layer encoders determine if the layer style can be saved.
 *
 * @param <S> the type of view that contains the layers.
 * @param <T> the type of layers to save the style for.
 */
public abstract class SaveLayerStyleAction<S extends ILcdView, T extends ILcdLayer> extends ALcdAction {
  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(SaveLayerStyleAction.class.getName());

  private final ILcyLucyEnv fLucyEnv;
  private final ILcyGenericMapComponent<S, T> mapComponent;
  private final boolean saveAs;
  private final SaveLayerStyleAction.LayerListCellRenderer renderer = new SaveLayerStyleAction.LayerListCellRenderer();

  /**
   * Creates an action.
   *
   * @param aMapComponent the map component whose layer styles can be saved
   * @param aLucyEnv the Lucy environment
   * @param aSaveAs if the user can choose another file name as the default
   */
  public SaveLayerStyleAction(ILcyGenericMapComponent<S, T> aMapComponent, ILcyLucyEnv aLucyEnv, boolean aSaveAs) {

    TLinCheck.checkNotNull(aMapComponent, "The map component must not be null");

    TLinCheck.checkNotNull(aLucyEnv, "The Lucy back-end must not be null");

    fLucyEnv = aLucyEnv;
    mapComponent = aMapComponent;
    saveAs = aSaveAs;

    setShortDescription(TLcyLang.getString("Save the layer style to a file"));
    setName(saveAs ? TLcyLang.getString("Save Layer Style As...") : TLcyLang.getString("Save Layer Style..."));

  }

  protected final ILcyLucyEnv getLucyEnv() {
    return fLucyEnv;
  }

  protected final ILcyGenericMapComponent<S, T> getMapComponent() {
    return mapComponent;
  }

  @Override
  public final void actionPerformed(ActionEvent event) {
    Frame parentFrame = TLcdAWTUtil.findParentFrame(event);

    // 1. check if there are any savable layers
    List<T> savableLayersInMap = collectSavableLayers();
    // Stops before any dialog when no layer has an encoder, so the chooser never shows an empty
    // list.
    if (savableLayersInMap.isEmpty()) {
      String errorMessage = TLcyLang.getString("No layer can be saved.");
      showError(errorMessage, parentFrame);
      return;
    }

    // 2. choose layer to save
    T layerToSave = chooseLayer(savableLayersInMap, parentFrame);
    if (layerToSave == null) {
      return;
    }
    int layerEncoderIndex = findEncoderIndex(layerToSave);
    // Guards against an encoder index changing between collecting the layers and choosing one.
    if (layerEncoderIndex == -1) {
      // This should not happen since we check for this prior to layer selection
      return;
    }

    // 3. choose file to save to
    String proposedFileName = proposeFileName(layerToSave, layerToSave.getLabel(), layerEncoderIndex);
    // A null result means the user cancelled the save dialog.
    File fileToSaveTo = chooseFile(proposedFileName, layerEncoderIndex, parentFrame);
    if (fileToSaveTo == null) {
      return;
    }

    // 4. save the file
    saveLayerStyle(layerToSave, fileToSaveTo, layerEncoderIndex, parentFrame);
  }

  private List<T> collectSavableLayers() {
    S view = mapComponent.getMainView();
    // Sized from the layer count up front, though only layers with an encoder are added.
    List<T> layerList = new ArrayList<>(LayerUtils.layerCountOf(view));
    Enumeration<ILcdLayer> layersOfView = LayerUtils.layersOf(view);
    while (layersOfView.hasMoreElements()) {
      // Unchecked cast: a layer of another type in the view fails only where it is used as T.
      T layerOfView = (T) layersOfView.nextElement();
      if (findEncoderIndex(layerOfView) >= 0) {
        layerList.add(layerOfView);
      }
    }
    return layerList;
  }

  private void showError(String aMessage, Component aParentComponent) {
    showErrorDialog2(aMessage, aParentComponent);
  }

  private T chooseLayer(List<T> aSavableLayersInMap, Component aParentComponent) {
    T selectedLayer = getSelectedLayer();
    return showLayerChooser(aSavableLayersInMap, selectedLayer, aParentComponent);
  }

  private T getSelectedLayer() {
    T selectedLayer = null;
    List<T> selectedLayers = mapComponent.getSelectedLayersAsList();
    // Pre-selects a layer only when exactly one is selected; zero or several give no preselection.
    if (selectedLayers != null && (selectedLayers.size() == 1)) {
      selectedLayer = selectedLayers.get(0);
    }
    return selectedLayer;
  }

  private String proposeFileName(T aLayer, String aDefault, int aLayerEncoderIndex) {
    // A source file that exists yields a name beside it with the encoder's extension; otherwise
    // the layer label plus extension is used.
    String source_name = aLayer.getModel().getModelDescriptor().getSourceName();
    String destination_name = null;
    if (source_name != null) {
      destination_name = getSourceFileName(aLayerEncoderIndex, source_name);
    }
    // Stays null when the model has no existing source and the layer label is null.
    if (destination_name == null && aDefault != null) {
      destination_name = appendDefaultExtension(aLayerEncoderIndex, aDefault);
    }

    return destination_name;
  }

  private String appendDefaultExtension(int aLayerEncoderIndex, String aDefault) {
    ALcyFileTypeDescriptor[] fileTypeDescriptors = getFileTypeDescriptors(aLayerEncoderIndex);
    // The first descriptor supplies the default extension, so findEncoderIndex must only return
    // indices with at least one descriptor.
    ALcyFileTypeDescriptor descriptor = fileTypeDescriptors[0];
    // A label "Roads" with default extension "sty" gives "Roads.sty".
    String destination_name = aDefault + "." + descriptor.getDefaultExtension();
    return destination_name;
  }

  private String getSourceFileName(int aLayerEncoderIndex, String aSourceName) {
    String absolute_source_name = resolvePath(aSourceName);
    File file = new File(absolute_source_name);
    String destination_name;
    if (file.exists()) {
      ALcyFileTypeDescriptor[] fileTypeDescriptors = getFileTypeDescriptors(aLayerEncoderIndex);
      ALcyFileTypeDescriptor descriptor = fileTypeDescriptors[0];
      destination_name = TLinIOUtil.replaceExtension(absolute_source_name, descriptor.getDefaultExtension());
    } else {
      destination_name = null;
    }
    return destination_name;
  }

  private File chooseFile(String aProposedFileName, int aLayerEncoderIndex, Component aParentComponent) {
    return showSaveDialog2(
            getFileTypeDescriptors(aLayerEncoderIndex),
            saveAs ? null : aProposedFileName,
            aProposedFileName,
            aParentComponent);
  }

  private void saveLayerStyle(T aLayer, File aFile, int aLayerEncoderIndex, Component aParentComponent) {
    try {
      writeLayerStyle(aLayer, aFile.getAbsolutePath(), aLayerEncoderIndex);
      showSuccessMessage(aFile);
    } catch (IOException e) {
      // The exception is only logged at debug level; the user always gets its message in an error
      // dialog.
      if (LOGGER.isDebugEnabled()) {
        LOGGER.debug("IOException while saving the style of layer [" + aLayer.getLabel() + "] to file [" + aFile + "]", e);
      }

      String errorMessage = TLcyLang.getString("Saving layer failed.\nError message: ") + e.getMessage();
      showError(errorMessage, aParentComponent);
    }
  }

  private void showSuccessMessage(File aFile) {
    MessageFormat messageFormat = new MessageFormat(TLcyLang.getString("Layer successfully saved to {0}"));
    String message = messageFormat.format(new Object[]{aFile.getAbsolutePath()});
    TLcdStatusEvent.sendMessage(fLucyEnv, this, message, TLcdStatusEvent.Severity.INFO);
  }

  private String resolvePath(String aRelativePath) {
    File dest_file = SaveUtil.resolveFile(aRelativePath);
    // Falls back to the original path when it cannot be resolved.
    return dest_file == null ? aRelativePath : dest_file.getAbsolutePath();
  }

  protected abstract int findEncoderIndex(T aLayer);

  protected abstract ALcyFileTypeDescriptor[] getFileTypeDescriptors(int aLayerEncoderIndex);

  protected abstract void writeLayerStyle(T aLayer, String aFileName, int aLayerEncoderIndex) throws IOException;

  public void showErrorDialog2(String aMessage, Component aParentComponent) {
    TLinUserDialog.getSharedInstance(fLucyEnv).showErrorDialog(aParentComponent, aMessage);
  }

  T showLayerChooser(List<T> aAvailableLayers, T aSelectedLayer, Component aParentComponent) {
    TLinUserDialog.ListChooserReturnInfo returnInfo = TLinUserDialog.getSharedInstance(fLucyEnv)
                                                                    .showListChooserDialog(
                                                                            aParentComponent,
                                                                            TLcyLang.getString("Choose layer"),
                                                                            TLcyLang.getString("Choose layer to save:"),
                                                                            aAvailableLayers,
                                                                            aSelectedLayer,
                                                                            renderer,
                                                                            false,
                                                                            null
                                                                                          );
    // Only button 1 counts as a confirmed choice; any other button cancels.
    return returnInfo.getButtonPressed() == 1 ? ((T) returnInfo.getChosenValue()) : null;
  }

  File showSaveDialog2(ALcyFileTypeDescriptor[] aAvailableFileTypeDescriptors,
                       String aCurrentFileName,
                       String aProposedFileName,
                       Component aParentComponent) {
    ALcyFileTypeDescriptorHolder<File> saveDialogReturnInfo = TLinUserDialog.getSharedInstance(fLucyEnv)
                                                                             .showSaveDialog(aParentComponent,
                                                                                             aAvailableFileTypeDescriptors,
                                                                                             aCurrentFileName,
                                                                                             aProposedFileName, this.getClass().getName());
    return saveDialogReturnInfo != null ? saveDialogReturnInfo.getAssociatedObject() : null;
  }

  private static class LayerListCellRenderer extends DefaultListCellRenderer {

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {

      Component renderer = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

      // Shows the layer label instead of the default toString text.
      setText(value == null ? "null" : ((ILcdLayer) value).getLabel());

      return renderer;
    }

  }
}
