/*
 * Precomputes, for one TLcdSwissObliqueMercator and one ellipsoid, the constants the oblique
 * Mercator formulas use: a radius, the constant C, the sine and cosine of an adjusted central
 * latitude, and a log constant. The constructor reads the model's center latitude once and stores
 * the results in final fields, so a later change to the model is not reflected here. matchesOrigin
 * tells whether these values still fit a given ellipsoid.
 */
package com.luciad.projection;

import com.luciad.geodesy.Ellipsoid;

/**
 * Internal class to cache values for the oblique mercator projection.
 */
class ObliqueMercatorParams {
  private final double originLongitude;
  final double originLatitude;
  final double radius;
  final double constantC;
  private final double centralLatitude;
  final double centralSine;
  final double centralCosine;
  final double logConstant;
  final TLcdSwissObliqueMercator projection;

  /**
   * Uses exact double equality against the ellipsoid's getA() and getEccentricity() values, which
   * are held in the fields named originLongitude and originLatitude.
   */
  boolean matchesOrigin(Ellipsoid aEllipsoid) {
    return originLongitude == aEllipsoid.getA() && originLatitude == aEllipsoid.getEccentricity();
  }

  ObliqueMercatorParams(TLcdSwissObliqueMercator aModel, Ellipsoid aEllipsoid) {
    projection = aModel;
    originLongitude = aEllipsoid.getA();
    originLatitude = aEllipsoid.getEccentricity();
    double eSquared = originLatitude * originLatitude;
    double oneMinEsquared = 1 - eSquared;
    // The quantities affected by the models rotation
    final double centralLat = aModel.getCenterLatitude() * (Math.PI / 180);
    final double centralSine = Math.sin(centralLat);
    final double centralCos = Math.cos(centralLat);
    final double centralCosSquared = centralCos * centralCos;
    // Worked case: with eccentricity 0 (a sphere), constantC is 1, centralLatPrime equals the
    // input latitude, logConstant is 0 and the radius is just getA().
    final double srPrime = aEllipsoid.getA() * Math.sqrt(oneMinEsquared) / (1 - (originLatitude * centralSine) * (originLatitude * centralSine));
    final double constantC = Math.sqrt(1 + eSquared * centralCosSquared * centralCosSquared / oneMinEsquared);
    final double centralLatPrime = Math.asin(centralSine / constantC);
    final double centralCosPrime = Math.cos(centralLatPrime);
    final double logConstant = Math.log(Math.tan(Math.PI / 4 + centralLatPrime / 2)) - constantC * Math
        .log(Math.tan(Math.PI / 4 + centralLat / 2)) + constantC * originLatitude * Math
        .log((1 + originLatitude * centralSine) / (1 - originLatitude * centralSine)) / 2;

    this.radius = srPrime;
    this.constantC = constantC;
    // The local centralSine is the plain sine. The field keeps that value divided by constantC,
    // which is the sine of centralLatPrime.
    this.centralSine = centralSine / constantC;
    this.centralLatitude = centralLatPrime;
    this.centralCosine = centralCosPrime;
    this.logConstant = logConstant;
  }
}
