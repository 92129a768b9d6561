/*
 * Describes the derived elevation coverage in terms of its base coverage: tiles hold cell-centre
 * averages, so each side is one sample smaller than the base, and the native format is
 * TILE_TYPE_A.
 */
package com.luciad.internal.earth.elevation;

import com.luciad.earth.tile2.CoverageType;
import com.luciad.earth.tile2.FeatureCoverage;
import com.luciad.earth.tile2.TileDescriptor;
import com.luciad.internal.earth.bounds.CoverageLookup;
import com.luciad.reference.ILcdGeoReference;

class ElevationTileSetInfo implements FeatureCoverage {
  private final FeatureCoverage baseTileSet;
  private final ILcdGeoReference nativeGeoReference;

  public ElevationTileSetInfo(FeatureCoverage aLayer, ILcdGeoReference aNativeReference) {
    baseTileSet = aLayer;
    nativeGeoReference = aNativeReference;
  }

  public String getName() {
    return "Terrain elevation";
  }

  public double getPixelDensity(int level) {
    // Scales the base density by the ratio of sample counts; with 65 by 65 base tiles the factor
    // is 64*64 / (65*65) = 4096 / 4225, about 0.97. Both products are formed in int before the
    // cast.
    double factor = (double) (getTileWidth(level) * getTileHeight(level)) /
                    (baseTileSet.getTileWidth(level) * baseTileSet.getTileHeight(level));
    return baseTileSet.getPixelDensity(level) * factor;
  }

  public int getTileWidth(int aLevel) {
    return baseTileSet.getTileWidth(aLevel) - 1;
  }

  public int getTileHeight(int aLevel) {
    return baseTileSet.getTileHeight(aLevel) - 1;
  }

  public CoverageType getCoverageType() {
    return CoverageType.ELEVATION;
  }

  public TileDescriptor getNativeFormat() {
    return CoverageLookup.TILE_TYPE_A;
  }

  public ILcdGeoReference getNativeGeoReference() {
    return nativeGeoReference;
  }
}
