/*
 * LightSpeed format for OSGB models. canHandleModel accepts models whose descriptor type name is
 * "OSGB". The layer factory builds one layer per model through a builder chain, reading the
 * offsetTerrain preference each time.
 */
package com.luciad.lucy.addons.osgb.lightspeed;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.lightspeed.d;
import com.luciad.lucy.util.e.a_2;
import com.luciad.model.ILcdModel;
import com.luciad.view.lightspeed.layer.ALspSingleLayerFactory;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.ILspLayerFactory;

/**
 * LightSpeed format for OSGB data.
 */
final class LspOSGBFormat extends d {

  LspOSGBFormat(ILcyLucyEnv aLookup, String aLongPrefix, String aShortPrefix, a_2 aProperties) {
    super(aLookup, aLongPrefix, aShortPrefix, aProperties);
  }

  @Override
  protected ILspLayerFactory createLayerFactory() {

    return new ALspSingleLayerFactory() {
      @Override
      public ILspLayer createLayer(ILcdModel aModel) {
        // The preference key is the short prefix followed by "offsetTerrain" and is looked up anew
        // for every layer created.
        return com.luciad.format.tiled3d.a.a.aOo().ck(getProperties().r(getShortPrefix() + "offsetTerrain", true)).aU(aModel).awj();
      }

      @Override
      public boolean canCreateLayers(ILcdModel aModel) {
        // Returns true for any model, including null; only canHandleModel checks the type name.
        return true;
      }
    };
  }

  @Override
  public boolean canHandleModel(ILcdModel aModel) {
    // A null model gives false, and so does a null type name, because equals is called on the
    // literal.
    return aModel != null && "OSGB".equals(aModel.getModelDescriptor().getTypeName());
  }
}
