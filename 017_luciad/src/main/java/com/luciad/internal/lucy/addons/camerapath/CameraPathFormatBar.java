/*
 * Builds the camera path format bar for a map component: a TLcyToolBar kept in sync with the map's
 * "cameraPathToolBar" action bar, plus actions to create a layer, start the new-camera-path
 * controller and set a start date. The constructor inserts these actions first and calls setLayer
 * last, since updateForLayer uses the controller model made by insertNewControllerAction. Layer
 * changes go through findCameraPathLayer, which picks the first leaf layer whose model has a
 * LayeredModelDescriptor and makes it the controller model's current layer.
 */
package com.luciad.internal.lucy.addons.camerapath;

import com.luciad.internal.lucy.addons.camerapath.model.LayeredModelDescriptor;
import com.luciad.internal.lucy.gui.ILinDateHolder;
import com.luciad.internal.samples.lucy.util.ConfirmDialogs;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.gui.TLcyActionBarMediatorBuilder;
import com.luciad.lucy.gui.TLcyActionBarUtil;
import com.luciad.lucy.gui.TLcyToolBar;
import com.luciad.lucy.gui.formatbar.ALcyFormatBar;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.action.TLcyCreateGXYLayerAction;
import com.luciad.lucy.map.action.TLcyGXYNewControllerActiveSettable;
import com.luciad.lucy.map.controller.ALcyGXYNewControllerModel;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayerTreeNode;
import com.luciad.view.TLcdLayerTreeNodeUtil;
import com.luciad.view.gxy.ILcdGXYLayer;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

/**
 * Format bar with a TLcyToolBar holding the tools for creating and editing camera paths.
 *
 */
class CameraPathFormatBar extends ALcyFormatBar {
  private TLcyToolBar toolBar;
  private ALcyGXYNewControllerModel controllerModel;
  private CameraPathAddOn addOn;

  public CameraPathFormatBar(CameraPathAddOn aAddOn, ILcyMapComponent aMapComponent, ILcdLayer aLayer) {
    putValue("ShortDescription", TLcyLang.getString("Camera path"));
    addOn = aAddOn;
    toolBar = new TLcyToolBar();
    // Tool bar settings come from the add-on preferences subset "<shortPrefix>cameraPathToolBar.".
    toolBar.setProperties(aAddOn.getPreferences().subset(aAddOn.getShortPrefix() + "cameraPathToolBar" + "."));

    //Keeps the map component's camera path action bar and this tool bar in sync, in both directions.
    TLcyActionBarMediatorBuilder.newInstance(aAddOn.getLucyEnv().getUserInterfaceManager().getActionBarManager())
        .sourceActionBar("cameraPathToolBar", aMapComponent)
        .targetActionBar(toolBar)
        .bidirectional()
        .mediate();

    //create action which creates a new camera path layer
    ALcyFormat format = aAddOn.getFormat();
    // This single action is both inserted into the action bars and handed to the controller model,
    // so both use the same layer-creation action.
    TLcyCreateGXYLayerAction newLayerAction = ConfirmDialogs.createNewLayerAction(aAddOn.getPreferences(), format.getShortPrefix(), format, aMapComponent);
    insertNewLayerAction(aMapComponent, newLayerAction);

    //create action which activates the new camera path controller
    insertNewControllerAction(aMapComponent, newLayerAction);

    //create action for startDate
    insertStartDateAction(aMapComponent);

    // Must stay after insertNewControllerAction: updateForLayer dereferences controllerModel,
    // which is null until that method runs.
    setLayer(aLayer);
  }

  @Override
  public Component getComponent() {
    return toolBar.getComponent();
  }

  @Override
  public boolean canSetLayer(ILcdLayer aLayer) {
    // Null is accepted; any other layer must be, or contain below it, a leaf layer holding a
    // camera path model.
    return aLayer == null || (findCameraPathLayer(aLayer) != null);
  }

  /**
   * Sets the camera path layer found in the given aLayer instance as current layer of the controller model.
   *
   * @param aPreviousLayer unused
   * @param aLayer         a layer instance to verify
   */
  @Override
  protected void updateForLayer(ILcdLayer aPreviousLayer, ILcdLayer aLayer) {
    // With no matching layer, findCameraPathLayer returns null and the controller model's current
    // layer is cleared.
    controllerModel.setCurrentLayer((ILcdGXYLayer) findCameraPathLayer(aLayer));
  }

  /**
   * Returns null for a null root or when no layer matches.
   */
  private ILcdLayer findCameraPathLayer(ILcdLayer aRootLayer) {
    if (aRootLayer != null) {
      List<ILcdLayer> layers = new ArrayList<ILcdLayer>();
      layers.add(aRootLayer);
      if (aRootLayer instanceof ILcdLayerTreeNode) {
        // For a tree node the list is replaced by the node's flattened layers; node entries are
        // skipped below, so only leaf layers can match.
        layers = TLcdLayerTreeNodeUtil.getLayers((ILcdLayerTreeNode) aRootLayer);
      }
      for (ILcdLayer layer : layers) {
        if (!(layer instanceof ILcdLayerTreeNode) &&
            (layer.getModel() != null) &&
            (layer.getModel().getModelDescriptor() instanceof LayeredModelDescriptor)) {
          // The first match in list order wins; any further camera path layer in the same tree is
          // ignored.
          return layer;
        }
      }
    }
    return null;
  }

  private void insertNewLayerAction(ILcyMapComponent aMapComponent, TLcyCreateGXYLayerAction aCreateLayerAction) {
    aCreateLayerAction.putValue("LuciadMapActionID", "TLcyCameraPathAddOn.newLayerAction");
    TLcyActionBarUtil.insertInConfiguredActionBars(aCreateLayerAction, aMapComponent, addOn.getLucyEnv().getUserInterfaceManager().getActionBarManager(), addOn.getPreferences());
  }

  private void insertNewControllerAction(ILcyMapComponent aMapComponent, TLcyCreateGXYLayerAction aCreateLayerAction) {
    // Kept in a field because updateForLayer later feeds it the current camera path layer.
    controllerModel = new CameraPathNewControllerModel(aCreateLayerAction, aMapComponent, addOn.getPreferences(), addOn.getLucyEnv());
    TLcyGXYNewControllerActiveSettable action = new TLcyGXYNewControllerActiveSettable(controllerModel, addOn.getLucyEnv());
    // Edits made by the controller reach the environment's undo manager, and its status messages
    // reach the Lucy env.
    action.getGXYNewController().addUndoableListener(addOn.getLucyEnv().getUndoManager());
    action.getGXYNewController().addStatusListener(addOn.getLucyEnv());
    action.putValue("LuciadMapActionID", "TLcyCameraPathAddOn.setNewCameraPathControllerAction");
    TLcyActionBarUtil.insertInConfiguredActionBars(action, aMapComponent, addOn.getLucyEnv().getUserInterfaceManager().getActionBarManager(), addOn.getPreferences());
  }

  private void insertStartDateAction(ILcyMapComponent aMapComponent) {
    // The format bar itself and a single preview date holder are passed to the action.
    SetStartDateAction action = new SetStartDateAction(aMapComponent.getMainGXYView(), addOn.getFormat(), this, addOn.getLucyEnv(),
        new ILinDateHolder[]{SetStartDateAction.createPreviewDateHolder(addOn.getLucyEnv())});
    action.putValue("LuciadMapActionID", "TLcyCameraPathAddOn.setStartDateAction");
    action.addUndoableListener(addOn.getLucyEnv().getUndoManager());
    TLcyActionBarUtil.insertInConfiguredActionBars(action, aMapComponent, addOn.getLucyEnv().getUserInterfaceManager().getActionBarManager(), addOn.getPreferences());
  }
}
