package com.luciad.format.raster.reference;

import com.luciad.internal.reference.format.TLinReferenceUtil;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.MutablePoint2D;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

/**
 * Fits axis-aligned bounds of fixed pixel size to the tie points by averaging, with no rotation or
 * scale fitting.
 */
public class AxisAlignedRasterReferencer2 implements RasterReferencer {

  private static final Logger logger = LoggerFactory.getLogger( AxisAlignedRasterReferencer2.class );
  private double pixelSizeX;
  private double pixelSizeY;

  /**
   * Creates an instance of this class.
   * This transformer determines the model raster bounds using the following assumptions:
   * <ol>
   * <li> The model reference is a projection for which unit axes correspond to linear units
   * (such as easting/northing).
   * <li> A raster grid is axis-aligned with the model grid (easting/northing).
   * <li> A raster cell is a square/rectangle of <code>pixelSizeX x pixelSizeY</code>.
   * </ol>
   * This transformer averages the tie points to find the most likely location of the
   * model raster bounds, given the pixel size.
   *
   * @param pixelSizeX The width of one raster cell in the same linear units as the model reference.
   * @param pixelSizeY The height of one raster cell in the same linear units as the model reference.
   */
  public AxisAlignedRasterReferencer2( double pixelSizeX, double pixelSizeY ) {
    this.pixelSizeX = pixelSizeX;
    this.pixelSizeY = pixelSizeY;
  }

  /**
   * Creates a raster reference for a raster from the given set of tie points.
   * <p/>
   * The transformation should be created such that the following properties apply:
   * <ul>
   * <li> No rotation or shearing when transforming to view coordinates.
   * <li> No reflection (axis flipping) when transforming to view coordinates.
   * </ul>
   *
   * @param imageWidth           the width of the raster.
   * @param imageHeight          the height of the raster.
   * @param imageTiePoints       the tie points in image coordinates.
   * @param reference            the model reference in which the <code>modelTiePoints</code> are expressed, for instance geodetic.
   * @param modelTiePoints       the tie points in model coordinates, with model reference as defined by <code>reference</code>.
   * @param transformedTiePoints the transformed tie points, in the same (index) order as they are supplied. Must be filled by
   *                             this method; do not make structural changes in the array or its elements otherwise.
   *
   * @return a raster reference for the raster.
   */
  @Override
  public RasterReference createRasterReference( int imageWidth, int imageHeight, ILcdPoint[] imageTiePoints, ILcdModelReference reference, ILcdPoint[] modelTiePoints, ILcdPoint[] transformedTiePoints ) {
    if ( logger.isTraceEnabled() ) logger.trace( "TLcdAxisAlignedRasterReferencer.createRasterReference" );
    ILcdBounds modelBounds = computeModelBounds( imageWidth, imageHeight, imageTiePoints, reference, modelTiePoints, transformedTiePoints );
    return new ModelRasterReference( reference, modelBounds );
  }

  private ILcdBounds computeModelBounds( int imageWidth, int imageHeight, ILcdPoint[] imageTiePoints, ILcdModelReference reference, ILcdPoint[] modelTiePoints, ILcdPoint[] transformedTiePoints ) {
    if ( logger.isTraceEnabled() ) logger.trace( "  Image size = " + imageWidth + " x " + imageHeight ); // NOI18N
    int nbTiePoints = imageTiePoints.length;
    if ( nbTiePoints != modelTiePoints.length ) {
      throw new IllegalArgumentException( "Number of image tie points [" + nbTiePoints + "] different from number of model tie points [" + modelTiePoints.length + "]" );
    }
    // Without this check, zero tie points would make the averages below divide by zero.
    if ( nbTiePoints == 0 ) {
      throw new IllegalArgumentException( "Missing tie points" );
    }
    // Determine the average of some image/model values, which is the most likely correct value.
    double sumX = 0.0;
    double sumLoX = 0.0;
    double sumY = 0.0;
    double sumLoY = 0.0;
    for ( int i = 0; i < nbTiePoints; i++ ) {
      ILcdPoint imagPoint = imageTiePoints[ i ];
      ILcdPoint modelPoint = modelTiePoints[ i ];
      double imgX = imagPoint.getX();
      double imgY = imagPoint.getY();
      double modX = modelPoint.getX();
      double modY = modelPoint.getY();
      if ( logger.isTraceEnabled() ) {
        logger.trace( "  Tie point #" + i + ": (" + imgX + "," + imgY + ") -> (" + modX + "," + modY + ")" );
      }
      sumX += imgX;
      sumLoX += modX;
      sumY += imgY;
      sumLoY += modY;
    }
    // Each tie point implies a left edge of modX - pixelSizeX * imgX, and these are averaged.
    // Example: pixelSizeX 2, tie points (0,y)->(100,y') and (10,y)->(121,y') give edges 100 and
    // 101, so (221 - 2*10) / 2 = 100.5. Image Y grows downward, so the top edge is modY +
    // pixelSizeY * imgY.
    double bboxLoXCenter = ( sumLoX - pixelSizeX * sumX ) / nbTiePoints;
    double bboxLoYCenter = ( sumLoY + pixelSizeY * sumY ) / nbTiePoints;
    // Only the pixel size and image size set the extent; the tie points affect only the position.
    double bboxLoWidth = pixelSizeX * imageWidth;
    double bboxLoHeight = pixelSizeY * imageHeight;
    // Check for valid size.
    if ( bboxLoWidth <= 0.0 || bboxLoHeight <= 0.0 ) {
      throw new IllegalArgumentException( "Non-positive raster size [" + bboxLoWidth + "x" + bboxLoHeight + "] not supported" );
    }

    // Passing null skips the residuals. Otherwise the array must hold at least nbTiePoints
    // entries.
    if ( transformedTiePoints != null ) {
      // Determine the impact of imprecise input data.
      for ( int i = 0; i < nbTiePoints; i++ ) {
        ILcdPoint modelPoint = modelTiePoints[ i ];
        double modX = modelPoint.getX();
        double modY = modelPoint.getY();
        // Derive raster coordinates from model, relative to adjusted bounds.
        double imgX = ( modX - bboxLoXCenter ) / pixelSizeX;
        double imgY = ( bboxLoYCenter - modY ) / pixelSizeY;
        if ( logger.isTraceEnabled() ) {
          logger.trace( "  Tie point #" + i + ": (" + modX + "," + modY + ") -> transformed (" + imgX + "," + imgY + ")" );
        }
        transformedTiePoints[ i ] = new MutablePoint2D( imgX, imgY );
      }
    }
    // Create the final bounds, at the adjusted origin, but with the original size.
    return createBounds( reference, bboxLoXCenter, bboxLoYCenter, bboxLoWidth, bboxLoHeight );
  }

  /**
   * Creates the final bounds box.
   *
   * @param reference the model reference to use.
   * @param loXCenter the left edge of the bounds box in the model X-coordinate, given the pixel size.
   * @param loYCenter the top edge of the bounds box in the model Y-coordinate, given the pixel size.
   * @param loWidth   the width of the bounds box in the range of the model X-coordinate.
   * @param loHeight  the height of the bounds box in the range of the model Y-coordinate.
   *
   * @return the final bounds box.
   */
  private ILcd2DEditableBounds createBounds( ILcdModelReference reference, double loXCenter, double loYCenter, double loWidth, double loHeight ) {
    if ( logger.isTraceEnabled() ) logger.trace( "TLcdAxisAlignedRasterReferencer.createBounds: (" + loXCenter + "," + loYCenter + "), " + loWidth + " x " + loHeight );
    // The bounds start as a copy of the bounds type of the reference's model point. For a geodetic
    // reference whose extent exceeds 360 x 180, a plain Bounds2D is used instead.
    ILcd2DEditableBounds bounds = reference.makeModelPoint().getBounds().cloneAs2DEditableBounds();
    if ( TLinReferenceUtil.isGeodeticReference( reference ) && ( loWidth > 360 || loHeight > 180 ) ) {
      // The extent exceeds the geodetic range.
      bounds = new TLcdXYBounds();
    }
    // loYCenter is the top edge, while the bounds are placed by their lower corner. Example: top
    // 500 and height 100 give a lower Y of 400.
    bounds.move2D( loXCenter, loYCenter - loHeight );
    bounds.setWidth( loWidth );
    bounds.setHeight( loHeight );
    if ( logger.isTraceEnabled() ) {
      logger.trace( "  " + bounds );
    }
    return bounds;
  }
}
