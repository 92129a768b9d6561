package com.luciad.internal.earth.elevation;

import com.luciad.earth.tile2.FeatureCoverage;

/**
 * Defines a (multi-dimensional) range of tiles.
 * Such a range has a logical min and a max.
 */
public interface TileRange extends FeatureCoverage {

  /**
   * Gets the minimum position of the range.
   *
   * @return the minimum position as a FeatureCoverage.
   */
  FeatureCoverage getMin();

  /**
   * Gets the maximum position of the range.
   *
   * @return the maximum position as a FeatureCoverage.
   */
  FeatureCoverage getMax();
}
