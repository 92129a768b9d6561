/*
 * Describes square elevation tiles of a fixed size that hold single-parameter grids, and scales
 * the base coverage's pixel density by the ratio of tile areas.
 */
package com.luciad.earth.elevation;

import com.luciad.earth.tile2.CoverageType;
import com.luciad.earth.tile2.FeatureCoverage;
import com.luciad.earth.tile2.TileDescriptor;
import com.luciad.earth.tile.data.SingleParameterGrid;
import com.luciad.reference.ILcdGeoReference;

class ElevationCoverage extends CoverageBase {

  private final int tileSize;
  private final FeatureCoverage baseCoverage;

  ElevationCoverage(final int aTileSize,
                    final FeatureCoverage aBaseCoverage,
                    ILcdGeoReference aReference) {
    super(aReference, "Elevation");
    tileSize = aTileSize;
    baseCoverage = aBaseCoverage;
  }

  @Override
  public int getTileWidth(int aLevel) {
    return tileSize;
  }

  @Override
  public int getTileHeight(int aLevel) {
    return tileSize;
  }

  @Override
  public CoverageType getCoverageType() {
    return CoverageType.ELEVATION;
  }

  @Override
  public TileDescriptor getNativeFormat() {
    return new TileDescriptor(SingleParameterGrid.class);
  }

  @Override
  public double getPixelDensity(int aLevel) {
    int requestedTileSize = tileSize*tileSize;
    int baseTileSize = baseCoverage.getTileWidth(aLevel) * baseCoverage.getTileHeight(aLevel);
    // Example: a base tile of 256x256 at density d with a tile size of 64 gives d * 4096 / 65536 =
    // d / 16; the double product is formed before the division, so nothing is truncated.
    return baseCoverage.getPixelDensity(aLevel) * requestedTileSize/baseTileSize;
  }
}
