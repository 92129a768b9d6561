package com.luciad.projection;

import com.luciad.internal.circle.AngleMath;
import com.luciad.geodesy.Ellipsoid;

/**
 * Cache for an Krovak projection.
 */
final class KrovakCache {

  private final double semiMajorAxis;
  final double eccentricity;
  final double alphaConstant;
  final double sinAzimuth;
  final double cosAzimuth;
  final double coneExponent;
  final double isometricTerm;
  final double rhoOrigin;
  final double lowerBoundA;
  final double lowerBoundB;
  final double upperBound;

  private final double limitDegrees;

  final TLcdKrovak projection;

  /**
   * Exact equality on axis and eccentricity; there is no tolerance.
   */
  boolean matches( Ellipsoid aEllipsoid ) {
    return semiMajorAxis == aEllipsoid.getA() && eccentricity == aEllipsoid.getEccentricity();
  }

  /**
   * Computes the necessary constants and variables for the given projection.
   * @param aProjection the given projection.
   */
  KrovakCache( TLcdKrovak aProjection, Ellipsoid aEllipsoid ) {
    // try to derive all ref frame related params
    // from the Ellipsoid class instance and projection.
    projection = aProjection;
    semiMajorAxis = aEllipsoid.getA();
    eccentricity = aEllipsoid.getEccentricity();
    // T is taken in degrees.
    sinAzimuth = Math.sin( Math.toRadians( aProjection.T ) );
    cosAzimuth = Math.cos( Math.toRadians( aProjection.T ) );

    final double esq = aEllipsoid.getEccentricitySquared();
    final double sinLat = aProjection.getShape().getSinY();
    final double cosLat = aProjection.getShape().getCosY();
    // This is cos^4 of the origin latitude. alpha = sqrt(1 + e^2 cos^4 / (1 - e^2)) is at least 1
    // and exactly 1 on a sphere.
    final double cosLatCuCu = cosLat * cosLat * cosLat * cosLat;
    // This is the Gaussian sphere radius a * sqrt(1 - e^2) / (1 - e^2 sin^2(lat)), which equals a
    // on a sphere.
    final double betaCu = semiMajorAxis * Math.sqrt( 1.0 - esq ) / ( 1.0 - esq * sinLat * sinLat );

    alphaConstant = Math.sqrt( 1.0 + esq * cosLatCuCu / ( 1.0 - esq ) );
    // Since alpha >= 1, sinLat / alpha stays within asin's domain.
    final double phi0 = Math.asin( sinLat / alphaConstant );
    final double u0 = Math.toRadians( aProjection.getShape().getY() );
    final double esiniAlphaConst = eccentricity * alphaConstant;
    final double t0 = Math.tan( Math.PI / 4.0 + phi0 / 2.0 );
    final double eSinLat = eccentricity * sinLat;
    final double t1 = Math.pow( ( 1.0 + eSinLat ) / ( 1.0 - eSinLat ), esiniAlphaConst / 2.0 );
    final double t2 = Math.tan( Math.PI / 4.0 + u0 / 2.0 );

    // pseudo-isometric latitude
    isometricTerm = t0 * t1 / Math.pow( t2, alphaConstant );

    // (very much) derived from the sphere algorithm
    coneExponent = Math.sin( aProjection.pseudoStandardParallelRad );
    // A pseudo standard parallel of 0 makes tan zero and rhoOrigin infinite.
    rhoOrigin = betaCu / Math.tan( aProjection.pseudoStandardParallelRad );

    // Same logic for the bounds computation as the sphere algorithm
    // So added some marginal, so that the bounds doesn't cut-off the projection too much
    // taking into account that the sphere algorithm results may slightly different from the ellipsoid algorithm
    // since it's an approximation.
    double margin = 1.000000000000001;
    // These bounds read rhoOrigin, coneExponent, alphaConstant and isometricTerm, so those must
    // already be assigned. Multiplying by the margin enlarges each bound's magnitude by one part
    // in 10^15.
    lowerBoundA = computeBoundA() * margin;
    lowerBoundB = computeBoundB() * margin;
    upperBound = computeBoundC() * margin;

    // Compute the limitDegrees as well
    limitDegrees = Math.toDegrees( coneExponent * Math.PI );
  }

  // Computes lowerBoundA, (very much) derived from the sphere algorithm
  private double computeBoundA() {
    // The argument is a cosine, so asin always gets a value in [-1, 1].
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
    double a = -cosAzimuth;
    double b = Math.tan( Math.toRadians( projection.T ) / 2 );
    double T1 = Math.pow( b, alphaConstant );
    double eSina = eccentricity * a;
    double T2 = Math.pow( ( 1 + eSina ) / ( 1 - eSina ), ( eccentricity * alphaConstant ) / 2.0 );
    double T3 = isometricTerm * T1 / T2;
    double alpha0 = Math.atan( T3 );
    double phi0 = 2.0 * ( alpha0 - Math.PI / 4.0 );
    double computedU = Math.asin( cosAzimuth * Math.sin( phi0 ) );
    double innerA = Math.tan( Math.PI / 4.0 + projection.pseudoStandardParallelRad / 2.0 );
    double innerU = Math.tan( Math.PI / 4.0 + computedU / 2.0 );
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
