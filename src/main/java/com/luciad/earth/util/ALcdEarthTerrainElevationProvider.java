package com.luciad.earth.util;

import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdPoint;

/**
 * Base class for terrain elevation providers.
 * Classes which want to be able to extract terrain elevation information should extend this class.
 *
 */
public abstract class ALcdEarthTerrainElevationProvider {

  /**
   * Returns the elevation information for a given point.
   *
   * @param aWorldPoint A point for which to return the elevation information. If the elevation information cannot be
   * retrieved for the given point in the given <code>aWorldReference</code>, the method must return {@link Double#NaN}.
   * @param aWorldReference The reference of the given <code>aWorldPoint</code>.
   * @return The elevation information for the given <code>aWorldPoint</code>. If the elevation information cannot be
   * retrieved for the given <code>aWorldPoint</code>, the method must return {@link Double#NaN}.
   */
  public abstract double retrieveElevationAt( ILcdPoint aWorldPoint, ILcdGeoReference aWorldReference );

  /**
   * Returns the preferred reference for this elevation provider. The provider's {@link #retrieveElevationAt(com.luciad.shape.ILcdPoint, com.luciad.reference.ILcdGeoReference)}
   * method is usually highly optimized for calculations in this reference.
   * <p/>
   * This method can return {@code null} if the provider has no preferred reference for which it is specifically
   * optimized.
   *
   * @return The provider's preferred reference, which is typically the most efficient reference for which the Elevation provider can extract elevation information.
   */
  public ILcdGeoReference getPreferredReference() {
    // The default is null, meaning there is no preferred reference.
    return null;
  }

  /**
   * Returns the elevation information for a given point. A provider can provide different resolutions. This method
   * returns a value based on the desired resolution. By default, this method returns {@link #retrieveElevationAt(ILcdPoint, ILcdGeoReference)}
   * and requires subclasses to override this method in order to use the desired resolution for extracting elevation
   * (sub)information.
   *
   * @param aWorldPoint A point for which to return the elevation information. If the elevation information cannot be
   * retrieved for the given point in the given <code>aWorldReference</code>, the method must return {@link Double#NaN}.
   * @param aWorldReference The reference of the given <code>aWorldPoint</code>.
   * @param aDesiredResolution The desired resolution expressed in world units.
   * @return The elevation information for the given <code>aWorldPoint</code> using the desired resolution. If the elevation information cannot be
   * retrieved for the given <code>aWorldPoint</code>, the method must return {@link Double#NaN}.
   */
  public double retrieveElevationAt( ILcdPoint aWorldPoint, ILcdGeoReference aWorldReference, double aDesiredResolution ) {
    // The resolution hint is ignored by default.
    return retrieveElevationAt(aWorldPoint, aWorldReference);
  }
}
