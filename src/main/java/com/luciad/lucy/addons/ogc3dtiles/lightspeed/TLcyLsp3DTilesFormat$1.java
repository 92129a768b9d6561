/*
 * Single-layer factory for the combined 3D Tiles format that picks point-cloud or mesh handling by
 * the class of the model descriptor. Point-cloud models get a styler built from the model and an
 * offsetTerrain property that defaults to false. Every other model gets a fresh mesh styler and a
 * property that defaults to true.
 */
package com.luciad.lucy.addons.ogc3dtiles.lightspeed;

import com.luciad.format.tiled3d.lightspeed.TLsp3DTileLayerBuilder;
import com.luciad.format.tiled3d.ogc3dtiles.PointCloudModelDescriptor;
import com.luciad.internal.lucy.format.lightspeed.PointCloudStyles;
import com.luciad.model.ILcdModel;
import com.luciad.view.lightspeed.layer.ALspSingleLayerFactory;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.ILspLayer;

class TLcyLsp3DTilesFormat$1 extends ALspSingleLayerFactory {
  final TLcyLsp3DTilesFormat format;

  TLcyLsp3DTilesFormat$1(TLcyLsp3DTilesFormat aFormat) {
    super();
    this.format = aFormat;
  }

  public ILspLayer createLayer(ILcdModel aModel) {
    TLsp3DTileLayerBuilder builder = TLsp3DTileLayerBuilder.newBuilder();
    builder.model(aModel);
    // A null model throws NullPointerException here. A null descriptor, or any descriptor that is
    // not a PointCloudModelDescriptor, takes the mesh branch.
    if (aModel.getModelDescriptor() instanceof PointCloudModelDescriptor) {
      // Each branch has its own key: with short prefix P these are P + "pointCloud.offsetTerrain"
      // and P + "mesh.offsetTerrain".
      builder.offsetTerrain(this.format.getProperties().getBoolean(this.format.getShortPrefix() + "pointCloud.offsetTerrain", false));
      builder.bodyStyler(TLspPaintState.REGULAR, PointCloudStyles.createPointCloudStyler(aModel));
    } else {
      builder.offsetTerrain(this.format.getProperties().getBoolean(this.format.getShortPrefix() + "mesh.offsetTerrain", true));
      builder.bodyStyler(TLspPaintState.REGULAR, TLcyLsp3DTilesFormat.createMeshStyle());
    }

    return builder.build();
  }

  @Override
  public boolean canCreateLayers(ILcdModel aModel) {
    // Accepts every model, so this factory does no filtering of its own.
    return true;
  }
}
