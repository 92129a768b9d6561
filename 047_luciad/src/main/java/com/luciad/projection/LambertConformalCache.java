/*
 * Precomputes the ellipsoid-dependent constants of an ellipsoidal Lambert conformal conic
 * projection. From the projection's stored trigonometric values for the center latitude and the
 * two standard parallels, the constructor derives the cone constant, the radius scale and the
 * origin radius. It then forms four meridian coefficients from a series in e² and a pole radius at
 * a limit latitude chosen by the cone constant's sign. The matches method reuses the cache only
 * while axis and eccentricity are unchanged.
 */
package com.luciad.projection;

import com.luciad.geodesy.Ellipsoid;

/**
 * Cache for an ellipsoidal Oblique Lambert Conformal projection.
 * <p/>
 */
class LambertConformalCache {

  private final double semiMajorAxis;
  private final double eccentricity;

  final double rhoConstant;
  final double rhoOrigin;
  final double coneConstant;
  final double meridianCoefficient1;
  final double meridianCoefficient2;
  final double meridianCoefficient3;
  final double meridianCoefficient4;

  final double cycleLength;

  final double rhoPole;

  final TLcdLambertConformal projection;

  boolean matches( Ellipsoid aEllipsoid ) {
    return semiMajorAxis == aEllipsoid.getA() && eccentricity == aEllipsoid.getEccentricity();
  }

  LambertConformalCache( TLcdLambertConformal aProjection, Ellipsoid aEllipsoid ) {
    // try to derive all ref frame related params
    // from the Ellipsoid class instance and projection.
    projection = aProjection;
    semiMajorAxis = aEllipsoid.getA();
    eccentricity = aEllipsoid.getEccentricity();
    double a = semiMajorAxis;
    double e = eccentricity;
    // e² is formed from the eccentricity here rather than read from the ellipsoid; the series
    // terms below use its powers up to e^8.
    final double e2 = eccentricity * eccentricity;

    double esinphi0 = e * aProjection.sinCenterLat;
    double esinphi1 = e * aProjection.sinLat1;
    double esinphi2 = e * aProjection.sinLat2;

    // These terms build on the projection's precomputed half-angle tangents, each multiplied by a
    // (1 ± e sin)/(1 ∓ e sin) ratio raised to a power of e, which is 1 for a sphere.
    double epsi0 = aProjection.tanHalfLat1 * Math.pow( ( 1.0 + esinphi1 ) / ( 1.0 - esinphi1 ), e / 2.0 );
    double epsi1 = aProjection.tanHalfRatio * Math.pow( ( 1.0 - esinphi2 ) * ( 1.0 + esinphi1 ) / ( ( 1.0 + esinphi2 ) * ( 1.0 - esinphi1 ) ), e / 2.0 );
    double epsi2 = Math.sqrt( ( 1 - aProjection.sinCenterLat ) / ( 1 + aProjection.sinCenterLat ) * Math.pow( ( 1 + esinphi0 ) / ( 1 - esinphi0 ), e ) );

    double b1 = Math.sqrt( 1 - e2 * aProjection.sinLat1Squared );
    double b2 = Math.sqrt( 1 - e2 * aProjection.sinLat2Squared );

    double coss1 = aProjection.cosCenterLat / b1;
    double coss2 = aProjection.cosRatio * b2 / b1;

    // Equal parallels use sinLat1 as the cone constant; otherwise n is a ratio of two logarithms,
    // so epsi1 must be positive and not 1.
    double p = ( ( aProjection.getFirstParallel() == aProjection.getSecondParallel() ) ?
                 aProjection.sinLat1 : ( Math.log( coss2 ) / Math.log( epsi1 ) ) );
    // rhoConstant = a·coss1 / (n·epsi0^n) and rhoOrigin = rhoConstant·epsi2^n, so n = 0 makes
    // rhoConstant infinite.
    double r = p * Math.pow( epsi0, p );

    coneConstant = p;
    rhoConstant = a * coss1 / r;
    rhoOrigin = rhoConstant * Math.pow( epsi2, p );


    final double e4 = e2 * e2;
    final double e6 = e4 * e2;
    final double e8 = e4 * e4;

    // Every sp term contains e², so for a sphere all four meridian coefficients are 0.
    final double sp2 = e2 / 2.0 + 5.0 / 24.0 * e4 + 1.0 / 12.0 * e6 + 13.0 / 360.0 * e8;
    final double sp4 = 7.0 / 48.0 * e4 + 29.0 / 240.0 * e6 + 811.0 / 11520.0 * e8;
    final double sp6 = 7.0 / 120.0 * e6 + 81.0 / 1120.0 * e8;
    final double sp8 = 4279.0 / 161280.0 * e8;

    // Combines the sp terms into the four coefficients; for example, with sp4 = sp6 = sp8 = 0 only
    // meridianCoefficient1 = 2·sp2 is non-zero.
    meridianCoefficient1 = 2.0 * sp2 + 4.0 * sp4 + 6.0 * sp6 + 8.0 * sp8;
    meridianCoefficient2 = -8.0 * sp4 - 32.0 * sp6 - 80.0 * sp8;
    meridianCoefficient3 = 32.0 * sp6 + 192.0 * sp8;
    meridianCoefficient4 = -128.0 * sp8;

    //Determine whether to use the positive or negative pole.
    double phi;
    // The range of longitudes that this projection is valid for, depends on whether
    // or not to use the minimum or maximum latitude.
    if ( coneConstant > 0.0 ) {
      // A positive cone constant takes the pole radius at lowerLimit; a zero or negative one takes
      // it at upperLimit.
      phi = TLcdLambertConformal.lowerLimit;
    }
    else {
      phi = TLcdLambertConformal.upperLimit;
    }

    double sinPhi = Math.sin( 0.017453292519943295 * phi );
    double eSinPhi = eccentricity * sinPhi;
    // Same form as epsi2, evaluated at the chosen limit latitude.
    double epsiPole = Math.sqrt( ( 1.0 - sinPhi ) / ( 1.0 + sinPhi ) * Math.pow( ( 1.0 + eSinPhi ) / ( 1.0 - eSinPhi ), eccentricity ) );

    rhoPole = rhoConstant * Math.pow( epsiPole, coneConstant );

    // n·π widened by a factor just over 1; for example, n = 0.5 gives about 1.5708.
    cycleLength = coneConstant * Math.PI * 1.000000000000001;
  }
}
