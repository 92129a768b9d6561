package com.luciad.internal.lucy.map.action;

import com.luciad.gui.ActionGuard;
import com.luciad.gui.BaseAction;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.internal.lucy.util.FileDialogs;
import com.luciad.internal.lucy.util.LucyUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.model.SourceDescriptor;
import com.luciad.lucy.model.TLcyCompositeModelEncoder;
import com.luciad.lucy.util.EntryAccessors;
import com.luciad.lucy.util.language.Language;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModel;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * This action saves an existing model, or layer, to disk using the various model encoders available.
 */
public class SaveLayerAction extends BaseAction {

  /**
   * Only the map component is held, not its view: the view is read again on every action, so a
   * view that is not there yet just makes the action do nothing.
   */
  private final ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> mapComponent;
  private final ILcyLucyEnv desktop;
  /**
   * When set, the user is not asked which layer to save; null means the user picks one.
   */
  private ILcdLayer selectedLayer;

  /**
   * Construct a new SaveLayerAction for the given desktop that operates on the layers of the given mapComponent.
   *
   * @param aDesktop the desktop
   * @param aMapComponent the mapComponent
   */
  public SaveLayerAction(ILcyLucyEnv aDesktop, ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMapComponent) {
    desktop = aDesktop;
    mapComponent = aMapComponent;
    setName(Language.getString("Save"));
    setDisplayName(Language.getString("Save"));
    setIcon(TLcdIconFactory.create("save"));
  }

  /**
   * Gets the layer that should be selected when saving.
   *
   * @return the selected layer, or {@code null} if the layer has to be selected by the user
   */
  public ILcdLayer getSelectedLayer() {
    return selectedLayer;
  }

  /**
   * Sets the selected layer that should be used when saving.
   *
   * @param aSelectedLayer the layer to use, or {@code null} if the user needs to select the layer
   */
  public void setSelectedLayer(ILcdLayer aSelectedLayer) {
    selectedLayer = aSelectedLayer;
  }

  @Override
  public void actionPerformed(ActionEvent aEvent) {
    // Nothing happens while the map has no view or while ActionGuard forbids actions.
    if (mapComponent.getMainView() == null || !ActionGuard.isActionAllowed()) {
      return;
    }
    Frame parentFrame = TLcdAWTUtil.findParentFrame(aEvent.getSource());
    // Read into a local so a call to setSelectedLayer during the dialogs cannot change the layer
    // being saved.
    ILcdLayer selected = selectedLayer;
    if (selected == null) {
      // Let the user choose the layer, preselecting the only listed layer if there is exactly one
      List<? extends ILcdLayer> layers = mapComponent.getLayers();
      if (layers != null && layers.size() == 1) {
        selected = layers.get(0);
      }
      // Only layers for which some encoder can save the model are offered; a null result means the
      // choice was cancelled.
      selected = LayerSaveHelper.saveLayerChoice(getSaveableLayers(), selected, parentFrame, Language.getString("Save layer..."), desktop);
    }
    if (selected != null) {
      // Get the initial file for the save dialog
      ILcdModel model = selected.getModel();
      String pathName = model.getModelDescriptor().getSourceName();
      File file = null;
      if (pathName != null && !pathName.isEmpty()) {
        file = LucyUtil.findFile(pathName);
      }
      String lInitialFile = null;
      // Without a known source file, the layer label is passed as the initial directory. When the
      // file is found, its absolute path is used for both the initial file and the directory.
      String lInitialDir = selected.getLabel();
      if (file != null) {
        // We found the file, use its path
        lInitialFile = file.getAbsolutePath();
        lInitialDir = lInitialFile;
      }

      ILcdModelEncoder modelEncoder = findModelEncoder(desktop, model);
      EntryAccessors<File, SourceDescriptor> entryAccessors = FileDialogs.getInstance(desktop).showSaveFileDialog(parentFrame,
                                                                                                                   findCompositeEntry(modelEncoder),
                                                                                                                   lInitialFile,
                                                                                                                   lInitialDir,
                                                                                                                   this.getClass().getName());
      // A cancelled dialog gives null, and then nothing is saved.
      File returnFile = entryAccessors != null ? entryAccessors.getObject() : null;
      if (returnFile != null) {
        LayerSaveHelper.saveLayerToFile(returnFile, modelEncoder, model, parentFrame, desktop);
      }
    }

  }

  /**
   * Returns the {@link SourceDescriptor} used by the {@link TLcyCompositeModelEncoder} for the given {@link ILcdModelEncoder}.
   *
   * @param aModelEncoder the encoder to look up
   *
   * @return an array holding the matching {@link SourceDescriptor}, or {@code null} if there is none
   */
  private SourceDescriptor[] findCompositeEntry(ILcdModelEncoder aModelEncoder) {
    TLcyCompositeModelEncoder compositeEncoder = new TLcyCompositeModelEncoder(desktop);
    for (int i = 0; i < compositeEncoder.getEncoderCount(); i++) {
      if (aModelEncoder != null && aModelEncoder.equals(compositeEncoder.getEncoder(i))) {
        return new SourceDescriptor[] {compositeEncoder.getDescriptor(i)};
      }
    }
    return null;
  }

  /**
   * Layers whose model has no encoder that can save it are left out, so the result may be empty.
   */
  private List<ILcdLayer> getSaveableLayers() {
    List<ILcdLayer> saveableLayers = new ArrayList<>();
    Enumeration<ILcdLayer> layers = ViewUtils.getLayers(mapComponent.getMainView());
    while (layers.hasMoreElements()) {
      ILcdLayer layer = layers.nextElement();
      ILcdModel model = layer.getModel();
      ILcdModelEncoder encoder = findModelEncoder(desktop, model);
      if (encoder != null) {
        saveableLayers.add(layer);
      }
    }
    return saveableLayers;
  }

  /**
   * Tries to find a model encoder that can save the given model.
   *
   * @param aModel the model to save
   *
   * @return model encoder that can save the given model, or {@code null}
   */
  private static ILcdModelEncoder findModelEncoder(ILcyLucyEnv aDesktop, ILcdModel aModel) {
    // A layer without a model cannot be saved.
    if (aModel == null) {
      return null;
    }
    // The model's own encoder is preferred. The composite encoders are only searched when it is
    // missing or refuses this model, and then the first one that accepts wins.
    ILcdModelEncoder modelEncoder = aModel.getModelEncoder();
    if (modelEncoder != null && modelEncoder.canSave(aModel)) {
      return modelEncoder;
    }

    TLcyCompositeModelEncoder compositeModelEncoder = new TLcyCompositeModelEncoder(aDesktop);
    return compositeModelEncoder.getList().stream()
                                .map(EntryAccessors::getObject)
                                .filter(aModelEncoder -> aModelEncoder.canSave(aModel))
                                .findFirst()
                                .orElse(null);
  }

}
