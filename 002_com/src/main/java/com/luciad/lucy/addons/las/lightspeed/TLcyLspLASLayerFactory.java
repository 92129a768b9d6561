/*
 * Lightspeed layer factory that builds a point cloud layer for a model. The layer is styled by a
 * LasStyler made from the model's LAS descriptor and from view settings derived from the model.
 */
package com.luciad.lucy.addons.las.lightspeed;

import com.luciad.format.las.LasModelDescriptor;
import com.luciad.internal.samples.lightspeed.pointcloud.LasStyler;
import com.luciad.model.ILcdModel;
import com.luciad.pointcloud.layer.PointCloudLayers;
import com.luciad.view.lightspeed.layer.ALspSingleLayerFactory;
import com.luciad.view.lightspeed.layer.TLspLayer;
import com.luciad.view.lightspeed.layer.PaintState;
import com.luciad.view.lightspeed.style.ViewSettings;

/**
 * Layer factory for LAS data.
 * This layer factory is able to create a layer for every LAS model.
 */
class TLcyLspLASLayerFactory extends ALspSingleLayerFactory {

  @Override
  public boolean canCreateLayers( ILcdModel aModelContext ) {
    // Accepts any model; filtering is left to LasLayerFormat.canHandleModel, because createLayer
    // casts the descriptor to LasModelDescriptor and so requires a LAS model.
    return true;
  }

  public LspLayer createLayer( ILcdModel aModelContext ) {
    ViewSettings lViewSettings = PointCloudLayers.createViewSettings( aModelContext );

    LasModelDescriptor lModel = (LasModelDescriptor) aModelContext.getModelDescriptor();
    LasStyler lStyle = new LasStyler( lModel, lViewSettings );

    // The styler is installed only for the regular paint state.
    return PointCloudLayers.newLayerBuilder()
        .model( aModelContext )
        .styler( PaintState.REGULAR, lStyle )
        .build();
  }
}
