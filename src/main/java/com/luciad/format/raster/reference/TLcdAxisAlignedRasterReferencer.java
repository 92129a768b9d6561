package com.luciad.format.raster.reference;

import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

/**
 * Creates a axis-aligned raster reference from two or more tie points. In other words, the axes of
 * the raster coordinate system are aligned with the axes in the model reference.
 */
public class TLcdAxisAlignedRasterReferencer implements ILcdRasterReferencer {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLcdAxisAlignedRasterReferencer.class );

  /**
   * Creates a raster reference based on the given tie points, using a least-squares fit of a scale
   * and offset per axis between image coordinates and model coordinates.
   *
   * @param aImageWidth             the width of the image
   * @param aImageHeight            the height of the image
   * @param aImageTiePoints         points in image coordinates
   * @param aModelReference         the model reference
   * @param aModelTiePoints         corresponding points in model coordinates
   * @param aMappedModelTiePointsSFCT   an array that is filled with the reprojected tie points
   *
   * @return the raster reference
   *
   * @throws IllegalArgumentException when the raster reference could not be created
   */
  @Override
  public ILcdRasterReference createRasterReference( int aImageWidth,
                                                    int aImageHeight,
                                                    ILcdPoint[] aImageTiePoints,
                                                    ILcdModelReference aModelReference,
                                                    ILcdPoint[] aModelTiePoints,
                                                    ILcdPoint[] aMappedModelTiePointsSFCT ) {
    if ( sLogger.isTraceEnabled() ) {
      sLogger.trace( "TLcdAxisAlignedRasterReferencer.createRasterReference" );
    }

    // Both tie point arrays must be non-null; a null array fails here with a NullPointerException
    // before any check runs.
    int n = aImageTiePoints.length;

    // Check that we have the right amount of tie points.
    if ( n != aModelTiePoints.length ) {
      throw new IllegalArgumentException( "Number of image tie points [" + n + "] different from number of model tie points [" + aModelTiePoints.length + "]" );
    }

    // Check that tie points were supplied.
    if ( n == 0 ) {
      throw new IllegalArgumentException( "Missing tie points" );
    }

    ILcdBounds bounds = computeBounds( aImageWidth,
                                       aImageHeight,
                                       aImageTiePoints,
                                       aModelReference,
                                       aModelTiePoints,
                                       aMappedModelTiePointsSFCT );

    return new TLcdRasterReference( aModelReference, bounds );
  }

  /**
   * Computes the bounds of the raster based on the specified tie points.
   */
  private ILcdBounds computeBounds( int aImageWidth,
                                    int aImageHeight,
                                    ILcdPoint[] aImageTiePoints,
                                    ILcdModelReference aModelReference,
                                    ILcdPoint[] aModelTiePoints,
                                    ILcdPoint[] aMappedModelTiePointsSFCT ) {
    // Traces.
    if ( sLogger.isTraceEnabled() ) {
      sLogger.trace( "  Image size = " + aImageWidth + " x " + aImageHeight );
    }

    int n = aImageTiePoints.length;

    // Compute bounds by approximation.
    double sum_ix = 0, sum_ixix = 0, sum_ixmx = 0, sum_mx = 0;
    double sum_iy = 0, sum_iyiy = 0, sum_iymy = 0, sum_my = 0;

    for ( int index = 0; index < n; index++ ) {

      ILcdPoint image_point = aImageTiePoints[index];
      ILcdPoint model_point = aModelTiePoints[index];

      double ix = image_point.getX();
      double iy = image_point.getY();
      double mx = model_point.getX();
      double my = model_point.getY();

      // Trace.
      if ( sLogger.isTraceEnabled() ) {
        sLogger.trace( "  Tie point #" + index + ": (" + ix + "," + iy + ") -> (" + mx + "," + my + ")" );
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

    // Least-squares normal equations per axis: the fit is m = a * i + b, and det is n times the
    // variance sum of the image coordinate. It is zero when all image x (or y) values are equal,
    // for example a single tie point, so at least two distinct values per axis are needed.
    double det_x = n * sum_ixix - sum_ix * sum_ix;
    double det_y = n * sum_iyiy - sum_iy * sum_iy;

    if ( ( det_x == 0 ) || ( det_y == 0 ) ) {
      throw new IllegalArgumentException( "Missing scaling information" );
    }

    // Worked example: image x 0 and 100 mapped to model x 10 and 20 give n=2, sum_ix=100,
    // sum_ixix=10000, sum_mx=30, sum_ixmx=2000, det=10000, so a_x=0.1 and b_x=10.
    double a_x = ( n * sum_ixmx - sum_ix * sum_mx ) / det_x;
    double b_x = ( sum_ixix * sum_mx - sum_ix * sum_ixmx ) / det_x;

    double a_y = ( n * sum_iymy - sum_iy * sum_my ) / det_y;
    double b_y = ( sum_iyiy * sum_my - sum_iy * sum_iymy ) / det_y;

    // Traces.
    if ( sLogger.isTraceEnabled() ) {
      // The y scale is logged negated because image y grows downward while model y grows upward.
      sLogger.trace( "  Computed scale factors = (" + a_x + ", " + ( -a_y ) + ")" );
    }

    // Store the model tie points mapped to image coordinates if requested.
    if ( aMappedModelTiePointsSFCT != null ) {
      for ( int index = 0; index < n; index++ ) {
        ILcdPoint model_point = aModelTiePoints[index];
        double x = model_point.getX();
        double y = model_point.getY();

        // Inverts the fitted line back to image coordinates; a_x and a_y are non-zero here only if
        // the tie points vary in model space as well, otherwise this divides by zero.
        double new_x = ( x - b_x ) / a_x;
        double new_y = ( y - b_y ) / a_y;

        // Trace.
        if ( sLogger.isTraceEnabled() ) {
          sLogger.trace( "  Tie point #" + index + ": (" + x + "," + y + ") -> transformed (" + new_x + "," + new_y + ")" );
        }

        aMappedModelTiePointsSFCT[index] = new TLcdXYPoint( new_x, new_y );
      }
    }

    // b_x and b_y are the model coordinates of image pixel (0,0), which is the upper-left corner.
    final double ulx = b_x;
    final double uly = b_y;
    final double width = a_x * aImageWidth;
    // A positive height requires a negative a_y, so model y must decrease as image row increases;
    // a flipped or mirrored fit is rejected below.
    final double height = -a_y * aImageHeight;

    if ( ( width <= 0 ) || ( height <= 0 ) ) {
      throw new IllegalArgumentException( "Non-positive raster size [" + width + "x" + height + "] not supported" );
    }

    return createBounds( aModelReference, ulx, uly, width, height );
  }

  /**
   * Create bounds for the transformed image based on the model reference information.
   */
  private ILcd2DEditableBounds createBounds( ILcdModelReference aModelReference,
                                             double aULx,
                                             double aULy,
                                             double aWidth,
                                             double aHeight ) {
    if ( sLogger.isTraceEnabled() ) {
      sLogger.trace( "TLcdAxisAlignedRasterReferencer.createBounds: (" + aULx + "," + aULy + "), " + aWidth + " x " + aHeight );
    }

    // Create the bounds directly in the model reference.
    ILcd2DEditableBounds bounds = aModelReference.makeModelPoint().getBounds().cloneAs2DEditableBounds();
    // Bounds are anchored at their lower-left corner, so the upper-left y is lowered by the
    // height.
    bounds.move2D( aULx, aULy - aHeight );
    bounds.setWidth( aWidth );
    bounds.setHeight( aHeight );

    // Trace.
    if ( sLogger.isTraceEnabled() ) {
      sLogger.trace( "  " + bounds );
    }

    return bounds;
  }
}
