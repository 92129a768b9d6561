package com.luciad.internal.view.overlay;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.view.graphics.GXYShapeHandler;

/**
 * Gives a shape for a line segment between begin and end that is driven by a handle, that gives a parameter t.
 */
public class SegmentLine implements GXYShapeHandler {

  private double x1;
  private double y1;
  private double x2;
  private double y2;

  private double dx, dy;

  public SegmentLine() {

  }

  public SegmentLine(ILcdPoint p1, ILcdPoint p2) {
    setPoints(p1, p2);
  }

  public void setPoints(ILcdPoint p1, ILcdPoint p2) {
    x1 = p1.getX();
    y1 = p1.getY();
    x2 = p2.getX();
    y2 = p2.getY();
    dx = x2 - x1;
    dy = y2 - y1;
  }

  /**
   * Moves the given point to the position of t.
   *
   * @param t a value between 0.0 (start point) and 1.0 (end point)
   * @param mutablePoint2D the point to move.
   */
  @Override
  public void handleShape(double t, ILcd2DEditablePoint mutablePoint2D) {
    // The endpoints at t 0 and 1 are returned exactly, with no floating-point error from x1 plus t
    // times dx.
    if (t == 0) {
      mutablePoint2D.move2D(x1, y1);
      return;
    }
    if (t == 1) {
      mutablePoint2D.move2D(x2, y2);
      return;
    }
    mutablePoint2D.move2D(x1 + t * dx, y1 + t * dy);
  }


}
