package com.luciad.lucy.addons.pim;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.GenericMapComponent;
import com.luciad.lucy.map.actions.lightspeed.CreateLayerAction;
import com.luciad.view.ILcdLayer;
import com.luciad.view.lightspeed.layer.TLspLayer;

import java.awt.Component;
import java.util.Collections;
import java.util.List;

/**
 * A new layer action for PIMs that only returns the first layer for which the format bar finds a settable layer.
 */
class PimNewLayerAction extends CreateLayerAction {
  final PimFormatBar owner;

  PimNewLayerAction(PimFormatBar aFormatBar, ILcyLucyEnv aLucyEnv, GenericMapComponent aMapComponent) {
    super(aLucyEnv, aMapComponent);
    owner = aFormatBar;
  }


  @Override
  public List<TLspLayer> findLayers(Component aMapComponent) throws IllegalArgumentException {
    for (LspLayer mapComponentLayer : super.findLayers(aMapComponent)) {
      ILcdLayer layer = owner.findSettableLayer(mapComponentLayer);
      if (layer != null && layer instanceof LspLayer) {
        return Collections.singletonList((LspLayer)layer);
      }
    }
    return Collections.emptyList();
  }
}
