/*
 * Caches ellipsoid-dependent constants for the polar stereographic projection: the x and y scale
 * factors for the true-scale latitude, and four meridian-arc series coefficients. All of them are
 * computed once in the constructor from the projection's true-scale latitude and pole sign. They
 * are plain fields that callers read directly. matches tells whether the cache fits another
 * ellipsoid by exactly comparing axis and eccentricity.
 */
package com.luciad.projection;

import com.luciad.geodesy.Ellipsoid;

class PolarStereographicState {
  final TLcdPolarStereographic projection;
  final double semiMajorAxis;
  final double eccentricity;
  double scaleFactorY, scaleFactorX, arcCoeffA, arcCoeffB, arcCoeffC, arcCoeffD;

  boolean matches(Ellipsoid aEllipsoid) {
    return semiMajorAxis  == aEllipsoid.getA() && eccentricity == aEllipsoid.getEccentricity();
  }

  PolarStereographicState(TLcdPolarStereographic aProjection, Ellipsoid aEllipsoid) {
    projection = aProjection;
    semiMajorAxis = aEllipsoid.getA();
    eccentricity = aEllipsoid.getEccentricity();

    final double trueScaleLatRad = projection.trueScaleLatitude * (Math.PI / 180.);
    final double cosScaleLat = Math.cos(trueScaleLatRad);
    final double sinScaleLat = Math.sin(trueScaleLatRad);

    // Multiplying each sine by poleSign lets one formula serve both poles. For a sphere (e = 0)
    // this reduces to cos φ / sqrt((1 - s·sin φ) / (1 + s·sin φ)), where s is the pole sign.
    scaleFactorX = cosScaleLat / Math.sqrt(1.0 - (eccentricity * sinScaleLat) * (eccentricity * sinScaleLat)) / Math.sqrt((1.0 - sinScaleLat * projection.poleSign) / (1.0 + sinScaleLat * projection.poleSign) *
        Math.pow(
            ((1. + eccentricity * sinScaleLat * projection.poleSign) / (1. - eccentricity * sinScaleLat * projection.poleSign)),
            eccentricity
        )
    );
    // Depends only on a and e: a / sqrt((1+e)^(1+e)·(1-e)^(1-e)). For e = 0 it equals a.
    scaleFactorY = semiMajorAxis / Math.sqrt(
        Math.pow((1. + eccentricity), (1. + eccentricity)) *
        Math.pow((1. - eccentricity), (1. - eccentricity))
    );

    // eccentTimesTwo holds e², and the names that follow hold powers of e²: e⁴, e⁶ and e⁸.
    final double eccentTimesTwo = aEllipsoid.getEccentricitySquared(),
        eccentSqr = eccentTimesTwo * eccentTimesTwo,
        eccentCubed = eccentSqr * eccentTimesTwo,
        eccentToTheFourth = eccentSqr * eccentSqr;

    // approximated meridian arc difference calculation
    arcCoeffA = 2 * ((eccentTimesTwo / 2. + .208333333333333333 * eccentSqr + .0833333333333333333 * eccentCubed + .0361111111111111111 * eccentToTheFourth) +
        2 * (.145833333333333333 * eccentSqr + .120833333333333333 * eccentCubed + .0703993055555555556 * eccentToTheFourth) +
        3 * (.0583333333333333333 * eccentCubed + .0723214285714285714 * eccentToTheFourth) +
        4 * (.0265314980158730159 * eccentToTheFourth)
    );
    // arcCoeffA to arcCoeffD repeat the expressions behind meridianCoeffA to meridianCoeffD in
    // ObliqueMercatorCoefficients, so both give identical values for the same ellipsoid.
    arcCoeffB = -4 * (
        2 * (.145833333333333333 * eccentSqr + .120833333333333333 * eccentCubed + .0703993055555555556 * eccentToTheFourth) +
        8 * (.0583333333333333333 * eccentCubed + .0723214285714285714 * eccentToTheFourth) +
        20 * (.0265314980158730159 * eccentToTheFourth)
    );
    arcCoeffC = +4 * (
        8 * (.0583333333333333333*eccentCubed + .0723214285714285714*eccentToTheFourth) +
        48 * (.0265314980158730159*eccentToTheFourth)
    );
    arcCoeffD = -4 * (
        32 * (.0265314980158730159*eccentToTheFourth)
    );
  }
}
