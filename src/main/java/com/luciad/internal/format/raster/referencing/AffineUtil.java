package com.luciad.internal.format.raster.referencing;

import com.luciad.shape.ILcdPoint;
import com.luciad.util.logging.Logger;

/**
 * Util methods.
 */
public final class AffineUtil {

  private AffineUtil() {}

  /**
   * Tries to compute the rotation angle implied by the tie points
   * @param aImagePoints   the image tie points
   * @param aModelPoints   the model tie points
   * @param aLogger        the logger to use
   * @return the computed rotation angle
   */
  public static double computeRotation(ILcdPoint[] aImagePoints,
                                       ILcdPoint[] aModelPoints,
                                       Logger aLogger) {

    // If three image points form a right angle at the first point and the model points do too,
    // the rotation is the angle between the first image side and the first model side.
    // Otherwise the rotation is estimated from all tie points relative to their centres of gravity:
    // the sine is the summed cross product divided by the summed magnitude product, and the sign
    // of the cosine follows the summed dot product.

    if (aLogger.isTraceEnabled()) {
      aLogger.trace("TLcdRasterReferencingUtil.computeRotation (" + aImagePoints.length + " tie points)");
    }
    // aModelPoints must hold at least as many points as aImagePoints; they are paired by index.
    int n = aImagePoints.length;
    if (n == 0) {
      throw new IllegalArgumentException("Missing tie points");
    } else if (n == 1) {
      // One tie point carries no direction.
      return 0; // standard orientation
    } else if (n == 3) {
      // first: test for rotated Axis-aligned coordinate system
      ILcdPoint p1 = aImagePoints[0];
      ILcdPoint p2 = aImagePoints[1];
      ILcdPoint p3 = aImagePoints[2];
      double dx1 = p2.getX() - p1.getX();
      // Image y differences are negated here and in the general estimate, so image rows counting
      // down line up with model y counting up.
      double dy1 = p1.getY() - p2.getY();
      double dx2 = p3.getX() - p1.getX();
      double dy2 = p1.getY() - p3.getY();

      if (aLogger.isTraceEnabled()) {
        aLogger.trace("  Image vectors (" + dx1 + ", " + dy1 + "), (" + dx2 + ", " + dy2 + "); orthogonality = " + (dx1 * dx2 + dy1 * dy2));
      }
      // Exact zero test: only exactly perpendicular sides take this shortcut. Anything else,
      // including rounding noise, falls through to the general estimate. Only exactly three tie
      // points qualify.
      if (dx1 * dx2 + dy1 * dy2 == 0) {
        // we have rotated Axis-aligned image positions now test for rotated Axis-aligned model coordinates:

        ILcdPoint q1 = aModelPoints[0];
        ILcdPoint q2 = aModelPoints[1];
        ILcdPoint q3 = aModelPoints[2];
        dx1 = q2.getX() - q1.getX();
        dy1 = q2.getY() - q1.getY();
        dx2 = q3.getX() - q1.getX();
        dy2 = q3.getY() - q1.getY();

        if (aLogger.isTraceEnabled()) {
          aLogger.trace("  Model vectors (" + dx1 + ", " + dy1 + "), (" + dx2 + ", " + dy2 + "); orthogonality = " + (dx1 * dx2 + dy1 * dy2));
        }
        if (dx1 * dx2 + dy1 * dy2 == 0) {
          // Now compute rotation based on the angle between first image side of points 1,2 with the first model side of the same points:
          if (aLogger.isTraceEnabled()) {
            // Recomputed for tracing only; the returned value uses just the first side.
            dx1 = q2.getX() - q1.getX();
            dy1 = q2.getY() - q1.getY();
            dx2 = p2.getX() - p1.getX();
            dy2 = p1.getY() - p2.getY();
            aLogger.trace("  Rotation based of first vector = " + (Math.atan2(dy1, dx1) - Math.atan2(dy2, dx2)));

            dx1 = q3.getX() - q1.getX();
            dy1 = q3.getY() - q1.getY();
            dx2 = p3.getX() - p1.getX();
            dy2 = p1.getY() - p3.getY();
            aLogger.trace("                  (second vector = " + (Math.atan2(dy1, dx1) - Math.atan2(dy2, dx2)) + ")");
          }
          // Model angle minus image angle of side 1->2, in radians. It is not normalised, so it
          // lies in [-2*PI, 2*PI]. For example, image (0,0)->(10,0) and model (0,0)->(0,10) give
          // PI/2 - 0 = PI/2.
          return (Math.atan2((aModelPoints[1].getY() - aModelPoints[0].getY()), (aModelPoints[1].getX() - aModelPoints[0].getX()))
                  - Math.atan2((aImagePoints[0].getY() - aImagePoints[1].getY()), (aImagePoints[1].getX() - aImagePoints[0].getX())));
        }
      }
    }

    // Compute rotation with the center of gravities for image and model as origin:

    double sumX = 0; // cumulative summations:
    double sumY = 0;
    double sumXG = 0;
    double sumYG = 0;
    for (int i = 0; i < n; i++) {
      ILcdPoint p = aImagePoints[i];
      ILcdPoint q = aModelPoints[i];
      double x = p.getX();
      double y = p.getY();
      double xg = q.getX();
      double yg = q.getY();
      if (aLogger.isTraceEnabled()) {
        aLogger.trace("  Tie point #" + i + ": (" + x + "," + y + ") -> (" + xg + "," + yg + ")");
      }
      sumX += x;
      sumY += y;
      sumXG += xg;
      sumYG += yg;
    }

    // n is at least 1 here, so the means are defined.
    double xCG = sumX / n;
    double yCG = sumY / n;
    double xgCG = sumXG / n;
    double ygCG = sumYG / n;

    if (aLogger.isTraceEnabled()) {
      aLogger.trace("  Mean image point = (" + xCG + ", " + yCG + ")");
      aLogger.trace("  Mean model point = (" + xgCG + ", " + ygCG + ")");
    }

    double xi, yi, xgi, ygi;
    double sumGCrossProduct = 0; /* sum of z- vectorial product */
    double sumMagnitudeProduct = 0; // "magnitude" product of G-vectors (the 'weight')
    double sumDotProduct = 0; /* actual direction reference */
    for (int i = 0; i < n; i++) {
      ILcdPoint p = aImagePoints[i];
      ILcdPoint q = aModelPoints[i];
      xi = p.getX() - xCG;
      yi = -(p.getY() - yCG);
      xgi = q.getX() - xgCG;
      ygi = q.getY() - ygCG;

      // Each cross term is |u||v| times the sine of the angle between the pair's vectors. Dividing
      // by the summed magnitude products therefore gives a weighted mean sine.
      sumGCrossProduct += (xi * ygi - yi * xgi);
      sumMagnitudeProduct += Math.sqrt(xi * xi + yi * yi) * Math.sqrt(xgi * xgi + ygi * ygi);
      sumDotProduct += (xi * xgi + yi * ygi);
    }

    if (aLogger.isDebugEnabled()) {
      aLogger.debug("  Sum area   = " + sumGCrossProduct);
      aLogger.debug("  Sum weight = " + sumMagnitudeProduct);
    }
    // All image points or all model points coincide with their centre, so no direction can be
    // derived.
    if (sumMagnitudeProduct == 0) {
      return 0; // no spread around the centres of gravity
    }
    double sin = sumGCrossProduct / sumMagnitudeProduct;
    double cos = Math.sqrt(Math.max(0.0, 1 - sin * sin));
    // The sine alone cannot tell an angle from its supplement; a negative summed dot product moves
    // the result into the back half-circle. For example, points turned by 180 degrees give sin 0
    // and dot < 0, so the result is PI.
    if (sumDotProduct < 0) {
      cos = -cos;
    }
    if (aLogger.isDebugEnabled()) {
      aLogger.debug("  Sin, cos = (" + sin + ", " + cos + ")");
      aLogger.debug("  => rotation = " + Math.atan2(sin, cos));
    }

    return Math.atan2(sin, cos);
  }

  /**
   * @param aAngle the angle in radians
   * @return <code>true</code> if and only if the given angle is negligibly small.
   */
  public static boolean isNegligibleAngle(double aAngle) {
    // The threshold is 0.001 degrees, about 1.75e-5 radians; the comparison is strict.
    return Math.abs(aAngle) < Math.toRadians(0.001);
  }
}
