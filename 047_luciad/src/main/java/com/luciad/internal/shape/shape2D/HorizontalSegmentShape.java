package com.luciad.internal.shape.shape2D;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.shape.EvenOddShape;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.CartesianPoint2D;
import com.luciad.shape.shape2D.MutablePoint2D;

/**
 * Even-odd shape that counts crossings of a horizontal test segment running to the right edge of its bounds.
 */
public abstract class HorizontalSegmentShape extends EvenOddShape {

  private ILcd2DEditableBounds segmentBounds = new ToleranceRectangle();

  @Override
  protected int countCrossings(double aX, double aY, ILcdCurve aShape) {
    // The test line runs from aX to the right edge of the bounds, so a point beyond that edge
    // gives a zero or negative length.
    double testLineLength = getBounds().getLocation().getX() + getBounds().getWidth() - aX;
    MutablePoint2D p1 = new CartesianPoint2D(aX, aY);
    MutablePoint2D p2 = new CartesianPoint2D(aX + testLineLength, aY);

    int crossings = 0;
    // The box is reset to a zero-size box at p1 and grown to p2 on every call, so it always covers
    // exactly the test segment.
    segmentBounds.move2D(p1);
    segmentBounds.setWidth(0);
    segmentBounds.setHeight(0);
    segmentBounds.setToIncludePoint2D(p2);

    // The tolerant bounds test skips the exact count unless the segment is near the shape.
    if (segmentBounds.interacts2D(aShape.getBounds())) {
      crossings = aShape.getLineSegmentIntersectionCount(p1, p2);
      // Counts one extra crossing when the shape's start point lies on the test segment.
      if (TLcdCartesian.contains2D(p1.getX(), p1.getY(), p2.getX(), p2.getY(), aShape.getStartPoint().getX(), aShape.getStartPoint().getY())) {
        crossings += 1;
      }
    }

    return crossings;
  }

  @Override
  public Object clone() {
    HorizontalSegmentShape shape = (HorizontalSegmentShape) super.clone();
    // Each clone gets its own scratch bounds, so clones never share them.
    shape.segmentBounds = (ILcd2DEditableBounds) segmentBounds.clone();
    return shape;
  }

}
