/*
 * Precomputes eleven coefficients for an ellipsoidal general perspective projection. It combines
 * the projection's stored trigonometric values and alpha, beta, gamma and delta factors with its
 * radius and offset and the ellipsoid's axis, e² and prime vertical radius at the origin. The
 * constructor first forms partial terms of an affine transformation, each divided by xyfact, and
 * then scales most of them by a distance term u. The matches method reuses the cache only for an
 * ellipsoid with the same axis and eccentricity.
 */
package com.luciad.projection;

import com.luciad.geodesy.Ellipsoid;

/**
 * Cache for an ellipsoidal General Perspective projection.
 */
class GeneralPerspectiveCache {

  private final double semiMajorAxis;
  private final double eccentricity;
  final double perspectiveCoefficient1;
  final double perspectiveCoefficient2;
  final double perspectiveCoefficient3;
  final double perspectiveCoefficient4;
  final double perspectiveCoefficient5;
  final double perspectiveCoefficient6;
  final double perspectiveCoefficient7;
  final double perspectiveCoefficient8;
  final double perspectiveCoefficient9;
  final double perspectiveCoefficient10;
  final double perspectiveCoefficient11;

  final TLcdGeneralPerspective projection;

  boolean matches( Ellipsoid aEllipsoid ) {
    return semiMajorAxis == aEllipsoid.getA() && eccentricity == aEllipsoid.getEccentricity();
  }


  GeneralPerspectiveCache( TLcdGeneralPerspective aProjection, Ellipsoid aEllipsoid ) {
    // try to derive all ref frame related params
    // from the Ellipsoid class instance and projection.
    projection = aProjection;
    semiMajorAxis = aEllipsoid.getA();
    eccentricity = aEllipsoid.getEccentricity();
    final double esq = aEllipsoid.getEccentricitySquared();

    // This is the projection's own radius, distinct from the ellipsoid's semi-major axis; both
    // appear in the products below.
    double a = aProjection.getRadius();

    double originPrimeVerticalRadius = aEllipsoid.primeVerticalRadius( aProjection.getOriginLat(), aProjection.getShape().getSinY() );

    // This value is used directly as sin(alpha) below and passed to asin, so it must lie in [-1,
    // 1]. For a sphere, esq = 0 makes it 0, so alpha is 0 and cosalpha is 1.
    double sinlat1_squared = originPrimeVerticalRadius * esq * aProjection.sinCenterLat * aProjection.cosCenterLat / (a * semiMajorAxis);

    double sinalpha_squared = sinlat1_squared;
    double cosalpha = Math.cos( Math.asin( sinalpha_squared ) );
    double sinalpha = sinalpha_squared;
    double cosalpha_lat = Math.cos( aProjection.getOriginLat() * 0.017453292519943295 - Math.asin( sinalpha ) );

    // Distance term u; it divides by cosCenterLat and subtracts the projection offset, and it
    // scales coefficients 4 to 11.
    double u = a * semiMajorAxis * cosalpha_lat / aProjection.cosCenterLat -
               originPrimeVerticalRadius - aProjection.getOffset();

    //compute variables of the affine transformation
    double xyfact = a * (sinalpha * aProjection.alphaFactor * aProjection.deltaFactor + cosalpha * aProjection.gammaFactor);

    // Each affine partial term is divided by xyfact, so a zero xyfact leaves them infinite or NaN.
    double dxdx = (aProjection.sinCenterLat * aProjection.cosHeading * aProjection.alphaFactor -
                   aProjection.sinHeading * aProjection.betaFactor) / xyfact;
    double dxdy = (aProjection.sinCenterLat * aProjection.cosHeading * aProjection.betaFactor +
                   aProjection.sinHeading * aProjection.alphaFactor) * aProjection.gammaFactor / xyfact;
    double dxdang = (aProjection.sinCenterLat * aProjection.sinHeading * aProjection.betaFactor -
                     aProjection.cosHeading * aProjection.alphaFactor) * aProjection.gammaFactor / xyfact;
    double dydx = (aProjection.sinCenterLat * aProjection.sinHeading * aProjection.alphaFactor +
                   aProjection.cosHeading * aProjection.betaFactor) / xyfact;
    double dydy = -aProjection.betaFactor * aProjection.gammaFactor / xyfact;
    double yyfact = aProjection.alphaFactor / xyfact;

    // Coefficients 1 to 3 depend only on the projection's angles and factors and on xyfact, not on
    // u.
    perspectiveCoefficient1 = -dydx * aProjection.deltaFactor - aProjection.cosCenterLat * aProjection.sinHeading * aProjection.gammaFactor / xyfact;
    perspectiveCoefficient2 = -dxdx * aProjection.deltaFactor - aProjection.cosCenterLat * aProjection.cosHeading * aProjection.gammaFactor / xyfact;
    perspectiveCoefficient3 = (aProjection.cosCenterLat * aProjection.alphaFactor * aProjection.deltaFactor - aProjection.sinCenterLat * aProjection.gammaFactor) / xyfact;
    perspectiveCoefficient4 = u * dxdang;
    perspectiveCoefficient5 = u * dxdy;
    perspectiveCoefficient6 = u * dydy * aProjection.cosCenterLat;
    // Coefficients 7 and 11 carry sinalpha_squared, so they are 0 for a sphere; 6 and 10 use
    // cosCenterLat instead.
    perspectiveCoefficient7 = u * dydy * a * sinalpha_squared;
    perspectiveCoefficient8 = -u * dydx;
    perspectiveCoefficient9 = -u * dxdx;
    perspectiveCoefficient10 = u * yyfact * aProjection.cosCenterLat;
    perspectiveCoefficient11 = u * yyfact * a * sinalpha_squared;
  }
}
