/*
 * Turns the segment of a track's trajectory around its current point into a heading in degrees, or
 * NaN when there is no usable segment. The azimuth formula depends on the model reference:
 * spherical for geodetic references, cartesian otherwise.
 */
package com.luciad.internal.samples.decoder.asterix;

import com.luciad.format.asterix.TLcdASTERIXTrack;
import com.luciad.format.asterix.TLcdASTERIXTrajectory;
import com.luciad.geodesy.TLcdSphereUtil;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdPoint;

/**
 * Computes the orientation of an ASTERIX track from its movement: the direction from its position
 * on the trajectory to the next position (or from the previous one, at the end of the
 * trajectory).
 */
public final class TrackOrientationUtil {

  private TrackOrientationUtil() {
  }

  /**
   * @param aTrack          the track
   * @param aModelReference the reference of the model holding the track
   * @return the orientation, in degrees clockwise from north, or NaN when the track is not active
   * or does not move
   */
  public static double computeOrientation(TLcdASTERIXTrack aTrack, ILcdModelReference aModelReference) {
    if (!aTrack.isActive()) {
      return Double.NaN;
    }
    TLcdASTERIXTrajectory trajectory = aTrack.getTrajectory();
    int index = aTrack.getTrajectoryPointIndex();
    // Uses the segment that starts at the current point or, at the last point, the one that ends
    // there: with 5 points, index 2 uses points 2 to 3 and index 4 uses points 3 to 4.
    int from = index < trajectory.getPointCount() - 1 ? index : index - 1;
    // A trajectory with fewer than two points gives a from below zero, so there is no segment.
    if (from < 0) {
      return Double.NaN;
    }
    // A record without a position gives a point with NaN coordinates.
    ILcdPoint start = trajectory.getPoint(from);
    ILcdPoint end = trajectory.getPoint(from + 1);
    // Two identical points give no direction, so they also yield NaN.
    if (Double.isNaN(start.getX()) || Double.isNaN(end.getX()) || start.getX() == end.getX() && start.getY() == end.getY()) {
      return Double.NaN;
    }
    double azimuth = aModelReference instanceof ILcdGeodeticReference ? TLcdSphereUtil.forwardAzimuth2D(start, end)
                                                                      : TLcdCartesian.forwardAzimuth2D(start, end);
    // The azimuth comes in radians and is converted to degrees.
    return Math.toDegrees(azimuth);
  }
}
