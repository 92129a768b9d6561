/*
 * Creates PIM tracks on Lightspeed maps. create ignores the view and layer it is given and returns
 * a new track initialized from the shared defaults. aProperties is accepted but not stored.
 */
package com.luciad.lucy.addons.pim;

import com.luciad.lucy.map.action.lightspeed.TLcyLspCreateLayerAction;
import com.luciad.lucy.map.lightspeed.ILcyLspMapComponent;
import com.luciad.lucy.map.lightspeed.controller.ALcyLspCreateControllerModel;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.ILspLayer;

/**
 * Creates new PIM Tracks in PIM Layers.
 */
class PimLayerCreateControllerModel extends ALcyLspCreateControllerModel {
  private final PimTrackDefaults pimStyle;

  public PimLayerCreateControllerModel(TLcyLspCreateLayerAction aCreateLayerAction, ILcyLspMapComponent aMapComponent, ALcyProperties aProperties, PimTrackDefaults aPIMStyle) {
    // The superclass takes the map component first and the create-layer action second, the reverse
    // of this constructor's order.
    super(aMapComponent, aCreateLayerAction);
    pimStyle = aPIMStyle;
  }

  @Override
  public Object create(ILspView aView, ILspLayer aLayer) {
    PIMTrack result = new PIMTrack();
    pimStyle.applyTo(result);
    return result;
  }
}
