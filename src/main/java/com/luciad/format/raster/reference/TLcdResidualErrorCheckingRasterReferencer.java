package com.luciad.format.raster.reference;

import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

/**
 * <p>
 * Raster referencer decorator that checks the average residual error between the tie points.
 * This raster referencer uses an upper bound to decide whether the computed raster reference
 * is valid. When the computed residual error exceeds this upper bound, the method {@link #createRasterReference}
 * will throw an {@link IllegalArgumentException}.
 * </p>
 * <p>
 * The residual error is computed by taking the average of the distances between the image
 * tie points and the transformed model tie points. Note that the root-mean-squared error
 * is used.
 * </p>
 * @see TLcdRasterReferencer
 * @see ILcdRasterReferencer
 */
public class TLcdResidualErrorCheckingRasterReferencer implements ILcdRasterReferencer {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdResidualErrorCheckingRasterReferencer.class);

  /**
   * This is a bound in pixels; the check fails only when the error is strictly greater, so an
   * error equal to the bound passes.
   */
  private double maximumResidualTiePointError;
  private ILcdRasterReferencer rasterReferencer;

  /**
   * Creates a new residual error checking raster referencer with the specified upper bound.
   * @param aMaximumResidualTiePointError the upper bound of the residual error between the tie points.
   * @param aRasterReferencer             the raster referencer to be decorated by this class.
   */
  public TLcdResidualErrorCheckingRasterReferencer(double aMaximumResidualTiePointError,
                                                   ILcdRasterReferencer aRasterReferencer) {
    maximumResidualTiePointError = aMaximumResidualTiePointError;
    rasterReferencer = aRasterReferencer;
  }

  /**
   * Delegates to its decorated raster referencer, and then checks the residual error between the tie points.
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
      sLogger.trace("TLcdResidualErrorCheckingRasterReferencer.createRasterReference");
    }

    // Compute the average residual error between the image tie points and model tie points.
    // The residual error is determined by the average distance between the image tie points
    // and the transformed model tie points. Note that the root-mean-squared average is used.
    if (aMappedModelTiePointsSFCT == null) {
      aMappedModelTiePointsSFCT = new ILcdPoint[aModelTiePoints.length];
    }

    // The decorated referencer must fill the mapped array; an entry it leaves null makes
    // computeResidualError throw a NullPointerException.
    ILcdRasterReference reference = rasterReferencer.createRasterReference(aImageWidth,
                                                                           aImageHeight,
                                                                           aImageTiePoints,
                                                                           aModelReference,
                                                                           aModelTiePoints,
                                                                           aMappedModelTiePointsSFCT);

    // Now compute the residual error between the image tie points and the mapped model tie points.
    double average_residual_error = computeResidualError(aImageTiePoints, aMappedModelTiePointsSFCT);

    if (sLogger.isTraceEnabled()) {
      sLogger.trace("TLcdResidualErrorCheckingRasterReferencer.createRasterReference: residual error for "
                    + rasterReferencer.getClass().getName() + ": " + average_residual_error);
    }

    // Is the average residual error less than or equal to the maximum allowed?
    if (average_residual_error > maximumResidualTiePointError) {
      throw new IllegalArgumentException("Residual error between tie points [" + average_residual_error
                                         + " pixels] exceeded maximum [" + maximumResidualTiePointError + " pixels]");
    }

    return reference;
  }

  /**
   * Computes the residual error between the two tie point arrays.
   * @param aTiePoints1 the first array of tie points.
   * @param aTiePoints2 the second array of tie points.
   * @return            the residual error.
   */
  private double computeResidualError(ILcdPoint[] aTiePoints1,
                                      ILcdPoint[] aTiePoints2) {
    // aTiePoints2 must hold at least as many entries as aTiePoints1, since both are indexed to n.
    int n = aTiePoints1.length;

    // Verify the number of tie points.
    if (n == 0) {
      throw new IllegalArgumentException("Missing tie points");
    }

    double error = 0;
    for (int index = 0; index < n; ++index) {
      ILcdPoint point1 = aTiePoints1[index];
      ILcdPoint point2 = aTiePoints2[index];

      double x1 = point1.getX();
      double y1 = point1.getY();
      double x2 = point2.getX();
      double y2 = point2.getY();

      double dx = x2 - x1;
      double dy = y2 - y1;

      if (sLogger.isTraceEnabled()) {
        sLogger.trace("  Tie point #" + index + ": (" + x1 + "," + y1 + ") ~ (" + x2 + "," + y2 + ")");
      }

      error += (dx * dx + dy * dy);
    }

    if (sLogger.isTraceEnabled()) {
      sLogger.trace("TLcdResidualErrorCheckingRasterReferencer.averageResidualError: " +
                    Math.sqrt(error / (double) n));
    }

    // This is the root mean square distance. For example, offsets of 3,4 and 0,0 over 2 points
    // give sqrt(25/2), about 3.54.
    return Math.sqrt(error / (double) n);
  }
}
