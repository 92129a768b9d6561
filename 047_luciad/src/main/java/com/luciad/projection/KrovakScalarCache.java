package com.luciad.projection;

import com.luciad.internal.circle.AngleMath;

/**
 * Cache for an Krovak projection.
 */
final class KrovakScalarCache {

  private final double cacheKey;
  final double sinAzimuth;
  final double cosAzimuth;
  final double coneExponent;
  final double rhoOrigin;
  final double lowerBoundA;
  final double lowerBoundB;
  final double upperBound;

  private final double limitDegrees;

  final TLcdKrovak projection;

  /**
   * This is keyed on a single radius, not on an ellipsoid, and the comparison is exact.
   */
  boolean matches( double aScalar ) {
    return cacheKey == aScalar;
  }

  /**
   * Computes the necessary constants and variables for the given projection.
   * @param aProjection the given projection.
   */
  KrovakScalarCache( TLcdKrovak aProjection, double aScalar ) {
    projection = aProjection;
    cacheKey = aScalar;
    sinAzimuth = Math.sin( Math.toRadians( aProjection.T ) );
    cosAzimuth = Math.cos( Math.toRadians( aProjection.T ) );

    coneExponent = Math.sin( aProjection.pseudoStandardParallelRad );
    // aScalar plays the role of the Gaussian radius used by KrovakCache, so rho0 = aScalar /
    // tan(S0). A pseudo standard parallel of 0 makes it infinite.
    rhoOrigin = cacheKey / Math.tan( aProjection.pseudoStandardParallelRad );

    // Same logic for the bounds computation as the sphere algorithm
    // So added some marginal, so that the bounds doesn't cut-off the projection too much
    // taking into account that the sphere algorithm results may slightly different from the ellipsoid algorithm
    // since it's an approximation.
    double margin = 1.000000000000001;
    // The bounds use rhoOrigin and coneExponent, so those must be set before these calls. The
    // margin enlarges each bound by one part in 10^15.
    lowerBoundA = computeBoundA() * margin;
    lowerBoundB = computeBoundB() * margin;
    upperBound = computeBoundC() * margin;

    // Compute the limitDegrees as well
    limitDegrees = Math.toDegrees( coneExponent * Math.PI );
  }

  // Computes lowerBoundA, (very much) derived from the sphere algorithm
  private double computeBoundA() {
    double u = Math.asin( cosAzimuth);
    double kprime = coneExponent * Math.PI;
    double innerA = Math.tan( Math.PI / 4.0 + projection.pseudoStandardParallelRad / 2.0 );

    double innerU = Math.tan( Math.PI / 4.0 + u / 2.0 );
    double expCoeff = rhoOrigin * Math.pow( innerA, coneExponent ) / Math.pow( innerU, coneExponent );
    return -expCoeff * Math.cos( kprime );
  }

  // Computes lowerBoundB, (very much) derived - again - from the sphere algorithm.
  private double computeBoundB() {
    double uprime = Math.asin( -cosAzimuth );
    double innerA = Math.tan( Math.PI / 4.0 + projection.pseudoStandardParallelRad / 2.0 );
    double innerU = Math.tan( Math.PI / 4.0 + uprime / 2.0 );
    return -rhoOrigin * Math.pow( innerA, coneExponent ) / Math.pow( innerU, coneExponent );
  }

  // Computes upperBound.
  private double computeBoundC() {
    double cosPhi0 = -cosAzimuth;
    // This gives phi0 = asin(-cos^2 T). Unlike KrovakCache, no isometric or eccentricity
    // correction is applied here.
    double phi0 = Math.asin( cosPhi0 * cosAzimuth );
    double innerA = Math.tan( Math.PI / 4.0 + projection.pseudoStandardParallelRad / 2.0 );
    double innerU = Math.tan( Math.PI / 4.0 + phi0 / 2.0 );
    double upperB = Math.pow( innerA, coneExponent ) / Math.pow( innerU, coneExponent );
    double expCoeff = rhoOrigin * upperB;
    return Math.abs( expCoeff );
  }

  /**
   * Checks whether the given lambda value lies within the projection bounds.
   *
   * @param aLambda lambda value to check.
   * @return <code>true</code> if projecting the given lambda, results in an on-earth x value; <code>false</code>
   *         otherwise.
   */
  final boolean isWithinBounds( double aLambda ) {
    double upperLimit = limitDegrees - 180.0;
    double lowerLimit = 180.0 - limitDegrees;

    double lambdaDegree = AngleMath.normalizeDegrees( 180.0 - Math.toDegrees( aLambda ) );

    return !( lambdaDegree > upperLimit + 1e-12 && lambdaDegree < lowerLimit - 1e-12 );
  }
}
