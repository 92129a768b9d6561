package com.luciad.earth.subtile;

import com.luciad.earth.tile.TileDescriptor;
import com.luciad.earth.tile.data.ParameterGrid;
import com.luciad.earth.tile.data.SingleParameterGrid;
import com.luciad.internal.earth.coverage.CoverageLookup;

/**
 * A scalar sub tile sampler, bilinear interpolation but geared towards single band images
 *
 */
public class ScalarSubTileSampler extends BilinearSubTileSampler {

  /**
   * Only the first parameter band is kept and the boxed values are not passed on, so a multi-band
   * grid is reduced to its band 0.
   */
  @Override
  protected ParameterGrid createCoverage(double[][] aValues, int aWidth, int aHeight, Double[][] aBoxedValues) {
    return new SingleParameterGrid(aValues[0], aWidth, aHeight);
  }

  /**
   * Advertises single parameter grids, matching what createCoverage builds.
   */
  @Override
  public TileDescriptor getSampleType() {
    return CoverageLookup.SINGLE_PARAMETER_GRID;
  }
}
