package com.luciad.internal.circle;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.GeodesicPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.TLcdConstant;

public class GeodesicArcs {

  /**
   * Moves a point away from the midpoint of the geodesic arc, perpendicular to the arc, by the offset factor times
   * half the arc length. If the offset factor is positive the point is placed on the left when looking from
   * aArcPoint1 to aArcPoint2, otherwise on the right.
   */
  public static void placeOffsetFromMidpoint(ILcdPoint aArcPoint1, ILcdPoint aArcPoint2, double aOffsetFactor, Ellipsoid aEllipsoid, ILcd2DEditablePoint aShiftedPointToModify) {
    GeodesicPoint midPoint = new GeodesicPoint();
    aEllipsoid.interpolate(aArcPoint1, aArcPoint2, 0.5, midPoint);

    // Coincident ends return the first point whatever the offset factor is.
    if (aArcPoint1.getX() == aArcPoint2.getX() && aArcPoint1.getY() == aArcPoint2.getY()) {
      //avoid NaN,NaN
      aShiftedPointToModify.move2D(aArcPoint1);
      return;
    }

    GeodesicPoint offsetPoint = new GeodesicPoint();
    // The direction at the midpoint comes from two samples 0.2% of the arc apart. On a 1000 km arc
    // they are 2 km apart.
    aEllipsoid.interpolate(aArcPoint1, aArcPoint2, 0.499, offsetPoint);
    GeodesicPoint offsetPoint2 = new GeodesicPoint();
    aEllipsoid.interpolate(aArcPoint1, aArcPoint2, 0.501, offsetPoint2);
    double bearing = aEllipsoid.forwardAzimuth(offsetPoint, offsetPoint2) * TLcdConstant.RAD2DEG;

    double shiftAngle;
    if (aOffsetFactor > 0) {
      shiftAngle = bearing - 90.0;
    } else {
      // A zero factor also lands here, but the shift distance is then zero, so the point stays on
      // the midpoint.
      shiftAngle = bearing + 90.0;
    }
    double bulgeLength = aEllipsoid.geodesicDistance(aArcPoint1, aArcPoint2) * 0.5;
    aEllipsoid.pointAtAzimuth(midPoint, Math.abs(aOffsetFactor) * bulgeLength, shiftAngle, aShiftedPointToModify);
  }

  /**
   * @return For a given arc, calculate the offsetFactor for a given point. Returns 0 if the point lies exactly on the center of the arc. Will be positive if the
   * point lies on the left of the arc and negative if it lies on the right. The offsetFactor can be passed to placeOffsetFromMidpoint() to place a point
   * at the same distance from the center of the arc.
   */
  public static double signedOffsetToPoint(ILcdPoint aArcPoint1, ILcdPoint aArcPoint2, ILcdPoint aPointOnArc, Ellipsoid aEllipsoid) {
    GeodesicPoint midPoint = new GeodesicPoint();
    aEllipsoid.interpolate(aArcPoint1, aArcPoint2, 0.5, midPoint);
    // This measures the distance from the midpoint, so placeOffsetFromMidpoint puts the point back
    // at that same distance.
    double distanceToPoint = aEllipsoid.geodesicDistance(midPoint, aPointOnArc);

    return signedOffsetForDistance(aArcPoint1, aArcPoint2, aPointOnArc, distanceToPoint, aEllipsoid);
  }

  public static double signedOffsetForDistance(ILcdPoint aArcPoint1, ILcdPoint aArcPoint2, ILcdPoint aPointOnArc, double aDistanceToArc, Ellipsoid aEllipsoid) {
    if (aArcPoint1.getX() == aArcPoint2.getX() && aArcPoint1.getY() == aArcPoint2.getY()) {
      return 0;
    }
    boolean isOnLeftSide = isOnLeftSide(aArcPoint1, aArcPoint2, aPointOnArc, aEllipsoid);
    // Distance in units of half the arc length: 2.5 km on a 10 km arc gives 0.5.
    double offset = aDistanceToArc / (aEllipsoid.geodesicDistance(aArcPoint1, aArcPoint2) * 0.5);
    return isOnLeftSide ? offset : -offset;
  }

  public static boolean isOnLeftSide(ILcdPoint aLineP1, ILcdPoint aLineP2, ILcdPoint aPointToTest, Ellipsoid aEllipsoid) {
    double lineBearing = aEllipsoid.forwardAzimuth(aLineP1, aLineP2) * TLcdConstant.RAD2DEG;
    double pointBearingFromP1 = aEllipsoid.forwardAzimuth(aLineP1, aPointToTest) * TLcdConstant.RAD2DEG;

    double angleBetween = pointBearingFromP1 - lineBearing;

    // Wraps the difference into [-180, 180]. A negative value counts as left, matching the bearing
    // - 90 shift used for positive offsets.
    if (angleBetween < -180) {
      angleBetween += 360;
    } else if (angleBetween > 180) {
      angleBetween -= 360;
    }
    return angleBetween < 0;
  }
}
