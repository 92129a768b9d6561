package com.luciad.internal.format.raster.referencing;

import com.luciad.internal.reference.format.TLinReferenceUtil;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.MutablePoint2D;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.util.logging.Logger;

/**
 * Util methods.
 */
public final class RasterReferencingUtil {

  private RasterReferencingUtil() {
  }

  /*
   * Computes the model bounds of a raster from a set of tie points (image point -> model point).
   * When both scale factors are given, only the offset is fitted from the tie points.
   * Otherwise scale and offset are fitted per axis with a least squares fit; when one axis
   * cannot be fitted, it is derived from the other one.
   */
  public static ILcdBounds computeTransform(int aImageWidth,
                                        int aImageHeight,
                                        double aScalingX,
                                        double aScalingY,
                                        ILcdPoint[] aImagePoints,
                                        ILcdModelReference aModelReference,
                                        ILcdPoint[] aModelPoints,
                                        Logger aLogger,
                                        ILcdPoint[] aTransformedPoints) {
    if (aLogger.isTraceEnabled()) {
      aLogger.trace("  Image size = " + aImageWidth + " x " + aImageHeight);
    }
    // aModelPoints, and aTransformedPoints when given, must hold at least n entries, paired by
    // index. With no tie points the defined-scale path yields NaN offsets and the fitting path
    // throws.
    int n = aImagePoints.length;
    double sumX = 0; // cumulative summations:
    double sumX2 = 0;
    double sumXG = 0;
    double sumGX = 0;
    double sumY = 0;
    double sumY2 = 0;
    double sumYG = 0;
    double sumGY = 0;

    for (int i = 0; i < n; i++) {
      ILcdPoint imagePoint = aImagePoints[i];
      ILcdPoint modelPoint = aModelPoints[i];
      double x = imagePoint.getX();
      double y = imagePoint.getY();
      double xg = modelPoint.getX();
      double yg = modelPoint.getY();
      if (aLogger.isTraceEnabled()) {
        aLogger.trace("  Tie point #" + i + ": (" + x + "," + y + ") -> (" + xg + "," + yg + ")");
      }
      sumX += x;
      sumX2 += x * x;
      sumXG += x * xg;
      sumGX += xg;
      sumY += y;
      sumY2 += y * y;
      sumYG += y * yg;
      sumGY += yg;
    }

    double N;
    // D and E are n times the summed squared deviations of image x and y. They are zero when all
    // tie points share one image column or row. For example, x = 0 and 10 gives D = 2*100 - 10*10
    // = 100.
    double D = n * sumX2 - sumX * sumX;
    double E = n * sumY2 - sumY * sumY;

    if ((aScalingX != 0) && (aScalingY != 0)) {
      // Defined scale factors was not(!) set to zero => use defined scale factors
      double sx, dx;
      double sy, dy;
      double k = n;
      sx = aScalingX;
      dx = (sumGX - aScalingX * sumX) / k;
      // Model y decreases as image rows go down, hence the negated y scale. dx and dy are the
      // model coordinates of image pixel (0,0), fitted as the mean residual. For example, scale 2
      // and x = 0,10 -> model 100,120 give dx = (220 - 2*10)/2 = 100.
      sy = -aScalingY;
      dy = (sumGY - sy * sumY) / k;

      double width = sx * aImageWidth;
      double height = -sy * aImageHeight;

      if (aLogger.isDebugEnabled()) {
        aLogger.debug("  Defined scale factors = (" + aScalingX + ", " + aScalingY + ")");
      }

      // A negative defined scale gives a non-positive size and is rejected here.
      if (width <= 0 || height <= 0) {
        throw new IllegalArgumentException("Non-positive raster size [" + width + "x" + height + "] not supported");
      }

      return createBounds(aModelReference, dx, dy, width, height, aLogger);
    }

    // defined scale factors was set to zero => compute scale factors

    // for this case, we initialize:
    double a = 0;
    double b = 0;
    double c = 0;
    double d = 0;
    double ew = 1e-14; // "error width" = epsilon

    if ((Math.abs(D) < ew) && (Math.abs(E) < ew)) {
      throw new IllegalArgumentException("Missing scaling information");
    } else {
      // The coefficients of an axis that cannot be fitted stay zero, which marks it for derivation
      // below.
      if (Math.abs(D) > ew) {
        // Least squares fit of xg = a*x + b. With x = 0,10 -> 100,120: a = (2*1200 - 10*220)/100 =
        // 2 and b = (100*220 - 10*1200)/100 = 100.
        a = +(n * sumXG - sumX * sumGX) / D;
        b = (sumX2 * sumGX - sumX * sumXG) / D;
      }
      if (Math.abs(E) > ew) {
        c = (n * sumYG - sumY * sumGY) / E;
        d = (sumY2 * sumGY - sumY * sumYG) / E;
      }
    }

    N = n * sumXG;
    // X and Y serve only as the tests below; each is zero when its axis has no fitted slope.
    double X = a == 0 ? 0 : a * D / N;

    N = n * sumYG;
    double Y = c == 0 ? 0 : c * E / N;

    double sx = a, dx = b;
    double sy = c, dy = d;

    // sy is the fitted y slope. It is normally negative, since model y falls as the image row
    // grows, so h comes out positive.
    double w = sx * aImageWidth;
    double h = -sy * aImageHeight;
    if ((Math.abs(X) <= ew) && (Math.abs(Y) <= ew)) {
      throw new IllegalArgumentException("Non-positive raster size [" + w + "x" + h + "] not supported");
    }
    // One axis has no usable fit: derive it from the other axis, assuming square pixels
    if (Math.abs(X) <= ew) {
      // Square pixels mean w / width equals h / height. dx puts the line of slope sx through the
      // mean tie point, i.e. dx = mean(xg) - sx*mean(x). For example, h = 50 on a 200 x 100 image
      // gives w = 100 and sx = 0.5.
      w = h * aImageWidth / aImageHeight;
      double tx = sumX / n / aImageWidth;
      sx = w / aImageWidth;
      dx = sumGX / n - tx * w;
    } else if (Math.abs(Y) <= ew) {
      h = w * aImageHeight / aImageWidth;
      double ty = sumY / n / aImageHeight;
      sy = -h / aImageHeight;
      // Same centring for y; the plus sign follows from sy = -h / height.
      dy = sumGY / n + ty * h;
    }

    if (aLogger.isTraceEnabled()) {
      aLogger.trace("  Computed scale factors = (" + sx + ", " + -sy + ")");
    }

    // Optional transformed source points
    if (aTransformedPoints != null) {
      for (int i = 0; i < n; i++) {
        ILcdPoint imagePoint = aModelPoints[i];
        double x = imagePoint.getX();
        double y = imagePoint.getY();
        double xT = (x - dx) / sx;
        double yT = (y - dy) / sy;

        if (aLogger.isTraceEnabled()) {
          aLogger.trace("  Tie point #" + i + ": (" + x + "," + y + ") -> transformed (" + xT + "," + yT + ")");
        }
        aTransformedPoints[i] = new MutablePoint2D(xT, yT);
      }
    }

    return createBounds(aModelReference, dx, dy, w, h, aLogger);
  }

  /**
   * Creates the raster bounds from the upper left corner and the size.
   */
  public static ILcd2DEditableBounds createBounds(ILcdModelReference aModelReference, double aUlx, double aUly, double aWidth, double aHeight, Logger aLogger) {
    if (aLogger.isDebugEnabled()) {
      aLogger.debug("TLcdRasterReferencingUtil.createBounds");
      aLogger.debug("  UL = (" + aUlx + "," + aUly + "), size = " + aWidth + " x " + aHeight);
    }

    // Starts from the bounds type of the reference's model point, as an editable copy, so the
    // result matches the reference.
    ILcd2DEditableBounds bounds = aModelReference.makeModelPoint().getBounds().cloneAs2DEditableBounds();
    if (TLinReferenceUtil.isGeodeticReference(aModelReference)) {
      // Geodetic bounds wider than 360 or higher than 180 degrees use plain 2D bounds
      if (aWidth > 360 || aHeight > 180) {
        bounds = new TLcdXYBounds();
      }
    }
    // aUly is the top edge, so the box starts at aUly - aHeight. For example, UL (100, 50) with
    // height 20 spans y 30..50.
    bounds.move2D(aUlx, aUly - aHeight);
    bounds.setWidth(aWidth);
    bounds.setHeight(aHeight);
    if (aLogger.isDebugEnabled()) {
      aLogger.debug("  " + bounds);
    }
    return bounds;
  }
}
