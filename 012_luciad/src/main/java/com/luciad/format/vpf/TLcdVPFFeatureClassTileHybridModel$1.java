/*
 * Model decoder that captures a tile set, reader and bounds, and builds a new tiled feature model
 * from them on every decode call without reading the source string. It claims no sources and has
 * no display name.
 */
package com.luciad.format.vpf;

import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdBounds;

import java.io.IOException;

class TLcdVPFFeatureClassTileHybridModel$1 implements ILcdModelDecoder
{
  final VpfCompositeModel tiles;
  final VpfFeatureClassTables reader;
  final ILcdBounds bounds;

  TLcdVPFFeatureClassTileHybridModel$1(VpfCompositeModel tiles, VpfFeatureClassTables reader, ILcdBounds bounds)
  {
    this.tiles = tiles;
    this.reader = reader;
    this.bounds = bounds;
  }

  public String getDisplayName() { return null; }
  public boolean canDecodeSource(String string) { return false; }
  public ILcdModel decode(String string) throws IOException {
    return new VpfTiledFeatureModel(tiles, reader, bounds);
  }

}
