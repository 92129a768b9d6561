package com.luciad.format.tiled3d.ogc3dtiles;

import com.luciad.internal.format.tiled3d.ogc3dtiles.TileStreamProvider;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.TLcdVectorModel;

/**
 * The model of a decoded 3D Tiles tileset: a vector model that holds the root tile. The tiles read
 * their content through the tileset's stream provider, which is released when the model is
 * disposed. The decoder that made the model is passed by the decoder but not kept.
 */
final class OGC3DTilesModel extends TLcdVectorModel {

  private final TileStreamProvider fTileStreamProvider;

  OGC3DTilesModel(ILcdModelDecoder aModelDecoder,
                  ILcdModelReference aModelReference,
                  ILcdModelDescriptor aModelDescriptor,
                  TileStreamProvider aTileStreamProvider) {
    super(aModelReference, aModelDescriptor);
    fTileStreamProvider = aTileStreamProvider;
  }

  @Override
  public void dispose() {
    super.dispose();
    fTileStreamProvider.dispose();
  }
}
