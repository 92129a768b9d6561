/*
 * Caches, for one TLcdStereographic and ellipsoid, the sine and cosine of the spherical origin,
 * the prime vertical radius at the center, and the projected Y of a northern and a southern
 * boundary point. The bounds come from calling the model's projectWithParameters with this partly
 * built cache, so the origin fields above the try must already be set at that point.
 */
package com.luciad.projection;

import com.luciad.util.TLcdLonLatCoord;
import com.luciad.geodesy.Ellipsoid;
import com.luciad.shape.shape2D.GeodesicPoint;
import com.luciad.shape.shape2D.MutablePoint2D;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.TLcdOutOfBoundsException;

/**
 * Internal class to maintain cached values used by the Stereographic model.
 */
class StereographicCache {
  private final double originLongitude;
  private final double originLatitude;
  final double originCosine;
  final double originSine;
  final double primeVerticalRadius;
  final double southernBoundY;
  final double northernBoundY;
  final TLcdStereographic projection;

  boolean matchesOrigin(Ellipsoid aEllipsoid) {
    return originLongitude == aEllipsoid.getA() && originLatitude == aEllipsoid.getEccentricity();
  }

  StereographicCache(TLcdStereographic aModel, Ellipsoid aEllipsoid) {
    projection = aModel;
    originLongitude = aEllipsoid.getA();
    originLatitude = aEllipsoid.getEccentricity();
    ILcd2DEditablePoint originAsGeo = new GeodesicPoint();
    aEllipsoid.toSpherical(aModel.getShape(), originAsGeo);
    originCosine = originAsGeo.getCosY();
    originSine = originAsGeo.getSinY();
    primeVerticalRadius = aEllipsoid.getA() / Math.sqrt(1 - aEllipsoid.getEccentricitySquared() * aModel.sinCenterLat * aModel.sinCenterLat);

    try {
      ILcd2DEditablePoint boundary = new MutablePoint2D();
      // we calculate the southern and northern bounds of the model
      double meridian = TLcdLonLatCoord.normalizeLon(aModel.getCentralLongitude() + (aModel.getCentralLatitude() >= 0.0 ? 180.0 : 0.0));
      // Example: central latitude 30 and longitude 10 give latitude 60, a northern point on
      // meridian normalizeLon(190) and a southern point at (10, -60). Central latitude 0 sends
      // both points to meridian longitude+180, at latitudes 90 and -90.
      double latitude = aModel.getCentralLatitude() >= 0.0 ? 90.0 - aModel.getCentralLatitude() : aModel.getCentralLatitude() + 90.0;
      aModel.projectWithParameters(new GeodesicPoint(meridian, latitude), aEllipsoid, boundary, this);
      northernBoundY = boundary.getY();
      meridian = TLcdLonLatCoord.normalizeLon(aModel.getCentralLongitude() + (aModel.getCentralLatitude() <= 0.0 ? 180.0 : 0.0));
      aModel.projectWithParameters(new GeodesicPoint(meridian, -latitude), aEllipsoid, boundary, this);
      southernBoundY = boundary.getY();
    } catch (TLcdOutOfBoundsException e) {
      throw new RuntimeException(e);
    }
  }
}
