package com.luciad.earth.util;

import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdPoint;

/**
 * Base class for providing elevation data.  Typically, the implementation provides some meaningful elevation
 * data for points inside some area.
 *
 */
public abstract class ElevationProvider {

  /**
   * Returns the elevation at the provided point.
   *
   * @param aPoint       the point to calculate the elevation for
   * @param aGeoReference the georeference aPoint is defined in
   *
   * @return the elevation value, or <code>Double.NaN</code> if no data is available
   */
  public abstract double getElevation(ILcdPoint aPoint, ILcdGeoReference aGeoReference);

  /**
   * Returns the elevation at the provided point with the provided resolution.
   * By default, the scale is ignored and {@link #getElevation(Point, GeoReference)} is used.
   *
   * @param aPoint       the point to sample
   * @param aGeoReference the georeference aPoint is defined in
   * @param aScale       the scale at which to sample the provided point
   *
   * @return the elevation value, or <code>Double.NaN</code> if no data is available.
   */
  public double getElevationAtScale(ILcdPoint aPoint, ILcdGeoReference aGeoReference, double aScale) {
    // Default ignores aScale, so subclasses that do not override this return the same value at
    // every scale.
    return getElevation(aPoint, aGeoReference);
  }

  /**
   * Returns the GeoReference used for this provider.
   *
   * @return the GeoReference, or <code>null</code> if undefined
   */
  public ILcdGeoReference getGeoReference() {
    // Subclasses that work in a fixed reference override this; the base class reports no
    // reference.
    return null;
  }

}
