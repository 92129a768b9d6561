/*
 * Maps each public arrow mode one to one onto an internal VectorMode, which icons pass to
 * renderers and vector math.
 */
package com.luciad.earth.icon;

import com.luciad.internal.format.raster.VectorMode;

public enum ArrowMode {
  STRENGTH_2D(VectorMode.STRENGTH_2D),
  ANGLE_AND_STRENGTH(VectorMode.ANGLE_AND_STRENGTH),
  ANGLE(VectorMode.ANGLE);

  private VectorMode rasterType;

  ArrowMode(VectorMode aRasterType) {
    rasterType = aRasterType;
  }

  VectorMode getRasterType() {
    return rasterType;
  }
}
