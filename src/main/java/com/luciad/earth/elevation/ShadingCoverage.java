/*
 * Describes square image tiles of a fixed size under a caller-given name, with pixel density taken
 * from the base coverage and scaled by tile area as in ElevationCoverage.
 */
package com.luciad.earth.elevation;

import com.luciad.earth.tile2.CoverageType;
import com.luciad.earth.tile2.FeatureCoverage;
import com.luciad.earth.tile2.TileDescriptor;
import com.luciad.reference.ILcdGeoReference;

import java.awt.image.BufferedImage;

class ShadingCoverage extends CoverageBase {
  private final FeatureCoverage baseCoverage;
  private final int tileSize;

  public ShadingCoverage(String aName, int aTileSize, FeatureCoverage aBaseCoverage, ILcdGeoReference aReference) {
    super(aReference, aName);
    baseCoverage = aBaseCoverage;
    tileSize = aTileSize;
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
    return CoverageType.IMAGE;
  }

  @Override
  public TileDescriptor getNativeFormat() {
    return new TileDescriptor(BufferedImage.class);
  }

  @Override
  public double getPixelDensity(int aLevel) {
    int requestedTileSize = tileSize*tileSize;
    int baseTileSize = baseCoverage.getTileWidth(aLevel) * baseCoverage.getTileHeight(aLevel);
    // Example: a base tile of 128x128 with a tileSize of 256 multiplies the density by 65536 /
    // 16384 = 4; a zero base tile area gives infinity or NaN.
    return baseCoverage.getPixelDensity(aLevel) * requestedTileSize/baseTileSize;
  }
}
