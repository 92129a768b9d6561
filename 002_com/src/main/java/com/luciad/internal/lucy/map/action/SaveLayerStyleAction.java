package com.luciad.internal.lucy.map.action;

import com.luciad.gui.ALcdAction;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.io.FileNameUtil;
import com.luciad.internal.lucy.util.FileDialogs;
import com.luciad.internal.lucy.util.LucyUtil;
import com.luciad.internal.lucy.util.Preconditions;
import com.luciad.internal.lucy.util.TypedValue;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.model.SourceDescriptor;
import com.luciad.lucy.util.EntryAccessors;
import com.luciad.lucy.util.language.Language;
import com.luciad.util.MessageType;
import com.luciad.util.StatusEvent;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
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

/**
 * <p>Action to save the style of a layer.</p>
 */
public abstract class SaveLayerStyleAction<S extends ILcdView, T extends ILcdLayer> extends ALcdAction {

  /**
   * Only used for debug-level output when writing a style fails.
   */
  private static final Logger LOGGER = LoggerFactory.getLogger(SaveLayerStyleAction.class.getName());

  private final ILcyLucyEnv lucyEnv;
  private final ILcyGenericMapComponent<S, T> mapComponent;
  private final boolean saveAs;
  /**
   * Passed to the layer list dialog as its cell renderer.
   */
  private final LayerListCellRenderer chooserListener = new LayerListCellRenderer();

  /**
   * Creates a new {@link SaveLayerStyleAction}
   *
   * @param mapComponent the map component in which the layer styles can be saved
   * @param lucyEnv      the Lucy back-end
   * @param saveAs       whether this is a "save as" action. In that case the suggested file name
   *                     is not passed as preselection to the file dialog.
   */
  public SaveLayerStyleAction(ILcyGenericMapComponent<S, T> mapComponent, ILcyLucyEnv lucyEnv, boolean saveAs) {
    // Both arguments are checked before any field is set, so a rejected call leaves no partly
    // built action.
    Preconditions.checkNotNull(mapComponent, "The map component must not be null");
    Preconditions.checkNotNull(lucyEnv, "The Lucy back-end must not be null");
    this.lucyEnv = lucyEnv;
    this.mapComponent = mapComponent;
    this.saveAs = saveAs;

    setShortDescription(Language.getString("Save the layer style to a file"));
    // The saveAs flag picks the menu name and later decides whether the suggested name is passed
    // as preselection.
    setName(saveAs ? Language.getString("Save Layer Style As...") : Language.getString("Save Layer Style..."));
  }

  protected final ILcyLucyEnv getBackEnd() {
    return lucyEnv;
  }

  protected final ILcyGenericMapComponent<S, T> getMapComponent() {
    return mapComponent;
  }

  @Override
  public final void actionPerformed(ActionEvent evt) {
    Frame parent = TLcdAWTUtil.findParentFrame(evt);

    // Saveable layers are collected first, so the chooser is never shown with an empty list; an
    // empty map gives an error message instead.
    List<T> layers = getSaveableLayers();
    if (layers.isEmpty()) {
      showError(Language.getString("No layer can be saved."), parent);
      return;
    }

    // A null result means the user cancelled the chooser.
    T layer = chooseLayer(layers, parent);
    if (layer == null) {
      // user cancelled
      return;
    }

    // The index is computed again for the chosen layer. A result of -1 would mean no style can be
    // saved, and the action then stops without a message.
    int pos = getStyleIndex(layer);
    if (pos == -1) {
      // should never happen
      return;
    }

    // The suggested name may be null when neither a source file nor a label is available. The file
    // dialog then gets no default.
    String filename = buildFileName(layer, layer.getLabel(), pos);

    File file = chooseFile(filename, pos, parent);
    if (file == null) {
      // user cancelled
      return;
    }

    saveLayer(layer, file, pos, parent);
  }

  /**
   * Returns all layers in the map that can be saved.
   *
   * @return Returns all layers in the map that can be saved.
   */
  private List<T> getSaveableLayers() {
    S mapView = mapComponent.getMainView();
    List<T> layers = new ArrayList<T>(ViewUtils.getLayerCount(mapView));
    for (Enumeration<T> e = ViewUtils.getLayers(mapView); e.hasMoreElements();) {
      T layer = e.nextElement();
      // Only layers with a non-negative style index are offered. This matches the -1 contract of
      // getStyleIndex.
      if (getStyleIndex(layer) >= 0) {
        layers.add(layer);
      }
    }
    return layers;
  }

  /**
   * Shows an error message to the user.
   *
   * @param message The message to display
   * @param parent  The parent dialog.
   */
  private void showError(String message, Component parent) {
    showMessage(message, parent);
  }

  /**
   * Prompts the user to select one of the given layers.
   *
   * @param layers  All layers that can be saved.
   * @param parent  The parent dialog.
   */
  private T chooseLayer(List<T> layers, Component parent) {
    T preselected = getPreselectedLayer();
    T layer = showLayerChooser(layers, preselected, parent);
    return layer;
  }

  /**
   * Returns the layer that needs to be preselected in the layer chooser.
   *
   * @return the layer that needs to be preselected in the layer chooser.
   */
  private T getPreselectedLayer() {
    T preselected = null;
    // Unchecked cast. A layer is preselected only when the component holds exactly one layer; a
    // null list or several layers give no preselection.
    List<T> layers = (List<T>) mapComponent.getLayers();
    if (layers != null && layers.size() == 1) {
      // One layer in the map: don't ask, just use it
      preselected = layers.get(0);
    }
    return preselected;
  }

  /**
   * Constructs the initial name for the file to save to.
   * The initial file name is based on the layer label, when there is no associated file, but
   * based on that file name when there is one.
   *
   * @param layer The layer that needs to be saved to a styling file.
   * @param layerName The layer name.
   *                  This is used in case there is no file associated to the layer.
   * @param index The style index of the layer.  Used to retrieve filename extensions.
   *
   * @return The initial name for the file to be saved to.
   *         When no name can be built, {@code null} is returned.
   */
  private String buildFileName(T layer, String layerName, int index) {
    String filename = null;
    // The source name takes precedence over the label. The layer must have a model with a model
    // descriptor, otherwise this line throws.
    String sourceName = layer.getModel().getModelDescriptor().getSourceName();
    if (sourceName != null) {
      filename = fileNameFromSource(index, sourceName);
    }
    // The label is used only when there is no source name, or when the resolved source file does
    // not exist.
    if (filename == null && layerName != null) {
      filename = fileNameFromLabel(index, layerName);
    }
    return filename;
  }

  /**
   * Generates a suggestion for the file name based on the given layer name.
   *
   * @param index The style index of the layer.  Used to retrieve filename extensions.
   * @param sourceName The layer name.
   *
   * @return Generates a suggestion for the file name.
   */
  private String fileNameFromLabel(int index, String sourceName) {
    String filename;
    SourceDescriptor[] descriptors = getModelDescriptors(index);
    // The extension is the source type of the first descriptor, so getModelDescriptors must return
    // at least one. For example, a label "Roads" with source type "sld" gives "Roads.sld".
    filename = sourceName + "." + descriptors[0].getSourceType();
    return filename;
  }

  /**
   * Generates a suggestion for the file name based on the layer source name.
   *
   * @param index       The style index of the layer.  Used to retrieve filename extensions.
   * @param sourceName  The source name of the layer.
   *
   * @return Generates a suggestion for the file name.
   */
  private String fileNameFromSource(int index, String sourceName) {
    String filename = null;
    // A name that LucyUtil cannot find is kept as given.
    String absName = resolveAbsolutePath(sourceName);
    // Only a source file that exists on disk yields a name. Otherwise null is returned and the
    // label is used instead.
    if (new File(absName).exists()) {
      // The resolved path is kept and its extension is replaced by the first descriptor's source
      // type.
      filename = FileNameUtil.replaceExtension(absName, getModelDescriptors(index)[0].getSourceType());
    }
    return filename;
  }

  /**
   * Prompts the user to select a file.
   *
   * @param filename    A default name for the file.
   * @param index       The style index of the layer.  Used to retrieve filename extensions.
   * @param parent      The parent dialog.
   *
   * @return           The chosen file, or {@code null} when canceled.
   */
  private File chooseFile(String filename, int index, Component parent) {
    // In save-as mode the preselection argument is null, but the suggested name is still passed as
    // the default file name.
    return showFileChooser(getModelDescriptors(index), saveAs ? null : filename, filename, parent);
  }

  /**
   * Saves the style of the given layer into the given file.
   *
   * @param layer       The layer that is to be saved.
   * @param file        The file to save to.
   * @param index       The style index of the layer.  Used to retrieve filename extensions.
   * @param parent      The parent dialog.
   */
  private void saveLayer(T layer, File file, int index, Component parent) {
    try {
      // The absolute path is handed to the subclass. The success message is shown only when
      // writeStyle returns without throwing.
      writeStyle(layer, file.getAbsolutePath(), index);
      showSavedMessage(file);
    } catch (IOException ex) {
      // The stack trace is logged only at debug level; the user sees just the exception message. A
      // null message is appended as the text "null".
      if (LOGGER.isDebugEnabled()) {
        LOGGER.debug("IOException while saving the style of layer [" + layer.getLabel() + "] to file [" + file + "]", ex);
      }
      showError(Language.getString("Saving layer failed.\nError message: ") + ex.getMessage(), parent);
    }
  }

  /**
   * Lets the user know the layer is saved and in which directory.
   * @param file  The file to save to.
   */
  private void showSavedMessage(File file) {
    // The absolute path fills the {0} placeholder of the localized pattern.
    MessageFormat mf = new MessageFormat(Language.getString("Layer successfully saved to {0}"));
    String msg = mf.format(new Object[]{file.getAbsolutePath()});
    // Success is reported as an INFO status event, not as a dialog.
    StatusEvent.fireStatusMessage(lucyEnv, this, msg, MessageType.INFO);
  }

  private String resolveAbsolutePath(String fileName) {
    File file = LucyUtil.findFile(fileName);
    // A null result from findFile leaves the name unchanged.
    return file == null ? fileName : file.getAbsolutePath();
  }

  /**
   * Returns an index that can be used to retrieve the desired style, when an index-based
   * access mechanism is used.
   *
   * @param layer The layer to get the style index for. Must not be null.
   * @return The style index, or -1 when there is no ability to save any styles.
   */
  protected abstract int getStyleIndex(T layer);

  /**
   * Returns the model descriptors of the given layer.
   *
   * @param index   The style index of the layer of which the model descriptor should be retrieved.
   * @return The model descriptors of the given layer.
   */
  protected abstract SourceDescriptor[] getModelDescriptors(int index);

  /**
   * Writes the style of the given layer to the given file.
   *
   * @param layer       The layer of which the style needs to be written.
   * @param filename    The filename to save to, as a string.
   * @param index       The style index of the layer.  Used to retrieve filename extensions.
   *
   * @throws IOException if anything goes wrong.
   */
  protected abstract void writeStyle(T layer, String filename, int index) throws IOException;

  /**
   * Convenience method for showing a message and bringing it to the end user.
   *
   * @param message the message
   * @param parent  the parent component.
   */
  public void showMessage(String message, Component parent) {
    // Every message from this action, including "No layer can be saved.", is shown through the
    // error dialog.
    FileDialogs.getInstance(lucyEnv).showError(parent, message);
  }

  /**
   * Shows a layer chooser, and returns the chosen layer.  Returns {@code null} on cancel.
   *
   * @param layers        The layers to choose a layer from.
   * @param preselected   A preselected layer.
   * @param parent        The parent dialog.
   *
   * @return The selected layer, or null.
   */
  T showLayerChooser(List<T> layers, T preselected, Component parent) {
    TypedValue input = FileDialogs.getInstance(lucyEnv).showListDialog2(parent, Language.getString("Choose layer"),
                                                                        Language.getString("Choose layer to save:"),
                                                                        layers, preselected, chooserListener, false, null);
    // Only result code 1 counts as a confirmed choice; any other code is treated as cancel. The
    // cast is unchecked.
    if (input.getCode() == 1) {
      return (T) input.getValue();
    }
    return null;
  }

  /**
   * Show a file dialog.
   *
   * @param descriptors The source descriptors that indicate the supported file types.
   * @param preselectedFileType The preselected file type. May be null.
   * @param filename Default file name. May be null.
   *
   * @param parent The parent component.
   * @return the file to be saved to, or {@code null} when the dialog is canceled.
   */
  File showFileChooser(SourceDescriptor[] descriptors, String preselectedFileType,
                       String filename, Component parent) {
    EntryAccessors input = FileDialogs.getInstance(lucyEnv).showSaveFileDialog(
        parent, descriptors, preselectedFileType, filename, getClass().getName());
    // A null result from the dialog means cancel.
    return input != null ? (File) input.getObject() : null;
  }
}
