/*
 * Precomputes the ellipsoid- and projection-dependent constants that the oblique Mercator
 * projection reuses, while the projection object itself stays immutable. The constructor copies
 * the ellipsoid's axis and eccentricity and builds the meridian-distance series coefficients. It
 * then calls computeParameters, which reads the projection's cached center latitude terms,
 * azimuth, scale and central meridian. A caller can use matches to decide whether a cached
 * instance still fits a given ellipsoid; it compares only the semi-major axis and the
 * eccentricity.
 */
package com.luciad.projection;

import com.luciad.geodesy.Ellipsoid;

/**
 * Cached state for the oblique Mercator projection.
 */
class ObliqueMercatorCoefficients {

  /**
   * A back-reference to the projection.
   */
  final TLcdObliqueMercator projection;
  // Coefficient for the approximate computation of meridian distance, given geodetic latitude
  final double meridianCoeffA, meridianCoeffB, meridianCoeffC, meridianCoeffD;

  private double semiMajorAxis, eccentricityE2, oneMinusESquared, sqrtOneMinusESquared;
  double eccentricity;
  double rho, bExponent, fFactor, sinGamma0, gamma0, cosGamma0, lambdaOffset, gammaTerm;

  /**
   * Create a state object that allows for caching of computed oblique Mercator projection parameters,
   * while keeping the main projection instance immutable.
   *
   * @param aProjection the projection object to extract parameters for.
   * @param aEllipsoid  the ellipsoid which applies to the projection.
   */
  ObliqueMercatorCoefficients(TLcdObliqueMercator aProjection,
                              Ellipsoid aEllipsoid) {
    projection = aProjection;
    // These -1 placeholders are overwritten later in this same constructor, before any method can
    // read them.
    semiMajorAxis = -1.;
    eccentricity = -1.;
    eccentricityE2 = -1.;
    oneMinusESquared = -1.;
    sqrtOneMinusESquared = -1.;
    rho = -1.;
    bExponent = -1.;
    fFactor = -1.;
    sinGamma0 = -1.;
    gamma0 = -1.;
    cosGamma0 = -1.;
    lambdaOffset = -1.;
    gammaTerm = 0.;

    semiMajorAxis = aEllipsoid.getA();
    eccentricity = aEllipsoid.getEccentricity();
    eccentricityE2 = aEllipsoid.getEccentricitySquared();
    oneMinusESquared = 1. - eccentricityE2;
    sqrtOneMinusESquared = Math.sqrt(oneMinusESquared);
    // These are powers of e², not of e: lEccentricitySquared is e⁴, lEccentricityCubed is e⁶ and
    // lEccentricityToTheFourth is e⁸.
    final double lEccentricitySquared = eccentricityE2 * eccentricityE2, lEccentricityCubed = lEccentricitySquared * eccentricityE2, lEccentricityToTheFourth = lEccentricitySquared * lEccentricitySquared;

    // The four coefficients are fixed combinations of e², e⁴, e⁶ and e⁸. D depends only on e⁸, and
    // C only on e⁶ and e⁸. For a sphere (e² = 0) all four are 0.
    meridianCoeffA = 2. * ((eccentricityE2 / 2. + .208333333333333333 * lEccentricitySquared + .0833333333333333333 * lEccentricityCubed + .0361111111111111111 * lEccentricityToTheFourth) + 2. * (.145833333333333333 * lEccentricitySquared + .120833333333333333 * lEccentricityCubed + .0703993055555555556 * lEccentricityToTheFourth) + 3. * (.0583333333333333333 * lEccentricityCubed + .0723214285714285714 * lEccentricityToTheFourth) +
        4. * (.0265314980158730159 * lEccentricityToTheFourth));
    meridianCoeffB = -4. * (2. * (.145833333333333333 * lEccentricitySquared + .120833333333333333 * lEccentricityCubed + .0703993055555555556 * lEccentricityToTheFourth) + 8. * (.0583333333333333333 * lEccentricityCubed + .0723214285714285714 * lEccentricityToTheFourth) + 20. * (.0265314980158730159 * lEccentricityToTheFourth));
    meridianCoeffC = 4. * (8. * (.0583333333333333333 * lEccentricityCubed + .0723214285714285714 * lEccentricityToTheFourth) +
        48. * (.0265314980158730159 * lEccentricityToTheFourth));
    meridianCoeffD = -4. * (32. * (.0265314980158730159 * lEccentricityToTheFourth));
    computeParameters();
  }

  boolean matches(Ellipsoid aEllipsoid) {
    // Uses exact double equality, so an ellipsoid that differs only by rounding does not match.
    return semiMajorAxis == aEllipsoid.getA() && eccentricity == aEllipsoid.getEccentricity();
  }

  void computeParameters() {
    double prgTmp1, prgTmp2;
    double prgTmp3 = 1. - eccentricityE2 * projection.sinCenterLatSquared;
    double prgABase = 1. + eccentricityE2 * projection.cosCenterLatToTheFourth / (oneMinusESquared);
    // bExponent = sqrt(1 + e²·cos⁴φ0 / (1 - e²)), where φ0 is the center latitude. For a sphere it
    // is exactly 1.
    bExponent = Math.sqrt(prgABase);
    rho = semiMajorAxis * projection.scale * bExponent * sqrtOneMinusESquared / prgTmp3;
    prgTmp1 = eccentricity * projection.sinCenterLat;
    double prgTmp4 = projection.colatitudeTan / Math.pow(((1. - prgTmp1) / (1. + prgTmp1)), eccentricity / 2.);
    double prgE = bExponent * sqrtOneMinusESquared / (projection.cosCenterLat * Math.sqrt(prgTmp3));
    // A prgE below 1 would make sqrt(prgE² - 1) NaN. It is therefore clamped to 1, which then
    // makes prgD exactly 1.
    if (prgE * prgE < 1.0) {
      prgE = 1.;
    }
    double prgD;
    // The sign of the center latitude picks the root: E + sqrt(E² - 1) on or north of the equator,
    // E - sqrt(E² - 1) south of it. With E = 1 both give 1.
    if (projection.getCenterLatitude() >= 0) {
      prgD = (prgE + Math.sqrt(prgE * prgE - 1.));
    } else {
      prgD = (prgE - Math.sqrt(prgE * prgE - 1.));
    }
    fFactor = prgD * Math.pow(prgTmp4, bExponent);
    prgTmp1 = (prgD - 1. / prgD) / 2.;
    sinGamma0 = projection.sinAzim / prgE;
    gamma0 = Math.asin(sinGamma0);
    cosGamma0 = Math.cos(gamma0);
    prgTmp2 = prgTmp1 * Math.tan(gamma0);
    // The value is clamped to [-1, 1] so the asin below stays defined when rounding or extreme
    // inputs push the product out of range.
    if (prgTmp2 <= -1.) {
      prgTmp2 = -1.;
    } else
    if (prgTmp2 > 1.) {
      prgTmp2 = 1.;
    }
    lambdaOffset = projection.getCentralMeridian() * (Math.PI / 180.) - Math.asin(prgTmp2) / bExponent;

    // Only the Secondary variant sets gammaTerm; other variants keep the 0 assigned in the
    // constructor. An azimuth within 1e-8 of 90 degrees takes the first branch, because there
    // cos(azimuth) is near 0 and the atan form would divide by it.
    if (projection.variant == ObliqueMercatorVariant.Secondary) {
      double prgGamma0 = (Math.PI / 180.) * projection.getAzimuth();
      if (Math.abs(projection.getAzimuth() - 90.) < 1.0e-8) { // azimuth of 90 degrees
        gammaTerm = rho * (Math.toRadians(projection.getCenter().getX()) - lambdaOffset);
      } else {
        // signum of the center's Y gives the term the sign of the center latitude, and makes it 0
        // for a center on the equator.
        gammaTerm = (rho / bExponent) * Math.atan(Math.sqrt(prgE * prgE - 1.0) / Math.cos(prgGamma0)) * Math.signum(projection.getCenter().getY());
      }
    }
  }

}
