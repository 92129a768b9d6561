/*
 * Treats x as longitude and y as latitude, and interpolates in those degrees along whichever way
 * round is shorter, even across the 180 degree meridian. Bearing and distance are delegated to
 * TLinEllipsoidLinearInterpolationUtil. interpolate folds the longitude difference into -180..180
 * before blending. intersects shifts an endpoint of each meridian-crossing segment by 360, so the
 * Cartesian segment test sees one unbroken line. No state is kept.
 */
package com.luciad.internal.shape;
import com.luciad.internal.geodesy.TLinEllipsoidLinearInterpolationUtil;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;

/**
 * Linear interpolation in longitude and latitude that follows the shorter way across the 180
 * degree meridian.
 */
class DatelineSegmentStrategy implements SegmentStrategy {

  @Override
  public double bearing(ILcdPoint aStart, ILcdPoint aEnd) {
    // InterpolatedPath turns this result from radians into degrees, so it must stay in radians.
    return TLinEllipsoidLinearInterpolationUtil.forwardAzimuth2D(aStart, aEnd);
  }

  @Override
  public double distance(final ILcdPoint aStart, final ILcdPoint aEnd) {
    // InterpolatedPath sums these values for the total length and to find the segment that holds
    // an interpolation factor.
    return TLinEllipsoidLinearInterpolationUtil.cartesianDistance2D(aStart.getX(), aStart.getY(), aEnd.getX(), aEnd.getY());
  }

  @Override
  public void interpolate(ILcdPoint aStart, ILcdPoint aEnd, double aRatio, ILcd3DEditablePoint aResult) {
    double dx = aEnd.getX() - aStart.getX();

    //Important: keep dx between -180/180
    if (dx > 180) {
      // For start -170 and end 170, dx is 340 and becomes -20, so the point moves west across the
      // meridian.
      dx -= 360;
    } else if (dx < -180) {
      // For start 170 and end -170, dx is -340 and becomes 20.
      dx += 360;
    }

    // x is not folded back into -180..180, so start 170, dx 20 and ratio 0.75 give 185.
    double x = aStart.getX() + aRatio * dx;
    // Latitude has no wrap, so it is blended directly.
    double y = aStart.getY() + aRatio * (aEnd.getY() - aStart.getY());
    // Only x and y are set, and InterpolatedPath writes z afterwards.
    aResult.move2D(x, y);
  }

  @Override
  public boolean intersects(ILcdPoint aLineSegment1P1, ILcdPoint aLineSegment1P2, ILcdPoint aLineSegment2P1, ILcdPoint aLineSegment2P2) {
    double lineSegment1X1 = aLineSegment1P1.getX();
    double lineSegment1X2 = aLineSegment1P2.getX();
    double lineSegment2X1 = aLineSegment2P1.getX();
    double lineSegment2X2 = aLineSegment2P2.getX();

    // A longitude jump of more than 180 degrees is taken to mean the segment crosses the dateline.
    boolean line1HasDateLine = Math.abs(lineSegment1X1 - lineSegment1X2) > 180;
    // A difference of exactly 180 counts as no crossing.
    boolean line2HasDateLine = Math.abs(lineSegment2X1 - lineSegment2X2) > 180;

    if (line1HasDateLine && line2HasDateLine) {
      //Case A: both segments have dateline, make all X positive, then do intersection
      if (lineSegment1X1 < lineSegment1X2) {
        // The smaller, western endpoint is moved east, so 170 and -170 become 170 and 190.
        lineSegment1X1 += 360;
      } else {
        lineSegment1X2 += 360;
      }

      if (lineSegment2X1 < lineSegment2X2) {
        lineSegment2X1 += 360;
      } else {
        lineSegment2X2 += 360;
      }

      // After the shifts, both segments lie on one continuous longitude range and can be compared
      // as plain lines.
      return TLcdCartesian.intersects2DLS(
              lineSegment1X1, aLineSegment1P1.getY(), lineSegment1X2, aLineSegment1P2.getY(),
              lineSegment2X1, aLineSegment2P1.getY(), lineSegment2X2, aLineSegment2P2.getY());
    } else if (line1HasDateLine) {
      //Case B: one segment has dateline: test by for all possible combination of positive/negative x for both lines separately
      if (lineSegment1X1 < lineSegment1X2) {
        // The straight segment may lie near +180 or near -180, so both shifts are tried. For -170
        // to 170, the test uses 190 to 170, then -170 to -190.
        return TLcdCartesian.intersects2DLS(
                lineSegment1X1 + 360, aLineSegment1P1.getY(), lineSegment1X2, aLineSegment1P2.getY(),
                lineSegment2X1, aLineSegment2P1.getY(), lineSegment2X2, aLineSegment2P2.getY())
                ||
                TLcdCartesian.intersects2DLS(
                        lineSegment1X1, aLineSegment1P1.getY(), lineSegment1X2 - 360, aLineSegment1P2.getY(),
                        lineSegment2X1, aLineSegment2P1.getY(), lineSegment2X2, aLineSegment2P2.getY());
      } else {
        // For 170 to -170, the test uses -190 to -170, then 170 to 190.
        return TLcdCartesian.intersects2DLS(
                lineSegment1X1 - 360, aLineSegment1P1.getY(), lineSegment1X2, aLineSegment1P2.getY(),
                lineSegment2X1, aLineSegment2P1.getY(), lineSegment2X2, aLineSegment2P2.getY())
                ||
                TLcdCartesian.intersects2DLS(
                        lineSegment1X1, aLineSegment1P1.getY(), lineSegment1X2 + 360, aLineSegment1P2.getY(),
                        lineSegment2X1, aLineSegment2P1.getY(), lineSegment2X2, aLineSegment2P2.getY());
      }
    } else if (line2HasDateLine) {
      //Case B: one segment has dateline: test by for all possible combination of positive/negative x for both lines separately
      if (lineSegment2X1 < lineSegment2X2) {
        // Same two tries as above, with the second segment shifted instead of the first.
        return TLcdCartesian.intersects2DLS(
                lineSegment1X1, aLineSegment1P1.getY(), lineSegment1X2, aLineSegment1P2.getY(),
                lineSegment2X1 + 360, aLineSegment2P1.getY(), lineSegment2X2, aLineSegment2P2.getY())
                ||
                TLcdCartesian.intersects2DLS(
                        lineSegment1X1, aLineSegment1P1.getY(), lineSegment1X2, aLineSegment1P2.getY(),
                        lineSegment2X1, aLineSegment2P1.getY(), lineSegment2X2 - 360, aLineSegment2P2.getY());
      } else {
        return TLcdCartesian.intersects2DLS(
                lineSegment1X1, aLineSegment1P1.getY(), lineSegment1X2, aLineSegment1P2.getY(),
                lineSegment2X1 - 360, aLineSegment2P1.getY(), lineSegment2X2, aLineSegment2P2.getY())
                ||
                TLcdCartesian.intersects2DLS(
                        lineSegment1X1, aLineSegment1P1.getY(), lineSegment1X2, aLineSegment1P2.getY(),
                        lineSegment2X1, aLineSegment2P1.getY(), lineSegment2X2 + 360, aLineSegment2P2.getY());
      }
    } else {
      //Case D: line segments without dateline:
      return TLcdCartesian.intersects2DLS(aLineSegment1P1, aLineSegment1P2, aLineSegment2P1, aLineSegment2P2);
    }
  }
}
