/*
 * Tracks the last recorded pointer position and movement direction and decides whether a new
 * position still follows that track. Close positions always do; farther ones must stay within a
 * narrow angle of the last direction and inside a far limit.
 */
package com.luciad.internal.view;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.geodesic.Point3D;
import com.luciad.util.Buffer3;

public class ClickTolerance implements Buffer3 {
  private static final double dragFactor = 1.5;
  private static final double nearDistanceSquared;
  private static final double farDistanceSquared;
  private static final double maxTangent;
  private ILcdPoint lastPoint = null;
  private double lastDx = 0;
  private double lastDy = 0;

  static {
    // With dragFactor 1.5 the near radius is 15, the far radius 60 and the cone 15 degrees wide,
    // so maxTangent is tan(7.5°), about 0.132.
    double nearBuffer = 10.0 * dragFactor;
    double farBuffer = 40.0 * dragFactor;
    double angle = 10.0 * dragFactor;
    nearDistanceSquared = nearBuffer * nearBuffer;
    farDistanceSquared = farBuffer * farBuffer;
    maxTangent = Math.tan(Math.toRadians(angle / 2.0));
  }

  public void recordPoint(double aX, double aY) {
    lastDx = lastPoint == null ? 0 : aX - lastPoint.getX();
    lastDy = lastPoint == null ? 0 : aY - lastPoint.getY();
    lastPoint = new Point3D(aX, aY, 0);
  }

  public boolean isOffTrack(double aX, double aY) {
    double dx = (lastPoint == null ? 0 : aX - lastPoint.getX());
    double dy = (lastPoint == null ? 0 : aY - lastPoint.getY());
    double r2 = dx * dx + dy * dy;

    // Accepting a near point also updates the stored direction, so the cone follows small moves.
    if (r2 < nearDistanceSquared) {
      // Within near-range? We should always accept the point.
      lastDx = dx;
      lastDy = dy;
    } else {
      // Outside near-range, but within far-range? We'll use the angle to accept/reject the point
      double crossProduct = dx * lastDy - lastDx * dy;
      double dotProduct = dx * lastDx + dy * lastDy;
      // A dot product below 1e-7 counts as infinite tangent and so as off track; this covers
      // right-angle or backward moves and the case with no stored direction. E.g. last (10,0) and
      // offset (20,2) give tangent 0.1, on track, while (20,5) gives 0.25, off track.
      double tangent = dotProduct < 1.0E-7 ? Double.POSITIVE_INFINITY : Math.abs(crossProduct / dotProduct); // Edge-case
      if (tangent > maxTangent || r2 > farDistanceSquared) {
        return true;
      }
    }

    return false;
  }

  public boolean hasPoint() {
    return lastPoint != null;
  }

  public boolean isSamePoint(double aX, double aY) {
    return hasPoint() && Double.compare(lastPoint.getX(), aX) == 0 && Double.compare(lastPoint.getY(), aY) == 0;
  }

  public boolean isNear(double aX, double aY) {
    if (hasPoint()) {
      double dx = aX - lastPoint.getX();
      double dy = aY - lastPoint.getY();
      double r2 = dx * dx + dy * dy;
      return r2 < nearDistanceSquared;
    } else {
      return false;
    }
  }

  @Override
  public Object clone() {
    try {
      ClickTolerance clicks = (ClickTolerance) super.clone();
      clicks.lastPoint = lastPoint == null ? null : (ILcdPoint) lastPoint.clone();
      return clicks;
    } catch (CloneNotSupportedException ex) {
      throw new RuntimeException(ex);
    }
  }
}
