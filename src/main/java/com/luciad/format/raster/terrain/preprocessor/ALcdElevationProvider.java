/*
 * Implements the point lookups of ILcdElevationProvider on top of the subclass's coordinate lookup
 * and getModelReference, so subclasses need only these two.
 */
package com.luciad.format.raster.terrain.preprocessor;

import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.TLcdGeoReference2GeoReference;
import com.luciad.util.TLcdOutOfBoundsException;

/**
 * Base elevation provider: subclasses give the elevation at model coordinates
 * ({@link #retrieveElevationAt(double, double)}), this class answers for points, transforming
 * points given in another reference into the model reference first. A point that cannot be
 * transformed has an unknown elevation (NaN).
 */
public abstract class ALcdElevationProvider implements ILcdElevationProvider {

  @Override
  public double retrieveElevationAt(ILcdPoint aPoint) {
    // Only x and y are used; any z of the point is ignored.
    return retrieveElevationAt(aPoint.getX(), aPoint.getY());
  }

  @Override
  public double retrieveElevationAt(ILcdPoint aPoint, ILcdGeoReference aGeoReference) {
    ILcdModelReference modelReference = getModelReference();
    // No conversion happens without a given reference, with the provider's own reference, or when
    // the model reference is not geographic; then the point is read as model coordinates.
    if (aGeoReference == null || aGeoReference.equals(modelReference) || !(modelReference instanceof ILcdGeoReference)) {
      return retrieveElevationAt(aPoint);
    }
    // A new transformation is built on every call with a foreign reference.
    TLcdGeoReference2GeoReference transformation =
        new TLcdGeoReference2GeoReference(aGeoReference, (ILcdGeoReference) modelReference);
    TLcdXYZPoint modelPoint = new TLcdXYZPoint();
    try {
      transformation.sourcePoint2destinationSFCT(aPoint, modelPoint);
    } catch (TLcdOutOfBoundsException e) {
      // A point outside the domain of the transformation has no elevation, so NaN is returned
      // rather than an exception.
      return Double.NaN;
    }
    return retrieveElevationAt(modelPoint.getX(), modelPoint.getY());
  }
}
