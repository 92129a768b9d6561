/*
 * Precomputes the ellipsoid-dependent constants of an Albers equal-area conic projection once, in
 * the constructor, and exposes them as final fields. The constructor reads the sines and cosines
 * that the projection has already stored for the origin and the two standard parallels. From those
 * it derives q and m at each of these latitudes, then the cone constant n, C and the origin
 * radius, then the series coefficients, and then the radius values at ±89°. The matches method
 * lets a holder keep this cache only while the ellipsoid has the same semi-major axis and
 * eccentricity.
 */
package com.luciad.projection;

import com.luciad.geodesy.Ellipsoid;

/**
 * Cache for an Albers equal area projection.
 */
class AlbersEqualAreaCache {

  /**
   * Together with eccentricity, this is the key that matches compares; every other field is
   * derived from these two values and the projection.
   */
  final double semiMajorAxis;
  final double eccentricity;
  /** {@code 1 / (2 * e)}. */
  final double inverseTwoE;
  /** Radius of the parallel through the origin. */
  final double originRadius;
  /** Cone constant n. */
  final double coneConstant;
  /** Constant C. */
  final double cConstant;
  /** Series coefficient A. */
  final double seriesCoefficient1;
  /** Series coefficient B. */
  final double seriesCoefficient2;
  /** Series coefficient C. */
  final double seriesCoefficient3;
  /** q at the pole. */
  final double polarQ;
  /** Abs(n * pi). */
  final double absConeAngle;
  /** Squared radius at pole. */
  final double rhoPole;
  /** Square-root of rhoPole. */
  final double rhoPoleRoot;

  final TLcdAlbersEqualAreaConic projection;

  /**
   * Uses exact double equality on both keys, so an ellipsoid with any other axis or eccentricity
   * value calls for a new cache.
   */
  boolean matches( Ellipsoid aEllipsoid ) {
    return semiMajorAxis == aEllipsoid.getA() && eccentricity == aEllipsoid.getEccentricity();
  }

  AlbersEqualAreaCache( TLcdAlbersEqualAreaConic aProjection, Ellipsoid aEllipsoid ) {
    projection = aProjection;
    semiMajorAxis = aEllipsoid.getA();
    eccentricity = aEllipsoid.getEccentricity();
    final double esq = aEllipsoid.getEccentricitySquared();

    // For a sphere this is infinite, so the constructor only uses it in branches guarded by
    // eccentricity != 0; there the log term would otherwise give infinity times zero.
    inverseTwoE = 1.0 / (2.0 * eccentricity);

    final double eSinOrigin = eccentricity * aProjection.sinOrigin;
    final double eSinLatSt1 = eccentricity * aProjection.sinStd1;
    final double eSinLatSt2 = eccentricity * aProjection.sinStd2;

    final double denomSt1 = 1.0 - eSinLatSt1 * eSinLatSt1;
    // m at the first standard parallel is its cosine over sqrt(1 - e² sin²); mSt2 below is the
    // same value at the second parallel.
    final double mSt1 =  aProjection.cosStd1 / Math.sqrt( denomSt1 );

    final double denomSt2 = 1.0 - eSinLatSt2 * eSinLatSt2;
    final double mSt2 =  aProjection.cosStd2 / Math.sqrt( denomSt2 );

    final double denomOrigin = 1.0 - eSinOrigin * eSinOrigin;

    double qBotOrigin;
    double qBotSt1;
    double qBotSt2;

    // With e = 0 the logarithm form cannot be evaluated, so q falls back to its spherical value 2
    // sin(latitude); for example, a parallel at 30 degrees gives 1.0.
    if ( eccentricity != 0.0 ) {
      final double qMainOrigin = (1.0 - esq) * ( aProjection.sinOrigin / denomOrigin
                                                 - inverseTwoE * Math.log( (1.0 - eSinOrigin) / (1.0 + eSinOrigin) ) );
      final double qMainSt1 = (1.0 - esq) * ( aProjection.sinStd1 / denomSt1
                                              - inverseTwoE * Math.log( (1.0 - eSinLatSt1) / (1.0 + eSinLatSt1) ) );
      final double qMainSt2 = (1.0 - esq) * ( aProjection.sinStd2 / denomSt2
                                              - inverseTwoE * Math.log( (1.0 - eSinLatSt2) / (1.0 + eSinLatSt2) ) );

      qBotOrigin = qMainOrigin;
      qBotSt1 = qMainSt1;
      qBotSt2 = qMainSt2;
    }
    else {
      qBotOrigin = 2.0 * aProjection.sinOrigin;
      qBotSt1 = 2.0 * aProjection.sinStd1;
      qBotSt2 = 2.0 * aProjection.sinStd2;
    }

    //calculate n, C and rho at the projection origin
    if ( aProjection.getFirstParallel() != aProjection.getSecondParallel() ) {
      // n = (m1² - m2²) / (q2 - q1); equal parallels would make this 0/0, so that case takes the
      // sine of the first parallel instead.
      coneConstant = (mSt1 * mSt1 - mSt2 * mSt2) / (qBotSt2 - qBotSt1);
    }
    else {
      coneConstant = aProjection.sinStd1;
    }
    cConstant = mSt1 * mSt1 + coneConstant * qBotSt1;
    // rho0 = a·sqrt(C - n·q0)/n; C - n·q0 must stay non-negative or the square root yields NaN.
    originRadius = semiMajorAxis * Math.sqrt( cConstant - coneConstant * qBotOrigin ) / coneConstant;

    final double esqsq = esq * esq;
    final double esqcu = esqsq * esq;
    // All three series coefficients are polynomials in e² with no constant term, so they are
    // exactly 0 for a sphere.
    seriesCoefficient1 = 1.0 / 3.0 * esq + 31.0 / 180.0 * esqsq + 517.0 / 5040.0 * esqcu;
    seriesCoefficient2 = 23.0 / 360.0 * esqsq + 251.0 / 3780.0 * esqcu;
    seriesCoefficient3 = 761.0 / 45360.0 * esqcu;

    // This is q evaluated at sin = 1, simplified; for a sphere it is 2, the same as 2 sin(90°).
    polarQ = eccentricity != 0.0
             ? 1.0 - ( (1.0 - esq) / (2.0 * eccentricity) ) * Math.log( (1.0 - eccentricity) / (1.0 + eccentricity) )
             : 2.0;

    // 89 degrees, in radians
    double phi = 1.5533430342749532;
    // A non-negative cone constant takes the pole value at -89 degrees, and a negative one takes
    // it at +89 degrees.
    if ( coneConstant >= 0 ) {
      phi = -1.5533430342749532;
    }

    final double sinLatPole = Math.sin( phi );
    final double eSinLatPole = eccentricity * sinLatPole;

    // Holds q at the ±89° latitude chosen above, not at the origin, with the same spherical
    // fallback as the earlier q values.
    double qMainOrigin;
    if ( eccentricity != 0.0 ) {
      qMainOrigin = (1.0 - aEllipsoid.getEccentricitySquared()) * ( sinLatPole
                                                                    / (1.0 - eSinLatPole * eSinLatPole)
                                                                    - inverseTwoE * Math.log( (1.0 - eSinLatPole) / (1.0 + eSinLatPole) ) );
    }
    else {
      qMainOrigin = 2.0 * sinLatPole;
    }

    // a²(C - n·q)/n² is the squared radius at ±89°; rhoPoleRoot takes its square root, so a
    // negative value here would make that root NaN.
    rhoPole = semiMajorAxis * semiMajorAxis * ( cConstant - coneConstant * qMainOrigin ) / (coneConstant * coneConstant);
    rhoPoleRoot = Math.sqrt( rhoPole );
    // |n|·π, for example 1.5708 when n = 0.5.
    absConeAngle = Math.abs( coneConstant * Math.PI );
  }
}
