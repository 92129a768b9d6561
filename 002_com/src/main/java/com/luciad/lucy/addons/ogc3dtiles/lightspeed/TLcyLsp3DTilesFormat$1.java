package com.luciad.lucy.addons.ogc3dtiles.lightspeed;

import com.luciad.internal.format.tiled3d.ogc3dtiles.y;
import com.luciad.internal.lucy.format.lightspeed.s;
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
    com.luciad.format.tiled3d.a.a builder = com.luciad.format.tiled3d.a.a.aYp();
    builder.be(aModel);
    // Point cloud models, recognised by their descriptor type, get terrain offsetting off by
    // default and a point style derived from the model.
    if (aModel.getModelDescriptor() instanceof y) {
      builder.dQ(this.format.getProperties().getBoolean(this.format.getShortPrefix() + "pointCloud.offsetTerrain", false));
      builder.i(TLspPaintState.REGULAR, s.eT(aModel));
    } else {
      // Every other 3D Tiles model is treated as a mesh, offset by default, with the shared mesh
      // style.
      builder.dQ(this.format.getProperties().getBoolean(this.format.getShortPrefix() + "mesh.offsetTerrain", true));
      builder.i(TLspPaintState.REGULAR, TLcyLsp3DTilesFormat.createMeshStyle());
    }

    return builder.ayj();
  }

  @Override
  public boolean canCreateLayers(ILcdModel aModel) {
    return true;
  }
}
