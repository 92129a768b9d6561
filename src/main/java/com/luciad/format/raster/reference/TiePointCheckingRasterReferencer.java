package com.luciad.format.raster.reference;

import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

/**
 * Filter that checks the tie point count and delegates only when it lies within [minTiePoints,
 * maxTiePoints]. Otherwise it throws IllegalArgumentException and the delegate is never called.
 */
public class TiePointCheckingRasterReferencer implements RasterReferencer {

  private static final Logger logger = LoggerFactory.getLogger( TiePointCheckingRasterReferencer.class );

  private int minTiePoints;
  private int maxTiePoints;
  private RasterReferencer delegate;

  /**
   * Creates an instance of this class.
   * This is a filter that checks for a minimum number of tie points. Only if the number of tie points is sufficient,
   * the request to create a TLcdRasterReference is delegated. If this has to few tie points, an IllegalArgumentException
   * is thrown
   * @param minTiePoints A positive integer, the minimum number of tie points
   * @param delegate The delegate to call if the number of tie points is sufficient
   */
  public TiePointCheckingRasterReferencer( int minTiePoints, RasterReferencer delegate ) {
    // Integer.MAX_VALUE as the upper bound means no array length can exceed it, so only the
    // minimum is enforced.
    this( minTiePoints, Integer.MAX_VALUE, delegate );
  }

  /**
   * Creates an instance of this class.
   * This is a filter that checks for a minimum and maximum number of tie points. Only if the number of tie points is sufficient,
   * the request to create a TLcdRasterReference is delegated. If this has to few tie points, an IllegalArgumentException
   * is thrown
   * @param minTiePoints A positive integer, the minimum number of tie points
   * @param maxTiePoints A positive integer, the maximum number of tie points
   * @param delegate The delegate to call if the number of tie points is sufficient
   */
  public TiePointCheckingRasterReferencer( int minTiePoints, int maxTiePoints, RasterReferencer delegate ) {
    // The bounds are stored without checks. If minTiePoints exceeds maxTiePoints, every count
    // fails one of the two checks.
    this.minTiePoints = minTiePoints;
    this.maxTiePoints = maxTiePoints;
    this.delegate = delegate;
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
    if ( logger.isTraceEnabled() ) logger.trace( "TLcdTiePointCheckingRasterReferencer.createRasterReference" );
    int nbTiePoints = imageTiePoints.length;
    // The length mismatch is checked first, so it is reported before any count problem.
    if ( nbTiePoints != modelTiePoints.length ) {
      throw new IllegalArgumentException( "Number of image tie points [" + nbTiePoints + "] different from number of model tie points [" + modelTiePoints.length + "]" );
    }
    // Both bounds are inclusive: a count equal to minTiePoints or maxTiePoints passes.
    if ( nbTiePoints < minTiePoints ) {
      throw new IllegalArgumentException( "Insufficient number of tie points [" + nbTiePoints + "]; " + minTiePoints + " required" );
    }
    if ( nbTiePoints > maxTiePoints ) {
      throw new IllegalArgumentException( "Too many tie points [" + nbTiePoints + "]; " + maxTiePoints + " allowed" );
    }
    // All arrays are passed on unchanged; filling transformedTiePoints is left to the delegate.
    return delegate.createRasterReference( imageWidth, imageHeight, imageTiePoints, reference, modelTiePoints, transformedTiePoints );
  }
}
