/*
 * Describes an image coverage whose tile size in pixels is the same for every level, and
 * precomputes the pixel density of each of the tile set's levels once at construction.
 */
package com.luciad.earth.imagetile;

import com.luciad.earth.tile.BasicTileSetCoverage;
import com.luciad.earth.tile.CoverageType;
import com.luciad.earth.tile.TileDescriptor;
import com.luciad.earth.tile.FeatureCoverage;
import com.luciad.earth.tile.TileSet;
import com.luciad.internal.earth.util.CoverageLookup;
import com.luciad.reference.ILcdGeoReference;

import java.awt.image.BufferedImage;

class ImageCoverage extends BasicTileSetCoverage implements FeatureCoverage {

  private final int tileWidthPixels;
  private final int tileHeightPixels;
  private final double[] pixelDensities;

  public ImageCoverage(TileSet aTileSet, ILcdGeoReference aNativeReference, int aTileWidth, int aTileHeight) {
    super("Image", CoverageType.IMAGE, new TileDescriptor(BufferedImage.class), aNativeReference);
    tileWidthPixels = aTileWidth;
    tileHeightPixels = aTileHeight;
    // Sized from the level count at construction; asking getPixelDensity for a level outside
    // 0..count-1 throws ArrayIndexOutOfBoundsException.
    pixelDensities = new double[aTileSet.getLevelCount()];
    for (int level = 0; level < pixelDensities.length; level++) {
      pixelDensities[level] = CoverageLookup.pixelDensity(aTileSet, level, tileWidthPixels, tileHeightPixels);
    }
  }

  public int getTileWidth() {
    return tileWidthPixels;
  }

  public int getTileHeight() {
    return tileHeightPixels;
  }

  @Override
  public double getPixelDensity(int aLevel) {
    return pixelDensities[aLevel];
  }

  /**
   * The level is ignored: every level uses the same pixel width.
   */
  @Override
  public int getTileWidth(int aLevel) {
    return tileWidthPixels;
  }

  @Override
  public int getTileHeight(int aLevel) {
    return tileHeightPixels;
  }
}
