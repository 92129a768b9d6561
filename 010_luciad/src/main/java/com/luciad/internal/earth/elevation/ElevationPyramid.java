/*
 * An elevation tile set on MultivaluedTileSet: levels get their samplers from a
 * PixelDensityModelFactory, and the attribute list is the single height descriptor shared with
 * ElevationTileSet2.
 */
package com.luciad.internal.earth.elevation;

import com.luciad.earth.tile.data.ParameterGrid;
import com.luciad.earth.tile.data.SingleParameterGrid;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;

public class ElevationPyramid extends MultivaluedTileSet {

  public ElevationPyramid(int aLevelCount, long tileColumnCount, long tileRowCount, ILcdBounds aBounds, ILcdGeoReference aGeoReference, int aTileWidth, int aTileHeight) {
    super(aLevelCount, tileColumnCount, tileRowCount, aBounds,
          aGeoReference, aTileWidth, aTileHeight, new PixelDensityModelFactory(), null,
          ElevationTileSet2.attributes);
  }

  /**
   * Only the first attribute's values and its two range bounds are used, which matches the single
   * height attribute this pyramid is built with.
   */
  protected ParameterGrid createCoverage(int aWidth, int aHeight, double[][] aValues, Double[][] aRanges) {
    return new SingleParameterGrid(aValues[0], aWidth, aHeight, aRanges[0][0], aRanges[0][1]);
  }
}
