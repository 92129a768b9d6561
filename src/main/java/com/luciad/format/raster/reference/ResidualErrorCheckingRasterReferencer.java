package com.luciad.format.raster.reference;

import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

/**
 * A <code>RasterReferencer</code> implementation that delegates the actual
 * creation of the <code>RasterReference</code> to another
 * <code>RasterReferencer</code> and rejects the result when the average
 * residual error between the image tie points and the image points computed
 * by the delegate exceeds a given maximum.
 */
public class ResidualErrorCheckingRasterReferencer implements RasterReferencer{

  private static final Logger logger = LoggerFactory.getLogger(ResidualErrorCheckingRasterReferencer.class);

  private double maxResidualError;
  private RasterReferencer delegate;

  /**
   * <p>Creates a <code>ResidualErrorCheckingRasterReferencer</code> that
   * delegates the generation of the <code>RasterReference</code>
   * to the specified <code>aDelegate</code> referencer.
   * Instances of this class check the <code>aMaxResidualError</code>
   * value to ensure that the <code>aDelegate</code> generates a
   * <code>RasterReference</code> within this maximum error.</p>
   * <p/>
   * <p>When the residual error of the delegate exceeds the specified
   * <code>aMaxResidualError</code> value, an <code>IllegalArgumentException</code>
   * is thrown.</p>
   * <p/>
   * <p>Note that the <code>aDelegate</code> referencer is always
   * executed upon a call to {@link #createRasterReference}.</p>
   *
   * @param aMaxResidualError the maximum average error, in pixels, between the image
   *                          tie points and the image points computed by the delegate
   * @param aDelegate         the referencer that creates the raster reference
   */
  public ResidualErrorCheckingRasterReferencer(double aMaxResidualError, RasterReferencer aDelegate) {
    maxResidualError = aMaxResidualError;
    delegate = aDelegate;
  }

  @Override
  public RasterReference createRasterReference(int aWidth,
                                               int aHeight,
                                               ILcdPoint[] aImpPnts,
                                               ILcdModelReference aModRef, ILcdPoint[] aModPnts, ILcdPoint[] aCalcImgPnts) {

    if (logger.isTraceEnabled()) {
      logger.trace("TLcdResidualErrorCheckingRasterReferencer.createRasterReference");
    }

    // Collect the points transformed to image coordinates.
    if (aCalcImgPnts == null) {
      aCalcImgPnts = new ILcdPoint[aModPnts.length];
    }

    // The delegate always runs first; its result is thrown away if the error is too large.
    RasterReference rRef = delegate.createRasterReference(aWidth, aHeight, aImpPnts, aModRef, aModPnts, aCalcImgPnts);

    double avg = computeAverageResidualError(aImpPnts, aCalcImgPnts);

    if (logger.isTraceEnabled()) {
      logger.trace("TLcdResidualErrorCheckingRasterReferencer.createRasterReference: residual error for " + delegate.getClass().getName() + ": " + avg);
    }

    // The check is strictly greater than, so an error equal to the maximum is accepted.
    if (avg > maxResidualError) {
      throw new IllegalArgumentException("Residual error between tie points [" + avg +
                                         " pixels] exceeded maximum [" + maxResidualError + " pixels]");
    }

    return rRef;
  }

  /**
   * Computes the root mean square distance between the image tie points
   * and the computed image points.
   */
  private double computeAverageResidualError(ILcdPoint[] aImpPnts, ILcdPoint[] aCalcImgPnts) {
    int num = aImpPnts.length;
    if (num == 0) {
      throw new IllegalArgumentException("Missing tie points");
    }
    double sum2 = 0;

    for (int i = 0; i < num; i++) {
      ILcdPoint aImpPnt = aImpPnts[i];
      // A slot the delegate never filled is null here and causes a NullPointerException.
      ILcdPoint backProj = aCalcImgPnts[i];

      double x = aImpPnt.getX();
      double y = aImpPnt.getY();
      double xxx = backProj.getX();
      double yyy = backProj.getY();

      double dx = xxx - x;
      double dy = yyy - y;

      if (logger.isTraceEnabled()) {
        logger.trace("  Tie point #" + i +
                     ": (" + x + "," + y + ") ~ (" + xxx + "," + yyy + ")");
      }

      // For example, offsets of (3, 4) and (0, 0) give 25 in total, and sqrt(25 / 2) is about 3.54
      // pixels.
      sum2 += (dx * dx) + (dy * dy);
    }

    if (logger.isTraceEnabled()) {
      logger.trace("TLcdResidualErrorCheckingRasterReferencer.averageResidualError: " + Math.sqrt(sum2 / num));
    }

    return Math.sqrt(sum2 / num);
  }
}

/*
 * Decorator pattern: We "decorate" the service provided by an existing
 * RasterReferencer (aDelegate) with additional services (checking that
 * the average residual error between the delegate's calculated image coordinates
 * and its input image coordinates does not exceed a given limit).
 */
