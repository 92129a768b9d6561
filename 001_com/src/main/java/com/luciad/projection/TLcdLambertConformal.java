package com.luciad.projection;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.TLcdLonLatCoord;
import com.luciad.util.TLcdOutOfBoundsException;

import java.text.NumberFormat;

/**
 * This class implements the Lambert Conformal projection. This map projection uses a parametric
 * origin and a fixed scale.
 *
 * <h3>Initial Projection Variables</h3>
 * <p>The Lambert Conformal projection is initiated by setting four parameters:</p>
 * <ul><li><b>first parallel</b></li>
 *     <li><b>second parallel</b></li>
 *     <li><b>parametric origin latitude</b></li>
 *     <li><b>parametric origin longitude</b>.</li>
 * </ul>
 *
 * <p>The default values of the parameters are:</p>
 * <ul>
 *    <li>first parallel: 42 degrees</li>
 *    <li>second parallel: 57 degrees</li>
 *    <li>parametric origin latitude: 50 degrees</li>
 *    <li>parametric origin longitude: 13 degrees</li>
 * </ul>
 *
 * <h3>Latitude Limits</h3>
 * <p>The North and South latitude limits are:</p>
 * <ul>
 *    <li>North latitude limit: 80 degrees</li>
 *    <li>South latitude limit: -65 degrees</li>
 * </ul>
 *
 * <p>All values are given in decimal degrees.</p>
 */
public class TLcdLambertConformal extends ALcdConic {

  private static double NORTH_LAT_LIMIT = 80d;
  private static double SOUTH_LAT_LIMIT = -65d;

  // cache calculated values for speed
  private double coneConstant;
  private double scaleFactor;
  private double originRho;
  private double originSinLat;
  private double firstCosLat;
  private double firstSinLat;
  private double firstSinLatSquared;
  private double secondSinLat;
  private double secondSinLatSquared;
  private double cosLatRatio;
  private double firstTanHalf;
  private double tanHalfRatio;

  private transient LambertParams cachedParams = null; // cache for ellipsoid specific formulas

  // rho at the latitude limit on the unit sphere
  private double maxRho;

  /**
   * Creates a new Lambert Conformal projection with the following default values:
   * <ul>
   *   <li> parametric origin latitude: 50 degrees</li>
   *   <li> parametric origin longitude: 13 degrees</li>
   *   <li> first parallel: 42 degrees</li>
   *   <li> second parallel: 57 degrees</li>
   * </ul>
   */
  public TLcdLambertConformal() {
    // The argument order is first parallel, second parallel, origin longitude, origin latitude.
    this(42d, 57d, 13d, 50d);
  }

  /**
   * Lambert Conformal Projection
   * All values are given in decimal degrees.
   *
   * @param aFirstParallel     first parallel in decimal degrees
   * @param aSecondParallel    second parallel in decimal degrees
   * @param aOriginLongitude   origin longitude in decimal degrees
   * @param aOriginLatitude    origin latitude in decimal degrees
   */
  public TLcdLambertConformal(double aFirstParallel, double aSecondParallel, double aOriginLongitude, double aOriginLatitude) {
    setFirstParallel(aFirstParallel);
    setSecondParallel(aSecondParallel);
    // cache (for spherical) and set local variables
    setOriginLat(aOriginLatitude);
    setOriginLon(aOriginLongitude);
  }

  /**
   * Returns the defined northern latitude limit.
   *
   * @return deg
   */
  public double getNorthLatitudeLimit() {
    return NORTH_LAT_LIMIT;
  }

  /**
   * Returns the defined southern latitude limit.
   *
   * @return deg
   */
  public double getSouthLatitudeLimit() {
    return SOUTH_LAT_LIMIT;
  }

  // Protected helper methods.

  /**
   * Initialize variables that are constant for a specific parametric origin.
   *
   * @see ALcdConic
   */
  protected void calculateCachedValues() {
    double origin_lat_rad = getOriginLat() * (Math.PI / 180.0);
    double latrad1 = getFirstParallel() * (Math.PI / 180.0);
    double latrad2 = getSecondParallel() * (Math.PI / 180.0);
    double coslat1 = Math.cos(latrad1);
    double coslat2 = Math.cos(latrad2);
    double tt1 = Math.tan(Math.PI / 4d + latrad1 / 2d);
    double tt2 = Math.tan(Math.PI / 4d + latrad2 / 2d);

    // Calculate n
    if (latrad1 == latrad2) {
      coneConstant = Math.sin(latrad1);
    }
    else {
      // With the default 42 and 57 degree parallels: ln(0.7431/0.5446) = 0.3108, ln(3.3759/2.2460)
      // = 0.4075, so n is about 0.763.
      coneConstant = Math.log(coslat1 / coslat2) / Math.log(tt2 / tt1);
    }

    scaleFactor = coslat1 * Math.pow(tt1, coneConstant) / coneConstant;
    originRho = scaleFactor / Math.pow(Math.tan(Math.PI / 4d + origin_lat_rad / 2d), coneConstant);

    // reset values for trig values
    originSinLat = Math.sin(origin_lat_rad);
    firstCosLat = coslat1;
    firstSinLat = Math.sin(latrad1);
    firstSinLatSquared = firstSinLat * firstSinLat;
    secondSinLat = Math.sin(latrad2);
    secondSinLatSquared = secondSinLat * secondSinLat;
    cosLatRatio = coslat1 / coslat2;
    // tan(pi/4 - lat/2) is the reciprocal of tt1; the ellipsoidal t values are built from it.
    firstTanHalf = Math.tan(Math.PI / 4d - latrad1 / 2d);
    tanHalfRatio = firstTanHalf / Math.tan(Math.PI / 4d - latrad2 / 2d);

    // A positive cone constant puts the apex over the north pole, so rho grows southward and the
    // south limit gives the largest radius. A negative one mirrors this.
    double latMaxRad = Math.PI / 180d * (coneConstant > 0 ? SOUTH_LAT_LIMIT : NORTH_LAT_LIMIT);
    maxRho = scaleFactor / Math.pow(Math.tan(Math.PI / 4 + latMaxRad / 2), coneConstant);

    clearCache();
  }

  /**
   * Converts longitude/latitude on a sphere to view space coordinates.
   */
  // API Methods ------------------------------------------------------------
  public void lonlatheight2worldOnSphereSFCT(
      ILcdPoint aLLHP,
      double aRadius,
      ILcd2DEditablePoint aXYPointSFCT
  ) throws TLcdOutOfBoundsException {

    if (inLonLatBounds(aLLHP)) {
      double latrad = aLLHP.getY() * (Math.PI / 180.0);
      // The normalized longitude difference lies within ±180, so theta stays within ±n*pi.
      double theta = coneConstant * TLcdLonLatCoord.normalizeLon(aLLHP.getX() - getOriginLon()) * (Math.PI / 180.0);
      double rf = aRadius * scaleFactor;
      double rho = rf / Math.pow(Math.tan(Math.PI / 4d + latrad / 2d), coneConstant);

      double x = rho * Math.sin(theta);
      // Subtracting from the apex offset maps the origin latitude on the central meridian to y =
      // 0.
      double y = aRadius * originRho - rho * Math.cos(theta);
      aXYPointSFCT.move2D(x, y);
    }
    else {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }
  }

  public void lonlatheight2worldOnEllipsoidSFCT(
      ILcdPoint aLLHP,
      ILcdEllipsoid aEllipsoid,
      ILcd2DEditablePoint aXYPointSFCT
  ) throws TLcdOutOfBoundsException {
    double e = aEllipsoid.getE();
    LambertParams params = getParams(aEllipsoid);
    if (inLonLatBounds(aLLHP)) {
      double sinlat = aLLHP.getSinY();
      double esin = e * sinlat;
      // sqrt((1-sin)/(1+sin)) equals tan(pi/4 - lat/2), and the power e under the root gives
      // exponent e/2. At latitude -90 the denominator is zero, which the latitude bounds check
      // prevents.
      double t = Math.sqrt((1d - sinlat) / (1d + sinlat) * Math.pow((1d + esin) / (1d - esin), e));
      double theta = params.coneExponent * TLcdLonLatCoord.normalizeLon(aLLHP.getX() - getOriginLon()) * (Math.PI / 180.0);
      double rho = params.bigF * Math.pow(t, params.coneExponent);

      double x = rho * Math.sin(theta);
      double y = params.rho0 - rho * Math.cos(theta);
      aXYPointSFCT.move2D(x, y);
    }
    else {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }
  }


  /**
   * Converts view space to longitude/latitude on a sphere.
   */
  public void world2lonlatOnSphereSFCT(
      ILcdPoint aXYPoint,
      double aRadius,
      ILcd2DEditablePoint aLLPSFCT
  ) throws TLcdOutOfBoundsException {

    if (inWorldBoundsOnSphere(aXYPoint, aRadius)) {
      double rho0 = originRho * aRadius;
      double x = aXYPoint.getX();
      double y = aXYPoint.getY();
      double rho = Math.sqrt(x * x + (rho0 - y) * (rho0 - y));

      // With a negative cone constant, scaleFactor is negative. Flipping rho keeps the base of the
      // fractional power positive, and flipping x and y puts atan2 on the matching branch.
      if (coneConstant < 0) {
        rho = -rho;
        rho0 = -rho0;
        y = -y;
        x = -x;
      }

      double theta = Math.atan2(x, rho0 - y);

      // This inverts rho = R*F / tan(pi/4 + lat/2)^n.
      double lat = (2 * Math.atan(Math.pow(aRadius * scaleFactor / rho, 1 / coneConstant)) - Math.PI / 2) * (180. / Math.PI);
      double lon = TLcdLonLatCoord.normalizeLon(theta / coneConstant * (180. / Math.PI) + getOriginLon());

      aLLPSFCT.move2D(lon, lat);
      // The world-bounds test is a tolerant circle-and-sector test, so the resulting latitude is
      // checked against the limits again.
      if (!inLonLatBounds(aLLPSFCT)) {
        throw TLcdOutOfBoundsException.getSharedInstance();
      }
    }
    else {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }
  }

  public void world2lonlatOnEllipsoidSFCT(
      ILcdPoint aXYPoint,
      ILcdEllipsoid aEllipsoid,
      ILcd2DEditablePoint aLLPSFCT
  ) throws TLcdOutOfBoundsException {

    LambertParams params = getParams(aEllipsoid);
    if (inWorldBoundsOnEllipsoid(aXYPoint, aEllipsoid)) {
      double x = aXYPoint.getX();
      double y = aXYPoint.getY();
      double rho0 = params.rho0;
      double rho0_min_y = rho0 - y;
      double rho = Math.sqrt(x * x + rho0_min_y * rho0_min_y);

      if (params.coneExponent < 0) {
        x = -x;
        rho = -rho;
        rho0_min_y = -rho0_min_y;
      }

      // After the sign flip, rho and bigF have the same sign, so the power base is positive.
      double t = Math.pow(rho / params.bigF, 1 / params.coneExponent);

      double chi_rad = Math.PI / 2d - 2d * Math.atan(t);
      double cos_chi = Math.cos(chi_rad);
      double sin_chi = Math.sin(chi_rad);
      double sin_chi2 = sin_chi * sin_chi;
      // The geodetic latitude series in sin 2chi, 4chi, 6chi and 8chi is re-expanded as sin*cos
      // times a polynomial in sin^2. That way only one sine and one cosine are needed.
      double lat = (chi_rad + sin_chi * cos_chi * (params.latSeriesA + sin_chi2 * (params.latSeriesB + sin_chi2 * (params.latSeriesC + sin_chi2 * params.latSeriesD)))) * (180d / Math.PI);

      double theta = 180d / Math.PI * Math.atan2(x, rho0_min_y);
      double lon = TLcdLonLatCoord.normalizeLon(theta / params.coneExponent + getOriginLon());

      aLLPSFCT.move2D(lon, lat);
      if (!inLonLatBounds(aLLPSFCT)) {
        throw TLcdOutOfBoundsException.getSharedInstance();
      }
    }
    else {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }
  }

  /**
   * Checks the boundaries restriction of this projection.
   *
   * @return true if aLLP is within the bounds of this projection
   */
  public boolean inLonLatBounds(ILcdPoint aLLP) {
    if (coneConstant > 0) {
      // The factor widens the limit by a relative 1e-15. Here -65 becomes about
      // -65.000000000000065, so values rounded just past the limit still pass.
      return aLLP.getY() >= SOUTH_LAT_LIMIT * 1.000000000000001;
    }
    else if (coneConstant < 0) {
      return aLLP.getY() <= NORTH_LAT_LIMIT * 1.000000000000001;
    }
    else {
      // The cone constant is zero only when both parallels have equal cosines but differ, for
      // example 30 and -30. Then neither pole is the apex, and both limits apply.
      return aLLP.getY() >= SOUTH_LAT_LIMIT * 1.000000000000001 && aLLP.getY() <= NORTH_LAT_LIMIT * 1.000000000000001;
    }
  }

  /*
   * {@inheritDoc}
   * The longitude intervals are based on the boundary restrictions
   * of this projection.
   */
  public double[][] boundaryLons(double lat) {
    if ((coneConstant < 0 || lat >= SOUTH_LAT_LIMIT) && (coneConstant > 0 || lat <= NORTH_LAT_LIMIT)) {
      // The 2.5e-6 degree margin keeps both ends of the interval off the meridian opposite the
      // origin, where x changes sign.
      return new double[][]{{TLcdLonLatCoord.normalizeLon(-180d + getOriginLon() + 2.5e-6), TLcdLonLatCoord.normalizeLon(180d + getOriginLon() - 2.5e-6)}};
    }
    else {
      // Latitudes outside the limits have no valid longitude interval.
      return new double[][]{};
    }
  }

  /*
   * {@inheritDoc}
   * The latitude intervals are based on the boundary restrictions
   * of this projection.
   */
  public double[][] boundaryLats(double lon) {
    if (coneConstant > 0) {
      // The pole on the apex side maps to the apex itself, so that side extends to 90. The far
      // side stops 1e-5 degrees inside the limit.
      return new double[][]{{SOUTH_LAT_LIMIT + 1e-5, 90d}};
    }
    else if (coneConstant < 0) {
      return new double[][]{{-90d, NORTH_LAT_LIMIT - 1e-5}};
    }
    else {
      return new double[][]{{SOUTH_LAT_LIMIT + 1e-5, NORTH_LAT_LIMIT - 1e-5}};
    }
  }

  /**
   * Returns the Lambert Conical bounds on a sphere.
   */
  public void world2DEditableBoundsOnSphereSFCT(double aRadius,
                                                ILcd2DEditableBounds aWorldBoundsSFCT) {
    // The absolute value is needed because maxRho is negative for a negative cone constant. The
    // box is a square of side 2*maxRho centred on the apex at (0, originRho * aRadius).
    double maxRho = Math.abs(aRadius * this.maxRho);
    aWorldBoundsSFCT.move2D(
        -maxRho,
        originRho * aRadius - maxRho
    );

    aWorldBoundsSFCT.setWidth(2 * maxRho);
    aWorldBoundsSFCT.setHeight(2 * maxRho);
  }

  /**
   * Checks the boundaries restriction of this projection on a sphere.
   * @return true if aXYPoint is within the bounds of this projection
   */
  public boolean inWorldBoundsOnSphere(ILcdPoint aXYPoint, double aRadius) {
    double y = aRadius * originRho - aXYPoint.getY();
    double x = aXYPoint.getX();
    double r2 = x * x + y * y;
    // Points within 1e-4 of the apex count as inside, since atan2 has no meaningful angle there.
    if (r2 < 1.0E-8) {
      return true;
    }
    double theta = Math.atan2(x, y);
    double maxTheta = coneConstant * Math.PI * 1.000000000000001;
    // A relative tolerance of 1e-14 on the radius accepts points on the limit circle despite
    // rounding.
    double maxRho = aRadius * this.maxRho * 1.00000000000001;
    if (coneConstant < 0) {
      // For a negative cone constant the valid sector points the other way, so atan2 gives angles
      // near plus or minus pi. The accepted region is |theta| >= pi + n*pi. For example, n = -0.76
      // accepts |theta| >= 0.24*pi. The negated comparisons also let a NaN theta count as inside.
      maxTheta = Math.PI + maxTheta;
      return r2 <= maxRho * maxRho && (!(theta < maxTheta) || !(theta > -maxTheta));
    }
    else {
      return r2 <= maxRho * maxRho && theta <= maxTheta && theta >= -maxTheta;
    }
  }

  /**
   * Returns the Lambert Conical bounds on an ellipsoid.
   */
  public void world2DEditableBoundsOnEllipsoidSFCT(ILcdEllipsoid aEllipsoid,
                                                   ILcd2DEditableBounds aWorldBoundsSFCT) {
    LambertParams params = getParams(aEllipsoid);
    double maxRho = Math.abs(params.maxRho);
    aWorldBoundsSFCT.move2D(
        -maxRho,
        params.rho0 - maxRho
    );

    aWorldBoundsSFCT.setWidth(2d * maxRho);
    aWorldBoundsSFCT.setHeight(2d * maxRho);
  }

  /**
   * Checks the boundaries restriction of this projection on an ellipsoid.
   * @return true if aXYPoint is within the bounds of this projection
   */
  public boolean inWorldBoundsOnEllipsoid(ILcdPoint aXYPoint, ILcdEllipsoid aEllipsoid) {
    LambertParams params = getParams(aEllipsoid);
    double y = params.rho0 - aXYPoint.getY();
    double x = aXYPoint.getX();
    double r2 = x * x + y * y;
    if (r2 < 1.0E-8) {
      return true;
    }
    double theta = Math.atan2(x, y);
    // params.maxRho may be negative here. Only its square is used, so no absolute value is needed.
    double maxRho = params.maxRho * 1.00000000000001;
    double maxTheta = params.maxTheta;
    if (params.coneExponent < 0) {
      maxTheta = Math.PI + maxTheta;
      return r2 <= maxRho * maxRho && (!(theta < maxTheta) || !(theta > -maxTheta));
    }
    else {
      return r2 <= maxRho * maxRho && theta <= maxTheta && theta >= -maxTheta;
    }
  }

  /**
   * The name of the projection.
   *
   * @return String
   */
  public String toString() {
    // format the numbers
    NumberFormat nf = NumberFormat.getInstance();
    nf.setMaximumFractionDigits(5);
    // NumberFormat.getInstance follows the default locale, so separators in this name vary by
    // locale.
    return "LambertConformal_" + nf.format(getFirstParallel()) + "_" + nf.format(getSecondParallel()) + "_" + nf.format(getOriginLat()) + "_" + nf.format(getOriginLon());
  }

  private LambertParams getParams(ILcdEllipsoid aEllipsoid) {
    // The field is read once into a local, so a concurrent clearCache cannot swap the instance
    // mid-call.
    LambertParams cachedValues = cachedParams;
    // Ellipsoids are compared by semi-major axis and eccentricity, not identity. Equal ellipsoids
    // reuse one parameter set.
    if (cachedValues == null || !cachedValues.matchesEllipsoid(aEllipsoid)) {
      cachedValues = new LambertParams(aEllipsoid);
      cachedParams = cachedValues;
    }
    return cachedValues;
  }

  private void clearCache() {
    cachedParams = null;
  }

  /**
   * Clones this projection.
   */
  public Object clone() {
    TLcdLambertConformal clone = (TLcdLambertConformal) super.clone();
    // This makes the clone derive its own ellipsoid parameters from its own fields on first use.
    clone.clearCache();
    return clone;
  }

  /**
   * This is a non-static inner class because its constructor reads the outer cached trig fields.
   * It must therefore be built after calculateCachedValues, which is why clearCache runs at the
   * end of that method.
   */
  private class LambertParams {

    private final double semiMajorAxis;
    private final double eccentricity;

    private final double bigF;
    private final double rho0;
    private final double coneExponent;

    private final double latSeriesA;
    private final double latSeriesB;
    private final double latSeriesC;
    private final double latSeriesD;

    private final double maxTheta;
    private final double maxRho;

    boolean matchesEllipsoid(ILcdEllipsoid aEllipsoid) {
      return semiMajorAxis == aEllipsoid.getA() &&
             eccentricity == aEllipsoid.getE();
    }

    private LambertParams(ILcdEllipsoid aEllipsoid) {
      semiMajorAxis = aEllipsoid.getA();
      eccentricity = aEllipsoid.getE();

      double a1 = semiMajorAxis;
      double e = eccentricity;
      double e2 = eccentricity * eccentricity;

      double esin0 = e * originSinLat;
      double esin1 = e * firstSinLat;
      double esin2 = e * secondSinLat;

      double t1 = firstTanHalf * Math.pow((1d + esin1) / (1d - esin1), e / 2d);
      double temp = (1d - esin2) * (1d + esin1) / ((1d + esin2) * (1d - esin1));
      double t1_over_t2 = tanHalfRatio * Math.pow(temp, e / 2d);
      double t0 = Math.sqrt((1d - originSinLat) / (1d + originSinLat) * Math.pow((1d + esin0) / (1d - esin0), e));

      double h1 = Math.sqrt(1d - e2 * firstSinLatSquared);
      double h2 = Math.sqrt(1d - e2 * secondSinLatSquared);

      double m1 = firstCosLat / h1;
      double m1_over_m2 = cosLatRatio * h2 / h1;

      double n;
      if (getFirstParallel() == getSecondParallel()) {
        n = firstSinLat;
      }
      else {
        n = Math.log(m1_over_m2) / Math.log(t1_over_t2);
      }

      // With e = 0 this reduces to semiMajorAxis * scaleFactor, because t1 is the reciprocal of
      // the spherical tt1.
      double a_bigf = a1 * m1 / (n * Math.pow(t1, n));
      double rho0 = a_bigf * Math.pow(t0, n);

      bigF = a_bigf;
      this.rho0 = rho0;
      coneExponent = n;

      double e4 = e2 * e2;
      double e6 = e4 * e2;
      double e8 = e4 * e4;

      double coeffa = e2 / 2d + 5d / 24d * e4 + 1d / 12d * e6 + 13d / 360d * e8;
      double coeffb = 7d / 48d * e4 + 29d / 240d * e6 + 811d / 11520d * e8;
      double coeffc = 7d / 120d * e6 + 81d / 1120d * e8;
      double coeffd = 4279d / 161280d * e8;

      latSeriesA = 2 * coeffa + 4 * coeffb + 6 * coeffc + 8 * coeffd;
      latSeriesB = -8 * coeffb - 32 * coeffc - 80 * coeffd;
      latSeriesC = 32 * coeffc + 192 * coeffd;
      latSeriesD = -128 * coeffd;

      maxTheta = coneExponent * Math.PI * 1.000000000000001;

      double latMaxRad = Math.PI / 180 * (coneExponent > 0 ? SOUTH_LAT_LIMIT : NORTH_LAT_LIMIT);
      double sinLat = Math.sin(latMaxRad);
      double esin = eccentricity * sinLat;
      double maxT = Math.sqrt((1.0 - sinLat) / (1.0 + sinLat) * Math.pow((1.0 + esin) / (1.0 - esin), eccentricity));
      maxRho = bigF * Math.pow(maxT, coneExponent);
    }
  }
}
