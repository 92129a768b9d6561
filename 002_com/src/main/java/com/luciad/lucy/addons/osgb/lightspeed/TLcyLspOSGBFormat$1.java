/*
 * A layer factory for the format that accepts every model and creates each layer through a chain
 * of calls, passing in the format's offsetTerrain setting.
 */
package com.luciad.lucy.addons.osgb.lightspeed;

import com.luciad.model.ILcdModel;
import com.luciad.view.lightspeed.layer.ALspSingleLayerFactory;
import com.luciad.view.lightspeed.layer.ILspLayer;

class TLcyLspOSGBFormat$1 extends ALspSingleLayerFactory {

  final LspOSGBFormat format;

  TLcyLspOSGBFormat$1(LspOSGBFormat format) {
    this.format = format;
  }

  public ILspLayer createLayer(ILcdModel aModel) {
    // The setting is read under the short prefix plus offsetTerrain, so a prefix of P. gives the
    // key P.offsetTerrain; an absent key yields true.
    return com.luciad.format.tiled3d.a.a.aYp().dQ(format.getProperties().getBoolean(format.getShortPrefix() + "offsetTerrain", true)).be(aModel).ayj();
  }

  @Override
  public boolean canCreateLayers(ILcdModel aModel) {
    return true;
  }
}
