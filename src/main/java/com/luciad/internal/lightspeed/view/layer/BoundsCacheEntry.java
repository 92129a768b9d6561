/*
 * Records the inputs LayerQueries.computeModelBounds used for a ScaledBounds, so a later call
 * under the same cache key reuses result when matches finds every input unchanged; result is null
 * when bounds couldn't be computed.
 */
package com.luciad.internal.lightspeed.view.layer;

import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.view.ILcdXYWorldReference;

/**
 * This class holds a 1-element cache entry.
 */
class BoundsCacheEntry {

  private final ILcdXYZWorldReference viewReference;
  private final Object renderState;
  private final ILcdBounds modelBounds;
  private final double distance;
  private final double tolerance;
  private final ILcdBounds viewBounds;
  final ScaledBounds result;

  public BoundsCacheEntry(ILcdXYZWorldReference aViewReference, Object aRenderState, ILcdBounds aModelBounds, ILcdBounds aViewBounds, ScaledBounds aResult, double aDistance, double aTolerance) {
    viewReference = aViewReference;
    renderState = aRenderState;
    modelBounds = aModelBounds;
    viewBounds = aViewBounds;
    result = aResult;
    distance = aDistance;
    tolerance = aTolerance;
  }

  /**
   * Uses equals, so viewReference, renderState and viewBounds must be non-null; only modelBounds
   * may be null on both sides. Distance and tolerance compare exactly.
   */
  public boolean matches(ILcdXYZWorldReference aViewReference, Object aRenderState, ILcdBounds aModelBounds, ILcdBounds aViewBounds, double aDistance, double aTolerance) {
    return viewReference.equals(aViewReference) &&
           renderState.equals(aRenderState) &&
           (modelBounds == null ? aModelBounds == null : modelBounds.equals(aModelBounds)) &&
           viewBounds.equals(aViewBounds) &&
           distance == aDistance &&
           tolerance == aTolerance;
  }
}
