/*
 * Pairs a TileSet with the FeatureCoverage used to request its tiles; the package-private
 * constructor means only this package creates layers.
 */
package com.luciad.internal.earth.tilemosaic;

import com.luciad.earth.tile2.FeatureCoverage;
import com.luciad.earth.tile2.TileSet;

public class CompositeLayer {
  final TileSet tileSet;
  final FeatureCoverage format;

  CompositeLayer(TileSet aTileSet, FeatureCoverage aFormat) {
    tileSet = aTileSet;
    format = aFormat;
  }

  public TileSet getTileSet() {
    return tileSet;
  }

  public FeatureCoverage getFormat() {
    return format;
  }
}
