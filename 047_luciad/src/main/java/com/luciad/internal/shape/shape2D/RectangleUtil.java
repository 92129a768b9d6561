package com.luciad.internal.shape.shape2D;

import com.luciad.util.TLcdLonLatCoord;
import com.luciad.internal.circle.PoleUtil;
import com.luciad.geodesy.Ellipsoid;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.Polygon2;
import com.luciad.shape.shape2D.AbstractBounds2D;
import com.luciad.shape.shape2D.GeoBox2D;
import com.luciad.shape.shape2D.GeodesicPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

/**
 * Utility class with functions that aid in dealing with rectangles (= ILcdBounds2D).
 */
public class RectangleUtil {

  public static final double TOLERANCE = 1e-8;
  // For our methods in this class, we allow for certain floating point errors.
  // This threshold is very small right now: 1e-05, this should amount to approximately 1 meter on the globe
  // But if, for example, the bounds you are actually passing in are using degrees as its unit, but they
  // should actually be using radians, then within the 1e-05 threshold, a lot more might be included than
  // you intended...
  private static final double LOOSE_TOLERANCE = 1e-5;

  /**
   * Returns true if both rectangles intersect.
   *
   * @param aBox1 The first 2D bounds rectangle.
   * @param aBox2 The second 2D bounds rectangle.
   * @return true if both rectangles intersect.
   */
  public static boolean intersects(AbstractBounds2D aBox1, AbstractBounds2D aBox2) {
    // An undefined box intersects nothing, including another undefined box.
    if (!aBox1.isDefined() || !aBox2.isDefined()) {
      return false;
    }
    return boxesIntersect(aBox1.getLocation().getX(),
                          aBox1.getLocation().getY(),
                          aBox1.getWidth(),
                          aBox1.getHeight(),
                          aBox2.getLocation().getX(),
                          aBox2.getLocation().getY(),
                          aBox2.getWidth(),
                          aBox2.getHeight());
  }

  /**
   * Returns true if the box defined by dimensions x, y, w, h intersects the specified rectangle.
   *
   * @param aBox The box.
   * @param aX   The box's x-coordinate.
   * @param aY   The box's y-coordinate.
   * @param aW   The box's width.
   * @param aH   The box's height.
   * @return true if the two rectangles intersect.
   */
  public static boolean intersectsBox(AbstractBounds2D aBox, double aX, double aY, double aW, double aH) {
    if (!aBox.isDefined()) {
      return false;
    }
    return boxesIntersect(aBox.getLocation().getX(),
                          aBox.getLocation().getY(),
                          aBox.getWidth(),
                          aBox.getHeight(),
                          aX,
                          aY,
                          aW,
                          aH);
  }

  /**
   * Returns true if the box defined by (x1, y1, w1, h1) intersects the box defined by (x2, y2, w2, h2).
   */
  public static boolean boxesIntersect(double x1, double y1, double w1, double h1,
                                       double x2, double y2, double w2, double h2) {

    // The boxes do not intersect if the second box lies entirely above or below the first box,
    // or entirely beside it, both directly and when shifted by 360 degrees.

    if (y2 > y1 + h1 + TOLERANCE || y2 + h2 < y1 - TOLERANCE) {
      return false;
    }

    // Example: 170..190 and -175..-170 are apart directly, but -175 is not above 190 - 360 = -170,
    // so they intersect.
    if ((x2 > x1 + w1 + TOLERANCE || x2 + w2 < x1 - TOLERANCE) &&
        x2 > x1 + w1 + TOLERANCE - 360 && x2 + w2 < x1 - TOLERANCE + 360) {
      return false;
    }

    return true;
  }

  public static boolean containsPoint(AbstractBounds2D aBox, double aX, double aY) {
    if (!aBox.isDefined()) {
      return false;
    }

    return containsPointInBox(aBox.getLocation().getX(),
                              aBox.getLocation().getY(),
                              aBox.getWidth(),
                              aBox.getHeight(),
                              aX,
                              aY);
  }

  public static boolean containsPointInBounds(ILcdBounds aBox, double aX, double aY) {
    if (!aBox.isDefined()) {
      return false;
    }

    // This variant uses LOOSE_TOLERANCE. containsPoint uses TOLERANCE.
    return containsPointInBoxWithTolerance(aBox.getLocation().getX(),
                                           aBox.getLocation().getY(),
                                           aBox.getWidth(),
                                           aBox.getHeight(),
                                           aX,
                                           aY,
                                           LOOSE_TOLERANCE);
  }

  /**
   * Returns true if the box contains the specified point, within the given tolerance.
   */
  public static boolean containsPointWithTolerance(AbstractBounds2D aBox, ILcdPoint aPoint, double aTolerance) {
    if (!aBox.isDefined()) {
      return false;
    }

    return containsPointInBoxWithTolerance(aBox.getLocation().getX(),
                                           aBox.getLocation().getY(),
                                           aBox.getWidth(),
                                           aBox.getHeight(),
                                           aPoint.getX(),
                                           aPoint.getY(),
                                           aTolerance);
  }

  /**
   * Returns true if the box defines by (x, y, w, h) contains the specified point.
   */
  public static boolean containsPointInBox(double x, double y, double w, double h, double xp, double yp) {

    return containsPointInBoxWithTolerance(x, y, w, h, xp, yp, TOLERANCE);
  }

  /**
   * Returns true if the box defines by (x, y, w, h) contains the specified point. The tolerance specifies an error
   * margin and expands the final box by that error margin on each of its sides.
   */
  public static boolean containsPointInBoxWithTolerance(
      double x, double y, double w, double h, double xp, double yp, double aTolerance) {
    // We need to account for two y bounds and three x-bounds. This is because both bounds can contain
    // longitude values above 180 degrees, so we need to take 360 degrees into account.
    return (yp >= y - aTolerance && yp <= y + h + aTolerance) && (
        xp >= x - aTolerance ? xp <= x + w + aTolerance : xp <= x + w - 360 + aTolerance);
  }

  public static boolean containsBox(AbstractBounds2D aBox, double aX, double aY, double aW, double aH) {
    if (!aBox.isDefined()) {
      return false;
    }
    return containsBoxRange(aBox.getLocation().getX(),
                            aBox.getLocation().getY(),
                            aBox.getWidth(),
                            aBox.getHeight(),
                            aX,
                            aY,
                            aW,
                            aH);
  }

  /**
   * Returns true if the box defined by (x1, y1, w1, h1) contains the box defined by (x2, y2, w2, h2).
   */
  public static boolean containsBoxRange(double x1, double y1, double w1, double h1,
                                         double x2, double y2, double w2, double h2) {

    // the latitude range must be contained
    if (!(y2 >= y1 - TOLERANCE && y2 + h2 <= y1 + h1 + TOLERANCE)) {
      return false;
    }
    // a box spanning 360 degrees contains any longitude range
    return w1 >= 360 ||
           (x2 >= x1 - TOLERANCE && x2 + w2 <= x1 + w1 + TOLERANCE) ||
           (x2 + w2 <= x1 - 360 + w1 + TOLERANCE);
  }

  /**
   * Clips the rectangle with the other specified rectangle. In general, a clipped box has a
   * smaller or equal width compared to the initial box.
   */
  public static void clipRectangle(AbstractBounds2D aBox, double aX, double aY, double aW, double aH) {
    boolean defined = aBox.isDefined();

    // Only the argument's longitude is normalized. The box's x is used as stored.
    double ax = TLcdLonLatCoord.normalizeLon(aX);
    double ay = aY;
    double aw = aW;
    double ah = aH;

    double bx = aBox.getLocation().getX();
    double by = aBox.getLocation().getY();
    double bw = aBox.getWidth();
    double bh = aBox.getHeight();

    // Compute the clipped rectangle
    double left;
    double right;
    double top;
    double bottom;

    double w, x = bx;
    {
      double right1 = bx + bw;
      double right2 = ax + aw;
      right = right1 < right2 ? right1 : right2;
      // Two overlaps are compared: the direct one, and one with the right-lying interval shifted
      // by -360. Example: box 170..190 clipped with -175..-170 has no direct overlap, so the
      // result is x -175, width 5.
      if (bx < ax) {
        // now intersect with other side only taking 2pi into account.
        left = ax;
        w = right - left;

        double right12 = right2 - 360;
        double right13 = right1 < right12 ? right1 : right12;
        double left13 = bx;
        double w13 = right13 - left13;

        if (w < 0) {
          w = w13;
        } else if (w13 < 0) {
          // only the direct intersection remains
          x = left;
        } else {
          if (aBox.getWidth() < aW) {
            // both intervals overlap, pick the smallest
            w = aBox.getWidth();
          } else {
            // bx interval includes ax interval, fill in best interval boundaries
            x = left;
            w = aw;
          }
        }

      } else { // same as above, just with x and a switched
        left = bx;
        w = right - left;

        double right12 = right1 - 360;
        double right13 = right12 < right2 ? right12 : right2;
        double left13 = ax;
        double w13 = right13 - left13;
        if (w < 0) {
          x = left13;
          w = w13;
        } else if (w13 < 0) {
          // only the direct intersection remains
        } else {
          if (aBox.getWidth() < aW) {
            w = aBox.getWidth();
          } else {
            // ax interval includes x interval, fill in best interval boundaries
            x = ax;
            w = aw;
          }
        }
      }
    }

    {
      double bottom1 = by + bh;
      double bottom2 = ay + ah;
      bottom = bottom1 < bottom2 ? bottom1 : bottom2;
      top = by < ay ? ay : by;
    }
    double h = bottom - top;

    // No overlap on either axis leaves an undefined box of zero size. A box that came in undefined
    // stays undefined.
    if (w < 0 || h < 0) {
      w = h = 0;
      defined = false;
    }

    aBox.move2D(x, top);
    aBox.setWidth(w);
    aBox.setHeight(h);
    aBox.setDefined(defined);
  }

  /**
   * Extends the bounds of this box by the specified rectangle. In general, an extended box has a
   * larger or equal width compared to the initial box.
   */
  public static void extendRectangle(AbstractBounds2D aBox, double aX, double aY, double aW, double aH) {
    // The argument is copied unnormalized, and the defined flag is not set here.
    if (!aBox.isDefined()) {
      // the box to be extended is empty, base it on the new box.
      aBox.move2D(aX, aY);
      aBox.setWidth(aW);
      aBox.setHeight(aH);
      return;
    }

    double ax = TLcdLonLatCoord.normalizeLon(aX);
    double ay = aY;
    double aw = aW;
    double ah = aH;

    double bx = aBox.getLocation().getX();
    double by = aBox.getLocation().getY();
    double bw = aBox.getWidth();
    double bh = aBox.getHeight();

    // Compute the extended rectangle
    double left;
    double right;
    double top;
    double bottom;

    double w, x = bx;
    {
      double right1 = bx + bw;
      double right2 = ax + aw;
      right = right1 > right2 ? right1 : right2;
      if (bx < ax) {
        // now intersect with other side only taking 2pi into account.
        left = bx;
        w = right - left;

        // The direct union span is compared with the span after shifting the left interval by
        // +360, and the narrower one wins. Example: box 170..180 extended with -180..-175 gives
        // the direct width 360, but the shifted width is 15, so the result is 170..185.
        double right12 = right1 + 360;
        double right13 = right12 > right2 ? right12 : right2;
        double left13 = ax;
        double w13 = right13 - left13;

        if (w13 < w) {
          // one interval (maybe swapped interval) covers the other interval, get it!
          w = w13;
          x = left13;
        }
      } else {
        left = ax;
        w = right - left;

        double right12 = right2 + 360;
        double right13 = right1 > right12 ? right1 : right12;
        double left13 = bx;
        double w13 = right13 - left13;

        if (w13 < w) {
          // one interval (maybe swapped interval) covers the other interval, get it!
          // x remains as it was
          w = w13;
        } else {
          x = left;
        }
      }

      // Spans within TOLERANCE of a full turn are snapped to -180..180.
      if (w >= 360 - TOLERANCE) {
        x = -180;
        w = 360;
      }

    }

    {
      double bottom1 = by + bh;
      double bottom2 = ay + ah;
      bottom = bottom1 > bottom2 ? bottom1 : bottom2;
      // The result runs from the lower of the two y values to the higher of the two upper edges.
      top = by > ay ? ay : by;
    }
    double h = bottom - top;

    aBox.move2D(x, top);
    aBox.setWidth(w);
    aBox.setHeight(h);
  }

  /**
   * Computes the 2D bounds of a polygon taking into account the curvature of an ellipsoid.
   *
   * @param aPolygon    The polygon for which to compute the bounds
   * @param aEllipsoid  The ellipsoid of the globe
   * @param aFilledArea true if the area within the polygon should be taken into account to compute the polygon bounds.
   * @return The computed bounds of the polygon.
   */
  public static ILcd2DEditableBounds computeGeodesicBounds(Polygon2 aPolygon, Ellipsoid aEllipsoid, boolean aFilledArea) {
    // Starts from the first vertex's bounds, or from an empty GeoBox2D when the polygon has no
    // points.
    ILcd2DEditableBounds fBoundsCache = aPolygon.getPointCount() > 0 ? aPolygon.getPoint(0).getBounds().cloneAs2DEditableBounds() : new GeoBox2D();
    GeodesicPoint fSharedPoint = new GeodesicPoint();

    // Compute the bounds by adding points to it based on the geometry of the ellipsoid.
    if (aPolygon.getPointCount() > 0) {
      // For a filled area the modulo adds the closing segment from the last point to the first.
      // Otherwise the loop stops one segment short.
      for (int i = 0; i < aPolygon.getPointCount() - (aFilledArea ? 0 : 1); i++) {
        addGeodesicSegment(aEllipsoid, aPolygon.getPoint(i), aPolygon.getPoint((i + 1) % aPolygon.getPointCount()), fSharedPoint, fBoundsCache);
      }
    }
    if (aFilledArea) {
      // Pole checks run only when the longitude span is close to 360, as it is when the outline
      // goes around a pole. Once a pole is included, the box is reset to the full -180..180 range.
      if (fBoundsCache.getWidth() > 360 - TOLERANCE) {
        // see if poles are captured
        if (fBoundsCache.getLocation().getY() < 0 && PoleUtil.containsPoint(aPolygon, 0, -90)) {
          // South
          fBoundsCache.setToIncludePoint2D(0, -90);
          fBoundsCache.move2D(-180, fBoundsCache.getLocation().getY());
          fBoundsCache.setWidth(360);
        }
        if (fBoundsCache.getLocation().getY() + fBoundsCache.getHeight() > 0 && PoleUtil.containsPoint(aPolygon, 0, 90)) {
          // North
          fBoundsCache.setToIncludePoint2D(0, 90);
          fBoundsCache.move2D(-180, fBoundsCache.getLocation().getY());
          fBoundsCache.setWidth(360);
        }
      }
    }
    return fBoundsCache;
  }

  private static void addGeodesicSegment(Ellipsoid aEllipsoid, ILcdPoint aP1, ILcdPoint aP2, ILcd2DEditablePoint aTempPoint, ILcd2DEditableBounds aTotalBounds) {
    // If both coordinate differences are below 1.4, the distance is taken as 1 and the geodesic
    // distance is not computed.
    double distance = Math.abs(aP2.getX() - aP1.getX()) < 1.4 && Math.abs(aP2.getY() - aP1.getY()) < 1.4
                      ? 1
                      : aEllipsoid.geodesicDistance(aP1, aP2);
    double azimuth = aEllipsoid.forwardAzimuth(aP1, aP2);
    // The number of interior samples is 1, 3 or 5, chosen by distance.
    double count = distance < 1.7966691600213962 ? 1 : distance < 17.966691600213963 ? 3 : 5;
    // Each segment builds its own bounds from its points and then unions them into the total.
    ILcd2DEditableBounds fBoundsCache = aP1.getBounds().cloneAs2DEditableBounds();
    for (double i = 1; i <= count; i++) {
      // Samples sit at fractions i / (count + 1) of the distance. For count 3 these are 1/4, 1/2
      // and 3/4.
      aEllipsoid.geodesicPointSFCT(aP1, distance * (i / (count + 1)), azimuth, aTempPoint);
      fBoundsCache.setToIncludePoint2D(aTempPoint);
    }
    fBoundsCache.setToIncludePoint2D(aP2);
    aTotalBounds.setTo2DUnion(fBoundsCache);
  }

  public static boolean crossesDateLine(ILcdBounds aBounds) {
    // Example: minX 170 and width 20 reach 190, which is past 180, so the bounds cross.
    return TLcdLonLatCoord.normalizeLon(aBounds.getMinX()) + aBounds.getWidth() > 180;
  }

}
