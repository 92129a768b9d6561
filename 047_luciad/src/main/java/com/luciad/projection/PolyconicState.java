/*
 * Holds the ellipsoid-dependent series terms for the polyconic projection and the meridian
 * distance of the projection's origin latitude. The constructor derives termA to termH from powers
 * of e². Only after that does it call meridianDistance for the origin, which needs termA to termD
 * to be set already. meridianDistance evaluates a·(A·φ + sin2φ·(B + cos2φ·(C + cos2φ·D))). The
 * caller supplies sin 2φ and cos 2φ.
 */
package com.luciad.projection;

import com.luciad.geodesy.Ellipsoid;

/**
 * Caches relatively expensive computations that only need to be evaluated whenever the main model changes.
 */
class PolyconicState {

  final TLcdPolyconic projection;
  final double semiMajorAxis;
  final double eccentricity, eccentricitySquared, eccentricityFourth, eccentricitySixth;
  final double termA, termB, termC, termD, termE, termF, termG, termH, termI;

  boolean matches(Ellipsoid aEllipsoid) {
    return semiMajorAxis == aEllipsoid.getA() && eccentricity == aEllipsoid.getEccentricity();
  }

  public PolyconicState(TLcdPolyconic aProjection, Ellipsoid aReferenceEllipsoid) {
    projection = aProjection;
    semiMajorAxis = aReferenceEllipsoid.getA();
    eccentricity = aReferenceEllipsoid.getEccentricity();
    eccentricitySquared = aReferenceEllipsoid.getEccentricitySquared();
    eccentricityFourth = eccentricitySquared * eccentricitySquared;
    eccentricitySixth = eccentricitySquared * eccentricityFourth;
    // The sine and cosine of the origin latitude feed the identities sin2φ = 2·sinφ·cosφ and cos2φ
    // = cos²φ - sin²φ used for termI.
    double lOSinY = projection.origin.getSinY();
    double lOCosY = projection.origin.getCosY();
    termA = 1.0 - eccentricitySquared / 4.0 - 3.0 * eccentricityFourth / 64 - 5.0 * eccentricitySixth / 256;
    double termB1 = -(3.0 * eccentricitySquared / 8.0 + 3.0 * eccentricityFourth / 32 + 45.0 * eccentricitySixth / 1024);
    double termC1 = 15.0 * eccentricityFourth / 256 + 45.0 * eccentricitySixth / 1024;
    double termD1 = -(35.0 * eccentricitySixth / 3072);
    // Writing sin4φ as 2·sin2φ·cos2φ and sin6φ as sin2φ·(4·cos²2φ - 1) turns B1·sin2φ + C1·sin4φ +
    // D1·sin6φ into sin2φ·((B1 - D1) + cos2φ·(2·C1 + cos2φ·4·D1)). That is why termB, termC and
    // termD are B1 - D1, 2·C1 and 4·D1.
    termB = termB1 - termD1;
    termC = 2 * termC1;
    termD = 4 * termD1;
    // termE to termH combine the same coefficients with other multipliers; meridianDistance does
    // not read them.
    termE = termA - 4 * termC1;
    termF = 2 * termB1 - 18 * termD1;
    termG = 8 * termC1;
    termH = 24 * termD1;
    // meridian distance of the origin latitude
    termI = meridianDistance(projection.originLatRad, 2 * lOSinY * lOCosY, lOCosY * lOCosY - lOSinY * lOSinY);
  }

  /**
   * aSin2Phi and aCos2Phi must belong to the same latitude aLatitude, given in radians. At φ = 0
   * both the linear term and sin 2φ vanish, so the result is 0.
   */
  public final double meridianDistance(double aLatitude, double aSin2Phi, double aCos2Phi) {
    return semiMajorAxis * (termA * aLatitude + aSin2Phi * (termB + aCos2Phi * (termC + aCos2Phi * termD)));
  }
}
