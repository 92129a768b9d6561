package com.luciad.projection;

import com.luciad.geodesy.Ellipsoid;

/**
 * Cache for an Oblique Lambert Azimuthal Equal Area projection.
 */
class LambertAzimuthalCache {

  final double semiMajorAxis;
  final double eccentricity;
  /** 1 / (2 * eccentricity). */
  final double inverseTwoE;
  /** q at the pole. */
  final double polarQ;
  /** Sine of the authalic latitude of the origin. */
  final double sinBetaOrigin;
  /** Cosine of the authalic latitude of the origin. */
  final double cosBetaOrigin;
  /** Authalic spherical radius. */
  final double authalicRadius;
  /** Scaling factor at origin. */
  final double originScaleFactor;
  /** Series coefficient A1. */
  final double authalicCoefficient1;
  /** Series coefficient A2. */
  final double authalicCoefficient2;
  /** Series coefficient A3. */
  final double authalicCoefficient3;

  final TLcdEllipsoidalLambertAzimuthalEqualArea projection;

  /**
   * Exact equality on axis and eccentricity; any difference builds a new cache.
   */
  boolean matches( Ellipsoid aEllipsoid ) {
    return semiMajorAxis == aEllipsoid.getA() && eccentricity == aEllipsoid.getEccentricity();
  }

  LambertAzimuthalCache( TLcdEllipsoidalLambertAzimuthalEqualArea aProjection, Ellipsoid aEllipsoid ) {
    // try to derive all ref frame related params
    // from the Ellipsoid class instance and projection.
    projection = aProjection;
    semiMajorAxis = aEllipsoid.getA();
    eccentricity = aEllipsoid.getEccentricity();

    // These formulas need a nonzero eccentricity, because every q below carries this factor.
    inverseTwoE = 1.0 / (2.0 * eccentricity);

    final double es = eccentricity * aProjection.sinCentralLatitude;
    final double num1 = aProjection.sinCentralLatitude / (1.0 - es * es);
    final double num2 = inverseTwoE * Math.log( (1.0 - es) / (1.0 + es) );
    final double mOrigin = (1.0 - eccentricity * eccentricity) * (num1 - num2);
    polarQ = (1.0 - eccentricity * eccentricity) * (1 / (1.0 - eccentricity * eccentricity) - inverseTwoE * Math.log( (1.0 - eccentricity) / (1.0 + eccentricity) ));
    // sin(beta0) = q0 / qp. At an equatorial centre q0 is 0, which gives beta0 = 0 and
    // cosBetaOrigin = 1.
    sinBetaOrigin = mOrigin / polarQ;
    cosBetaOrigin = Math.sqrt( 1 - sinBetaOrigin * sinBetaOrigin );

    // R_q = a * sqrt(qp / 2). As qp approaches 2 in the spherical limit, R_q approaches a.
    authalicRadius = semiMajorAxis * Math.sqrt( 0.5 * polarQ );

    // D = a * m0 / (R_q * cos(beta0)). This divides by zero at a polar centre, where cos(beta0) =
    // 0.
    originScaleFactor = semiMajorAxis *
                        ( aProjection.cosCentralLatitude / Math.sqrt( 1.0 - eccentricity * eccentricity * aProjection.sinCentralLatitude * aProjection.sinCentralLatitude ) )
                        / (authalicRadius * cosBetaOrigin);

    final double esq = aEllipsoid.getEccentricitySquared();
    final double esqsq = esq * esq;
    final double esqcu = esqsq * esq;
    // This is the same e^2 series as the Albers cache and depends on the ellipsoid only.
    authalicCoefficient1 = 1.0 / 3.0 * esq + 31.0 / 180.0 * esqsq + 517.0 / 5040.0 * esqcu;
    authalicCoefficient2 = 23.0 / 360.0 * esqsq + 251.0 / 3780.0 * esqcu;
    authalicCoefficient3 = 761.0 / 45360.0 * esqcu;
  }
}
