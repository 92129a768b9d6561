package com.luciad.lucy.addons.map;

import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.controller.ILcdGXYNewControllerModel;

/**
 * Lets a GXY new-controller place an overview object in the layer that the given controller picks.
 */
class MapOverviewControllerModel implements ILcdGXYNewControllerModel {

  //create an overview in the layer chosen by the overview controller
  private OverviewController controller;
  private ILcdGXYView overview;

  /**
   * Creates a new <code>MapOverviewControllerModel</code> instance which
   * allows an <code>ILcdGXYView</code> overview to be created in the
   * layer that is provided by the <code>aMapOverviewController</code>.
   */
  public MapOverviewControllerModel(OverviewController aMapOverviewController) {
    controller = aMapOverviewController;
  }

  /**
   * The created overview is kept in a field because addObjectInGXYLayer selects and repaints that
   * same instance, so this call must come first.
   */
  public Object makeNewInstanceForGXYLayer(ILcdGXYLayer aILcdGXYLayer, ILcdGXYView aGXYView) {
    overview = controller.getActiveView();
    return overview;
  }

  public ILcdGXYLayer chooseGXYLayer(ILcdGXYView aGXYView) {
    return controller.getOverviewLayer();
  }

  public void addObjectInGXYLayer(Object aObject, ILcdGXYLayer aILcdGXYLayer, ILcdGXYView aGXYView) {
    // The selection is cleared first so the new overview ends up as the only selected object.
    aILcdGXYLayer.clearSelection(1);
    aILcdGXYLayer.selectObject(overview, true, 1);
    // Selection changes are collected and only reach listeners when this fire call is made.
    aILcdGXYLayer.fireCollectedSelectionChanges();
    //Make sure that both the overview and the view are invalidated and
    //repainted so the new overview shows up in both
    overview.invalidateGXYLayer(aILcdGXYLayer, true, this, "New overview");
    overview.repaint();
    aGXYView.invalidateGXYLayer(aILcdGXYLayer, true, this, "New overview");
    aGXYView.repaint();
  }
  }
