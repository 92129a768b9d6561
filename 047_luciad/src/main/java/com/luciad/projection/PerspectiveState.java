/*
 * Caches, for one TLcdVerticalPerspective and ellipsoid, an angle derived from the eccentricity at
 * the central latitude and a vertical offset, all computed once in the constructor. matchesOrigin
 * compares the stored getA() and getEccentricity() values exactly.
 */
package com.luciad.projection;

import com.luciad.geodesy.Ellipsoid;

/**
 * Class to maintain the state of a perspective projection.
 */
class PerspectiveState {
  private final double originLongitude;
  private final double originLatitude;
  final double offsetY;
  final double sinAngle;
  final double cosOfSinAngle;
  final double cosAngleDifference;
  final TLcdVerticalPerspective projection;

  boolean matchesOrigin(Ellipsoid aEllipsoid) {
    return originLongitude == aEllipsoid.getA() && originLatitude == aEllipsoid.getEccentricity();
  }

  PerspectiveState(TLcdVerticalPerspective aModel, Ellipsoid aEllipsoid) {
    projection = aModel;
    originLongitude = aEllipsoid.getA();
    originLatitude = aEllipsoid.getEccentricity();
    double eccentSq = aEllipsoid.getEccentricitySquared();
    double radius = aModel.getRadius();

    double primeVR = aEllipsoid.getPrimeVerticalRadius(aModel.getCentralLatitude(),
                                  aModel.getShape().getSinY());

    // With zero eccentricity, sinAngle is 0, so cosOfSinAngle is 1 and cosAngleDifference is the
    // cosine of the central latitude in radians. If this ratio exceeds 1 in magnitude, Math.asin
    // returns NaN and the later fields become NaN.
    sinAngle = eccentSq * primeVR * aModel.sinCenterLat * aModel.cosCenterLat / (radius * originLongitude);

    cosOfSinAngle = Math.cos(Math.asin(sinAngle));
    cosAngleDifference = Math.cos((aModel.getCentralLatitude() * (Math.PI / 180)) - Math.asin(sinAngle));
    offsetY =
        radius * originLongitude * cosAngleDifference / aModel.cosCenterLat - primeVR - aModel.getAltitude();
  }
}
