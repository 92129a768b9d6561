/*
 * A package-private TLcdGeodeticDatum that passes all seven shift, rotation and scale parameters,
 * the target ellipsoid, the reference datum and the name unchanged to the superclass, adding only
 * the GeodesyExtension marker.
 */
package com.luciad.internal.format.raster;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.geodesy.Ellipsoid;
import com.luciad.geodesy.GeodeticDatum;

/**
 * Custom geodetic datum that is marked as a {@link GeodesyExtension}.
 */
class ZeroShiftDatum
    extends TLcdGeodeticDatum
    implements GeodesyExtension {

  ZeroShiftDatum(double aDeltaX, double aDeltaY, double aDeltaZ, double aRotationX, double aRotationY, double aRotationZ, double aFactor,
                 Ellipsoid aTargetEllipsoid,
                 GeodeticDatum aReferenceDatum, String aName) {
    super(aDeltaX, aDeltaY, aDeltaZ, aRotationX, aRotationY, aRotationZ, aFactor, aTargetEllipsoid, aReferenceDatum, aName);
  }
}
