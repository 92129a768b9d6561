package com.luciad.internal.format.raster.reference;

import static java.lang.Math.abs;
import static java.lang.Math.atan2;
import static java.lang.Math.sqrt;
import static java.lang.Math.toRadians;

import com.luciad.shape.ILcdPoint;
import com.luciad.util.logging.ILcdLogger;

/**
 * Utility class for computing the rotation best fitting a set of tie points.
 */
public final class TiePointRotation {

  private TiePointRotation() {
  }

  /**
   * Computes the rotation best fitting the given tie point configuration.
   * <p>
   * With three tie points forming orthogonal vectors in both image and model space,
   * the rotation is derived directly from the first vectors. Otherwise, the sine and
   * cosine of the rotation are estimated from the vectors going from the mean image
   * and model points to each tie point, weighted by their lengths.
   *
   * @param aImageTiePoints  the points in raster pixel space.
   * @param aModelTiePoints  the points in model space.
   * @param aLogger          the logger used to trace the fitting process.
   *
   * @return the computed rotation, in radians.
   *
   * @throws IllegalArgumentException if no tie points are given.
   */
  public static double computeRotation(ILcdPoint[] aImageTiePoints, ILcdPoint[] aModelTiePoints,
                                       ILcdLogger aLogger) {
    if (aLogger.isTraceEnabled()) {
      aLogger.trace("TLcdRasterReferencingUtil.computeRotation (" + aImageTiePoints.length + " tie points)");
    }
    int n = aImageTiePoints.length;
    // Both arrays must have the same length; only the image array length is checked.
    if (n == 0) {
      throw new IllegalArgumentException("Missing tie points");
    } else if (n == 1) {
      // Assume the same direction
      return 0;
    } else {
      // Check if the three tie points form orthogonal vectors in the image and model spaces
      if (n == 3) {
        ILcdPoint image_point0 = aImageTiePoints[0];
        ILcdPoint image_point1 = aImageTiePoints[1];
        ILcdPoint image_point2 = aImageTiePoints[2];
        double dix1 = image_point1.getX() - image_point0.getX();
        // Image y is negated so that both spaces have y pointing up before the angles are
        // compared.
        double diy1 = image_point0.getY() - image_point1.getY();
        double dix2 = image_point2.getX() - image_point0.getX();
        double diy2 = image_point0.getY() - image_point2.getY();

        if (aLogger.isTraceEnabled()) {
          aLogger.trace("  Image vectors (" + dix1 + ", " + diy1 + "), (" + dix2 + ", " + diy2 +
                        "); orthogonality = " + (dix1 * dix2 + diy1 * diy2));
        }

        // The orthogonality test is an exact floating-point comparison, so it only takes this
        // shortcut when the vectors are exactly perpendicular.
        if (dix1 * dix2 + diy1 * diy2 == 0) {
          ILcdPoint model_point0 = aModelTiePoints[0];
          ILcdPoint model_point1 = aModelTiePoints[1];
          ILcdPoint model_point2 = aModelTiePoints[2];
          double dmx1 = model_point1.getX() - model_point0.getX();
          double dmy1 = model_point1.getY() - model_point0.getY();
          double dmx2 = model_point2.getX() - model_point0.getX();
          double dmy2 = model_point2.getY() - model_point0.getY();

          if (aLogger.isTraceEnabled()) {
            aLogger.trace("  Model vectors (" + dmx1 + ", " + dmy1 + "), (" + dmx2 + ", " + dmy2 +
                          "); orthogonality = " + (dmx1 * dmx2 + dmy1 * dmy2));
          }

          if (dmx1 * dmx2 + dmy1 * dmy2 == 0) {
            // Rotation is the angle between the first image vector and the first model vector

            if (aLogger.isTraceEnabled()) {
              aLogger.trace("  Rotation based of first vector = " + (atan2(dmy1, dmx1) - atan2(diy1, dix1)));
              aLogger.trace("                  (second vector = " + (atan2(dmy2, dmx2) - atan2(diy2, dix2)) + ")");
            }

            // The result may lie outside (-pi, pi], because it is the difference of two atan2
            // values.
            return atan2(dmy1, dmx1) - atan2(diy1, dix1);
          }
        }
      }

      // Compute the mean image and model points
      double sum_ix = 0.0;
      double sum_iy = 0.0;
      double sum_mx = 0.0;
      double sum_my = 0.0;

      for (int index = 0; index < n; index++) {
        ILcdPoint image_point = aImageTiePoints[index];
        ILcdPoint model_point = aModelTiePoints[index];
        double ix = image_point.getX();
        double iy = image_point.getY();
        double mx = model_point.getX();
        double my = model_point.getY();

        if (aLogger.isTraceEnabled()) {
          aLogger.trace("  Tie point #" + index + ": (" + ix + "," + iy + ") -> (" + mx + "," + my + ")");
        }

        sum_ix += ix;
        sum_iy += iy;
        sum_mx += mx;
        sum_my += my;
      }

      final double mean_ix = sum_ix / n;
      final double mean_iy = sum_iy / n;
      final double mean_mx = sum_mx / n;
      final double mean_my = sum_my / n;

      if (aLogger.isTraceEnabled()) {
        aLogger.trace("  Mean image point = (" + mean_ix + ", " + mean_iy + ")");
        aLogger.trace("  Mean model point = (" + mean_mx + ", " + mean_my + ")");
      }

      // Compute the sine and cosine of the angle between the vectors going from the mean image point
      // to each image point, and vectors going from the mean model point
      // to each model point, weighted by the product of their lengths.

      double sum_area = 0.0;
      double sum_weight = 0.0;
      double sum_sign = 0.0;

      for (int index = 0; index < n; index++) {
        ILcdPoint image_point = aImageTiePoints[index];
        ILcdPoint model_point = aModelTiePoints[index];
        // y is up in the model space, down in the screen space
        double ix = image_point.getX() - mean_ix;
        double iy = -(image_point.getY() - mean_iy);
        double mx = model_point.getX() - mean_mx;
        double my = model_point.getY() - mean_my;

        // This is the cross product of the two vectors, |i||m| sin(angle). Summing it weights each
        // point's angle by the product of its vector lengths.
        sum_area += ix * my - iy * mx;
        sum_weight += sqrt(ix * ix + iy * iy) * sqrt(mx * mx + my * my);
        sum_sign += ix * mx + iy * my;
      }

      if (aLogger.isDebugEnabled()) {
        aLogger.debug("  Sum area   = " + sum_area);
        aLogger.debug("  Sum weight = " + sum_weight);
      }

      // All tie points coincide with their mean, so the direction is undefined and no rotation is
      // assumed.
      if (sum_weight == 0) {
        return 0;
      }

      double sin = sum_area / sum_weight;
      // Only the magnitude of the cosine follows from the sine, so the sign of the summed dot
      // products picks the half-plane. Rounding can make sin slightly exceed 1, so the value under
      // the square root is kept at zero or above.
      double cos = sqrt(Math.max(0.0, 1 - sin * sin));

      if (sum_sign < 0) {
        cos = -cos;
      }

      if (aLogger.isDebugEnabled()) {
        aLogger.debug("  Sin, cos = (" + sin + ", " + cos + ")");
        aLogger.debug("  => rotation = " + atan2(sin, cos));
      }

      return atan2(sin, cos);
    }
  }

  /**
   * Returns whether the given angle, in radians, is small enough to be considered negligible.
   */
  public static boolean isNegligibleRotation(double rotation) {
    // The threshold is one thousandth of a degree.
    return abs(rotation) < toRadians(0.001);
  }

}
