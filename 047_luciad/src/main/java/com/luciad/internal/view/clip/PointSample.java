package com.luciad.internal.view.clip;

import com.luciad.shape.Point2;

/**
 * Represents a point with a label measure and tangent angle.
 */
class PointSample {
  Point2 fPoint;
  double value;
  double angle;
  /**
   * The sample's length fraction, set when PathLabel recomputes its lengths and stale until then.
   */
  double param;

  PointSample(Point2 aPoint, double aValue, double aAngle) {
    fPoint = aPoint;
    value = aValue;
    angle = aAngle;
  }
}
