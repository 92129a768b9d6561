/*
 * Lightspeed format that claims a model only when it is non-null and both b.eb and b.ee hold for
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
 * Lightspeed format for Fusion VPF models.
 */
final class TLcyLspFusionVPFFormat extends com.luciad.lucy.format.lightspeed.d {

  public TLcyLspFusionVPFFormat(com.luciad.lucy.ILcyLucyEnv aLucyEnv, String aLongPrefix, String aShortPrefix, ALcyProperties aProperties) {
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
        // Always true, so any model handed to this factory gets a layer; canHandleModel decides
        // which models are routed here.
        return true;
      }
    };
  }

  @Override
  public boolean canHandleModel(ILcdModel aModel) {
    // The null check guards the b calls; since b.ee must hold, FusionGenericVectorModelFilter,
    // which rejects models where b.ee holds, never accepts a model this format accepts.
    return aModel != null
           && b.eb(aModel)
           && b.ee(aModel);
  }

}
