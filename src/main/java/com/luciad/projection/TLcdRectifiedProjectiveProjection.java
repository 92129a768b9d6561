package com.luciad.projection;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.util.TLcdOutOfBoundsException;

/**
 * This projection is a rectified projection that maps points between the source and target
 * tie points using an extra projective transformation.
 *
 * <p>
 *
 * The transformation is computed from at least 4 pairs of tie points.
 */
public class TLcdRectifiedProjectiveProjection extends ALcdRectifiedProjection {

  /**
   * Built lazily by computeTransform and discarded by clearMapCache; null until it is computed, or
   * while it can't be.
   */
  private PointMapper transform;

  /**
   * Constructs an TLcdRectifiedProjectiveProjection.
   * <BR>&nbsp;- source tie points = (0,0), (1,0), (0,1) and (1,1)
   * <BR>&nbsp;- target tie points = (0,0), (1,0), (0,1) and (1,1)
   */
  public TLcdRectifiedProjectiveProjection() {
    this(new ILcdPoint[]{new TLcdXYPoint(0, 0), new TLcdXYPoint(1, 0),
                         new TLcdXYPoint(0, 1), new TLcdXYPoint(1, 1)},
         new ILcdPoint[]{new TLcdXYPoint(0, 0), new TLcdXYPoint(1, 0),
                         new TLcdXYPoint(0, 1), new TLcdXYPoint(1, 1)});
  }

  /**
   * Constructs an TLcdRectifiedProjectiveProjection using the specified source and target tie points.
   * @param aSourcePoints the source tie points
   * @param aTargetPoints the target tie points
   */
  public TLcdRectifiedProjectiveProjection(ILcdPoint[] aSourcePoints, ILcdPoint[] aTargetPoints) {
    this(aSourcePoints, aTargetPoints, null, null);
  }

  /**
   * Initializes the projection with the specified data.
   * @param aSourcePoints source tie points
   * @param aTargetPoints target tie points
   * @param aBaseProjection the projection the coordinates of this TLcdRectifiedProjectiveProjection
   *                        should be defined in terms of, may be null
   * @param aWorldBounds the world bounds in the base projection, may be null
   */
  public TLcdRectifiedProjectiveProjection(ILcdPoint[] aSourcePoints, ILcdPoint[] aTargetPoints, ILcdProjection aBaseProjection, ILcdBounds aWorldBounds) {
    super(aSourcePoints, aTargetPoints, aBaseProjection, aWorldBounds);
  }


  /**
   * Returns whether the transformation of this projection can be computed.
   * @return true, if the transformation is available, false otherwise.
   */
  public boolean isValid(){
    // Builds and caches the transform as a side effect, so a later mapping call reuses it.
    return computeTransform();
  }

  protected void clearMapCache() {
    transform = null;
  }

  protected void mapPointForward(ILcdPoint aSourcePoint, ILcd2DEditablePoint aTargetPointSFCT) throws TLcdOutOfBoundsException {
    // A transform that can't be computed is reported as out of bounds rather than as a null
    // dereference.
    if (!computeTransform()) {
      throw new TLcdOutOfBoundsException("Can't compute polynomial coefficients");
    }
    transform.mapPointForward(aSourcePoint, aTargetPointSFCT);
  }

  protected void mapPointBackward(ILcdPoint aTargetPoint, ILcd2DEditablePoint aSourcePointSFCT) throws TLcdOutOfBoundsException {
    if (!computeTransform()) {
      throw new TLcdOutOfBoundsException("Can't compute polynomial coefficients");
    }
    transform.mapPointBackward(aTargetPoint, aSourcePointSFCT);
  }

  private boolean computeTransform() {
    // A projective fit needs at least 4 tie point pairs; with fewer, false is returned without
    // trying. There is no lower-order fallback.
    if (transform == null && getTiePointCount() >= 4) {
      try {
        // Forward and backward are fitted separately, source to target and target to source; the
        // backward fit is wrapped as an inverse.
        transform = new DualPointMapper(new ProjectiveMapper(fSourcePoints, fTargetPoints),
                                        new InversePointMapper(new ProjectiveMapper(fTargetPoints, fSourcePoints)));
      }
      catch (IllegalArgumentException e) {
        // transform stays null, so every later call retries the fit with the same tie points.
        return false;
      }
    }
    return transform != null;
  }

}
