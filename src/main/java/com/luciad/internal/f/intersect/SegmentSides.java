package com.luciad.internal.f.intersect;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

/**
 * Side and bulge tests for a directed segment. Left means counterclockwise from the walking
 * direction.
 */
public class SegmentSides {

  /**
   * Gets a point perpendicular to the given segment at 'halfDistance' distance
   * from the midpoint of the segment.
   * <p>The result will be the orthogonal point observed when walking from fromPoint
   * to toPoint, and pivoted over the middle of that segment. </p>
   *
   * @param fromPoint    a Point2 representing the fromPoint in world coordinates
   * @param toPoint      a Point2 representing the toPoint in world coordinates
   * @param halfDistance a double indicating the ratio of distance from the midpoint.
   *                     Positive values will result in a point left of the segment, negative values in a point right of the segment.
   * @param out          a MutablePoint2D2. When the operation is effectuated, this point will have been filled with the correct result.
   */
  public static void moveMidpointPerpendicular(ILcdPoint fromPoint, ILcdPoint toPoint, double halfDistance, ILcd2DEditablePoint out) {
    double xCoord = (fromPoint.getX() + toPoint.getX()) / 2;
    double yCoord = (fromPoint.getY() + toPoint.getY()) / 2;

    double deltaX = (toPoint.getX() - fromPoint.getX());
    double deltaY = (toPoint.getY() - fromPoint.getY());

    // (-deltaY, deltaX) is the segment direction turned 90° counterclockwise. With the 0.5 factor,
    // halfDistance 1 moves the midpoint by half the segment length. For example, from (0, 0) to
    // (2, 0) with halfDistance 1 gives (1, 1).
    out.move2D(xCoord - halfDistance * deltaY * 0.5, yCoord + halfDistance * deltaX * 0.5);
  }

  /**
   * Gets the signed distance of the given point (middleOfArc) to
   * the segment between fromPoint and toPoint, relative to half the segment length.
   * <p>The signed distance is positive if the point is to the left of the line we get when
   * walking from fromPoint to toPoint (in this order). The distance will be negative if the point lays to the right of that segment.</p>
   *
   * @param fromPoint    a Point2 representing the fromPoint in world coordinates
   * @param toPoint      a Point2 representing the toPoint in world coordinates
   * @param middleOfArc a Point2 representing the middle point of the arc.
   * @return the distance from the middleOfArc to the midpoint of the segment, divided by half the segment length and signed by side.
   */
  public static double signedSagitta(ILcdPoint fromPoint, ILcdPoint toPoint, ILcdPoint middleOfArc) {
    double midCordX = (fromPoint.getX() + toPoint.getX()) / 2;
    double midCordY = (fromPoint.getY() + toPoint.getY()) / 2;
    // the sagitta: distance between the chord midpoint and the middle of the arc
    double arcDistance = TLcdCartesian.distance2D(midCordX, midCordY, middleOfArc.getX(), middleOfArc.getY());
    return signedSagittaFromDistance(fromPoint, toPoint, middleOfArc, arcDistance);
  }

  /**
   * arcDistance is supplied by the caller and divided by half the chord length. Example: chord (0,
   * 0) to (2, 0) with middleOfArc at (1, 1) and distance 1 gives +1.
   */
  public static double signedSagittaFromDistance(ILcdPoint fromPoint, ILcdPoint toPoint, ILcdPoint middleOfArc, double arcDistance) {
    //Use the endpoints of the arc to determine direction
    double dX = (toPoint.getX() - fromPoint.getX());
    double dY = (toPoint.getY() - fromPoint.getY());
    double pX = (middleOfArc.getX() - fromPoint.getX());
    double pY = (middleOfArc.getY() - fromPoint.getY());

    // Returns before dividing by a zero chord length.
    if (dX == 0 && dY == 0) {
      // coinciding end points
      return 0;
    }

    double sagitta = arcDistance / (TLcdCartesian.distance2D(fromPoint, toPoint) * 0.5);

    // A middle point exactly on the chord line counts as counterclockwise, so the sign stays
    // positive.
    final boolean counterClockWisePositiveAngle = isCounterClockwise(dX, dY, pX, pY);
    if (counterClockWisePositiveAngle) {
      return sagitta;
    } else {
      return -sagitta;
    }
  }

  /**
   * Gets whether the given point is to the left of the segment.
   * @return  {@code true} if the 'pointToTest' lays left of or on the segment line, {@code false} if it is on the right side.
   * @param fromPoint    a Point2 representing the fromPoint in world coordinates in map coordinates.
   * @param toPoint      a Point2 representing the toPoint in world coordinates in map coordinates.
   * @param pointToTest a Point2, returned value indicates in which side of the segment this point lays.
   */
  public static boolean isLeftOfSegment(ILcdPoint fromPoint, ILcdPoint toPoint, ILcdPoint pointToTest) {
    //Use the endpoints of the arc to determine direction
    double dX = (toPoint.getX() - fromPoint.getX());
    double dY = (toPoint.getY() - fromPoint.getY());
    double pX = (pointToTest.getX() - fromPoint.getX());
    double pY = (pointToTest.getY() - fromPoint.getY());

    return isCounterClockwise(dX, dY, pX, pY);
  }

  /**
   * Because of the >= 0 test, collinear points count as left, and so do all points when both
   * vectors are zero.
   */
  private static boolean isCounterClockwise(double dX, double dY, double pX, double pY) {
    // sign of the cross product of the two vectors
    return -dY * pX + dX * pY >= 0;
  }
}
