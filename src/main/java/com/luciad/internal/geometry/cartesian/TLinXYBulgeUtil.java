package com.luciad.internal.geometry.cartesian;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

/**
 * Simple helper class to convert between bulge and other shape parameters.
 */
public class TLinXYBulgeUtil {

  /**
   * Computes the mid point of a circular arc specified by start and end point, and bulge value.
   *
   * @param aStart  the start point of the arc
   * @param aEnd  the end point of the arc
   * @param aBulge the bulge of the arc
   * @param aResult a mutable object which will be set to the value of the computed mid point.
   */
  public static void computeMidPointFromBulge(ILcdPoint aStart, ILcdPoint aEnd, double aBulge, ILcd2DEditablePoint aResult) {
    final double midX = ( aStart.getX() + aEnd.getX()) / 2.0;
    final double midY = ( aStart.getY() + aEnd.getY()) / 2.0;

    // Now compute midpoint on arc, by moving perpendicular to chord by bulge radius:
    final double chordDirX = aEnd.getX() - aStart.getX();
    final double chordDirY = aEnd.getY() - aStart.getY();

    // Moving from the chord midpoint along the left-hand normal (-dy, dx) by bulge * half the
    // chord length. Example: start (0,0), end (2,0), bulge 1 gives (1,1).
    aResult.move2D(( midX - chordDirY * aBulge * 0.5 ), ( midY + chordDirX * aBulge * 0.5 ) );
  }

  /**
   * Computes the bulge of a circular arc, given its start and end point, and a third point on the arc.
   *
   * @param aStart the start point of the arc
   * @param aEnd the end point of the arc
   * @param aMidPoint the midpoint of the arc
   *
   * @return The bulge of the arc
   */
  public static double computeBulgeFromMidPoint(ILcdPoint aStart, ILcdPoint aEnd, ILcdPoint aMidPoint) {
    double midx = ( aStart.getX() + aEnd.getX() ) / 2;
    double midy = ( aStart.getY() + aEnd.getY() ) / 2;
    // The distance is unsigned; the sign of the bulge comes only from the side test.
    double distance = TLcdCartesian.distance2D(midx, midy, aMidPoint.getX(), aMidPoint.getY());

    return computeBulgeFromPointAndDistance(aStart, aEnd, aMidPoint, distance);
  }

  /**
   * Computes the bulge of a circular arc, given its start and end point, a point on the arc and
   * the distance from the middle of the chord to that point.
   * For most users computeBulgeFromMidPoint is usually easier.
   *
   * @param aStart the start point of the arc
   * @param aEnd the end point of the arc
   * @param aMidPoint the mid point of the arc
   * @param aDistanceToMidPoint the distance between the middle of the chord and the mid point
   *
   * @return The bulge of the arc, 0 if start and end point coincide. The bulge is positive if the mid point
   * lies on the positive side (see pointIsOnPositiveSide) of the chord from aStart to aEnd, negative otherwise.
   */
  public static double computeBulgeFromPointAndDistance(ILcdPoint aStart, ILcdPoint aEnd, ILcdPoint aMidPoint, double aDistanceToMidPoint) {
    // Direction of the chord and direction from the start point to the mid point
    double x10 = aEnd.getX() - aStart.getX();
    double y10 = aEnd.getY() - aStart.getY();
    double x12 = aMidPoint.getX() - aStart.getX();
    double y12 = aMidPoint.getY() - aStart.getY();

    // Coincident points have no chord to measure against, so 0 avoids dividing by a zero half
    // chord.
    if (x10 == 0 && y10 == 0) {
      return 0;
    }

    double chordLength = TLcdCartesian.distance2D(aStart, aEnd);
    double halfChordLength = 0.5 * chordLength;
    // Bulge is the arc height over half the chord. Example: chord length 2 and height 1 give a
    // bulge of 1, a half circle.
    double absBulg = aDistanceToMidPoint / halfChordLength;
    boolean pointIsToPosSide = chordSideTest(x10, y10, x12, y12);
    return pointIsToPosSide ? absBulg : -absBulg;
  }

  /**
   * Indicates whether the mid point is on the positive side of the line from start to end.
   * @param aStart the start point of the arc
   * @param aEnd the end point of the arc
   * @param aMidPoint the mid point of the arc
   */
  public static boolean pointIsOnPositiveSide(ILcdPoint aStart, ILcdPoint aEnd, ILcdPoint aMidPoint) {
    double x10 = aEnd.getX() - aStart.getX();
    double y10 = aEnd.getY() - aStart.getY();
    double x12 = aMidPoint.getX() - aStart.getX();
    double y12 = aMidPoint.getY() - aStart.getY();

    return chordSideTest(x10, y10, x12, y12);
  }

  // The sign of the 2D cross product of the chord direction and the given direction.
  private static boolean chordSideTest(double aChordDirX, double aChordDirY, double aDirX, double aDirY) {
    // This is the z component of chord × direction. Positive means a left turn in a y-up system,
    // so (2,0) and (1,1) give 2, on the positive side.
    double dot = -aChordDirY * aDirX + aChordDirX * aDirY;
    // A point on the chord line itself counts as the positive side.
    return dot >= 0.0;
  }

}
