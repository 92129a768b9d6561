package com.luciad.projection;

import com.luciad.internal.projection.PolynomialFit;
import com.luciad.internal.projection.ProjectionMapper;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.util.TLcdOutOfBoundsException;

/**
 * <p>This class performs a rectified 2D projective transformation from one
 * system in another, using a list of corresponding tie points that make the
 * 2 systems coincide.</p>
 * <p/>
 * <p>At least 4 tie point pairs are needed to compute the transformation.</p>
 */
public class TLcdRectifiedProjectiveProjection extends ALcdRectifiedProjection {
  /**
   * Fitted mapper for both directions; null until the first successful fit after a reset of the
   * tie points.
   */
  private ProjectionMapper polynomialProjection;

  /**
   * Creates a new projective transformation instance, with
   * trivial input corresponding to the unit square.
   * The source and target coordinate systems are both
   * TLcdXYPoint.
   */
  public TLcdRectifiedProjectiveProjection() {
    // Identical unit-square corners on both sides, so the default fit maps each point to itself.
    this(new ILcdPoint[]{
            new TLcdXYPoint(0, 0),
            new TLcdXYPoint(1, 0),
            new TLcdXYPoint(0, 1),
            new TLcdXYPoint(1, 1)
        },
         new ILcdPoint[]{
             new TLcdXYPoint(0, 0),
             new TLcdXYPoint(1, 0),
             new TLcdXYPoint(0, 1),
             new TLcdXYPoint(1, 1)
         });
  }


  /**
   * Creates a new rectified projective transformation instance, with
   * the specified source and target mapping points.
   *
   * @param aSourcePoints the source tie point coordinates
   * @param aTargetPoints the target tie point coordinates
   */
  public TLcdRectifiedProjectiveProjection(ILcdPoint[] aSourcePoints,
                                           ILcdPoint[] aTargetPoints) {

    this(aSourcePoints, aTargetPoints, null, null);
  }

  /**
   * Creates a new rectified projective transformation instance, with
   * the specified source and target mapping points.
   *
   * @param aSourcePoints the source tie point coordinates
   * @param aTargetPoints the target tie point coordinates
   * @param aBaseProjection the base projection, may be <code>null</code>.
   * @param aWorldBounds the bounds of the world for this projection, may be <code>null</code>.
   */
  public TLcdRectifiedProjectiveProjection(ILcdPoint[] aSourcePoints,
                                           ILcdPoint[] aTargetPoints,
                                           ILcdProjection aBaseProjection,
                                           ILcdBounds aWorldBounds) {
    super(aSourcePoints, aTargetPoints, aBaseProjection, aWorldBounds);
  }

  /**
   * Dropping the mapper forces a refit from the current tie points on the next forward or backward
   * mapping.
   */
  protected void clearMapCache() {
    polynomialProjection = null;
  }

  protected void mapPointForward(ILcdPoint aSourcePoint,
                                 ILcd2DEditablePoint aTargetPointSFCT) throws TLcdOutOfBoundsException {
    if (!computeCoefficients()) {
      throw new TLcdOutOfBoundsException("Can't compute polynomial coefficients");
    }
    polynomialProjection.mapPointForward(aSourcePoint, aTargetPointSFCT);
  }

  protected void mapPointBackward(ILcdPoint aTargetPoint,
                                  ILcd2DEditablePoint aSourcePointSFCT) throws TLcdOutOfBoundsException {
    if (!computeCoefficients()) {
      throw new TLcdOutOfBoundsException("Can't compute polynomial coefficients");
    }
    polynomialProjection.mapPointBackward(aTargetPoint, aSourcePointSFCT);
  }

  /**
   * Builds the mapper lazily and reports whether one exists. A failed fit leaves it null, so each
   * later call retries the fit. With fewer than 4 tie points nothing is fitted and false is
   * returned.
   */
  private boolean computeCoefficients() {
    if (polynomialProjection == null && getTiePointCount() >= 4) {
      try {
        // The backward direction gets its own fit from target to source points instead of
        // inverting the forward fit.
        polynomialProjection = new ForwardBackwardMapper(
            new PolynomialFit(fSourcePoints, fTargetPoints),
            new ReverseFit(
                new PolynomialFit(fTargetPoints, fSourcePoints)
            )
        );
      } catch (IllegalArgumentException e) {
        // A fit that throws on these tie points is reported as false, which the callers turn into
        // an out-of-bounds exception.
        return false;
      }
    }
    return polynomialProjection != null;
  }
}
