package com.luciad.geometry.cartesian;

import com.luciad.internal.geometry.cartesian.TLinXYArcUtil;
import com.luciad.internal.util.TLinGeoBufferUtil;
import com.luciad.internal.util.TLinInternalPointUtil;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdGeoBuffer;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.TLcdConstant;

import java.util.List;

/**
 * <p>
 * Utilities to deal with Cartesian shape data.
 * </p>
 */
public class TLcdCartesian {

  /**
   * Shared working contours for bufferContour2DOf2DPolyline, reused on every call to avoid
   * allocating. They are only touched under the class lock held by the synchronized buffer
   * methods.
   */
  private static TLcdXYPoint[] previousContour = new TLcdXYPoint[]{
      new TLcdXYPoint(), new TLcdXYPoint(), new TLcdXYPoint(), new TLcdXYPoint()
  };
  private static TLcdXYPoint[] currentContour = new TLcdXYPoint[]{
      new TLcdXYPoint(), new TLcdXYPoint(), new TLcdXYPoint(), new TLcdXYPoint()
  };

  private static ThreadLocal<TLinInternalPointUtil> pointUtil = new ThreadLocal<TLinInternalPointUtil>() {
    @Override
    protected TLinInternalPointUtil initialValue() {
      return createPointUtil();
    }

    protected TLinInternalPointUtil createPointUtil() {
      return new TLinInternalPointUtil();
    }
  };

  /**
   * Returns the distance in 2D of a point to another point.
   *
   * @param aP1 The point to calculate the distance from.
   * @param aP2 The point to calculate the distance to.
   *
   * @return The distance in 2D between the two points.
   */
  public static double distance2D(ILcdPoint aP1, ILcdPoint aP2) {
    return distance2D(aP1.getX(), aP1.getY(), aP2.getX(), aP2.getY());
  }

  /**
   * Returns the square of the distance in 2D of a point to another point.
   *
   * @param aP1 The point to calculate the square of the distance from.
   * @param aP2 The point to calculate the square of the distance to.
   *
   * @return The square of the distance in 2D between the two points.
   */
  public static double squaredDistance2D(ILcdPoint aP1, ILcdPoint aP2) {
    return squaredDistance2D(aP1.getX(), aP1.getY(), aP2.getX(), aP2.getY());
  }

  /**
   * Returns the distance in 2D of a point (aX1, aY1) to another point (aX2, aY2).
   *
   * @param aX1 The x coordinate of the point to calculate the distance from.
   * @param aY1 The y coordinate of the point to calculate the distance from.
   * @param aX2 The x coordinate of the point to calculate the distance to.
   * @param aY2 The y coordinate of the point to calculate the distance to.
   *
   * @return The distance in 2D between the two points.
   */
  public static double distance2D(double aX1, double aY1,
                                  double aX2, double aY2) {
    return Math.sqrt(squaredDistance2D(aX1, aY1, aX2, aY2));
  }

  /**
   * Returns the square of the distance in 2D of a point (aX1, aY1) to another point (aX2, aY2).
   *
   * @param aX1 The x coordinate of the point to calculate the square of the distance from.
   * @param aY1 The y coordinate of the point to calculate the square of the distance from.
   * @param aX2 The x coordinate of the point to calculate the square of the distance to.
   * @param aY2 The y coordinate of the point to calculate the square of the distance to.
   *
   * @return The square of the distance in 2D between the two points.
   */
  public static double squaredDistance2D(double aX1, double aY1,
                                         double aX2, double aY2) {
    double dx2 = aX2 - aX1;
    double dy2 = aY2 - aY1;
    return (dx2 * dx2) + (dy2 * dy2);
  }

  /**
   * Returns the distance in 3D of a point (aP1) to another point (aP2).
   *
   * @param aP1 The point to calculate the distance from.
   * @param aP2 The point to calculate the distance to.
   *
   * @return The distance in 3D between the two points.
   */
  public static double distance3D(ILcdPoint aP1, ILcdPoint aP2) {
    return distance3D(aP1.getX(), aP1.getY(), aP1.getZ(), aP2.getX(), aP2.getY(), aP2.getZ());
  }

  /**
   * Returns the square of the distance in 3D of a point (aP1) to another point (aP2).
   *
   * @param aP1 The point to calculate the square of the distance from.
   * @param aP2 The point to calculate the square of the distance to.
   *
   * @return The square of the distance in 3D between the two points.
   */
  public static double squaredDistance3D(ILcdPoint aP1, ILcdPoint aP2) {
    return squaredDistance3D(aP1.getX(), aP1.getY(), aP1.getZ(), aP2.getX(), aP2.getY(), aP2.getZ());
  }

  /**
   * Returns the distance in 3D of a point (aX1, aY1, aZ1) to another point (aX2, aY2, aZ2).
   *
   * @param aX1 The x coordinate of the first point.
   * @param aY1 The y coordinate of the first point.
   * @param aZ1 The z coordinate of the first point.
   * @param aX2 The x coordinate of the second point.
   * @param aY2 The y coordinate of the second point.
   * @param aZ2 The z coordinate of the second point.
   *
   * @return The distance in 3D between both points.
   */
  public static double distance3D(double aX1, double aY1, double aZ1,
                                  double aX2, double aY2, double aZ2) {
    return Math.sqrt(squaredDistance3D(aX1, aY1, aZ1, aX2, aY2, aZ2));
  }

  /**
   * Returns the square of the distance in 3D of a point (aX1, aY1, aZ1) to another point (aX2, aY2, aZ2).
   *
   * @param aX1 The x coordinate of the first point.
   * @param aY1 The y coordinate of the first point.
   * @param aZ1 The z coordinate of the first point.
   * @param aX2 The x coordinate of the second point.
   * @param aY2 The y coordinate of the second point.
   * @param aZ2 The z coordinate of the second point.
   *
   * @return The square of the distance in 3D between both points.
   */
  public static double squaredDistance3D(double aX1, double aY1, double aZ1,
                                         double aX2, double aY2, double aZ2) {
    double dx2 = aX2 - aX1;
    double dy2 = aY2 - aY1;
    double dz2 = aZ2 - aZ1;
    return (dx2 * dx2) + (dy2 * dy2) + (dz2 * dz2);
  }

  /**
   * Returns the area of a closed polygon contour (unsorted, non crossing, first point not duplicated as last point,
   * and clockwise).
   *
   * @param aPts The array of points describing the polygon contour. The last and the first point are not duplicated.
   * @param aN The number of points to use in the array.
   *
   * @return The area of the polygon contour.
   */
  public static double area(ILcdPoint[] aPts, int aN) {
    int i;
    double xc = 0.0;
    double yc = 0.0;

    // Coordinates are taken relative to the centroid. This gives the same shoelace sum but keeps
    // the products small when coordinates are large, which limits cancellation. aN must be at
    // least 1 or the division gives NaN.
    for (i = 0; i < aN; i++) {
      xc += aPts[i].getX();
      yc += aPts[i].getY();
    }
    xc /= aN;
    yc /= aN;

    double dx2 = (aPts[0].getX() - xc);
    double dy2 = (aPts[0].getY() - yc);
    double dx1;
    double dy1;

    double sum = 0.0;
    for (i = 0; i < aN - 1; i++) {
      dx1 = dx2;
      dy1 = dy2;
      dx2 = (aPts[i + 1].getX() - xc);
      dy2 = (aPts[i + 1].getY() - yc);
      sum += dx1 * dy2 - dx2 * dy1;
    }

    dx1 = dx2;
    dy1 = dy2;
    dx2 = (aPts[0].getX() - xc);
    dy2 = (aPts[0].getY() - yc);
    // Closing edge from the last point back to the first. Clockwise input yields a negative value;
    // the sign is not removed.
    sum += dx1 * dy2 - dx2 * dy1;

    // Shoelace formula. Example: the unit square (0,0),(0,1),(1,1),(1,0), listed clockwise, gives
    // -1.
    sum /= 2.0;

    return sum;
  }

  /**
   * Returns the forward azimuth in 2D between two points (aP1, aP2).
   *
   * @param aP1 The first point.
   * @param aP2 The second point.
   *
   * @return The forward azimuth between two points.
   */
  public static double forwardAzimuth2D(ILcdPoint aP1, ILcdPoint aP2) {
    return forwardAzimuth2D(aP1.getX(), aP1.getY(), aP2.getX(), aP2.getY());
  }


  /**
   * Returns the forward azimuth in 2D between two points (aX1, aY1) (aX2, aY2).
   *
   * @param aX1 The x coordinate of the first point.
   * @param aY1 The y coordinate of the first point.
   * @param aX2 The x coordinate of the second point.
   * @param aY2 The y coordinate of the second point.
   *
   * @return The forward azimuth between two points.
   */
  public static double forwardAzimuth2D(double aX1, double aY1, double aX2, double aY2) {
    // the azimuth is measured clockwise from the positive y axis, in radians
    double angle = Math.atan2(aY2 - aY1, aX2 - aX1);
    // atan2 measures counterclockwise from +x; subtracting from pi/2 turns that into clockwise
    // from +y. Example: a target due east gives angle 0 -> azimuth pi/2, due south gives -pi/2 ->
    // pi. The result lies in [0, 2pi).
    double azimuth = (Math.PI / 2.0) - angle;
    if (azimuth < 0.0) {
      azimuth += Math.PI * 2.0;
    }
    return azimuth;
  }

  /**
   * Returns the forward angle in 2D between two points (aP1, aP2).
   * <br>The angle is always oriented with aP1 being the origin y-axis direction.
   *
   * @param aP1 The first point.
   * @param aP2 The second point.
   *
   * @return The forward angle between two points.
   */
  public static double forwardAngle2D(ILcdPoint aP1, ILcdPoint aP2) {
    return forwardAngle2D(aP1.getX(), aP1.getY(), aP2.getX(), aP2.getY());
  }

  /**
   * Returns the forward angle in 2D between two points (aX1, aY1) (aX2, aY2).
   * <br>The angle is always oriented with (aX1, aY1) being the origin y-axis direction.
   *
   * @param aX1 The x coordinate of the first point.
   * @param aY1 The y coordinate of the first point.
   * @param aX2 The x coordinate of the second point.
   * @param aY2 The y coordinate of the second point.
   *
   * @return The forward angle between two points.
   */
  public static double forwardAngle2D(double aX1, double aY1, double aX2, double aY2) {
    // use the previous method, swapping x and y
    return Math.atan2(aX2 - aX1, aY2 - aY1);
  }

  /**
   * Returns the orientation of a closed polygon contour (unsorted and non crossing).
   *
   * @param aPts The array of points describing the polygon contour. The last and the first point are not duplicated.
   * @param aN The number of points to use in the array.
   *
   * @return 1 if the polygon contour is counterclockwise oriented, otherwise 0.
   */
  public static int orientation2D(ILcdPoint[] aPts, int aN) {

    if (aPts == null || aN < 1) {
      throw new IllegalArgumentException();
    }

    // A duplicated closing point is tolerated: it is dropped so the closing edge is not counted
    // twice. That edge adds zero anyway, so the sign stays the same.
    int last = aN - 1;
    if (aPts[0].equals(aPts[last])) {
      --last;
    }

    double sum = 0.0;

    for (int i = 0; i < last; i++) {
      sum += aPts[i].getX() * aPts[i + 1].getY() - aPts[i].getY() * aPts[i + 1].getX();
    }

    sum += aPts[last].getX() * aPts[0].getY() - aPts[last].getY() * aPts[0].getX();

    // The sign of the shoelace sum gives the orientation. A zero-area contour returns 0, just like
    // a clockwise one.
    return sum > 0.0 ? 1 : 0;
  }

  /**
   * Returns the orientation of a closed polygon contour (unsorted and non crossing).
   *
   * @param aPointList The point list describing the polygon contour. The last and the first point are not duplicated.
   *
   * @return 1 if the polygon contour is counterclockwise oriented, otherwise 0.
   */
  public static int orientation2D( ILcdPointList aPointList ) {
    if (aPointList == null) {
      throw new IllegalArgumentException( "PointList is null." );
    }

    if ( aPointList.getPointCount() < 1 ) {
      throw new IllegalArgumentException( "Cannot calculate orientation of empty pointlist." );
    }

    int last = aPointList.getPointCount() - 1;
    // Same duplicate-closing-point handling as the array overload.
    if (aPointList.getPoint(0).equals(aPointList.getPoint(last))) {
      --last;
    }

    double sum = 0.0;

    for (int i = 0; i < last; i++) {
      sum += aPointList.getPoint(i).getX() * aPointList.getPoint(i + 1).getY() - aPointList.getPoint(i).getY()
             * aPointList.getPoint(i + 1).getX();
    }

    sum += aPointList.getPoint(last).getX() * aPointList.getPoint(0).getY() - aPointList.getPoint(last).getY()
           * aPointList.getPoint(0).getX();

    return sum > 0.0 ? 1 : 0;
  }

  /**
   * Calculates the point of an ellipse centered at the origin in the direction of a given angle.
   *
   * @param aA The length of the ellipse's semi-axis along the x-axis.
   * @param aB The length of the ellipse's semi-axis along the y-axis.
   * @param aAngle The angle in degrees of the direction, measured from the x-axis in positive mathematical orientation.
   * @param a2DEditablePointSFCT The resulting point on the ellipse.
   */
  public static void elliptical2DPointSFCT(double aA, double aB, double aAngle,
                                           ILcd2DEditablePoint a2DEditablePointSFCT) {
    double alpha = aAngle * (Math.PI / 180.0);
    double cosalpha = Math.cos(alpha);
    double sinalpha = Math.sin(alpha);
    double a_sinalpha = (aA * sinalpha);
    double b_cosalpha = (aB * cosalpha);
    // Same polar radius as ellipticalDistance2D, but without its special cases; a = b = 0 gives
    // 0/0 = NaN.
    double r = (aA * aB) / Math.sqrt((a_sinalpha * a_sinalpha) + (b_cosalpha * b_cosalpha));
    double x = (cosalpha * r);
    double y = (sinalpha * r);
    a2DEditablePointSFCT.move2D(x, y);
  }

  /**
   * Returns the distance of an ellipse origin to the ellipse at a given angle.
   *
   * @param aA The length of the ellipse's semi-axis along the x-axis.
   * @param aB The length of the ellipse's semi-axis along the y-axis.
   * @param aAngle The angle in degrees of the direction, measured from the x-axis in positive mathematical orientation.
   *
   * @return The ellipse distance.
   */
  public static double ellipticalDistance2D(double aA, double aB, double aAngle) {
    // A circle: the distance is the same in every direction. This also keeps aA == aB == 0 from
    // reaching the 0/0 division below.
    if (aA == aB) {
      return aA;
    }

    // A degenerate vertical ellipse, a segment along y, reaches out only at exactly +/-90 degrees
    // (mod 180); every other direction gives 0. Example: aAngle 270 -> 270 % 180 = 90 -> aB.
    if (aA == 0.0) {
      return Math.abs(aAngle % 180.0) == 90.0 ? aB : 0.0;
    }

    // A degenerate horizontal segment reaches out only at 0 or 180 degrees (mod 180).
    if (aB == 0.0) {
      return (aAngle % 180.0) == 0.0 ? aA : 0.0;
    }

    double alpha = aAngle * (Math.PI / 180.0);
    double cosalpha = Math.cos(alpha);
    double sinalpha = Math.sin(alpha);
    double a_sinalpha = (aA * sinalpha);
    double b_cosalpha = (aB * cosalpha);
    // Polar form of the ellipse: r = ab / sqrt((a sin t)^2 + (b cos t)^2). Example: a = 2, b = 1
    // at 90 degrees gives 2 / sqrt(4) = 1.
    return (aA * aB) / Math.sqrt((a_sinalpha * a_sinalpha) + (b_cosalpha * b_cosalpha));
  }

  /**
   * Returns the distance between a point and its closest point on a line segment.
   *
   * @param aP0 The start point of the line segment.
   * @param aP1 The end point of the line segment.
   * @param aP2 The point from which to calculate the distance.
   * @param aClosestPointSFCT The point on the line segment closest to aP2.
   *
   * @return The distance between point aP2 and the line segment determined by aP0 and aP1.
   */
  public static double closestPointOnLineSegment(ILcdPoint aP0, ILcdPoint aP1, ILcdPoint aP2,
                                                 ILcd2DEditablePoint aClosestPointSFCT) {
    return closestPointOnLineSegment(aP0.getX(), aP0.getY(), aP1.getX(), aP1.getY(), aP2.getX(), aP2.getY(), aClosestPointSFCT);
  }

  /**
   * Returns the distance between a point and its closest point on a line segment.
   *
   * @param aX0 The X coordinate of the start point of the line segment.
   * @param aY0 The Y coordinate of the start point of the line segment.
   * @param aX1 The X coordinate of the end point of the line segment.
   * @param aY1 The Y coordinate of the end point of the line segment.
   * @param aX2 The X coordinate of the point from which to calculate the distance.
   * @param aY2 The Y coordinate of the point from which to calculate the distance.
   * @param aClosestPointSFCT The point on the line segment closest to (aX2, aY2).
   *
   * @return The distance between point (aX2, aY2) and the line segment determined by (aX0, aY0) and (aX1, aY1).
   */
  public static double closestPointOnLineSegment(double aX0, double aY0,
                                                 double aX1, double aY1,
                                                 double aX2, double aY2,
                                                 ILcd2DEditablePoint aClosestPointSFCT) {
    double s;
    double dx;
    double dy;
    double d;
    double dx20;
    double dx10;
    double dy20;
    double dy10;

    dx20 = aX2 - aX0;
    dx10 = aX1 - aX0;
    dy20 = aY2 - aY0;
    dy10 = aY1 - aY0;

    double denom = dx10 * dx10 + dy10 * dy10;

    // A zero-length segment has no projection direction; s = 0 selects the start point.
    if (denom != 0) {
      s = (dx20 * dx10 + dy20 * dy10) / denom;
    } else {
      s = 0;
    }

    // Clamping the parameter to [0,1] keeps the result on the segment rather than on the infinite
    // line. Example: (0,0)-(10,0) with the point (15,3) gives s = 1.5 -> 1, closest (10,0),
    // distance sqrt(25 + 9) ~ 5.83.
    if (s < 0) {
      s = 0;
    } else if (s > 1) {
      s = 1;
    }

    double x = aX0 + s * dx10;
    double y = aY0 + s * dy10;
    dx = aX2 - x;
    dy = aY2 - y;
    d = Math.sqrt(dx * dx + dy * dy);

    aClosestPointSFCT.move2D(x, y);
    return d;
  }

  /**
   * Tells if the line segment determined by the first two points intersects with the line segment determined by the two last points.
   *
   * @param aP1 The first point of the first line segment.
   * @param aP2 The second point of the first line segment.
   * @param aP3 The first point of the second line segment.
   * @param aP4 The second point of the second line segment.
   *
   * @return true if the two line segments intersect, otherwise false.
   */
  public static boolean intersects2DLS(ILcdPoint aP1, ILcdPoint aP2,
                                       ILcdPoint aP3, ILcdPoint aP4) {
    return intersects2DLS(aP1.getX(), aP1.getY(), aP2.getX(), aP2.getY(), aP3.getX(), aP3.getY(), aP4.getX(), aP4.getY());
  }

  /**
   * Tells if the line segment determined by the first two points intersects with the line segment determined by the two last points.
   * The line segments are determined by aX1, aY1, aX2, aY2 and aX3, aY3, aX4, aY4, respectively.
   *
   * @param aX1 The X coordinate of the first point of the first line segment.
   * @param aY1 The Y coordinate of the first point of the first line segment.
   * @param aX2 The X coordinate of the second point of the first line segment.
   * @param aY2 The Y coordinate of the second point of the first line segment.
   * @param aX3 The X coordinate of the first point of the second line segment.
   * @param aY3 The Y coordinate of the first point of the second line segment.
   * @param aX4 The X coordinate of the second point of the second line segment.
   * @param aY4 The Y coordinate of the second point of the second line segment.
   *
   * @return true if the two line segments intersect, otherwise false.
   */
  public static boolean intersects2DLS(double aX1, double aY1,
                                       double aX2, double aY2,
                                       double aX3, double aY3,
                                       double aX4, double aY4) {
    double s;
    double t;

    // denom is the 2D cross product of the two direction vectors. s is the parameter along p1-p2
    // and t along p3-p4; both must lie in [0,1] for the segments to cross.
    final double denom = (aY2 - aY1) * (aX4 - aX3) - (aX2 - aX1) * (aY4 - aY3);
    final double num_s = (aX1 - aX3) * (aY4 - aY3) - (aY1 - aY3) * (aX4 - aX3);
    final double num_s2 = (aX3 - aX1) * (aY2 - aY1) - (aY3 - aY1) * (aX2 - aX1);
    final double tolerance = 1.0e-10;

    //if denom is 0, the 2 line segments are parallel.
    if (Math.abs(denom) < tolerance) {
      //if num_s=0 and num_s2=0, the 2 lines defined by [p1-p2] and [p3-p4] are the same
      if (Math.abs(num_s) < tolerance && Math.abs(num_s2) < tolerance) {
        // Collinear with a degenerate first segment: reduce to a point-on-segment test, because
        // the parameter division below would be 0/0.
        if (aX1 == aX2 && aY1 == aY2) {
          return isPointOnLineSegment(aX3, aY3, aX4, aY4, aX1, aY1);
        }
        if (aX3 == aX4 && aY3 == aY4) {
          return isPointOnLineSegment(aX1, aY1, aX2, aY2, aX3, aY3);
        }

        //check if p3 or p4 are within the segment [p1-p2]
        if (aX2 != aX1) {
          s = (aX3 - aX1) / (aX2 - aX1);
        } else {
          s = (aY3 - aY1) / (aY2 - aY1);
        }
        if (s >= 0.0 && s <= 1) {
          return true;
        }
        if (aX2 != aX1) {
          s = (aX4 - aX1) / (aX2 - aX1);
        } else {
          s = (aY4 - aY1) / (aY2 - aY1);
        }
        if (s >= 0.0 && s <= 1) {
          return true;
        }
        //check if p1 or p2 are within the segment [p3-p4]
        if (aX4 != aX3) {
          t = (aX1 - aX3) / (aX4 - aX3);
        } else {
          t = (aY1 - aY3) / (aY4 - aY3);
        }
        if (t >= 0.0 && t <= 1) {
          return true;
        }
        if (aX4 != aX3) {
          t = (aX2 - aX3) / (aX4 - aX3);
        } else {
          t = (aY2 - aY3) / (aY4 - aY3);
        }
        if (t >= 0.0 && t <= 1) {
          return true;
        }
      }
      return false;
    }

    s = num_s / denom;
    // t is computed with -denom because num_s2 is built with the opposite operand order to denom.
    t = num_s2 / -denom;
    //check if both intersection coordinates are between p1p2 and p3p4
    return s >= 0.0 && s <= 1 && t >= 0.0 && t <= 1;
  }

  private static boolean isPointOnLineSegment(double aX1, double aY1, double aX2, double aY2, double aX, double aY) {
    double t;
    double s;

    // A degenerate segment contains only the identical point. Axis-aligned segments are handled
    // separately to avoid dividing by zero on the fixed axis.
    if (aX1 == aX2 && aY1 == aY2) {
      return aX1 == aX && aY1 == aY;
    } else if (aX1 == aX2) {
      t = (aY - aY1) / (aY2 - aY1);
      return aX == aX1 && t >= 0.0 && t <= 1;
    } else if (aY1 == aY2) {
      s = (aX - aX1) / (aX2 - aX1);
      return aY == aY1 && s >= 0.0 && s <= 1;
    } else {
      s = (aX - aX1) / (aX2 - aX1);
      t = (aY - aY1) / (aY2 - aY1);
      // For a general segment the x and y parameters must agree within 1e-10 and both lie in
      // [0,1].
      return Math.abs(s - t) < (1.0e-10) && s >= 0.0 && s <= 1 && t >= 0.0 && t <= 1;
    }
  }

  /**
   * Tells if two line segments are parallel. The line segments are determined
   * by aX1, aY1, aX2, aY2 and aX3, aY3, aX4, aY4, respectively.
   *
   * @param aX1 The X coordinate of the first point of the first line segment.
   * @param aY1 The Y coordinate of the first point of the first line segment.
   * @param aX2 The X coordinate of the second point of the first line segment.
   * @param aY2 The Y coordinate of the second point of the first line segment.
   * @param aX3 The X coordinate of the first point of the second line segment.
   * @param aY3 The Y coordinate of the first point of the second line segment.
   * @param aX4 The X coordinate of the second point of the second line segment.
   * @param aY4 The Y coordinate of the second point of the second line segment.
   *
   * @return true if the two line segments are parallel otherwise false.
   */
  public static boolean parallel2DLS(double aX1, double aY1,
                                     double aX2, double aY2,
                                     double aX3, double aY3,
                                     double aX4, double aY4) {
    // Uses the same cross product and 1e-10 tolerance as intersects2DLS, so both methods agree on
    // what counts as parallel.
    double denom = (aY2 - aY1) * (aX4 - aX3) - (aX2 - aX1) * (aY4 - aY3);
    return Math.abs(denom) < (1.0e-10);
  }

  /**
   * Tells if the line segment determined by the first two points intersects with an arc.
   * The arc is determined by the center coordinate (aXCenter, aYCenter), the radius of the arc (aRadius), the start angle of the arc
   * (aStartAngle) and the sweep angle of the arc (aArcAngle).
   * The line is determined by the coordinates (aX1, aY1) and (aX2, aY2).
   *
   * @param aX1 The X coordinate of the first point defining the line.
   * @param aY1 The Y coordinate of the first point defining the line.
   * @param aX2 The X coordinate of the second point defining the line.
   * @param aY2 The Y coordinate of the second point defining the line.
   * @param aXCenter The X coordinate of the center of the arc.
   * @param aYCenter The Y coordinate of the center of the arc.
   * @param aRadius The radius of the arc.
   * @param aStartAngle The start angle of the arc.
   * @param aArcAngle The sweep angle of the arc.
   *
   * @return true if the line segment and the arc intersect, otherwise false.
   */
  public static boolean intersectsLSWithCircularArc(double aX1, double aY1,
                                                    double aX2, double aY2,
                                                    double aXCenter, double aYCenter, double aRadius,
                                                    double aStartAngle, double aArcAngle) {
    // A radius of zero or smaller is treated as the centre point alone; the arc angles are not
    // checked.
    if(aRadius <= 1e-14){
      return contains2D(aX1, aY1, aX2, aY2, aXCenter, aYCenter);
    }

    double dx12 = aX2 - aX1;
    double dy12 = aY2 - aY1;

    double dx1c = aX1 - aXCenter;
    double dy1c = aY1 - aYCenter;

    // Substituting P = P1 + s(P2 - P1) into |P - C|^2 = r^2 gives a s^2 + 2b s + c = 0. That is
    // why the discriminant is b^2 - ac and the roots are (-b +/- sqrt(d)) / a.
    double a = dx12 * dx12 + dy12 * dy12;
    double b = dx12 * dx1c + dy12 * dy1c;
    double c = dx1c * dx1c + dy1c * dy1c - aRadius * aRadius;

    // Test for a solution with -C/(2*B).
    // This handles the specific case where the distance between the start point and the end point
    // is close to zero (a ~ 0), so the equation becomes linear.
    double s;
    double angle;
    // With a near zero the quadratic degenerates into the linear 2b s + c = 0.
    if (a < 1.0e-20) {
      if (Math.abs(b) < 1.0e-16) {
        return false;
      } else {
        s = -c / (2 * b);
        if (s >= 0.0 && s <= 1.0) {
          angle = Math.atan2(aY1 + s * dy12 - aYCenter, aX1 + s * dx12 - aXCenter) * TLcdConstant.RAD2DEG;
          return containsAngle(aStartAngle, aArcAngle, angle);
        } else {
          return false;
        }
      }
    }

    double d = b*b - a*c;
    if (d < 0.0) return false;

    //calculate the 2 solutions
    s = (-b + Math.sqrt(d)) / a;
    angle = Math.atan2(aY1 + s * dy12 - aYCenter, aX1 + s * dx12 - aXCenter) * TLcdConstant.RAD2DEG;
    // Each root must lie within the segment (s in [0,1]), and the direction from the centre to the
    // hit must lie in the arc's angular range.
    if (s >= 0.0 && s <= 1.0 && containsAngle(aStartAngle, aArcAngle, angle)) return true;

    s = (-b - Math.sqrt(d)) / a;
    angle = Math.atan2(aY1 + s * dy12 - aYCenter, aX1 + s * dx12 - aXCenter) * TLcdConstant.RAD2DEG;
    return s >= 0.0 && s <= 1.0 && containsAngle(aStartAngle, aArcAngle, angle);
  }

  /**
   * Tells if two circular arcs intersect.
   *
   * @param aX1 The x coordinate of the center of the first arc.
   * @param aY1 The y coordinate of the center of the first arc.
   * @param aRadius1 The radius of the first arc.
   * @param aStartAngle1 The start angle of the first arc.
   * @param aArcAngle1 The sweep angle of the first arc.
   * @param aX2 The x coordinate of the center of the second arc.
   * @param aY2 The y coordinate of the center of the second arc.
   * @param aRadius2 The radius of the second arc.
   * @param aStartAngle2 The start angle of the second arc.
   * @param aArcAngle2 The sweep angle of the second arc.
   *
   * @return true if the two circular arcs intersect, otherwise false.
   */
  public static boolean intersectsCircularArcWithCircularArc( double aX1, double aY1, double aRadius1, double aStartAngle1, double aArcAngle1,
                                                              double aX2, double aY2, double aRadius2, double aStartAngle2, double aArcAngle2 ) {
    double TOLERANCE = 1e-12;
    // Concentric arcs can only meet if the radii match, and then only where their angular ranges
    // overlap, so it is enough to test each arc's endpoints against the other.
    if ( distance2D( aX1, aY1, aX2, aY2 ) <= TOLERANCE  ) {  // arcs with common centers
      return ( Math.abs( aRadius2 - aRadius1 ) <= TOLERANCE &&
              ( containsAngle( aStartAngle1, aArcAngle1, aStartAngle2 ) ||
                      containsAngle( aStartAngle1, aArcAngle1, aStartAngle2 + aArcAngle2 ) ||
                      containsAngle( aStartAngle2, aArcAngle2, aStartAngle1 ) ||
                      containsAngle( aStartAngle2, aArcAngle2, aStartAngle1 + aArcAngle1 ) ) );
    }
    final double r1_sq = aRadius1 * aRadius1;
    final double r2_sq = aRadius2 * aRadius2;

    // The intersection points lie on the line p*x + q*y + r = 0 with
    //  p = 2x2-2x1
    //  q = 2y2-2y1
    //  r = x1^2-x2^2+y1^2-y2^2+r2^2-r1^2
    final double p, q, r;
    // Subtracting the two circle equations removes the squared terms and leaves the radical line
    // that holds both intersection points.
    p = 2.0 * ( aX2 - aX1 );
    q = 2.0 * ( aY2 - aY1 );
    r = ( aX1 * aX1 ) - ( aX2 * aX2 ) + ( aY1 * aY1 ) - ( aY2 * aY2 ) + r2_sq - r1_sq;
    // p ~ 0 means the centres share an x, so the radical line is y = -r/q. q cannot also be ~0
    // here, because coincident centres already returned.
    if ( Math.abs( p ) <= TOLERANCE ) {  //horizontal line  (y=-r/q)
      double y, dx, dy, d;
      y = -r / q;
      dy = y - aY1;
      d = r1_sq - ( dy * dy );
      if ( d < 0.0 ) {
        return false;
      }
      dx = Math.sqrt( d );  //distance from the center's x to the intersection point
      // The two hits are at x = x1 +/- dx. The second arc's angle uses the same dx, measured from
      // x1, which equals the offset from x2 only because p ~ 0 makes the centre x values equal.
      if ( containsAngle( aStartAngle1, aArcAngle1, Math.atan2( y - aY1, dx ) * TLcdConstant.RAD2DEG ) &&
           containsAngle( aStartAngle2, aArcAngle2, Math.atan2( y - aY2, dx ) * TLcdConstant.RAD2DEG ) ) {
        return true;
      }
      if ( containsAngle( aStartAngle1, aArcAngle1, Math.atan2( y - aY1, -dx ) * TLcdConstant.RAD2DEG ) &&
           containsAngle( aStartAngle2, aArcAngle2, Math.atan2( y - aY2, -dx ) * TLcdConstant.RAD2DEG ) ) {
        return true;
      }
      return false;
    }

    if ( Math.abs( q ) <= TOLERANCE ) { //vertical line (x=-r/p)
      double x, dx, dy, d;
      x = -r / p;
      dx = x - aX1;
      d = r1_sq - ( dx * dx );
      if ( d < 0.0 ) {
        return false;
      }
      dy = Math.sqrt( d );
      // Same idea for q ~ 0: the centres share a y, so the +/- dy offset is valid from both
      // centres.
      if ( containsAngle( aStartAngle1, aArcAngle1, Math.atan2( dy, x - aX1 ) * TLcdConstant.RAD2DEG ) &&
           containsAngle( aStartAngle2, aArcAngle2, Math.atan2( dy, x - aX2 ) * TLcdConstant.RAD2DEG ) ) {
        return true;
      }
      if ( containsAngle( aStartAngle1, aArcAngle1, Math.atan2( -dy, x - aX1 ) * TLcdConstant.RAD2DEG ) &&
           containsAngle( aStartAngle2, aArcAngle2, Math.atan2( -dy, x - aX2 ) * TLcdConstant.RAD2DEG ) ) {
        return true;
      }
      return false;
    }

    // all other lines are slanted
    // Solve ay^2 + 2by + c = 0
    double a, b, c, d, x, y;
    a = ( p * p ) + ( q * q );                 //Calculate A.
    // Substituting x = -(qy + r)/p into circle 1 and multiplying through by p^2 gives a y^2 + 2b y
    // + c = 0 with these coefficients.
    b = ( q * ( r + ( p * aX1 ) ) ) - ( p * p * aY1 ); //Calculate B.
    c = ( r * ( r + ( 2.0 * p * aX1 ) ) ) +   //  Calculate C.
        ( ( ( ( aX1 * aX1 ) + ( aY1 * aY1 ) - r1_sq ) * p * p ) );

    d = ( b * b ) - ( a * c );     //  Calculate discriminant.

    if ( d < 0.0 ) {
      return false; //  No intercepts.
    }         // Calculate two y intercepts and two x intercepts.
    y = ( -b + Math.sqrt( d ) ) / a;
    x = -( ( q * y ) + r ) / p;
    if ( containsAngle( aStartAngle1, aArcAngle1, Math.atan2( y - aY1, x - aX1 ) * TLcdConstant.RAD2DEG ) &&
         containsAngle( aStartAngle2, aArcAngle2, Math.atan2( y - aY2, x - aX2 ) * TLcdConstant.RAD2DEG ) ) {
      return true;
    }
    y = ( -b - Math.sqrt( d ) ) / a;
    x = -( ( q * y ) + r ) / p;
    if ( containsAngle( aStartAngle1, aArcAngle1, Math.atan2( y - aY1, x - aX1 ) * TLcdConstant.RAD2DEG ) &&
         containsAngle( aStartAngle2, aArcAngle2, Math.atan2( y - aY2, x - aX2 ) * TLcdConstant.RAD2DEG ) ) {
      return true;
    }
    return false;
  }

  /**
   * Calculates the coordinate of the intersection between two lines.
   *
   * @param aP1 The first point of the first line.
   * @param aP2 The second point of the first line.
   * @param aP3 The first point of the second line.
   * @param aP4 The second point of the second line.
   * @param a2DEditablePoint The point to be set to the intersection of two lines.
   */
  public static void intersection2DLSSFCT(ILcdPoint aP1, ILcdPoint aP2,
                                          ILcdPoint aP3, ILcdPoint aP4,
                                          ILcd2DEditablePoint a2DEditablePoint) {


    intersection2DLSSFCT(aP1.getX(), aP1.getY(), aP2.getX(), aP2.getY(), aP3.getX(), aP3.getY(), aP4.getX(), aP4.getY(), a2DEditablePoint);
  }

  /**
   * Calculates the coordinate of the intersection between two lines.
   *
   * @param aX1 The X coordinate of the first point of the first line.
   * @param aY1 The Y coordinate of the first point of the first line.
   * @param aX2 The X coordinate of the second point of first line.
   * @param aY2 The Y coordinate of the second point of first line.
   * @param aX3 The X coordinate of the first point of the second line.
   * @param aY3 The Y coordinate of the first point of the second line.
   * @param aX4 The X coordinate of the second point of the second line.
   * @param aY4 The Y coordinate of the second point of the second line.
   * @param a2DEditablePoint The point to be set to the intersection of two lines.
   */
  public static void intersection2DLSSFCT(double aX1, double aY1,
                                          double aX2, double aY2,
                                          double aX3, double aY3,
                                          double aX4, double aY4,
                                          ILcd2DEditablePoint a2DEditablePoint) {
    double s;

    final double denom = (aY2 - aY1) * (aX4 - aX3) - (aX2 - aX1) * (aY4 - aY3);
    final double num_s = (aX1 - aX3) * (aY4 - aY3) - (aY1 - aY3) * (aX4 - aX3);
    final double tolerance = 1.0e-10;

    // Overwritten below on both paths.
    a2DEditablePoint.move2D(aX1, aY1);

    //if denom is 0, the 2 segments are parallel.
    if (Math.abs(denom) < tolerance) {
      // For parallel or collinear lines there is no single crossing; the midpoint of p2 and p3 is
      // used. Where consecutive buffer segments join, the two are the same point.
      a2DEditablePoint.move2D((aX2 + aX3) / 2.0, (aY2 + aY3) / 2.0);
    } else {
      // s is the parameter along the infinite line p1-p2 and is not clamped, so the intersection
      // may lie outside both segments.
      s = num_s / denom;
      a2DEditablePoint.move2D(aX1 + s * (aX2 - aX1), aY1 + s * (aY2 - aY1));
    }
  }

  /**
   * Returns true if point (aXP, aYP) lies within the line segment defined by points (aX1, aY1) and (aX2, aY2) and within a tolerance of 1e-12.
   *
   * @param aX1 The x coordinate of the start point of the line segment.
   * @param aY1 The y coordinate of the start point of the line segment.
   * @param aX2 The x coordinate of the end point of the line segment.
   * @param aY2 The y coordinate of the end point of the line segment.
   * @param aXP The x coordinate of the point which has to be tested.
   * @param aYP The y coordinate of the point which has to be tested.
   *
   * @return True if the tested point lies within the line segment according the rules above.
   */
  public static boolean contains2D(double aX1, double aY1,
                                   double aX2, double aY2,
                                   double aXP, double aYP) {
    double dX12;
    double dX1P;
    double dY12;
    double dY1P;
    double s1;
    double s2;

    final double TOLERANCE = 1e-12;

    dY12 = aY2 - aY1;
    dY1P = aYP - aY1;

    dX12 = aX2 - aX1;
    dX1P = aXP - aX1;
    //truth table for y
    //y1 equal y2 and Yp different than y1 is not inside.
    if ((Math.abs(dY12) <= TOLERANCE && Math.abs(dY1P) > TOLERANCE)
        //x1 equal x2 and Xp different than x1 is not inside.
        || (Math.abs(dX12) <= TOLERANCE && Math.abs(dX1P) > TOLERANCE)) {
      return false;
    }
    //y values are the same : contains if the x value lies within the segment.
    else if (Math.abs(dY12) <= TOLERANCE
             && Math.abs(dY1P) <= TOLERANCE) {

      if (Math.abs(dX12) <= TOLERANCE
          && Math.abs(dX1P) <= TOLERANCE) {
        return true;
      }
      // On a horizontal segment, the point must have the same sign of offset as the segment and be
      // no further out than the segment's length.
      return Math.abs(dX1P) <= Math.abs(dX12) && dX1P * dX12 >= 0;
    }

    //x values are the same : contains if the y value lies within the segment.
    else if (Math.abs(dX12) <= TOLERANCE
             && Math.abs(dX1P) <= TOLERANCE) {

      return Math.abs(dY1P) <= Math.abs(dY12) && dY1P * dY12 >= 0;
    }
    //we use the intersection equations to calculate s1 and s2
    s1 = dY1P / dY12;
    s2 = dX1P / dX12;
    return Math.abs(s2 - s1) <= TOLERANCE && s1 >= 0.0 && s1 <= 1 && s2 >= 0.0 && s2 <= 1;
  }

  /**
   * Returns true if point (aXP, aYP, aZP) lies within the line segment defined by points
   * (aX1, aY1, aZ1) and (aX2, aY2, aZ2) and within a tolerance of 1e-12.
   *
   * @param aX1 The x coordinate of the start point of the line segment.
   * @param aY1 The y coordinate of the start point of the line segment.
   * @param aZ1 The z coordinate of the start point of the line segment.
   * @param aX2 The x coordinate of the end point of the line segment.
   * @param aY2 The y coordinate of the end point of the line segment.
   * @param aZ2 The z coordinate of the end point of the line segment.
   * @param aXP The x coordinate of the point which has to be tested.
   * @param aYP The y coordinate of the point which has to be tested.
   * @param aZP The z coordinate of the point which has to be tested.
   *
   * @return True if the tested point lies within the line segment according the rules above.
   */
  public static boolean contains3D(double aX1,
                                   double aY1,
                                   double aZ1,
                                   double aX2,
                                   double aY2,
                                   double aZ2,
                                   double aXP,
                                   double aYP,
                                   double aZP) {
    double dX12;
    double dX1P;
    double dY12;
    double dY1P;
    double dZ12;
    double dZ1P;
    double s1;
    double s2;
    double s3;

    final double TOLERANCE = 1e-12;

    dY12 = aY2 - aY1;
    dY1P = aYP - aY1;

    dX12 = aX2 - aX1;
    dX1P = aXP - aX1;

    dZ12 = aZ2 - aZ1;
    dZ1P = aZP - aZ1;

    //truth table for y
    //y1 equal y2 and Yp different than y1 is not inside.
    if ((Math.abs(dY12) <= TOLERANCE && Math.abs(dY1P) > TOLERANCE)
        //x1 equal x2 and Xp different than x1 is not inside.
        || (Math.abs(dX12) <= TOLERANCE && Math.abs(dX1P) > TOLERANCE)
        //z1 equal z2 and Zp different than z1 is not inside.
        || (Math.abs(dZ12) <= TOLERANCE && Math.abs(dZ1P) > TOLERANCE)) {
      return false;
    }
    //all the values are the same : contains.
    else if (Math.abs(dY12) <= TOLERANCE && Math.abs(dY1P) <= TOLERANCE
             && Math.abs(dX12) <= TOLERANCE && Math.abs(dX1P) <= TOLERANCE
             && Math.abs(dZ12) <= TOLERANCE && Math.abs(dZ1P) <= TOLERANCE) {
      return true;
    }

    //we use the intersection equations to calculate s1, s2 and s3
    s2 = Math.abs(dX12) > TOLERANCE ? dX1P / dX12 : Math.abs(dY12) > TOLERANCE ? dY1P / dY12 : dZ1P / dZ12;
    s1 = Math.abs(dY12) > TOLERANCE ? dY1P / dY12 : s2;
    s3 = Math.abs(dZ12) > TOLERANCE ? dZ1P / dZ12 : s2;

    return Math.abs(s2 - s1) <= TOLERANCE && Math.abs(s3 - s1) <= TOLERANCE
           && Math.abs(s3 - s2) <= TOLERANCE
           && s1 >= 0.0 && s1 <= 1 && s2 >= 0.0 && s2 <= 1 && s3 >= 0.0 && s3 <= 1;
  }

  /**
   * Returns true if the line segment defined by (aX1, aY1) and (aX2, aY2)
   * contains the line segment defined by (aX3, aY3) and (aX4, aY4).
   *
   * @param aX1 The x coordinate of the start point of the starting line segment.
   * @param aY1 The y coordinate of the start point of the starting line segment.
   * @param aX2 The x coordinate of the end point of the starting line segment.
   * @param aY2 The y coordinate of the end point of the starting line segment.
   * @param aX3 The x coordinate of the start point of the line segment to be tested.
   * @param aY3 The y coordinate of the start point of the line segment to be tested.
   * @param aX4 The x coordinate of the end point of the line segment to be tested.
   * @param aY4 The y coordinate of the end point of the line segment to be tested.
   *
   * @return True if the line segment to be tested is contained in the starting line segment.
   */
  public static boolean contains2DLS(double aX1, double aY1,
                                     double aX2, double aY2,
                                     double aX3, double aY3,
                                     double aX4, double aY4) {
    // Both endpoints lying on the first segment implies the whole second segment does, since a
    // segment is convex.
    return contains2D(aX1, aY1, aX2, aY2, aX3, aY3) && contains2D(aX1, aY1, aX2, aY2, aX4, aY4);
  }

  /**
   * Tells if two simple rectangles intersect. The rectangles are defined by (aX1, aY1, aWidth1, aHeight1)
   * and (aX2, aY2, aWidth2, aHeight2).
   *
   * @param aX1 The x coordinate of the start corner of the first rectangle.
   * @param aY1 The y coordinate of the start corner of the first rectangle.
   * @param aWidth1 The width of the first rectangle.
   * @param aHeight1 The height of the first rectangle.
   * @param aX2 The x coordinate of the start corner of the second rectangle.
   * @param aY2 The y coordinate of the start corner of the second rectangle.
   * @param aWidth2 The width of the second rectangle.
   * @param aHeight2 The height of the second rectangle.
   *
   * @return true if the two simple rectangles intersect, otherwise false.
   */
  public static boolean intersects2DSR(double aX1, double aY1, double aWidth1, double aHeight1,
                                        double aX2, double aY2, double aWidth2, double aHeight2)
  {
    // This is true only for partial overlap: nested rectangles, identical ones included, return
    // false.
    return overlaps2DSR(aX1, aY1, aWidth1, aHeight1, aX2, aY2, aWidth2, aHeight2)
           && !contains2DSR(aX1, aY1, aWidth1, aHeight1, aX2, aY2, aWidth2, aHeight2)
           && !contains2DSR(aX2, aY2, aWidth2, aHeight2, aX1, aY1, aWidth1, aHeight1);
  }

  /**
   * Returns true if two rectangles overlap. This works also if the two rectangles are identical.
   *
   * @param aX1 The x coordinate of the lower left corner of the first rectangle.
   * @param aY1 The y coordinate of the lower left corner of the first rectangle.
   * @param aWidth1 The width of the first rectangle in units of x.
   * @param aHeight1 The height of the first rectangle in units of y.
   * @param aX2 The x coordinate of the lower left corner of the second rectangle.
   * @param aY2 The y coordinate of the lower left corner of the second rectangle.
   * @param aWidth2 The width of the second rectangle in units of x.
   * @param aHeight2 The height of the second rectangle in units of y.
   *
   * @return True if the two rectangles overlap, false if they don't overlap.
   */
  public static boolean overlaps2DSR(double aX1, double aY1, double aWidth1, double aHeight1,
                                     double aX2, double aY2, double aWidth2, double aHeight2 ) {
    // Closed edges: rectangles that only touch at an edge or corner still count as overlapping.
    return !( ( aX2 + aWidth2 ) < aX1
              || ( aY2 + aHeight2 ) < aY1
              || aX2 > ( aX1 + aWidth1 )
              || aY2 > ( aY1 + aHeight1 ) );
  }

  /**
   * Returns true if two rectangles overlap, considering the upper-right edges of the first rectangle
   * as being exclusive.
   *
   * @param aX1 The x coordinate of the lower left corner of the first rectangle.
   * @param aY1 The y coordinate of the lower left corner of the first rectangle.
   * @param aWidth1 The width of the first rectangle in units of x.
   * @param aHeight1 The height of the first rectangle in units of y.
   * @param aX2 The x coordinate of the lower left corner of the second rectangle.
   * @param aY2 The y coordinate of the lower left corner of the second rectangle.
   * @param aWidth2 The width of the second rectangle in units of x.
   * @param aHeight2 The height of the second rectangle in units of y.
   *
   * @return True if the two rectangles overlap, false if they don't overlap.
   */
  public static boolean overlaps2DSRLowLeft(
      double aX1, double aY1, double aWidth1, double aHeight1,
      double aX2, double aY2, double aWidth2, double aHeight2 ) {
    // Touching the right or top edge of the first rectangle does not count, so adjoining tiles are
    // not both selected.
    return !( (aX2 + aWidth2 ) < aX1
              || ( aY2 + aHeight2 ) < aY1
              || aX2 >= ( aX1 + aWidth1 )
              || aY2 >= ( aY1 + aHeight1 ) );
  }

  /**
   * Returns true if rectangle 1 contains rectangle 2. The rectangles are defined
   * by (aX1, aY1, aWidth1, aHeight1) and (aX2, aY2, aWidth2, aHeight2).
   *
   * @param aX1 The x coordinate of the start corner of the first rectangle.
   * @param aY1 The y coordinate of the start corner of the first rectangle.
   * @param aWidth1 The width of the first rectangle.
   * @param aHeight1 The height of the first rectangle.
   * @param aX2 The x coordinate of the start corner of the second rectangle.
   * @param aY2 The y coordinate of the start corner of the second rectangle.
   * @param aWidth2 The width of the second rectangle.
   * @param aHeight2 The height of the second rectangle.
   *
   * @return true if the rectangle 1 contains rectangle 2, otherwise false.
   */
  public static boolean contains2DSR(double aX1, double aY1, double aWidth1, double aHeight1,
                                     double aX2, double aY2, double aWidth2, double aHeight2 ) {
    return aX2 >= aX1
           && aY2 >= aY1
           && ( aX2 + aWidth2 ) <= ( aX1 + aWidth1 )
           && ( aY2 + aHeight2 ) <= ( aY1 + aHeight1 );
  }

  /**
   * Tells if a point lies within a rectangular surface defined by the start point, the end point and half its width
   * on either side of the line segment between them.
   *
   * @param aX The x coordinate of the point to be tested.
   * @param aY The y coordinate of the point to be tested.
   * @param aStartPointX The x coordinate of the start point that determines the rectangle.
   * @param aStartPointY The y coordinate of the start point that determines the rectangle.
   * @param aEndPointX The x coordinate of the end point that determines the rectangle.
   * @param aEndPointY The y coordinate of the end point that determines the rectangle.
   * @param aWidth The width of the rectangle.
   *
   * @return true if the point is within the rectangle, otherwise false.
   */
  public static boolean rectangleContains2D(double aX, double aY,
                                            double aStartPointX,
                                            double aStartPointY,
                                            double aEndPointX, double aEndPointY,
                                            double aWidth) {

    double x1, y1, x2, y2, width;

    x1 = aStartPointX;
    y1 = aStartPointY;
    x2 = aEndPointX;
    y2 = aEndPointY;
    width = aWidth;

    double sin_dir = 0.0;
    double cos_dir = 0.0;
    double length = 0.0;

    //The point is transformed to a frame with the start point as origin and the segment as x axis.
    //Then we test if the new y coordinate is in the range [-aWidth/2;aWidth/2]
    try {
      double dx = (x2 - x1);
      double dy = (y2 - y1);

      length = Math.sqrt(dx * dx + dy * dy);

      // Dividing a double by zero never throws ArithmeticException, so when start and end coincide
      // cos_dir and sin_dir become NaN (0/0) and the catch below never runs; every containment
      // test on NaN is false, so a degenerate rectangle contains no point.
      cos_dir = dx / length;
      sin_dir = dy / length;
    } catch (ArithmeticException e) {
      //the two points from which define the rectangle are the same
    }

    // Translate by the origin to calculate the new x,y.
    // The origin is the start point of the rectangle.
    double dhx = aX - x1;
    double dhy = aY - y1;

    // Rotate by -direction
    double xh = (cos_dir * dhx) + (sin_dir * dhy);
    double yh = (-sin_dir * dhx) + (cos_dir * dhy);

    double x3 = 0;
    double y3 = -width / 2.0;

    return TLcdCartesian.simpleRectangleContains2D(xh, yh, x3, y3,
                                                   length,
                                                   width);
  }

  /**
   * Tells if a simple rectangle contains a point. The rectangle is defined by (aPointX, aPointY, aWidth, aHeight).
   *
   * @param aX The x coordinate of the point to be tested.
   * @param aY The y coordinate of the point to be tested.
   * @param aPointX The x coordinate of the origin of the rectangle.
   * @param aPointY The y coordinate of the origin of the rectangle.
   * @param aWidth The width of the rectangle.
   * @param aHeight The height of the rectangle.
   *
   * @return true if the simple rectangle contains the point, otherwise false.
   */
  public static boolean simpleRectangleContains2D(double aX, double aY,
                                                  double aPointX, double aPointY,
                                                  double aWidth, double aHeight) {
    return aX >= aPointX
           && aY >= aPointY
           && aX <= (aPointX + aWidth)
           && aY <= (aPointY + aHeight);
  }

  /**
   * Calculates the coordinates of the contour of a rectangular surface
   * between points (aStartPoint.x, aStartPoint.y) and (aEndPoint.x, aEndPoint.y ) and
   * aWidth/2 on either side of the line segment between these two points.
   *
   * The contour is set in a2DEditablePointArraySFCT.
   *
   * @param aStartPoint The starting point of the rectangle to be created.
   * @param aEndPoint The end point of the rectangle to be created.
   * @param aWidth The width of the rectangle to be created.
   * @param a2DEditablePointArraySFCT The array of 2D points defining the rectangle.
   */
  public static void bufferContour2DOfSegmentSFCT(ILcdPoint aStartPoint,
                                                  ILcdPoint aEndPoint,
                                                  double aWidth,
                                                  ILcd2DEditablePoint[] a2DEditablePointArraySFCT) {

    double dx;
    double dy;
    double dw_cosd;
    double dw_sind;
    double x1;
    double x2;
    double y1;
    double y2;
    double width;

    x1 = aStartPoint.getX();
    x2 = aEndPoint.getX();
    y1 = aStartPoint.getY();
    y2 = aEndPoint.getY();
    width = aWidth;

    // Compute direction.
    double sin_dir = 0.0;
    double cos_dir = 0.0;

    try {
      dx = (x2 - x1);
      dy = (y2 - y1);

      double length = Math.sqrt(dx * dx + dy * dy);

      // Same as in rectangleContains2D: equal points give 0/0 = NaN rather than an exception, so
      // all four corners of the contour come out NaN.
      cos_dir = dx / length;
      sin_dir = dy / length;
    } catch (ArithmeticException e) {
      //the two points from which define the rectangle are the same
    }

    // dw_cosd holds the cosine part and dw_sind the sine part. Corners 0
    // and 3 are offset to the right of the direction of travel, 1 and 2 to the left. Example:
    // (0,0)->(10,0) with width 2 gives (0,-1), (0,1), (10,1), (10,-1).
    dw_cosd = (width * cos_dir) / 2.0;
    dw_sind = (width * sin_dir) / 2.0;

    a2DEditablePointArraySFCT[0].move2D(x1 + dw_sind, y1 - dw_cosd);
    a2DEditablePointArraySFCT[1].move2D(x1 - dw_sind, y1 + dw_cosd);
    a2DEditablePointArraySFCT[2].move2D(x2 - dw_sind, y2 + dw_cosd);
    a2DEditablePointArraySFCT[3].move2D(x2 + dw_sind, y2 - dw_cosd);
  }

  /**
   * Calculates the contour of the rectangular surface
   * defined by the parameters aBounds.x, aBounds.y, aBounds.width and aBounds.height.
   *
   * The coordinates of the contour points specified in a2DEditablePointArraySFCT are modified.
   *
   * @param aBounds The ILcdBounds to convert to a contour.
   * @param a2DEditablePointArraySFCT The array of 2D points defining the rectangle.
   */
  public static void contour2DOfBoundsSFCT(ILcdBounds aBounds, ILcd2DEditablePoint[] a2DEditablePointArraySFCT) {
    // The corners go in order: lower-left, upper-left, upper-right, lower-right. That is clockwise
    // for y pointing up.
    ILcdPoint pt = aBounds.getLocation();
    double width = aBounds.getWidth();
    double height = aBounds.getHeight();

    a2DEditablePointArraySFCT[0].move2D(pt.getX(), pt.getY());
    a2DEditablePointArraySFCT[1].move2D(pt.getX(), pt.getY() + height);
    a2DEditablePointArraySFCT[2].move2D(pt.getX() + width, pt.getY() + height);
    a2DEditablePointArraySFCT[3].move2D(pt.getX() + width, pt.getY());

  }

  /**
   * Calculates the buffer contour of the given 2D polyline; the radius is not used.
   *
   * @param aPointList The 2D polyline to buffer.
   * @param aWidth The with of the buffer expressed in units of x and y.
   * @param aRadius Not used.
   * @param a2DEditablePointArraySFCT The unsorted and non crossing set of points of the calculated buffer polygon contour.
   */
  public static synchronized void bufferContour2DOf2DPolyline(ILcdPointList aPointList,
                                                              double aWidth,
                                                              double aRadius,
                                                              ILcd2DEditablePoint[] a2DEditablePointArraySFCT) {
    bufferContour2DOf2DPolyline(aPointList, aWidth, a2DEditablePointArraySFCT);
  }

  /**
   * Calculates the buffer contour, unsorted and non crossing, of the given 2D polyline.
   *
   * The unsorted and non crossing set of points of the calculated buffer polygon contour
   * is modified in a2DEditablePointArraySFCT.
   *
   * @param aPointList The 2D polyline to buffer.
   * @param aWidth The with of the buffer expressed in units of x and y.
   * @param a2DEditablePointArraySFCT The unsorted and non crossing set of points of the calculated buffer polygon contour.
   */
  public static synchronized void bufferContour2DOf2DPolyline(ILcdPointList aPointList,
                                                              double aWidth,
                                                              ILcd2DEditablePoint[] a2DEditablePointArraySFCT) {

    int npoints;
    int npts_contour;
    int i;

    npoints = aPointList.getPointCount();
    npts_contour = npoints * 2;

    // Needs at least two points, and the output array must hold 2 * pointCount points. The left
    // offsets fill indices 0..n-1 forwards and the right offsets fill 2n-1..n backwards, so the
    // array walks round the buffer as one closed ring.
    bufferContour2DOfSegmentSFCT(aPointList.getPoint(0), aPointList.getPoint(1), aWidth, currentContour);

    a2DEditablePointArraySFCT[0].move2D(currentContour[1].getX(), currentContour[1].getY());
    a2DEditablePointArraySFCT[npts_contour - 1].move2D(currentContour[0].getX(), currentContour[0].getY());

    // Each inner vertex gets the intersection of the offset lines of its two neighbouring
    // segments, a mitre join. For two collinear segments the lines are parallel, and
    // intersection2DLSSFCT falls back to a midpoint.
    for (i = 1; i < npoints - 1; i++) {

      // Works on the shared static contours. That is why both overloads are synchronized: two
      // threads at once would overwrite each other's working points.
      previousContour[0].move2D(currentContour[0].getX(), currentContour[0].getY());
      previousContour[1].move2D(currentContour[1].getX(), currentContour[1].getY());
      previousContour[2].move2D(currentContour[2].getX(), currentContour[2].getY());
      previousContour[3].move2D(currentContour[3].getX(), currentContour[3].getY());

      bufferContour2DOfSegmentSFCT(aPointList.getPoint(i), aPointList.getPoint(i + 1), aWidth, currentContour);

      //normally we should calculate the arc with center the 2D polyline point but for a little approximation error we can compute the intersection of the offset lines of the previous and the current segment
      intersection2DLSSFCT(previousContour[1].getX(), previousContour[1].getY(), previousContour[2].getX(), previousContour[2].getY(),
                           currentContour[1].getX(), currentContour[1].getY(), currentContour[2].getX(), currentContour[2].getY(),
                           a2DEditablePointArraySFCT[i]);

      intersection2DLSSFCT(previousContour[0].getX(), previousContour[0].getY(), previousContour[3].getX(), previousContour[3].getY(),
                           currentContour[0].getX(), currentContour[0].getY(), currentContour[3].getX(), currentContour[3].getY(),
                           a2DEditablePointArraySFCT[npts_contour - i - 1]);
    }

    // Index npoints - 1 is the last left-side slot and npoints the first right-side slot, so the
    // end cap closes the ring between the two halves.
    a2DEditablePointArraySFCT[npoints - 1].move2D(currentContour[2].getX(), currentContour[2].getY());
    a2DEditablePointArraySFCT[npoints].move2D(currentContour[3].getX(), currentContour[3].getY());
  }

  /**
   * Tells whether the angle aTargetAngle in degrees is contained in the angle range defined by (aStartAngle, aArcAngle).
   *
   * @param aStartAngle The start angle expressed in degrees between the positive x axis and the starting edge.
   * @param aArcAngle The distance between the starting edge the ending edge of the angle.
   * @param aTargetAngle The angle which has to be tested.
   *
   * @return True if the angle is contained in the interval, false if not.
   */
  public static boolean containsAngle(double aStartAngle, double aArcAngle,
                                      double aTargetAngle) {
    // a full turn or more contains every angle
    if ( aArcAngle >= 360.0 || aArcAngle <= -360.0 ) {
      return true;
    }
    aStartAngle = normalizeAngle(aStartAngle);
    // After normalising, the start lies in (-180, 180], so endAngle can run past +180 or below
    // -180. The branches below then test the target both as it is and shifted by a full turn, so
    // arcs that wrap across +/-180 still work.
    double endAngle = aStartAngle
                      + aArcAngle; // endAngle can be between 0 and 360 or between -360 and 0 relative to (>= <) 180 or -180

    double theta2 = normalizeAngle(aTargetAngle); //theta2 can be between -180 and 180

    if (aArcAngle >= 0) {
      // Example: start 170, arc 20, so end is 190; a target of -175 becomes 185, which is <= 190,
      // so it is contained.
      if (endAngle > 180 && theta2 < aStartAngle) {
        return theta2 + 360 <= endAngle;
      }
      return theta2 >= aStartAngle && theta2 <= endAngle;
    } else {
      // Mirror case for negative sweeps that run past -180.
      if (endAngle <= -180 && theta2 >= aStartAngle) {
        return theta2 - 360 >= endAngle;
      }
      return theta2 >= endAngle && theta2 <= aStartAngle;
    }
  }

  /**
   * Returns the normalized angle value between -180.0 and 180.0 degrees.
   *
   * @param aAngle The angle value to be converted.
   *
   * @return The converted angle.
   */
  public static double normalizeAngle(double aAngle) {
    // Maps into (-180, 180]. Example: 190 -> (370 % 360) - 180 = -170; -190 -> (-370 % 360) + 180
    // = 170. Java % keeps the sign of the dividend, which is why each branch needs its own offset.
    return aAngle > 180.0 ? (aAngle + 180.0) % 360.0 - 180.0 :
           (aAngle <= -180.0) ? (aAngle - 180.0) % 360.0 + 180.0 : aAngle;

  }

  /**
   * Indicates if the elliptical arc specified by (aCenterX, aCenterY, aMajorAxis, aMinorAxis, aRotAngle, aStartAngle, aArcAngle) contains the the specified location.
   *
   * @param aCenterX the x coordinate of the ellipse center
   * @param aCenterY the y coordinate of the ellipse center
   * @param aMajorAxis the ellipse major axis
   * @param aMinorAxis the ellipse minor axis
   * @param aRotAngle the ellipse rotation angle
   * @param aStartAngle the elliptical arc start angle
   * @param aArcAngle the elliptical arc angle
   * @param aX the x coordinate of the point to be tested
   * @param aY the y coordinate of the point to be tested
   *
   * @return indication that the elliptical arc specified by (aCenterX, aCenterY, aMajorAxis, aMinorAxis, aRotAngle, aStartAngle, aArcAngle) contains the the specified location
   */
  public static boolean arcContains2D(double aCenterX, double aCenterY, double aMajorAxis, double aMinorAxis,
                                      double aRotAngle, double aStartAngle, double aArcAngle,
                                      double aX, double aY ) {

    double dx = aX - aCenterX, dy = aY - aCenterY;
    // RAD2DEG is 180/pi and converts the radians from atan2 to degrees, the unit
    // containsAngle expects.
    double theta = Math.atan2( dy, dx ) * TLcdConstant.RAD2DEG;

    if (!TLinXYArcUtil.containsAngle( aStartAngle, aArcAngle, theta ) ) {
      return false;
    }
    // The direction is taken relative to the rotated major axis before the radius in that
    // direction is looked up.
    double distance = ellipticalDistance2D( aMajorAxis, aMinorAxis, theta - aRotAngle );
    // A relative-plus-absolute tolerance, so both small and large ellipses accept points that lie
    // on the boundary within rounding error.
    return Math.abs( Math.sqrt( dx * dx + dy * dy ) - distance ) <= 1e-8 + 1e-10 * distance;
  }

  /**
   * Checks if a point is contained in the given ellipse (inside or on the boundary).
   *
   * @param aCenterX  The x coordinate of the ellipse.
   * @param aCenterY  The y coordinate of the ellipse.
   * @param aMajorAxis The length of the major axis of the ellipse.
   * @param aMinorAxis The length of the minor axis of the ellipse.
   * @param aRotAngle The rotation of the major axis, in degrees, counterclockwise, zero corresponding to the X-axis.
   * @param aX        The x coordinate of the point to check.
   * @param aY        The y coordinate of the point to check.
   *
   * @return true if (aX, aY) is inside the ellipse.
   */
  public static boolean ellipseContains2D( double aCenterX, double aCenterY, double aMajorAxis, double aMinorAxis,
                                           double aRotAngle, double aX, double aY ) {
    double dx = aX - aCenterX, dy = aY - aCenterY;
    double theta = Math.atan2( dy, dx ) * TLcdConstant.RAD2DEG;
    // Contains means the centre distance is no greater than the ellipse radius in that direction,
    // so points on the boundary count as inside.
    return Math.sqrt( dx * dx + dy * dy ) <= TLcdCartesian.ellipticalDistance2D( aMajorAxis, aMinorAxis, theta - aRotAngle );
  }

  /**
   * Computes the contour of a given geo buffer in Cartesian space.
   *
   * @param aBuffer The buffer whose contour needs to be computed.
   *
   * @return the contour of the buffer.
   */
  public static ILcdComplexPolygon computeBufferContour2D( ILcdGeoBuffer aBuffer ){
    return TLinGeoBufferUtil.getCartesianBufferContour2D( aBuffer, 0.0 );
  }

  /**
   * Computes an arbitrary point that lies inside the given point list.
   *
   * @param aPointList the point list whose inside point must be computed
   * @param aInsidePointSFCT outgoing parameter that contains the inside point after the method has been executed
   *
   * @return <code>true</code> if an inside point was found
   */
  public static boolean computeInsidePoint(ILcdPointList aPointList, ILcd2DEditablePoint aInsidePointSFCT) {
    return computeInsidePoint(aPointList, null, aInsidePointSFCT);
  }

  /**
   * Computes an arbitrary point that lies inside the given point list and is not contained in the given excluded point lists.
   *
   * @param aPointList the point list whose inside point must be computed
   * @param aExcludedPointLists the point lists, optionally null, which must not contain the computed inside point
   * @param aInsidePointSFCT outgoing parameter that contains the inside point after the method has been executed
   *
   * @return <code>true</code> if an inside point was found
   */
  public static boolean computeInsidePoint(ILcdPointList aPointList,
                                           List<? extends ILcdPointList> aExcludedPointLists, ILcd2DEditablePoint aInsidePointSFCT) {
    // Each thread keeps its own helper instance, so calls from different threads do not share its
    // state.
    return pointUtil.get().findLocation(aPointList, aExcludedPointLists, aInsidePointSFCT);
  }

  /**
   * Calculates the point on the Cartesian line segment between the two given points using a weighting factor.
   *
   * @param aP1 the first point
   * @param aP2 the second point
   * @param aFraction the weighting factor used to decide which point to pick (0 will return the first point,
   * 1 will return the second point 0.5 will return the average point)
   * Note that the fraction may be outside the range [0,1], which will result in a point outside the segment [aP1, aP2].
   * @param aPointSFCT the resulting interpolated point.
   */
  public static void cartesianPointSFCT(ILcdPoint aP1, ILcdPoint aP2, double aFraction, ILcd3DEditablePoint aPointSFCT) {
    double x1 = aP1.getX(), y1 = aP1.getY(), z1 = aP1.getZ();
    double x2 = aP2.getX(), y2 = aP2.getY(), z2 = aP2.getZ();
    // Linear interpolation in all three coordinates. Example: a fraction of 0.25 between (0,0,0)
    // and (4,8,0) gives (1,2,0). Fractions outside [0,1] extrapolate beyond the segment.
    aPointSFCT.move3D( (1 - aFraction) * x1 + aFraction * x2, (1 - aFraction) * y1 + aFraction * y2, (1 - aFraction) * z1 + aFraction * z2 );
  }

  /**
   * Whether the point lies inside the polygon that the point list outlines, in the plane: a
   * horizontal ray from the point crosses the polygon's edges an odd number of times.
   */
  public static boolean polygonContains2D( ILcdPointList aPolygon, ILcdPoint aPoint ) {
    return polygonContains2D( aPolygon, aPoint.getX(), aPoint.getY() );
  }

  public static boolean polygonContains2D( ILcdPointList aPolygon, double aX, double aY ) {
    boolean inside = false;
    int count = aPolygon.getPointCount();
    for ( int i = 0, j = count - 1; i < count; j = i++ ) {
      ILcdPoint p1 = aPolygon.getPoint( i );
      ILcdPoint p2 = aPolygon.getPoint( j );
      if ( ( p1.getY() > aY ) != ( p2.getY() > aY ) &&
           aX < ( p2.getX() - p1.getX() ) * ( aY - p1.getY() ) / ( p2.getY() - p1.getY() ) + p1.getX() ) {
        inside = !inside;
      }
    }
    return inside;
  }
}
