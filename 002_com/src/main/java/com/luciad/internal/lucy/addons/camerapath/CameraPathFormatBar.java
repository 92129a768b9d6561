/*
 * Builds the camera path format bar: a tool bar host configured from the add-on's preferences,
 * plus actions to create a camera path layer, draw camera paths and set their start date, each
 * registered with the action bar manager. The bar follows the selected layer by finding a camera
 * path layer in it, possibly inside a layer tree node, and hands that layer to the creation tool.
 * The tool itself is created only during construction.
 */
package com.luciad.internal.lucy.addons.camerapath;

import com.luciad.internal.lucy.addons.camerapath.model.CameraPathModelDescriptor;
import com.luciad.internal.lucy.gui.DateSetting;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.gui.ActionRegistrar;
import com.luciad.lucy.gui.ToolBarBuilder;
import com.luciad.lucy.gui.ToolBarHost;
import com.luciad.lucy.gui.formatbar.FormatBar;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.actions.CompositeCreateLayerAction;
import com.luciad.lucy.map.actions.NavigationControllerAction;
import com.luciad.lucy.map.tool.AbstractCreateLayerTool;
import com.luciad.lucy.util.language.Language;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayerTreeNode;
import com.luciad.view.LayerTreeUtil;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.controller.NewShapeController;

import javax.swing.Action;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

/**
 * Format bar for camera paths.
 */
@SuppressWarnings("serial")
class CameraPathFormatBar extends FormatBar {

  private ToolBarHost toolBar;
  private AbstractCreateLayerTool createTool;
  private CameraPathAddOn addOn;


  public CameraPathFormatBar(CameraPathAddOn aAddOn, ILcyMapComponent aMap, ILcdLayer aLayerOfInterest) {
    putValue(Action.SHORT_DESCRIPTION, Language.getString("Camera path"));
    addOn = aAddOn;

    toolBar = new ToolBarHost();
    // Tool bar properties are read under the add-on's short prefix followed by
    // "cameraPathToolBar.", which keeps them apart from the add-on's other preferences.
    toolBar.setProperties(aAddOn.getPreferences().withPrefix(aAddOn.getShortPrefix() + "cameraPathToolBar."));
    ToolBarBuilder.builder(aAddOn.getLucyEnv().getUserInterfaceManager().getActionBarManager())
                  .forToolBar(CameraPathFormatBarProvider.TOOL_BAR_ID, aMap)
                  .withHost(toolBar)
                  .configure()
                  .build();

    FormatContext format = aAddOn.getFormat();
    ILcyLucyEnv lucyEnv = format.getLucyEnv();
    // creation action
    CompositeCreateLayerAction newLayerAction = new CompositeCreateLayerAction(format, aMap);
    // Creations done through this action reach the environment's undo manager.
    newLayerAction.addUndoableListener(lucyEnv.getUndoManager());
    newLayerAction.putValue("LuciadMapActionID", format.getShortPrefix() + "newLayerAction");
    ActionRegistrar.register(newLayerAction, aMap, lucyEnv.getUserInterfaceManager().getActionBarManager(), aAddOn.getPreferences());
    registerNewLayerAction(aMap, newLayerAction);
    registerCameraPathControllerAction(aMap, newLayerAction);
    registerStartDateAction(aMap);
    // setLayer comes last because updateForLayer dereferences createTool, which is only assigned
    // in registerCameraPathControllerAction.
    setLayer(aLayerOfInterest);
  }

  @Override
  public Component getComponent() {
    return toolBar.getComponent();
  }

  @Override
  public boolean canSetLayer(ILcdLayer aLayer) {
    // A null layer is accepted; any other layer must contain a camera path layer, either itself or
    // as a descendant.
    return aLayer == null || findCameraPathLayer(aLayer) != null;
  }

  @Override
  protected void updateForLayer(ILcdLayer aOldLayer, ILcdLayer aNewLayer) {
    // The cast expects the found layer to be an ILcdGXYLayer; when none is found, including for a
    // null layer, the tool gets null.
    createTool.setCurrentLayer((ILcdGXYLayer) findCameraPathLayer(aNewLayer));
  }

  private ILcdLayer findCameraPathLayer(ILcdLayer aLayer) {
    // Returns the first non-node layer whose model descriptor is a CameraPathModelDescriptor, or
    // null. For a tree node, the single-element list is replaced by the layers LayerTreeUtil
    // collects from it and node layers themselves are skipped, so a group holding one camera path
    // layer yields that layer. Layers without a model are passed over.
    if (aLayer != null) {
      List<ILcdLayer> allLayers = new ArrayList<ILcdLayer>();
      allLayers.add(aLayer);
      if (aLayer instanceof ILcdLayerTreeNode) {
        allLayers = LayerTreeUtil.collectLayers((ILcdLayerTreeNode) aLayer);
      }

      for (ILcdLayer layer : allLayers) {
        if (!(layer instanceof ILcdLayerTreeNode) && layer.getModel() != null) {
          if (layer.getModel().getModelDescriptor() instanceof CameraPathModelDescriptor) {
            return layer;
          }
        }
      }
    }
    return null;
  }

  /**
   * Register the creation action for the new camera path layer
   */
  private void registerNewLayerAction(ILcyMapComponent aMap, CompositeCreateLayerAction newLayerAction) {
    // Overwrites the action ID set in the constructor with the fixed add-on ID before registering
    // the action under it.
    newLayerAction.putValue("LuciadMapActionID", "TLcyCameraPathAddOn.newLayerAction");
    ActionRegistrar.register(newLayerAction, aMap, addOn.getLucyEnv().getUserInterfaceManager().getActionBarManager(), addOn.getPreferences());
  }

  /**
   * Register the action for the controller used for drawing a new camera path.
   */
  private void registerCameraPathControllerAction(ILcyMapComponent aMap, CompositeCreateLayerAction aNewCameraPathAction) {
    // The tool is kept in createTool so updateForLayer can point it at the current camera path
    // layer; the controller wrapping it reports undoables to the undo manager and status messages
    // to the environment.
    createTool = new CameraPathCreateTool(aNewCameraPathAction, aMap, addOn.getPreferences(), addOn.getLucyEnv());
    NavigationControllerAction action = new NavigationControllerAction(createTool, addOn.getLucyEnv());
    ((NewShapeController) action.getGXYNewController()).addUndoableListener(addOn.getLucyEnv().getUndoManager());
    ((NewShapeController) action.getGXYNewController()).addStatusListener(addOn.getLucyEnv());
    action.putValue("LuciadMapActionID", "TLcyCameraPathAddOn.setNewCameraPathControllerAction");
    ActionRegistrar.register(action, aMap, addOn.getLucyEnv().getUserInterfaceManager().getActionBarManager(), addOn.getPreferences());
  }

  private void registerStartDateAction(ILcyMapComponent aMap) {
    // The action receives this bar and a single date setting, the one shared through the
    // environment, and its date changes are reported to the undo manager.
    CameraPathStartDateAction action = new CameraPathStartDateAction(aMap.getMapView(),
                                                                     addOn.getFormat(),
                                                                     this,
                                                                     addOn.getLucyEnv(),
                                                                     new DateSetting[]{CameraPathStartDateAction.sharedDateSetting(addOn.getLucyEnv())});
    action.putValue("LuciadMapActionID", "TLcyCameraPathAddOn.setStartDateAction");
    action.addUndoableListener(addOn.getLucyEnv().getUndoManager());
    ActionRegistrar.register(action, aMap, addOn.getLucyEnv().getUserInterfaceManager().getActionBarManager(), addOn.getPreferences());
  }
}
