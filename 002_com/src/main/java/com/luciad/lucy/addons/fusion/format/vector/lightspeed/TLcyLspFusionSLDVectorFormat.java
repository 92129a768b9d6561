/*
 * Lightspeed format that claims a model only when it is non-null and both b.eb and b.ed hold for
 * it, and builds its layers with the builder from h.bfC() bound to the model.
 */
package com.luciad.lucy.addons.fusion.format.vector.lightspeed;

import com.luciad.fusion.a.a.b.h;
import com.luciad.internal.lucy.addons.fusion.b;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.view.lightspeed.layer.ALspSingleLayerFactory;
import com.luciad.view.lightspeed.layer.ILspLayerFactory;
import com.luciad.view.lightspeed.layer.ILspLayer;

/**
 * Lightspeed format for Fusion SLD vector models.
 */
class TLcyLspFusionSLDVectorFormat extends com.luciad.lucy.format.lightspeed.d {

  public TLcyLspFusionSLDVectorFormat(com.luciad.lucy.ILcyLucyEnv aLucyEnv, String aLongPrefix, String aShortPrefix, ALcyProperties aProperties) {
    super(aLucyEnv, aLongPrefix, aShortPrefix, aProperties);
  }

  @Override
  protected ILspLayerFactory createLayerFactory() {
    return new ALspSingleLayerFactory() {
      public p createLayer(ILcdModel aModel) {
        return h.bfC().bs(aModel).lg();
      }

      @Override
      public boolean canCreateLayers(ILcdModel aModel) {
        // Always true, so any model handed to this factory gets a layer; which models reach it is
        // decided by canHandleModel.
        return true;
      }
    };
  }

  @Override
  public boolean canHandleModel(ILcdModel aModel) {
    // The null check comes first so the b calls never see null; because b.ed must hold here and
    // FusionGenericVectorModelFilter rejects any model where b.ed holds, no model is accepted by
    // both.
    return aModel != null
           && b.eb(aModel)
           && b.ed(aModel);
  }

}
