/*
 * Saves the data of one map layer to a file the user picks. When fired, it uses the layer set
 * through setLayerToSave. If none is set, it asks the user through SaveUtil to choose among the
 * main view's layers whose model has a capable encoder, preselecting the selected layer when
 * exactly one is selected. It then proposes the model's source file as the target and opens a save
 * dialog limited to the chosen encoder's file type. Finally it hands the export to
 * SaveUtil.saveLayer, which runs it in the background.
 */
package com.luciad.internal.lucy.map.action;

import com.luciad.gui.ALcdAction;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.gui.TLcdUserDialog;
import com.luciad.internal.lucy.util.TLinUserDialog;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.model.ALcyFileTypeDescriptor;
import com.luciad.lucy.model.TLcyCompositeModelEncoder;
import com.luciad.lucy.util.ALcyFileTypeDescriptorHolder;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class SaveLayerAction extends ALcdAction {

  private final ILcyLucyEnv fLucyEnv;

  private final ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> mapComponent;

  /**
   * Optional fixed layer; while it is null, actionPerformed asks the user which layer to save on
   * every invocation.
   */
  private ILcdLayer layerToSave;

  public SaveLayerAction(ILcyLucyEnv aLucyEnv, ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMapComponent) {
    fLucyEnv = aLucyEnv;
    mapComponent = aMapComponent;
    setName(TLcyLang.getString("Save"));
    setDisplayName(TLcyLang.getString("Save"));
    setIcon(TLcdIconFactory.create("save"));
  }

  public ILcdLayer getLayerToSave() {
    return layerToSave;
  }

  public void setLayerToSave(ILcdLayer aLayerToSave) {
    layerToSave = aLayerToSave;
  }

  @Override
  public void actionPerformed(ActionEvent aEvent) {
    //sanity check.
    if (mapComponent.getMainView() == null) {
      return;
    }

    //We need the TLcdUserDialogManager to obtain a save dialog.
    if (!TLcdUserDialog.hasManager()) {
      return;
    }

    //Find parent Frame.
    Frame parent_frame = TLcdAWTUtil.findParentFrame(aEvent.getSource());

    //Select layer to save if needed.
    ILcdLayer selected_layer = layerToSave;

    // With zero or several selected layers the preselection stays null. The chooser still runs
    // when exactly one layer is selected, so the user confirms that layer or picks another.
    if (selected_layer == null) {
      List<? extends ILcdLayer> selected_layers = mapComponent.getSelectedLayersAsList();
      if ((selected_layers != null) && (selected_layers.size() == 1)) {
        // One selected layer, so it's simple
        selected_layer = selected_layers.get(0);
      }

      // Select the layer to save
      selected_layer = SaveUtil.chooseLayerToSave(findSavableLayers(), selected_layer, parent_frame, TLcyLang.getString("Save layer..."), fLucyEnv);
    }

    // Still nothing to be saved?
    if (selected_layer == null) {
      return;
    }

    //Get the selected layer's model of which we want to save the data.
    ILcdModel model_to_save = selected_layer.getModel();

    //Get the model's default file name.
    String source_name = model_to_save.getModelDescriptor().getSourceName();
    // Only a source name that resolves to an existing file becomes the default target. Otherwise
    // the dialog gets no initial file and proposes the layer label as the name.
    File file_to_save_to = null;
    if (source_name != null && !source_name.isEmpty()) {
      file_to_save_to = SaveUtil.resolveSourceFile(source_name);
    }

    String file_name = null;
    String proposed_file_name = selected_layer.getLabel();
    // Example: a model loaded from data/roads.shp, relative to the working directory, yields that
    // file's absolute path as both the initial file and the proposed name.
    if (file_to_save_to != null) {
      file_name = file_to_save_to.getAbsolutePath();
      // Use the name of the source model as the proposed name.
      proposed_file_name = file_name;
    }

    // The encoder is looked up before the dialog so that its file type descriptor can filter the
    // dialog. It can be null; then the descriptor array passed is null as well, and saveLayer
    // shows an error instead of writing.
    ILcdModelEncoder modelEncoder = findModelEncoder(fLucyEnv, model_to_save);
    //Open a File->Save dialog to let the user choose the file name.
    ALcyFileTypeDescriptorHolder<File> saveDialogReturnInfo = TLinUserDialog.getSharedInstance(fLucyEnv).showSaveDialog(
        parent_frame,
        findFileTypeDescriptors(modelEncoder),
        file_name,
        proposed_file_name,
        getClass().getName());
    // A cancelled dialog yields null, and the action ends without saving.
    file_to_save_to = saveDialogReturnInfo != null ? saveDialogReturnInfo.getAssociatedObject() : null;

    //Save the layer's data with the model encoder if the user has chosen a file.
    if (file_to_save_to != null) {
      SaveUtil.saveLayer(file_to_save_to, modelEncoder, model_to_save, parent_frame, fLucyEnv);
    }
  }

  /**
   * Compares the encoder by equals against each encoder of a new composite encoder. On a match it
   * returns a one-element array holding that encoder's descriptor; it returns null when the
   * encoder is null or matches none of them.
   */
  private ALcyFileTypeDescriptor[] findFileTypeDescriptors(ILcdModelEncoder aModelEncoder) {
    TLcyCompositeModelEncoder compositeModelEncoder = new TLcyCompositeModelEncoder(fLucyEnv);
    for (int i = 0; i < compositeModelEncoder.getModelEncoderCount(); i++) {
      if (aModelEncoder != null && aModelEncoder.equals(compositeModelEncoder.getModelEncoder(i))) {
        return new ALcyFileTypeDescriptor[]{compositeModelEncoder.getEncoderFileTypeDescriptor(i)};
      }
    }
    return null;
  }

  /**
   * Keeps each layer of the main view whose model findModelEncoder can save, in the order given by
   * LayerUtils.layersOf.
   */
  private List<ILcdLayer> findSavableLayers() {
    List<ILcdLayer> savableLayers = new ArrayList<ILcdLayer>();
    Enumeration<ILcdLayer> enumeration = LayerUtils.layersOf(mapComponent.getMainView());
    while(enumeration.hasMoreElements()) {
      ILcdLayer layer = enumeration.nextElement();
      ILcdModel model = layer.getModel();
      if (findModelEncoder(fLucyEnv, model) != null) {
        savableLayers.add(layer);
      }
    }
    return savableLayers;
  }

  /**
   * Prefers the model's own encoder if that encoder can save the model. Otherwise it takes the
   * first encoder in the composite encoder list that can. It returns null for a null model or when
   * no encoder accepts the model.
   */
  private static ILcdModelEncoder findModelEncoder(ILcyLucyEnv aLucyEnv, ILcdModel aModel) {
    if (aModel == null) {
      return null;
    }
    ILcdModelEncoder modelEncoder = aModel.getModelEncoder();
    if (modelEncoder != null && modelEncoder.canSave(aModel)) {
      return modelEncoder;
    }
    return new TLcyCompositeModelEncoder(aLucyEnv).getList().stream()
                                                  .map(ALcyFileTypeDescriptorHolder::getAssociatedObject)
                                                  .filter(encoder -> encoder.canSave(aModel))
                                                  .findFirst()
                                                  .orElse(null);
  }
}
