package com.luciad.internal.format.raster.reference;

import static java.lang.Math.abs;

import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.util.logging.ILcdLogger;

/**
 * Utility class for fitting georeferencing information to a raster.
 */
public final class RasterTiePointFitter {

  private RasterTiePointFitter() {
  }

  /**
   * Returns the model bounds computed by fitting a linear model to the given image/model tie points.
   *
   * @param aImageWidth    the width of the raster to fit.
   * @param aImageHeight   the height of the raster to fit.
   * @param aScaleX        the defined pixel width in the model XY space, or {@code 0.0} if none is defined.
   * @param aScaleY        the defined pixel height in the model XY space, or {@code 0.0} if none is defined.
   * @param aImageTiePoints the image points of the raster to fit.
   * @param aModelReference            the model reference in which the model points are expressed.
   * @param aModelTiePoints the model points of the raster to fit.
   * @param aLogger                the logger used to trace the fitting process.
   * @param aMappedModelTiePointsSFCT an array in which the model tie points, mapped with the fitted linear model, are stored, or
   *                               {@code null}. It is only filled when no scale factors are defined.
   * @return the bounds of the raster, fitted to the tie points.
   *
   * @throws IllegalArgumentException if the fitting is not possible.
   */
  public static ILcdBounds fitBounds(int aImageWidth, int aImageHeight,
                                     double aScaleX, double aScaleY,
                                     ILcdPoint[] aImageTiePoints,
                                     ILcdModelReference aModelReference, ILcdPoint[] aModelTiePoints,
                                     ILcdLogger aLogger, ILcdPoint[] aMappedModelTiePointsSFCT) {
    if (aLogger.isTraceEnabled()) {
      aLogger.trace("  Image size = " + aImageWidth + " x " + aImageHeight);
    }

    // Fit the model to:
    //
    //   x' = ax * x + bx,
    //   y' = ay * y + by.

    int n = aImageTiePoints.length;

    double sum_ix = 0;
    double sum_ixix = 0;
    double sum_ixmx = 0;
    double sum_mx = 0;
    double sum_iy = 0;
    double sum_iyiy = 0;
    double sum_iymy = 0;
    double sum_my = 0;

    // Accumulate the sums needed for the least-squares fit over all tie points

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
      sum_ixix += ix * ix;
      sum_ixmx += ix * mx;
      sum_mx += mx;
      sum_iy += iy;
      sum_iyiy += iy * iy;
      sum_iymy += iy * my;
      sum_my += my;
    }

    // These are n times the variance of the image x and y; they are zero when all tie points share
    // one image x or one image y, which is what the degenerate checks below rely on.
    double det_x = n * sum_ixix - sum_ix * sum_ix;
    double det_y = n * sum_iyiy - sum_iy * sum_iy;

    // If scale factors are defined, use them directly and return

    if (aScaleX != 0 && aScaleY != 0) {
      // The mean model point minus the scaled mean image point gives the upper-left corner; y is
      // added because image y grows downward while model y grows upward. For example, one tie
      // point (10, 20) -> (1000, 5000) with scales 2 and 3 gives (980, 5060).
      double ulx = (sum_mx - aScaleX * sum_ix) / n;
      double uly = (sum_my + aScaleY * sum_iy) / n;
      double width = aScaleX * aImageWidth;
      double height = aScaleY * aImageHeight;

      if (aLogger.isDebugEnabled()) {
        aLogger.debug("  Defined scale factors = (" + aScaleX + ", " + aScaleY + ")");
      }

      // A negative scale or a non-positive image size would give an empty or inverted bounds.
      if (width <= 0 || height <= 0) {
        throw new IllegalArgumentException("Non-positive raster size [" + width + "x" + height + "] not supported");
      }

      return createBounds(aModelReference, ulx, uly, width, height, aLogger);
    }

    // If we have a raster in which a dimension is reduced to a single pixel
    // (horizontal or vertical line) ignore the equations affected by the
    // degenerate values as they are meaningless

    double ax = 0;
    double bx = 0;
    double ay = 0;
    double by = 0;
    double delta = 1E-14;

    // With both determinants near zero neither axis has a slope to fit, so there is no way to
    // derive a pixel size.
    if (abs(det_x) < delta && abs(det_y) < delta) {
      throw new IllegalArgumentException("Missing scaling information");
    }
    if (abs(det_x) > delta) {
      ax = (n * sum_ixmx - sum_ix * sum_mx) / det_x;
      bx = (sum_ixix * sum_mx - sum_ix * sum_ixmx) / det_x;
    }
    if (abs(det_y) > delta) {
      ay = (n * sum_iymy - sum_iy * sum_my) / det_y;
      by = (sum_iyiy * sum_my - sum_iy * sum_iymy) / det_y;
    }

    // This is the slope scaled by the image-x variance over the mean x*mx product, so the zero
    // test below does not depend on the model units. It also catches a fitted slope that is merely
    // tiny rather than exactly zero.
    double ax_relative = (ax == 0) ? 0 : ax * det_x / (n * sum_ixmx);
    double ay_relative = (ay == 0) ? 0 : ay * det_y / (n * sum_iymy);

    double width = ax * aImageWidth;
    // The image y axis points down, so a correct fit has ay negative and the height comes out
    // positive.
    double height = -ay * aImageHeight;

    if (abs(ax_relative) <= delta && abs(ay_relative) <= delta) {
      throw new IllegalArgumentException("Non-positive raster size [" + width + "x" + height + "] not supported");
    } else if (abs(ax_relative) <= delta) {
      // With a single-pixel wide raster, assume that the estimated pixel metrics are correct
      width = height * aImageWidth / aImageHeight;
      // This is the relative position of the mean image x within the raster width, used to place
      // the left edge so the mean tie point keeps its model x.
      double rx = sum_ix / (double) n / (double) aImageWidth;
      // The missing x scale is taken from the y scale, assuming pixels have the same aspect as the
      // image. A 1x100 raster with height 50 gets width 0.5 and ax 0.5.
      ax = width / aImageWidth;
      bx = sum_mx / (double) n - rx * width;
    } else if (abs(ay_relative) <= delta) {
      // With a single-pixel tall raster, assume that the estimated pixel metrics are correct
      height = width * aImageHeight / aImageWidth;
      // Mirrors the single-pixel-wide case with the axes swapped; by is shifted upward because ay
      // is negative.
      double ry = sum_iy / (double) n / (double) aImageHeight;
      ay = -height / aImageHeight;
      by = sum_my / (double) n + ry * height;
    }

    if (aLogger.isTraceEnabled()) {
      aLogger.trace("  Computed scale factors = (" + ax + ", " + -ay + ")");
    }

    // Optionally store the mapped model points in an array

    if (aMappedModelTiePointsSFCT != null) {
      for (int index = 0; index < n; index++) {
        ILcdPoint model_point = aModelTiePoints[index];
        double x = model_point.getX();
        double y = model_point.getY();
        // Inverting the fitted model maps the tie points back into image pixel coordinates. The
        // array must hold at least n elements.
        double new_x = (x - bx) / ax;
        double new_y = (y - by) / ay;

        if (aLogger.isTraceEnabled()) {
          aLogger.trace("  Tie point #" + index + ": (" + x + "," + y + ") -> transformed (" + new_x + "," + new_y + ")");
        }

        aMappedModelTiePointsSFCT[index] = new TLcdXYPoint(new_x, new_y);
      }
    }

    // Compute the model bounds by transforming the upper-left image point

    double ulx = bx;
    // Image (0, 0) maps to (bx, by), which is the upper-left corner of the raster in model space.
    double uly = by;

    return createBounds(aModelReference, ulx, uly, width, height, aLogger);
  }

  /**
   * Creates a bounds starting from the given upper-left point and
   * having the given width and height.
   */
  public static ILcd2DEditableBounds createBounds(ILcdModelReference aModelReference, double aULx, double aULy, double aWidth, double aHeight, ILcdLogger aLogger) {
    if (aLogger.isDebugEnabled()) {
      aLogger.debug("TLcdRasterReferencingUtil.createBounds");
      aLogger.debug("  UL = (" + aULx + "," + aULy + "), size = " + aWidth + " x " + aHeight);
    }
    // Bounds are derived from a model point of the reference, so they have that reference's point
    // type and dimension.
    ILcd2DEditableBounds bounds = aModelReference.makeModelPoint().getBounds().cloneAs2DEditableBounds();
    // The bounds origin is the lower-left corner, so the top edge is lowered by the height.
    bounds.move2D(aULx, aULy - aHeight);
    bounds.setWidth(aWidth);
    bounds.setHeight(aHeight);

    if (aLogger.isDebugEnabled()) {
      aLogger.debug("  " + bounds);
    }
    return bounds;
  }
}
