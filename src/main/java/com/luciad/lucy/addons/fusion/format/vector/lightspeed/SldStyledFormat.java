/*
 * Creates LightSpeed layers for Fusion tile-store models styled with SLD. canHandleModel makes the
 * model test. The layer factory accepts any model and builds a Fusion vector layer that sets no
 * stylers of its own.
 */
package com.luciad.lucy.addons.fusion.format.vector.lightspeed;

import com.luciad.fusion.client.view.lightspeed.TLspFusionVectorLayerBuilder;
import com.luciad.internal.lucy.addons.fusion.FusionModelUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.lightspeed.ALcyLspGeneralFormat;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.view.lightspeed.layer.ALspSingleLayerFactory;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.ILspLayerFactory;

class SldStyledFormat extends ALcyLspGeneralFormat {
  public SldStyledFormat(ILcyLucyEnv aLucyEnv, String aLongPrefix, String aShortPrefix, ALcyProperties aProperties) {
    super(aLucyEnv, aLongPrefix, aShortPrefix, aProperties);
  }

  @Override
  protected ILspLayerFactory createLayerFactory() {
    return new ALspSingleLayerFactory() {
      @Override
      public ILspLayer createLayer(ILcdModel aModel) {
        return TLspFusionVectorLayerBuilder.newBuilder().model(aModel).build();
      }

      @Override
      public boolean canCreateLayers(ILcdModel aModel) {
        // This factory tests nothing itself; the model test lives in canHandleModel.
        return true;
      }
    };
  }

  @Override
  public boolean canHandleModel(ILcdModel aModel) {
    // Null is rejected before the FusionModelUtil calls. Unlike the plain format, this tests
    // isTileStoreModel rather than the vector variant. A model that uses SLD and also has a VPF id
    // matches the VPF format as well.
    return aModel != null && FusionModelUtil.isTileStoreModel(aModel) && FusionModelUtil.usesSld(aModel);
  }
}
