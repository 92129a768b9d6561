/*
 * Holds the ellipsoid-dependent constants of the ellipsoidal equidistant cylindrical projection,
 * all computed once in the constructor. These are the prime vertical radius at the projection's
 * standard parallel, a forward meridian-arc series in even powers of e up to e^14, and an inverse
 * series in powers of the third flattening up to the seventh. The matches method compares
 * semi-major axis and eccentricity exactly, so the cache is reused only while both are unchanged.
 */
package com.luciad.projection;

import com.luciad.geodesy.Ellipsoid;

/**
 * Cache for ellipsoid specific parameters used by
 * the ellipsoidal equidistant cylindrical projection.
 */
final class EquidistantCylindricalCache {

  /** semi major axis of the ellipsoid */
  final double semiMajorAxis;
  /** eccentricity of the ellipsoid */
  private final double eccentricity;

  /** prime vertical radius at the standard parallel */
  final double primeVerticalRadius;

  /**
   * These are meridian-arc series coefficients, each a polynomial in e² that ends at e^14.
   * Coefficient k starts at (e²)^k, so for a sphere coefficient0 is 1 and coefficients 1 to 7 are
   * 0.
   */
  final double meridianCoefficient0;
  final double meridianCoefficient1;
  final double meridianCoefficient2;
  final double meridianCoefficient3;
  final double meridianCoefficient4;
  final double meridianCoefficient5;
  final double meridianCoefficient6;
  final double meridianCoefficient7;

  /**
   * Scale term of the inverse series, which also equals 1 for a sphere.
   */
  final double meridianScale;

  /**
   * Inverse-series coefficients in powers of the third flattening. Coefficient k starts at power k
   * and carries only powers of the same parity; the first, for example, uses powers 1, 3, 5 and 7.
   * They all vanish when the third flattening is 0.
   */
  final double inverseSeries1;
  final double inverseSeries2;
  final double inverseSeries3;
  final double inverseSeries4;
  final double inverseSeries5;
  final double inverseSeries6;
  final double inverseSeries7;

  final TLcdEllipsoidalEquidistantCylindrical projection;

  /**
   * Uses exact equality on axis and eccentricity; any other value needs a new cache.
   */
  boolean matches( Ellipsoid aEllipsoid ) {
    return semiMajorAxis == aEllipsoid.getA() && eccentricity == aEllipsoid.getEccentricity();
  }

  /**
   * Copies the projection's sinStandardParallel into derived values at construction, so later
   * changes to the projection are not reflected here.
   */
  EquidistantCylindricalCache( TLcdEllipsoidalEquidistantCylindrical aProjection, Ellipsoid aEllipsoid ) {
    // try to derive all ref frame related params
    // from the Ellipsoid class instance and projection.
    projection = aProjection;
    semiMajorAxis = aEllipsoid.getA();
    eccentricity = aEllipsoid.getEccentricity();

    // squared eccentricity of the ellipsoid
    final double esq = aEllipsoid.getEccentricitySquared();
    // Even powers of e up to e^14, each built by one more multiplication by e².
    final double e4 = esq * esq;
    final double e6 = e4 * esq;
    final double e8 = e6 * esq;
    final double e10 = e8 * esq;
    final double e12 = e10 * esq;
    final double e14 = e12 * esq;

    // the prime vertical radius at the standard parallel
    primeVerticalRadius = semiMajorAxis / (Math.sqrt( 1 - esq * aProjection.sinStandardParallel * aProjection.sinStandardParallel ));

    // series coefficients of the meridian arc
    meridianCoefficient0 = 1. - esq / 4. - 3 * e4 / 64 - 5 * e6 / 256 - 175 * e8 / 16384 - 441 * e10 / 1048576 - 4851 * e12 / 1048576 - 14157 * e14 / 4194304;
    meridianCoefficient1 = -3 * esq / 8 - 3 * e4 / 32 - 45 * e6 / 1024 - 105 * e8 / 4096 - 2205 * e10 / 131072 - 6237 * e12 / 524288 - 297297 * e14 / 33554432;
    meridianCoefficient2 = 15 * e4 / 256 + 45 * e6 / 1024 + 525 * e8 / 16384 + 1575 * e10 / 65536 + 155925 * e12 / 8388608 + 495495 * e14 / 33554432;
    meridianCoefficient3 = -35. / 3072 * e6 - 175. / 12288 * e8 - 3675 * e10 / 262144 - 13475 * e12 / 1048576 - 385385 * e14 / 33554432;
    meridianCoefficient4 = 315 * e8 / 131072 + 2205 * e10 / 524288 + 43659 * e12 / 8388608 + 189189 * e14 / 33554432;
    meridianCoefficient5 = -693. / 1310720 * e10 - 6237. / 5242880 * e12 - 297297. / 167772160 * e14;
    meridianCoefficient6 = 1001 * e12 / 8388608 + 11011 * e14 / 33554432;
    meridianCoefficient7 = -6435. / 234881024 * e14;


    // series coefficients of the inverse meridian arc
    meridianScale = 1. - esq / 4. - 3 * e4 / 64 - 5 * e6 / 256 - 175 * e8 / 16384 - 441 * e10 / 65536 - 4851 * e12 / 1048576 - 14157 * e14 / 4194304;
    // The third flattening drives the inverse series, while the forward series uses powers of e².
    final double eN = aEllipsoid.getThirdFlattening();
    final double eNn = eN * eN;
    final double eNcu = eNn * eN;
    final double eNqu = eNcu * eN;
    final double eNqun = eNqu * eN;
    final double eNsix = eNqun * eN;
    final double eNsev = eNsix * eN;

    inverseSeries1 = 3. / 2.0 * eN - 27. / 32 * eNcu + 269. / 512 * eNqun - 6607. / 24576 * eNsev;
    inverseSeries2 = 21. / 16 * eNn - 55. / 32 * eNqu + 6759. / 4096 * eNsix;
    inverseSeries3 = 151. / 96 * eNcu - 417. / 128 * eNqun + 87963. / 20480 * eNsev;
    inverseSeries4 = 1097. / 512 * eNqu - 15543. / 2560 * eNsix;
    inverseSeries5 = 8011. / 2560 * eNqun - 69119. / 6144 * eNsev;
    inverseSeries6 = 293383. / 61440 * eNsix;
    inverseSeries7 = 7.958636765252976 * eNsev;
  }
}
