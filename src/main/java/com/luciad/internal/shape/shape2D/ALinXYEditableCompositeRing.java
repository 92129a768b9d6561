package com.luciad.internal.shape.shape2D;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.shape.ALinEditableCompositeRing;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.TLcdXYPoint;

/**
 * Composite ring in Cartesian XY coordinates.
 */
public abstract class ALinXYEditableCompositeRing extends ALinEditableCompositeRing {

  /**
   * Reused for every call to avoid allocating bounds; clone gives each copy its own instance.
   */
  private TLcdXYBounds toleranceBounds = new ToleranceBounds();

  /**
   * Subclass of TLcdXYBounds whose interaction test widens the bounds by a tolerance of
   * 1% of the sum of width and height.
   */
  private static class ToleranceBounds extends TLcdXYBounds {
    public boolean interacts2D(double aX, double aY, double aWidth, double aHeight) {
      // The tolerance scales with the bounds, so a zero-width, zero-height box gets no widening.
      double EPSILON = (getWidth() + getHeight()) * 0.01;
      double x, y;
      ILcdPoint location = getLocation();
      return !((x = location.getX()) + getWidth() < aX - EPSILON) &&
             !(x > aX + aWidth + EPSILON) &&
             !((y = location.getY()) + getHeight() < aY - EPSILON) &&
             !(y > aY + aHeight + EPSILON);
    }
  }


  /**
   * Counts the crossings of the horizontal line from (aX, aY) to the right edge of this ring's bounds
   * with aSegment.
   *
   * @param aX          the x coordinate of the line's start.
   * @param aY          the y coordinate of the line.
   * @param aSegment    the segment to test.
   * @return the number of intersections, plus one if the segment's start point lies on the line
   */
  protected int getLineSegmentIntersectionCount(double aX, double aY, ILcdCurve aSegment) {
    // Unlike the lon-lat ring, the ray stops exactly at the right edge, with no margin and no
    // wrapping; a start point east of xmax gives a negative deltaX and a leftward line.
    double xmax = getBounds().getLocation().getX() + getBounds().getWidth();
    double deltaX = xmax - aX;
    ILcd2DEditablePoint s = new TLcdXYPoint(aX, aY);
    ILcd2DEditablePoint t = new TLcdXYPoint(aX + deltaX, aY);
    // The bounds are collapsed onto s and then grown to t so they cover exactly the ray before the
    // interaction test.
    toleranceBounds.move2D(s);
    toleranceBounds.setWidth(0.0);
    toleranceBounds.setHeight(0.0);
    toleranceBounds.setToIncludePoint2D(t);
    int count = 0;
    if (toleranceBounds.interacts2D(aSegment.getBounds())) {
      count = aSegment.getLineSegmentIntersectionCount(s, t);
      // The segment's start point lying on the ray counts as one more crossing.
      if (TLcdCartesian.contains2D(s.getX(), s.getY(), t.getX(), t.getY(), aSegment.getStartPoint().getX(), aSegment.getStartPoint().getY())) {
        count++;
      }
    }
    return count;
  }

  /**
   * Clones this ring, including its tolerance bounds.
   *
   * @return associated clone
   */
  public Object clone() {
    ALinXYEditableCompositeRing clone = (ALinXYEditableCompositeRing) super.clone();
    clone.toleranceBounds = (TLcdXYBounds) toleranceBounds.clone();
    return clone;
  }

}
