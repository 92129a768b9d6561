package com.luciad.format.raster.reference;

import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

/**
 * <p>
 * Raster referencer decorator that checks whether the correct number of tie points has been
 * specified for the current raster reference computation. This raster referencer uses an
 * upper and lower bound to decide whether the computed raster reference is valid.
 * When this lower bound exceeds the number of tie points or the number exceeds the upper
 * bound, the method {@link #createRasterReference} will throw an {@link IllegalArgumentException}.
 * </p>
 * <p>
 * This raster referencer decorator does not perform any modifications on the input parameters.
 * It will either return the computed raster reference object, or throw an exception.
 * </p>
 * @see TLcdRasterReferencer
 * @see ILcdRasterReferencer
 */
public class TLcdTiePointCheckingRasterReferencer implements ILcdRasterReferencer {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdTiePointCheckingRasterReferencer.class);

  private int minimumTiePointCount;
  private int maximumTiePointCount;
  private ILcdRasterReferencer rasterReferencer;

  /**
   * Creates a new tie point checking raster referencer with the specified lower bound.
   * @param aMinimumTiePointCount the lower bound on the number of tie points.
   * @param aRasterReferencer     the raster referencer to be decorated by this class.
   */
  public TLcdTiePointCheckingRasterReferencer(int aMinimumTiePointCount,
                                              ILcdRasterReferencer aRasterReferencer) {
    // With only a minimum given, Integer.MAX_VALUE means there is no upper limit in practice.
    this(aMinimumTiePointCount, Integer.MAX_VALUE, aRasterReferencer);
  }

  /**
   * Creates a new tie point checking raster referencer with the specified lower and
   * upper bound.
   * @param aMinimumTiePointCount the lower bound on the number of tie points.
   * @param aMaximumTiePointCount the upper bound on the number of tie points.
   * @param aRasterReferencer     the raster referencer to be decorated by this class.
   */
  public TLcdTiePointCheckingRasterReferencer(int aMinimumTiePointCount,
                                              int aMaximumTiePointCount,
                                              ILcdRasterReferencer aRasterReferencer) {
    minimumTiePointCount = aMinimumTiePointCount;
    maximumTiePointCount = aMaximumTiePointCount;
    rasterReferencer = aRasterReferencer;
  }

  /**
   * Checks the number of tie points, and then delegates to its decorated raster referencer.
   * @param aImageWidth            the width, in pixels, of a raster image.
   * @param aImageHeight           the height, in pixels, of a raster image.
   * @param aImageTiePoints        the tie points, in the pixel coordinate system, of a raster image.
   * @param aModelReference        the model reference in which the location of the tie points is defined.
   * @param aModelTiePoints        the tie points, in a model reference coordinate system.
   * @param aMappedModelTiePointsSFCT if non-<code>null</code>, the transformed tie points.
   * @return                       the newly created raster reference.
   */
  public ILcdRasterReference createRasterReference(int aImageWidth,
                                                   int aImageHeight,
                                                   ILcdPoint[] aImageTiePoints,
                                                   ILcdModelReference aModelReference,
                                                   ILcdPoint[] aModelTiePoints,
                                                   ILcdPoint[] aMappedModelTiePointsSFCT) {
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("TLcdTiePointCheckingRasterReferencer.createRasterReference");
    }

    int n = aImageTiePoints.length;
    // The counts must match before the bounds are checked; otherwise the decorated referencer
    // could pair points by index across arrays of different length.
    if (n != aModelTiePoints.length) {
      throw new IllegalArgumentException(
              "Number of image tie points [" + n + "] different from number of model tie points [" + aModelTiePoints.length + "]");
    }

    // Check the number of tie points.
    if (n < minimumTiePointCount) {
      throw new IllegalArgumentException("Insufficient number of tie points [" + n + "]; " + minimumTiePointCount + " required");
    } else if (n > maximumTiePointCount) {
      throw new IllegalArgumentException("Too many tie points [" + n + "]; " + maximumTiePointCount + " allowed");
    }

    return rasterReferencer.createRasterReference(aImageWidth,
                                                  aImageHeight,
                                                  aImageTiePoints,
                                                  aModelReference,
                                                  aModelTiePoints,
                                                  aMappedModelTiePointsSFCT);
  }
}
