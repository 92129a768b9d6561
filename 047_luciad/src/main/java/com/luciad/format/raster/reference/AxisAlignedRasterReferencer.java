package com.luciad.format.raster.reference;

import com.luciad.internal.format.raster.reference.AffineBounds;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

/**
 * <p>Creates a {@link RasterReference} whose bounds are computed from the given
 * image and model tie points, using the given model reference as is.</p>
 *
 * <p>If the axis-aligned nature of the raster cannot be ensured, use
 * {@link RotatedRasterReferencer} instead.</p>
 *
 * @see RotatedRasterReferencer
 */
public class AxisAlignedRasterReferencer implements RasterReferencer{

  private static final Logger logger = LoggerFactory.getLogger(AxisAlignedRasterReferencer.class);

  /**
   * <p>Creates a raster reference for the given input.</p>
   *
   * @param aWidth  the width of the target image
   * @param aHeight the height of the target image
   * @param aImpPnts the tie points specified in the pixel coordinate system of the target
   * @param aModRef the model reference of the tie points
   * @param aModPnts a list of tie points matching <code>aImpPnts</code> by index, in model coordinates
   * @param aCalcImgPnts receives the image points computed from the model tie points, may be <code>null</code>
   * @return a raster reference holding <code>aModRef</code> and the computed bounds
   */
  @Override
  public RasterReference createRasterReference(
      int aWidth,
      int aHeight,
      ILcdPoint[] aImpPnts,
      ILcdModelReference aModRef,
      ILcdPoint[] aModPnts,ILcdPoint[] aCalcImgPnts) {

    if (logger.isTraceEnabled()) {
      logger.trace("TLcdAxisAlignedRasterReferencer.createRasterReference");
    }

    // Tie points are matched by index, so both arrays must have the same length.
    if (aImpPnts.length != aModPnts.length) {
      throw new IllegalArgumentException("Number of image tie points [" + aImpPnts.length +
                                         "] different from number of model tie points [" + aModPnts.length + "]");
    }

    int num = aImpPnts.length;
    if (num == 0) {
      throw new IllegalArgumentException("Missing tie points");
    }

    // Offsets of zero are passed; the given model reference is kept unchanged and only the bounds
    // are derived from the tie points.
    ILcdBounds ww = computeBounds(aWidth, aHeight, aImpPnts, aModRef, aModPnts, aCalcImgPnts);
    return new ModelRasterReference(aModRef, ww);
  }

  private ILcdBounds computeBounds(int aWidth, int aHeight, ILcdPoint[] imgPnts, ILcdModelReference aModRef, ILcdPoint[] modPnts, ILcdPoint[] aCalculatedImgPnts) {
    return AffineBounds.computeBounds(aWidth, aHeight, 0, 0, imgPnts, aModRef, modPnts, logger, aCalculatedImgPnts);
  }

}
