/*
 * Lightspeed format for B3DM 3D Tiles models. createLayerFactory hands out a factory that keeps a
 * back reference to this format so that it can read its properties. canHandleModel accepts a model
 * only when the static check passes and the descriptor is not an instance of y.
 */
package com.luciad.lucy.addons.ogc3dtiles.lightspeed;

import com.luciad.format.tiled3d.ogc3dtiles.TLcdOGC3DTilesModelDecoder;
import com.luciad.internal.format.tiled3d.ogc3dtiles.y;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.view.lightspeed.layer.ILspLayerFactory;

@Deprecated
final class TLcyLsp3DTilesB3DMFormat extends com.luciad.lucy.format.lightspeed.d {

  TLcyLsp3DTilesB3DMFormat(com.luciad.lucy.ILcyLucyEnv aLucyEnv, String aLongPrefix, String aShortPrefix, ALcyProperties aProperties) {
    super(aLucyEnv, aLongPrefix, aShortPrefix, aProperties);
  }

  @Override
  protected ILspLayerFactory createLayerFactory() {
    return new TLcyLsp3DTilesB3DMFormat$1(this);
  }

  @Override
  public boolean canHandleModel(ILcdModel aModel) {
    return this.is3DTilesModel(aModel) && !(aModel.getModelDescriptor() instanceof y);
  }

  private static boolean is3DTilesModel(ILcdModel aModel) {
    // A null model yields false before its descriptor is read. A non-null model must pass both the
    // lhS type-name test and the descriptor class test.
    return aModel != null && TLcdOGC3DTilesModelDecoder.lhS.contains(aModel.getModelDescriptor().getTypeName()) && aModel.getModelDescriptor() instanceof com.luciad.internal.format.tiled3d.a.d;
  }
}
