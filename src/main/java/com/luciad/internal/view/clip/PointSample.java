package com.luciad.internal.view.clip;

import com.luciad.shape.ILcdPoint;

/**
 * Represents a point with a label measure and tangent angle.
 */
class PointSample {
  ILcdPoint fPoint;
  double value;
  double angle;
  /**
   * The sample's length fraction, set when PathLabel recomputes its lengths and stale until then.
   */
  double param;

  PointSample(ILcdPoint aPoint, double aValue, double aAngle) {
    fPoint = aPoint;
    value = aValue;
    angle = aAngle;
  }
}
