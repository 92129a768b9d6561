/*
 * Lightspeed format for 3D Tiles models that are not point clouds. canHandleModel decides which
 * models reach this format. A model must carry the exact type name "3D Tiles" and a TileFormat
 * descriptor, and its descriptor must not be a PointCloudModelDescriptor, because the point cloud
 * style format takes those. The layer factory then builds a plain tile layer for whatever model it
 * receives.
 */
package com.luciad.lucy.addons.ogc3dtiles.lightspeed;

import com.luciad.format.tiled3d.lightspeed.TLsp3DTileLayerBuilder;
import com.luciad.format.tiled3d.ogc3dtiles.PointCloudModelDescriptor;
import com.luciad.internal.format.tiled3d.tile.TileFormat;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.lightspeed.ALcyLspGeneralFormat;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.view.lightspeed.layer.ALspSingleLayerFactory;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.ILspLayerFactory;

/**
 * General 3D Tiles {@link ALcyLspFormat}.
 */
final class Ogc3DTilesGeneralFormat extends ALcyLspGeneralFormat {

  Ogc3DTilesGeneralFormat(ILcyLucyEnv aLucyEnv, String aLongPrefix, String aShortPrefix, ALcyProperties aProperties) {
    super(aLucyEnv, aLongPrefix, aShortPrefix, aProperties);
  }

  @Override
  protected ILspLayerFactory createLayerFactory() {
    return new ALspSingleLayerFactory() {
      @Override
      public ILspLayer createLayer(ILcdModel aModel) {
        return TLsp3DTileLayerBuilder.newBuilder().model(aModel).build();
      }

      @Override
      public boolean canCreateLayers(ILcdModel aModel) {
        // Accepts every model because the filtering already happens in canHandleModel.
        return true;
      }
    };
  }

  @Override
  public boolean canHandleModel(ILcdModel aModel) {
    // The descriptor is read here only after is3DTilesModel returned true, so the model is
    // non-null at this point.
    return is3DTilesModel(aModel) && !(aModel.getModelDescriptor() instanceof PointCloudModelDescriptor);
  }

  /**
   * The comparison is exact: a model typed "3D Tiles 1.1" is rejected, although the file format
   * accepts that name.
   */
  private static boolean is3DTilesModel(ILcdModel aModel) {
    // A model needs both the "3D Tiles" type name and a TileFormat. A null model
    // is rejected before its descriptor is read.
    return aModel != null && "3D Tiles".equals(aModel.getModelDescriptor().getTypeName()) && (aModel.getModelDescriptor() instanceof TileFormat);
  }
}
