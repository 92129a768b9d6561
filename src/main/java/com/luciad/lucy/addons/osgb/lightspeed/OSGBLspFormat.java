/*
 * Lightspeed format for OSGB models. canHandleModel selects models by their descriptor type name,
 * and the layer factory builds a 3D tile layer for whatever model it is given.
 */
package com.luciad.lucy.addons.osgb.lightspeed;

import com.luciad.format.tiled3d.lightspeed.TLsp3DTileLayerBuilder;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.lightspeed.ALcyLspGeneralFormat;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.view.lightspeed.layer.ALspSingleLayerFactory;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.ILspLayerFactory;

final class OSGBLspFormat extends ALcyLspGeneralFormat {

  OSGBLspFormat(ILcyLucyEnv aLucyEnv, String aLongPrefix, String aShortPrefix, ALcyProperties aProperties) {
    super(aLucyEnv, aLongPrefix, aShortPrefix, aProperties);
  }

  @Override
  protected ILspLayerFactory createLayerFactory() {
    //Layer factory to create OSGB 3DTile layers.
    return new ALspSingleLayerFactory() {
      @Override
      public ILspLayer createLayer(ILcdModel aModel) {
        // Only the model is set on the builder before the layer is built.
        return TLsp3DTileLayerBuilder.newBuilder()
                                     .model(aModel)
                                     .build();
      }

      @Override
      public boolean canCreateLayers(ILcdModel aModel) {
        // Accepts any model; deciding which models belong to this format is left to
        // canHandleModel.
        return true;
      }
    };
  }

  /**
   * Test whether the given model is an OSGBModel.
   */
  @Override
  public boolean canHandleModel(ILcdModel aModel) {
    // A null model gives false; otherwise the type name must be exactly "OSGB".
    return aModel != null &&  "OSGB".equals(aModel.getModelDescriptor().getTypeName());
  }
}
