package com.luciad.earth.tileset.terrain;

import com.luciad.earth.util.ALcdEarthTerrainElevationProvider;
import com.luciad.internal.earth.util.TLinEarthTileSetUtil;
import com.luciad.internal.reference.format.TLinReferenceUtil;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.height.ILcdHeightProvider;

/**
 * Adapts an ALcdEarthTerrainElevationProvider to the ILcdHeightProvider interface.
 * Points passed to retrieveHeightAt are expressed in the source reference given at construction.
 */
public class TLcdEarthTileSetElevationProviderAdapter implements ILcdHeightProvider {

  private ALcdEarthTerrainElevationProvider provider;
  private ILcdGeoReference reference;
  private final ILcdBounds fBounds;
  private double desiredResolution;
  /**
   * Selects which retrieveElevationAt overload is used, because any double, including 0, could be
   * a real resolution.
   */
  private boolean hasDesiredResolution = false;

  /**
   * Creates a new adapter for the given elevation provider and geo
   * reference. The geo reference is used to express model points the retrieveHeightAt
   * method is called with.
   */
  public TLcdEarthTileSetElevationProviderAdapter(ALcdEarthTerrainElevationProvider aProvider, ILcdGeoReference aSourceReference) {
    provider = aProvider;
    reference = aSourceReference;
    // Bounds are computed once here; later changes to the provider's bounds are not reflected.
    fBounds = computeBounds(aProvider, aSourceReference);
  }

  /**
   * Creates a new adapter for the given elevation provider and geo
   * reference. The geo reference is used to express model points the retrieveHeightAt
   * method is called with. The given desired resolution will be used in the elevation retrieval,
   * by passing it to {@link ALcdEarthTerrainElevationProvider#retrieveElevationAt(ILcdPoint, ILcdGeoReference, double)}.
   */
  public TLcdEarthTileSetElevationProviderAdapter(ALcdEarthTerrainElevationProvider aProvider, ILcdGeoReference aSourceReference, double aDesiredResolution) {
    provider = aProvider;
    reference = aSourceReference;
    fBounds = computeBounds(aProvider, aSourceReference);
    hasDesiredResolution = true;
    desiredResolution = aDesiredResolution;
  }

  @Override
  public double retrieveHeightAt(ILcdPoint aPoint) {
    if (hasDesiredResolution) {
      return provider.retrieveElevationAt(aPoint, reference, desiredResolution);
    } else {
      return provider.retrieveElevationAt(aPoint, reference);
    }
  }

  @Override
  public ILcdBounds getBounds() {
    return fBounds;
  }

  private static ILcdBounds computeBounds(ALcdEarthTerrainElevationProvider aEarthProvider, ILcdGeoReference aGeoReference) {
    // Providers that do not implement ILcdBounded yield null bounds, meaning the extent is
    // unknown.
    if (aEarthProvider instanceof ILcdBounded) {
      ILcdBounds epBounds = ((ILcdBounded) aEarthProvider).getBounds();
      if (epBounds == null) {
        return null;
      }
      ILcdGeoReference epRef = aEarthProvider.getPreferredReference();
      // When the references are equal for transformation, the provider's bounds are returned as
      // they are, without copying.
      if (TLinReferenceUtil.equalForTransformation(aGeoReference, epRef)) {
        return epBounds;
      }
      try {
        return TLinEarthTileSetUtil.transformBounds(epBounds, epRef, aGeoReference);
      } catch (TLcdNoBoundsException e) {
        return null;
      }
    }
    return null;
  }

  /**
   * Returns the wrapped elevation provider.
   *
   * @return the wrapped elevation provider
   */
  public ALcdEarthTerrainElevationProvider getEarthTerrainElevationProvider() {
    return provider;
  }

}
