package com.luciad.internal.view.overlay;

import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.view.graphics.GXYShapeHandler;

/**
 * A GXYShapeHandler that maps a fraction to a point on a horizontal segment starting at the origin.
 */
public class HorizontalOffsetCurve implements GXYShapeHandler {
  private double originX;
  private double originY;
  private double horizontalSpan;

  public HorizontalOffsetCurve() {
  }

  public HorizontalOffsetCurve(double aOriginX, double aOriginY, double aHorizontalSpan) {
    setParameters(aOriginX, aOriginY, aHorizontalSpan);
  }

  /**
   * Package-private so one instance can be reused for several segments without allocating a new
   * one.
   */
  void setParameters(double aOriginX, double aOriginY, double aHorizontalSpan) {
    originX = aOriginX;
    originY = aOriginY;
    horizontalSpan = aHorizontalSpan;
  }

  @Override
  public void handleShape(double fraction, ILcd2DEditablePoint aTarget) {
    // Fraction 0 gives the origin and fraction 1 gives originX + horizontalSpan; a negative span
    // runs the segment to the left.
    aTarget.move2D(originX + fraction*horizontalSpan, originY);
  }
}
