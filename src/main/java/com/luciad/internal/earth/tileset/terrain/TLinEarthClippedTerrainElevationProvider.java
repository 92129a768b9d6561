/*
 * Wraps an elevation provider with a clipping model: points the model excludes return NaN, and
 * every other query goes to the wrapped provider. The constructor requires both to share a geo
 * reference and limits the reported bounds to the area both cover.
 */
package com.luciad.internal.earth.tileset.terrain;

import com.luciad.earth.util.ALcdEarthTerrainElevationProvider;
import com.luciad.internal.reference.format.TLinReferenceUtil;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;

/**
 * Implementation of a terrain elevation provider that adds the functionality of a clipping model. Whenever a point is provided that falls within a hole in the elevation provider,
 * the returned elevation value will be NaN.
 */
public class TLinEarthClippedTerrainElevationProvider extends ALcdEarthTerrainElevationProvider implements ILcdBounded {
  private final ALcdEarthTerrainElevationProvider elevationProvider;
  private final TLinEarthClippingModel clippingModel;
  private final ILcdBounds fBounds;

  public TLinEarthClippedTerrainElevationProvider(ALcdEarthTerrainElevationProvider aElevationProvider, TLinEarthClippingModel aClippingModel) {
    // A mismatch is rejected up front, so exclusion tests and elevation lookups always work in
    // references that are equal for transformation.
    if (!TLinReferenceUtil.equalForTransformation(aElevationProvider.getPreferredReference(),
                                                  aClippingModel.getPreferredReference())) {
      throw new IllegalArgumentException("Elevation provider and clipping model have a different geographic reference ("
                                         + aElevationProvider.getPreferredReference() + " vs " + aClippingModel.getPreferredReference() + ")");
    }
    elevationProvider = aElevationProvider;
    clippingModel = aClippingModel;
    // Starts from the clip model's bounds and narrows them to the wrapped provider's bounds when
    // it has any; for example, clip x from 0 to 10 and provider x from 5 to 20 give 5 to 10. The
    // intersection is done on a clone, so the clip model's own bounds are not changed.
    ILcdBounds bounds = clippingModel.getBounds();
    if (elevationProvider instanceof ILcdBounded) {
      ILcd2DEditableBounds editableBounds = bounds.cloneAs2DEditableBounds();
      editableBounds.setTo2DIntersection(((ILcdBounded) elevationProvider).getBounds());
      bounds = editableBounds;
    }
    fBounds = bounds;
  }

  @Override
  public double retrieveElevationAt(ILcdPoint aPoint, ILcdGeoReference aPointReference) {
    // The exclusion test comes first, so the wrapped provider is never queried for clipped points.
    if (clippingModel.isExcluded(aPoint, aPointReference)) {
      return Double.NaN;
    }
    return elevationProvider.retrieveElevationAt(aPoint, aPointReference);
  }

  @Override
  public double retrieveElevationAt(ILcdPoint aPoint, ILcdGeoReference aPointReference, double aDesiredResolution) {
    if (clippingModel.isExcluded(aPoint, aPointReference)) {
      return Double.NaN;
    }
    return elevationProvider.retrieveElevationAt(aPoint, aPointReference, aDesiredResolution);
  }

  @Override
  public ILcdGeoReference getPreferredReference() {
    // Taken from the wrapped provider, which the constructor has checked to be equal for
    // transformation to the clip model's reference.
    return elevationProvider.getPreferredReference();
  }

  @Override
  public ILcdBounds getBounds() {
    return fBounds;
  }
}
