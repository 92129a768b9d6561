package com.luciad.internal.lucy.map.action;

import com.luciad.gui.ALcdAction;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.internal.lucy.gui.customizer.PendingChangesListener;
import com.luciad.internal.lucy.util.TLinCheck;
import com.luciad.internal.lucy.util.TLinUserDialog;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.gui.customizer.TLcyCompositeCustomizerPanelFactory;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.model.ALcyFileTypeDescriptor;
import com.luciad.lucy.model.TLcyCompositeModelEncoder;
import com.luciad.lucy.model.TLcyModelEncoderHolder;
import com.luciad.lucy.util.ALcyFileTypeDescriptorHolder;
import com.luciad.lucy.util.context.TLcyModelEncoderContext;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.transformation.ALcdTransformingModel;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.beans.Customizer;
import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * Lucy action which lets users select one of their layers and export it to a file.
 * <p/>
 * Use {@link #setFileTypeDescriptors(com.luciad.lucy.model.ALcyFileTypeDescriptor[])} and
 * {@link #setModelEncoders(com.luciad.model.ILcdModelEncoder[])} to restrict the encoders which should be used for export.
 */
public class SaveAsAction extends ALcdAction {

  private final ILcyLucyEnv fLucyEnv;
  private final ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> mapComponent;

  private ALcyFileTypeDescriptor[] fileTypeDescriptors;
  private ILcdModelEncoder[] modelEncoders;
  private ILcdLayer layerToSave;

  /**
   * Creates a new action.
   *
   * @param aLucyEnv       The back-end.
   * @param aMapComponent  The map component that provides UI references and which has the layer to save.
   */
  public SaveAsAction(ILcyLucyEnv aLucyEnv,
                      ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMapComponent) {
    TLinCheck.checkNotNull(aMapComponent, "The map component must not be null");
    TLinCheck.checkNotNull(aLucyEnv, "The Lucy back-end must not be null");
    fLucyEnv = aLucyEnv;
    mapComponent = aMapComponent;
    setName( TLcyLang.getString( "Save As..." ) );
    setIcon( TLcdIconFactory.create( "save" ) );
  }

  /**
   * Sets the file types which can be chosen in the save dialog. An encoder (and its customizer panel) will be
   * shown in the dialog with this file type.
   * <p/>
   * If this method is not called, all available file types will be used.
   * @param aFileTypeDescriptors The file types which can be chosen in the dialog.
   */
  public void setFileTypeDescriptors(ALcyFileTypeDescriptor[] aFileTypeDescriptors) {
    fileTypeDescriptors = aFileTypeDescriptors;
  }

  /**
   * Sets the model encoders which will be used to save the model of the chosen layer.
   * <p/>
   * If this method is not called, all available encoders will be used.
   * @param aModelEncoders The model encoders to save a chosen model.
   */
  public void setModelEncoders(ILcdModelEncoder[] aModelEncoders) {
    modelEncoders = aModelEncoders;
  }

  /**
   * Sets the layer which should be saved. If not set, a dialog lets the user choose one of the savable layers of the
   * {@link com.luciad.lucy.map.ILcyGenericMapComponent map}, with the map's single selected layer preselected.
   *
   * @param aLayerToSave The layer to save.
   */
  public void setLayerToSave(ILcdLayer aLayerToSave) {
    layerToSave = aLayerToSave;
  }

  /**
   * Lets the user select a file and location to save the selected layer of the map.
   *
   * <p>
   * The save dialog offers the file types of the encoders that can export the layer's model,
   * together with the customizers of those encoders.
   * </p>
   *
   * @param aEvent the originating event.
   */
  @Override
  public void actionPerformed(ActionEvent aEvent) {
    Frame parent_frame = TLcdAWTUtil.findParentFrame(aEvent.getSource());

    // Get model to save.
    ILcdLayer layer_to_save = selectLayerToSave(parent_frame);
    // A null layer means nothing was chosen, so the action stops without showing the save dialog.
    if (layer_to_save == null) {
      return;
    }

    // Transforming wrappers are stripped so that encoders test and write the underlying data.
    // Exportability, the default file type and the customizers all work on this unwrapped model.
    ILcdModel model_to_save = unwrapModel(layer_to_save.getModel());

    // Get matching encoders and sort them according to file type.
    TLcyModelEncoderHolder[] model_encoder_holders = createValidEncoderHolders(model_to_save);
    // The dialog's descriptor array, component array and name array must stay aligned by index.
    // All three are derived from this one sorted list.
    List<ALcyFileTypeDescriptor> file_type_descriptors = collectFileTypeDescriptors(model_encoder_holders);

    // Create customizer components for the model encoders.
    final Component[] customizer_components = createCustomizerComponents(model_encoder_holders,
                                                                         model_to_save,
                                                                         layer_to_save,
                                                                         file_type_descriptors);

    final String[] customizer_names = createCustomizerNames(model_encoder_holders, file_type_descriptors);
    ALcyFileTypeDescriptorHolder<File> dialog_result = showLayerSaveDialog(parent_frame,
                              file_type_descriptors.toArray(new ALcyFileTypeDescriptor[file_type_descriptors.size()]),
                              customizer_components,
                              customizer_names,
                              findFileTypeDescriptor(model_encoder_holders, model_to_save),
                              layer_to_save);
    // A null result from the dialog means it was dismissed, and nothing is saved.
    if (dialog_result == null) {
      return;
    }

    // Save the model.
    SaveUtil.saveLayer(dialog_result.getAssociatedObject(),
                         findModelEncoder(model_encoder_holders, dialog_result.getFileTypeDescriptor()),
                         model_to_save,
                         parent_frame,
                         fLucyEnv);
  }

  private static class SaveDialogResult extends ALcyFileTypeDescriptorHolder<File>{
    SaveDialogResult(ALcyFileTypeDescriptor aFileTypeDescriptor, File aAssociatedObject) {
      super(aFileTypeDescriptor, aAssociatedObject);
    }
  }
// Helper methods.

  private ILcdModel unwrapModel(ILcdModel aModel) {
    // This recurses through nested transforming models until it reaches a model that is not a
    // transforming one.
    if (aModel instanceof ALcdTransformingModel) {
      return unwrapModel(((ALcdTransformingModel) aModel).getOriginalModel());
    }
    return aModel;
  }

  private ALcyFileTypeDescriptorHolder<File> showLayerSaveDialog(Component aParentComponent,
                                                                 ALcyFileTypeDescriptor[] aFileTypeDescriptors,
                                                                 Component[] aFileTypeComponents,
                                                                 String[] aFileTypeComponentNames,
                                                                 ALcyFileTypeDescriptor aDefaultFileTypeDescriptor,
                                                                 ILcdLayer aLayerToSave) {
    return showSaveDialog(aParentComponent,
            aFileTypeDescriptors,
            aFileTypeComponents,
            aFileTypeComponentNames,
            aDefaultFileTypeDescriptor,
            TLcyLang.getString("Save As..."),
            TLcyLang.getString("Save"),
            aLayerToSave.getLabel());
  }

  /**
   * Returns the current layer to be saved, or shows a dialog to ask which layer should be saved.
   */
  private ILcdLayer selectLayerToSave(Frame aParentFrame) {
    // A layer set explicitly skips the chooser and is saved even if it is not among the savable
    // layers.
    if (layerToSave != null) {
      return layerToSave;
    }

    List<? extends ILcdLayer> selected_layers = mapComponent.getSelectedLayersAsList();
    ILcdLayer selected_layer = null;
    // A preselection is made only when exactly one layer is selected. With zero or several
    // selected, the dialog opens with nothing preselected.
    if (selected_layers.size() == 1) {
      selected_layer = selected_layers.get(0);
    }

    return chooseLayer(aParentFrame, collectSavableLayers(), selected_layer, TLcyLang.getString("Save layer as..."));
  }

  /**
   * Returns a list of the map's layers whose model can be exported by at least one of the encoders.
   */
  private List<ILcdLayer> collectSavableLayers() {
    List<ILcdLayer> layer_list = new ArrayList<ILcdLayer>();

    // Fill the layer list with layers whose model is destined for at least one of the proposed encoders.
    for (Enumeration<ILcdLayer> enumeration = LayerUtils.layersBackwardsOf(mapComponent.getMainView());
         enumeration.hasMoreElements();) {
      ILcdLayer layer = enumeration.nextElement();
      ILcdModel model = layer.getModel();
      // Layers without a model are skipped rather than tested.
      if (model != null) {
        if (isExportable(model)) {
          layer_list.add(layer);
        }
      }
    }
    return layer_list;
  }
  
  /**
   * Returns whether the given model can be exported by at least one encoder in this action.
   */
  private boolean isExportable(ILcdModel model) {
    for (int i = 0; i < getEncoderCount(); i++) {
      ALcyFileTypeDescriptor descriptor = getEncoderDescriptor(i);
      ILcdModelEncoder model_encoder = getEncoder(i);
      // canExport needs a file name, so a placeholder built from the descriptor's default
      // extension stands in before the user has chosen one.
      if (model_encoder != null && model_encoder.canExport(unwrapModel(model), createTempFileName(descriptor))) {
        return true;
      }
    }
    return false;
  }

  /**
   * Returns the default filename for the given file type descriptor.
   */
  private static String createTempFileName(ALcyFileTypeDescriptor aFileTypeDescriptor) {
    String extension = "";
    if (aFileTypeDescriptor != null) {
      String defaultExtension = aFileTypeDescriptor.getDefaultExtension();
      if (defaultExtension != null) {
        extension = "." + defaultExtension;
      }
    }
    // An extension "shp" gives "temp.shp". With a null descriptor or a null extension, the name is
    // just "temp".
    return "temp" + extension;
  }

  /**
   * Returns the list of model encoders that can export the given model.
   */
  private TLcyModelEncoderHolder[] createValidEncoderHolders(ILcdModel aUnpackedModel) {
    List<TLcyModelEncoderHolder> valid_model_encoder_holders = new ArrayList<TLcyModelEncoderHolder>();
    // Fill helper list with all valid helpers.
    for (int i = 0; i < getEncoderCount(); i++) {
      ILcdModelEncoder model_encoder = getEncoder(i);
      ALcyFileTypeDescriptor descriptor = getEncoderDescriptor(i);

      if (model_encoder != null && model_encoder.canExport(aUnpackedModel, createTempFileName(descriptor))) {
        valid_model_encoder_holders.add(new TLcyModelEncoderHolder(descriptor, model_encoder));
      }
    }

    return valid_model_encoder_holders.toArray(new TLcyModelEncoderHolder[valid_model_encoder_holders.size()]);
  }

  private ILcdModelEncoder findModelEncoder(TLcyModelEncoderHolder[] aModelEncoderHolders,
                                            ALcyFileTypeDescriptor aSelectedFileTypeDescriptor) {
    for (TLcyModelEncoderHolder modelEncoderHolder: aModelEncoderHolders) {
      // Matching is by identity, not equals. The dialog has to hand back the same descriptor
      // instance it was given, which is one taken from these holders. Null is returned if none
      // matches, and that null is passed on to the save call.
      if (aSelectedFileTypeDescriptor == modelEncoderHolder.getFileTypeDescriptor()) {
        return modelEncoderHolder.getAssociatedObject();
      }
    }

    return null;
  }

  /**
   * Returns the default file type descriptor for the given model.
   */
  static ALcyFileTypeDescriptor findFileTypeDescriptor(TLcyModelEncoderHolder[] aModelEncoderHolders,
                                             ILcdModel aUnpackedModelToSave) {

    // Check if the descriptor of the model's encoder matches one of the available encoders.
    ILcdModelEncoder model_encoder = aUnpackedModelToSave.getModelEncoder();
    if (model_encoder != null) {
      for (TLcyModelEncoderHolder modelEncoderHolder : aModelEncoderHolders) {
        // The first preference is the encoder the model already carries, compared by identity. The
        // second is a descriptor that includes the model's source name. The first holder that
        // matches in order wins.
        if (model_encoder == modelEncoderHolder.getAssociatedObject()) {
          return modelEncoderHolder.getFileTypeDescriptor();
        }
      }
    }

    // Check if the descriptor of the model's source matches one of the available encoders.
    ILcdModelDescriptor model_descriptor = aUnpackedModelToSave.getModelDescriptor();
    if (model_descriptor != null) {
      String source_name = model_descriptor.getSourceName();
      if (source_name != null) {
        for (TLcyModelEncoderHolder modelEncoderHolder : aModelEncoderHolders) {
          ALcyFileTypeDescriptor file_type_descriptor = modelEncoderHolder.getFileTypeDescriptor();
          if (file_type_descriptor != null) {
            if (file_type_descriptor.includes(source_name)) {
              return file_type_descriptor;
            }
          }
        }
      }
    }

    return null;
  }

  /**
   * Creates customizers for the given model and model encoders.
   * The customizers are arranged according to the given list of file type descriptors.
   */
  private Component[] createCustomizerComponents(TLcyModelEncoderHolder[] aModelEncoderHolders,
                                                        ILcdModel aUnpackedModelToSave,
                                                        ILcdLayer aLayerOfModelToSave,
                                                        List<ALcyFileTypeDescriptor> aSortedList) {
    // Both arrays are sized and indexed by the sorted descriptor list, so entry k belongs to
    // descriptor k in the dialog. Holders with a null descriptor leave no entry. Slots stay null
    // when no customizer exists.
    Component[] components = new Component[aSortedList.size()];
    for (int i = 0; i < aModelEncoderHolders.length; i++) {
      // indexOf uses equals, so two holders with equal descriptors write to the same slot, and the
      // later holder wins.
      int index = aSortedList.indexOf(aModelEncoderHolders[i].getFileTypeDescriptor());
      if (index != -1) {
        components[index] = createCustomizer(aModelEncoderHolders[i].getAssociatedObject(),
                aUnpackedModelToSave,
                aLayerOfModelToSave);
      }
    }
    return components;
  }

  /**
   * Returns the names of the customizers for the dialog, arranged according to the list of file type descriptors.
   */
  private String[] createCustomizerNames(TLcyModelEncoderHolder[] aHelpers, List<ALcyFileTypeDescriptor> aSortedList) {
    String[] names = new String[aSortedList.size()];
    for (int i = 0; i < aHelpers.length; i++) {
      // Same placement rule as the customizer components, so names[k] and components[k] describe
      // the same file type.
      int index = aSortedList.indexOf(aHelpers[i].getFileTypeDescriptor());
      if (index != -1) {
        names[index] = getCustomizerDisplayName(aHelpers[i].getAssociatedObject());
      }
    }
    return names;
  }

  /**
   * Returns the sorted, non-null file type descriptors of the encoders.
   */
  private List<ALcyFileTypeDescriptor> collectFileTypeDescriptors(TLcyModelEncoderHolder[] aModelEncoderHolders) {
    List<ALcyFileTypeDescriptor> file_type_descriptors = new ArrayList<ALcyFileTypeDescriptor>();

    for (TLcyModelEncoderHolder aHelper : aModelEncoderHolders) {
      if (aHelper.getFileTypeDescriptor() != null) {
        file_type_descriptors.add(aHelper.getFileTypeDescriptor());
      }
    }
    SaveUtil.sortFileTypeList( file_type_descriptors );
    return file_type_descriptors;
  }

  private int getEncoderCount() {
    // Without set encoders, a fresh composite encoder is built on every call. The count and the
    // lookups by index therefore rely on the back-end's encoder list staying unchanged during one
    // loop.
    return modelEncoders != null ? modelEncoders.length : new TLcyCompositeModelEncoder(fLucyEnv).getModelEncoderCount();
  }

  private ILcdModelEncoder getEncoder(int aIndex) {
    return modelEncoders != null ? modelEncoders[aIndex] : new TLcyCompositeModelEncoder(fLucyEnv).getModelEncoder(aIndex);
  }

  private ALcyFileTypeDescriptor getEncoderDescriptor(int aIndex) {
    // When no descriptors are set, this falls back to the composite encoder's descriptor at the
    // same index. If only one of the two arrays is set, the indices of the set array and the
    // composite list are mixed. Both arrays are read with the same index i, so a set descriptor
    // array must be at least as long as the encoder array.
    return fileTypeDescriptors != null ? fileTypeDescriptors[aIndex] : new TLcyCompositeModelEncoder(fLucyEnv).getEncoderFileTypeDescriptor(aIndex);
  }

  /**
   * Creates a customizer panel for the encoder context, or else a bean customizer for the encoder; null if neither is available.
   */
  private Component createCustomizer(ILcdModelEncoder aModelEncoder, ILcdModel aUnpackedModelToSave,
                                     ILcdLayer aLayerOfModelToSave) {
    TLcyModelEncoderContext context = new TLcyModelEncoderContext(aModelEncoder, aUnpackedModelToSave,
                                                                  aLayerOfModelToSave, mapComponent.getMainView());
    // A customizer panel for the whole encoder context is preferred. The plain bean customizer of
    // the encoder is used only when no panel can be made.
    if (new TLcyCompositeCustomizerPanelFactory(fLucyEnv).canCreateCustomizerPanel(context)) {
      ILcyCustomizerPanel customizer = new TLcyCompositeCustomizerPanelFactory(fLucyEnv).createCustomizerPanel(context);
      customizer.setObject(context);
      // The panel is given a PendingChangesListener as a property change listener.
      customizer.addPropertyChangeListener(new PendingChangesListener());
      // The cast assumes the factory returns panels that are AWT components.
      return (Component)customizer;
    }
    if (fLucyEnv.getCompositeCustomizerFactory().canCreateCustomizer(aModelEncoder)) {
      Customizer customizer = fLucyEnv.getCompositeCustomizerFactory().createCustomizer(aModelEncoder);
      customizer.setObject(aModelEncoder);
      return (Component)customizer;
    }
    return null;
  }

  private String getCustomizerDisplayName(ILcdModelEncoder aModelEncoder) {
    return fLucyEnv.getCompositeCustomizerFactory().createCustomizerDisplayName(aModelEncoder);
  }
  
  /**
   * Lets the user choose from a list of layers.
   */
  ILcdLayer chooseLayer(Frame aParentFrame, List<ILcdLayer> aSavableLayers, ILcdLayer aSelectedLayer, String aTitle) {
    return SaveUtil.chooseLayerToSave(aSavableLayers, aSelectedLayer, aParentFrame, aTitle, fLucyEnv);
  }

  /**
   * The dialog for choosing a file type descriptor and name
   */
  ALcyFileTypeDescriptorHolder<File> showSaveDialog(Component aParentComponent,
                                                    ALcyFileTypeDescriptor[] aFileTypeDescriptors,
                                                    Component[] aFileTypeComponents,
                                                    String[] aFileTypeComponentNames,
                                                    ALcyFileTypeDescriptor aDefaultFileTypeDescriptor,
                                                    String aTitleText,
                                                    String aButtonText,
                                                    String aProposedFileName) {
    TLinUserDialog user_dialog = TLinUserDialog.getSharedInstance(fLucyEnv);
    ALcyFileTypeDescriptorHolder<File> saveDialogReturnInfo =
        user_dialog.showSaveDialog(aParentComponent,
                                   aFileTypeDescriptors,
                                   aFileTypeComponents,
                                   aFileTypeComponentNames,
                                   aDefaultFileTypeDescriptor,
                                   aTitleText,
                                   aButtonText,
                                   null,
                                   aProposedFileName,
                                   0,
                                   SaveAsAction.class.getSimpleName());
    // The returned holder is copied into a SaveDialogResult, keeping the same descriptor instance
    // and file. Null is passed through unchanged.
    return saveDialogReturnInfo != null ? new SaveDialogResult(saveDialogReturnInfo.getFileTypeDescriptor(), saveDialogReturnInfo.getAssociatedObject()) : null;
  }

}
