/*
 * Describes a coverage named "Image" derived from another feature coverage. It uses the source's
 * native reference and the image type descriptor, and takes its pixel density and tile width and
 * height per level from the source.
 */
package com.luciad.internal.earth.tilemosaic;

import com.luciad.earth.tile2.CoverageDescriptor;
import com.luciad.earth.tile2.CoverageType;
import com.luciad.earth.tile2.FeatureCoverage;
import com.luciad.internal.earth.bounds.CoverageLookup;

class ImageCoverage extends CoverageDescriptor implements FeatureCoverage {

  private final FeatureCoverage source;

  ImageCoverage(FeatureCoverage aCoverage) {
    super("Image", CoverageType.IMAGE, CoverageLookup.IMAGE_TYPE, aCoverage.getNativeGeoReference());
    source = aCoverage;
  }

  public double getPixelDensity(int aLevel) {
    return source.getPixelDensity(aLevel);
  }

  public int getTileWidth(int aLevel) {
    return source.getTileWidth(aLevel);
  }

  public int getTileHeight(int aLevel) {
    return source.getTileHeight(aLevel);
  }
}
