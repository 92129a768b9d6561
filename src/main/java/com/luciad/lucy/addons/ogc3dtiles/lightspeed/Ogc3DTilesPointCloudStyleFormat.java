/*
 * Lightspeed style format for 3D Tiles point clouds. The filter given to the superclass admits a
 * model only when its descriptor is a PointCloudModelDescriptor. For each admitted model, the
 * layer factory builds a tile layer whose regular paint state uses a point cloud styler derived
 * from that model.
 */
package com.luciad.lucy.addons.ogc3dtiles.lightspeed;

import com.luciad.format.tiled3d.lightspeed.TLsp3DTileLayerBuilder;
import com.luciad.format.tiled3d.ogc3dtiles.PointCloudModelDescriptor;
import com.luciad.internal.lucy.format.lightspeed.PointCloudStyles;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.lightspeed.ALcyLspStyleFormat;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;
import com.luciad.view.lightspeed.layer.ALspSingleLayerFactory;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.ILspLayerFactory;
import com.luciad.view.lightspeed.layer.TLspPaintState;

import java.io.Serializable;

/**
 * Style format for 3D Tiles point cloud data.
 */
final class Ogc3DTilesPointCloudStyleFormat extends ALcyLspStyleFormat {

  /**
   * The intersection cast makes the lambda implement both ILcdFilter and Serializable. The filter
   * checks only the descriptor type, not the type name.
   */
  Ogc3DTilesPointCloudStyleFormat(ILcyLucyEnv aLucyEnv, String aLongPrefix, String aShortPrefix, ALcyProperties aPreferences) {
    // Add a filter to only handle 3D Tiles models with pnts data.
    super(aLucyEnv, aLongPrefix, aShortPrefix, aPreferences, (ILcdFilter<ILcdModel> & Serializable) aObject -> aObject.getModelDescriptor() instanceof PointCloudModelDescriptor);
  }

  @Override
  protected ILspLayerFactory createLayerFactoryImpl() {
    return new ALspSingleLayerFactory() {
      @Override
      public ILspLayer createLayer(ILcdModel aModel) {
        // Only TLspPaintState.REGULAR gets the custom body styler, and a new styler is created for
        // each layer from its own model.
        return TLsp3DTileLayerBuilder
                .newBuilder()
                .model(aModel)
                .bodyStyler(TLspPaintState.REGULAR, PointCloudStyles.createPointCloudStyler(aModel))
                .build();
      }

      @Override
      public boolean canCreateLayers(ILcdModel aModel) {
        // Accepts every model because the superclass filter has already restricted the models to
        // point clouds.
        return true;
      }
    };
  }
}
