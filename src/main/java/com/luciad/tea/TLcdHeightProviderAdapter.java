/*
 * Adapts a height provider to the terrain elevation provider interface. A query passes the point
 * straight through when no reference is given, or when that reference matches the provider's for
 * transformation. Otherwise the point is first transformed into the provider's reference, using a
 * transformation and a target point that every call shares. A point that cannot be expressed in
 * the provider's reference yields NaN, the unknown elevation.
 */
package com.luciad.tea;

import com.luciad.internal.reference.format.TLinReferenceUtil;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.TLcdGeoReference2GeoReference;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.height.ILcdHeightProvider;

/**
 * The terrain-analysis module's adapter of a height provider, written from what the Lucy terrain
 * analysis back-end calls: gives the heights of a height provider whose points are expressed in
 * the given reference as terrain elevations. Points in another reference are transformed first;
 * unknown heights (NaN) are unknown elevations.
 */
public class TLcdHeightProviderAdapter extends ALcdTerrainElevationProvider {

  private final ILcdHeightProvider heightProvider;
  private final ILcdGeoReference heightProviderReference;
  /**
   * The constructor fixes its destination to the provider's reference; each transformed query sets
   * the source reference again.
   */
  private final TLcdGeoReference2GeoReference transformation = new TLcdGeoReference2GeoReference();
  private final ILcd3DEditablePoint transformedPoint;

  /**
   * @param aHeightProvider          the height provider
   * @param aHeightProviderReference the reference of the points the height provider takes
   */
  public TLcdHeightProviderAdapter(ILcdHeightProvider aHeightProvider, ILcdGeoReference aHeightProviderReference) {
    heightProvider = aHeightProvider;
    heightProviderReference = aHeightProviderReference;
    transformedPoint = new TLcdXYZPoint();
    transformation.setDestinationReference(aHeightProviderReference);
  }

  public ILcdHeightProvider getHeightProvider() {
    return heightProvider;
  }

  /**
   * Synchronized because the source reference of the transformation and the transformed point are
   * shared by all calls, and concurrent queries would overwrite each other's point.
   */
  public synchronized double retrieveElevationAt(ILcdPoint aPoint, ILcdGeoReference aReference) {
    if (aReference == null || TLinReferenceUtil.equalForTransformation(aReference, heightProviderReference)) {
      return heightProvider.retrieveHeightAt(aPoint);
    }
    try {
      transformation.setSourceReference(aReference);
      transformation.sourcePoint2destinationSFCT(aPoint, transformedPoint);
    } catch (TLcdOutOfBoundsException e) {
      return getUnknownElevation();
    }
    return heightProvider.retrieveHeightAt(transformedPoint);
  }

  public double getUnknownElevation() {
    return Double.NaN;
  }

  /**
   * Rejects NaN and both infinities, so an infinite height from the provider also counts as no
   * elevation.
   */
  public boolean isValidElevation(double aElevation) {
    return !Double.isNaN(aElevation) && !Double.isInfinite(aElevation);
  }
}
