package com.luciad.format.raster.reference;

import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

/**
 * <p>
 * Raster referencer object that computes a translated raster reference.
 * </p>
 */
public class TLcdTranslatedRasterReferencer implements ILcdRasterReferencer {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdTranslatedRasterReferencer.class);

  private double scaleX;
  private double scaleY;

  /**
   * Creates a new translated raster referencer object using the specified pixel size.
   * @param aScaleX the pixel width.
   * @param aScaleY the pixel height.
   */
  public TLcdTranslatedRasterReferencer(double aScaleX,
                                        double aScaleY) {
    scaleX = aScaleX;
    scaleY = aScaleY;
  }

  /**
   * Computes and returns the raster reference.
   * @param aImageWidth            the width, in pixels, of a raster image.
   * @param aImageHeight           the height, in pixels, of a raster image.
   * @param aImageTiePoints        the tie points, in the pixel coordinate system, of a raster image.
   * @param aModelReference        the model reference in which the location of the tie points is defined.
   * @param aModelTiePoints        the tie points, in a model reference coordinate system.
   * @param aMappedModelTiePointsSFCT if non-<code>null</code>, the transformed tie points.
   * @return                       the newly created raster reference.
   * @throws IllegalArgumentException when the raster reference cannot be computed, or
   *                               when the specified arguments are illegal or cannot be
   *                               transformed using this raster referencer.
   */
  public ILcdRasterReference createRasterReference(int aImageWidth,
                                                   int aImageHeight,
                                                   ILcdPoint[] aImageTiePoints,
                                                   ILcdModelReference aModelReference,
                                                   ILcdPoint[] aModelTiePoints,
                                                   ILcdPoint[] aMappedModelTiePointsSFCT) {
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("TLcdAxisAlignedRasterReferencer.createRasterReference");
    }

    ILcdBounds bounds = computeBounds(
        aImageWidth,
        aImageHeight,
        aImageTiePoints,
        aModelReference,
        aModelTiePoints,
        aMappedModelTiePointsSFCT);

    // The model reference is used unchanged; only its bounds are derived. No rotation is applied,
    // only translation with a fixed scale.
    return new TLcdRasterReference(aModelReference, bounds);
  }

  /**
   * Computes and returns the bounds of the raster reference.
   * @param aImageWidth            the width, in pixels, of a raster image.
   * @param aImageHeight           the height, in pixels, of a raster image.
   * @param aImageTiePoints        the tie points, in the pixel coordinate system, of a raster image.
   * @param aModelReference        the model reference in which the location of the tie points is defined.
   * @param aModelTiePoints        the tie points, in a model reference coordinate system.
   * @param aMappedModelTiePointsSFCT if non-<code>null</code>, the transformed tie points.
   * @return the computed bounds.
   */
  private ILcdBounds computeBounds(int aImageWidth,
                                   int aImageHeight,
                                   ILcdPoint[] aImageTiePoints,
                                   ILcdModelReference aModelReference,
                                   ILcdPoint[] aModelTiePoints,
                                   ILcdPoint[] aMappedModelTiePointsSFCT) {
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("  Image size = " + aImageWidth + " x " + aImageHeight);
    }

    // Verify the number of tie points.
    int n = aImageTiePoints.length;
    if (n != aModelTiePoints.length) {
      throw new IllegalArgumentException(
              "Number of image tie points [" + n
              + "] different from number of model tie points [" + aModelTiePoints.length + "]");
    } else if (n == 0) {
      throw new IllegalArgumentException("Missing tie points");
    }

    double sum_ix = 0;
    double sum_mx = 0;
    double sum_iy = 0;
    double sum_my = 0;

    for (int index = 0; index < n; ++index) {
      ILcdPoint image_point = aImageTiePoints[index];
      ILcdPoint model_point = aModelTiePoints[index];

      double ix = image_point.getX();
      double iy = image_point.getY();
      double mx = model_point.getX();
      double my = model_point.getY();

      if (sLogger.isTraceEnabled()) {
        sLogger.trace("  Tie point #" + index + ": (" + ix + "," + iy + ") -> (" + mx + "," + my + ")");
      }

      sum_ix += ix;
      sum_mx += mx;

      sum_iy += iy;
      sum_my += my;
    }

    // This is the least-squares offset for mx = ix*scaleX + ulx. For example, scaleX 2 and a
    // single pair ix 10, mx 100 gives ulx 80.
    double ulx = (sum_mx - scaleX * sum_ix) / n;
    // Model y falls as image y grows, so my = uly - iy*scaleY, and the image term is added back
    // here.
    double uly = (sum_my + scaleY * sum_iy) / n;
    double width = scaleX * aImageWidth;
    double height = scaleY * aImageHeight;

    // The check comes after the averaging but before any points are mapped; a zero or negative
    // scale is rejected here, so the divisions below never divide by zero.
    if (width <= 0.0 || height <= 0.0) {
      throw new IllegalArgumentException("Non-positive raster size [" + width + "x" + height + "] not supported");
    }

    if (aMappedModelTiePointsSFCT != null) {
      // Now apply the transformation to the model tie points.
      // This is the inverse of the following transformation:
      //   mx = x * scaleX + ulx;
      //   my = y * -scaleY + uly;
      for (int index = 0; index < n; ++index) {
        ILcdPoint model_point = aModelTiePoints[index];
        double x = model_point.getX();
        double y = model_point.getY();

        double new_x = (x - ulx) / scaleX;
        // This is in the same pixel units as the image tie points, so the residual check can
        // compare the two directly.
        double new_y = (uly - y) / scaleY;

        if (sLogger.isTraceEnabled()) {
          sLogger.trace("  Tie point #" + index + ": (" + x + "," + y + ") -> transformed (" + new_x + "," + new_y + ")");
        }

        aMappedModelTiePointsSFCT[index] = new TLcdXYPoint(new_x, new_y);
      }
    }

    return this.createBounds(
        aModelReference,
        ulx,
        uly,
        width,
        height
    );
  }

  /**
   * Creates a new bounds object with the specified dimension and model reference.
   * @param aModelReference the model reference for the model point from which the bounds are generated.
   * @param aULx the upper-left x coordinate.
   * @param aULy the upper-left y coordinate.
   * @param aWidth the width, in model reference units.
   * @param aHeight the height, in model reference units.
   * @return the new bounds object.
   */
  private ILcd2DEditableBounds createBounds(ILcdModelReference aModelReference,
                                            double aULx,
                                            double aULy,
                                            double aWidth,
                                            double aHeight) {
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("TLcdAxisAlignedRasterReferencer.createBounds: (" + aULx + "," + aULy + "), " + aWidth + " x " + aHeight);
    }

    // The bounds are made from the model reference's own point type, so they carry its kind of
    // coordinates (for example geodetic or grid).
    ILcd2DEditableBounds bounds = aModelReference.makeModelPoint().getBounds().cloneAs2DEditableBounds();
    // The bounds are stored by their lower-left corner, so the upper-left y is lowered by the
    // height.
    bounds.move2D(aULx, aULy - aHeight);
    bounds.setWidth(aWidth);
    bounds.setHeight(aHeight);

    if (sLogger.isTraceEnabled()) {
      sLogger.trace("  " + bounds);
    }

    return bounds;
  }
}
