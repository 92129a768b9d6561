/*
 * Ties a tile stream provider's lifetime to a vector model, so that disposing the model also
 * disposes the tile resource; the owning decoder is stored alongside but not used here.
 */
package com.luciad.format.tiled3d.ogc3dtiles;

import com.luciad.internal.format.tiled3d.ogc3dtiles.TileStreamProvider;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.TLcdVectorModel;

/**
 * A model for 3D Tiles tilesets that disposes its tile resource together with itself.
 */
class TileResourceModel extends TLcdVectorModel {
  final TileStreamProvider tileResource;
  final TLcdOGC3DTilesModelDecoder ownerDecoder;

  TileResourceModel(TLcdOGC3DTilesModelDecoder decoder, ILcdModelReference modelReference, ILcdModelDescriptor modelDescriptor, TileStreamProvider tileResource) {
    super(modelReference, modelDescriptor);
    this.ownerDecoder = decoder;
    this.tileResource = tileResource;
  }

  @Override
  public void dispose() {
    // The model is disposed first and the tile resource second.
    super.dispose();
    tileResource.dispose();
  }
}
