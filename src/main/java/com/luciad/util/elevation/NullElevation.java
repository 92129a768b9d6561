/*
 * Elevation model with no data: every height is NaN, and its bounds are null.
 */
package com.luciad.util.elevation;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;

class NullElevation implements ElevationModel {

  @Override
  public double heightAt(ILcdPoint aPoint) {
    return Double.NaN;
  }

  @Override
  public ILcdBounds getBounds() {
    return null;
  }
}
