package com.luciad.internal.view.overlay;

import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.view.graphics.GXYShapeHandler;

/**
 * A GXYShapeHandler that maps a fraction to a point on a vertical segment starting at the origin.
 */
public class VerticalOffsetCurve implements GXYShapeHandler {
  private double originX;
  private double originY;
  private double verticalSpan;

  public VerticalOffsetCurve() {
  }

  public VerticalOffsetCurve(double aOriginX, double aOriginY, double aVerticalSpan) {
    setParameters(aOriginX, aOriginY, aVerticalSpan);
  }

  /**
   * Package-private so one instance can be reused for several segments without allocating a new
   * one.
   */
  void setParameters(double aOriginX, double aOriginY, double aVerticalSpan) {
    originX = aOriginX;
    originY = aOriginY;
    verticalSpan = aVerticalSpan;
  }

  @Override
  public void handleShape(double fraction, ILcd2DEditablePoint aTarget) {
    // Fraction 0 gives the origin and fraction 1 gives originY + verticalSpan; a negative span
    // runs the segment downward.
    aTarget.move2D(originX, originY + fraction*verticalSpan);
  }
}
