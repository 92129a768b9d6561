/*
 * Converts longitude/latitude points to planar x/y and back with the Albers equal-area conic
 * formulas, either on a sphere of given radius or on an ellipsoid. calculateCachedValues derives
 * the unit-sphere constants from the two standard parallels and the origin. The constructor calls
 * it after all four setters have run. Ellipsoid constants live in a lazily built CachedValues
 * keyed on semi-major axis and eccentricity. That cache is dropped whenever the sphere constants
 * are recomputed, on clone and on deserialization. Each conversion checks bounds first and throws
 * the shared TLcdOutOfBoundsException on failure; one pole, chosen by the sign of the cone
 * constant, is cut at 89°.
 */
package com.luciad.projection;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.util.TLcdLonLatCoord;
import com.luciad.util.TLcdOutOfBoundsException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.text.NumberFormat;

/**
 * This projection displays conic meridians: they converge toward a common point
 * which is higher or lower on the globe than is the north or south pole.
 * <br>
 * This projection is often used as a generic name for the world, or continents
 * such as Asia, Europe, South America, and Australia, and for individual
 * countries or region.
 * @see TLcdLambertConformalConic
 */
public class TLcdAlbersEqualAreaConic extends ALcdConic {

  /**
   * These limits are also the cut latitudes of both world bounds methods, because
   * inLonLatBounds, boundaryLats and the world extents all assume the same cut latitude.
   */
  private static final double NORTH_LAT_LIMIT = 89.0;
  private static final double SOUTH_LAT_LIMIT = -89.0;

  /**
   * Cone constant n, the mean of the sines of the standard parallels; its sign picks the cut pole
   * and whether inverse formulas flip signs. For the default parallels 29.5° and 45.5°, n ≈
   * (0.4924 + 0.7133) / 2 ≈ 0.6028.
   */
  private double coneConstant;
  /**
   * Area constant C = cos²φ1 + 2n·sinφ1, about 0.7576 + 0.5936 ≈ 1.3512 for the defaults.
   */
  private double areaConstant;
  /**
   * Unit-sphere distance from the cone apex to the origin parallel, sqrt(C − 2n·sinφ0)/n; for an
   * origin at 50° this is sqrt(1.3512 − 0.9235)/0.6028 ≈ 1.085.
   */
  private double originRho;
  private double originSinLat;
  private double firstParallelCos;
  private double firstParallelSin;
  private double secondParallelCos;
  private double secondParallelSin;

  // Ellipsoid caching, to save some calculations
  private transient CachedValues ellipsoidCache;

  /**
   * Default standard parallels are 29.5° and 45.5°, with the origin at longitude 3° and latitude
   * 50°.
   */
  public TLcdAlbersEqualAreaConic() {
    this(29.5, 45.5, 3, 50);
  }

  /**
   * Constructs a projection coordinate reference system
   * @param aFirstParallel the latitude of the first standard parallel.
   * @param aSecondParallel the latitude of the second standard parallel.
   * @param aOriginLongitude the longitude of the origin
   * @param aOriginLatitude the latitude of the origin
   */
  public TLcdAlbersEqualAreaConic(double aFirstParallel, double aSecondParallel, double aOriginLongitude, double aOriginLatitude) {
    setFirstParallel(aFirstParallel);
    setSecondParallel(aSecondParallel);
    setOriginLat(aOriginLatitude);
    setOriginLon(aOriginLongitude);
    calculateCachedValues();
  }

  @Override
  protected void calculateCachedValues() {
    double origin_lat_rad = getOriginLat() * (Math.PI / 180);
    double latrad1 = getFirstParallel() * (Math.PI / 180);
    double latrad2 = getSecondParallel() * (Math.PI / 180);
    double coslat1 = Math.cos(latrad1);
    double coslat2 = Math.cos(latrad2);
    double sinlat1 = Math.sin(latrad1);
    double sinlat2 = Math.sin(latrad2);

    coneConstant = (sinlat1 + sinlat2) / 2.0;
    areaConstant = coslat1 * coslat1 + 2 * coneConstant * sinlat1;
    originRho = Math.sqrt(areaConstant - 2 * coneConstant * Math.sin(origin_lat_rad)) / coneConstant;
    originSinLat = Math.sin(origin_lat_rad);
    firstParallelCos = coslat1;
    firstParallelSin = sinlat1;
    secondParallelCos = coslat2;
    secondParallelSin = sinlat2;
    // reset ellipsoidal caches
    ellipsoidCache = null;
  }

  @Override
  public void lonlatheight2worldOnSphereSFCT(ILcdPoint aLLHP, double aRadius, ILcd2DEditablePoint aXYPointSFCT) throws TLcdOutOfBoundsException {
    if (inLonLatBounds(aLLHP)) {
      // The longitude difference from the origin, in radians, is scaled by n, so the full 360° of
      // longitude spans about 217° on the map for the defaults.
      double theta = coneConstant * TLcdLonLatCoord.subtractLon(getOriginLon(), aLLHP.getX()) * (Math.PI / 180.0);
      double rho = aRadius * Math.sqrt(areaConstant - 2.0 * coneConstant * aLLHP.getSinY()) / coneConstant;

      double x = rho * Math.sin(theta);
      // The apex sits at y = R·originRho, so the origin parallel maps to y = 0.
      double y = aRadius * originRho - rho * Math.cos(theta);

      aXYPointSFCT.move2D(x, y);

    } else {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }
  }

  @Override
  public void lonlatheight2worldOnEllipsoidSFCT(ILcdPoint aLLHP, ILcdEllipsoid aEllipsoid, ILcd2DEditablePoint aXYPointSFCT) throws TLcdOutOfBoundsException {
    if (inLonLatBounds(aLLHP)) {

      CachedValues cache = getCachedValues(aEllipsoid);

      double sinlat = aLLHP.getSinY();
      double h = 0;
      double q = 0;

      // With e = 0 the general formula would divide by zero through 1/(2e), so q = 2·sinφ is used,
      // which reproduces the sphere formula.
      if (cache.eccentricity != 0) {
        double esin = cache.eccentricity * sinlat;
        h = 1.0 - esin * esin;

        q = sinlat / h - cache.halfInverseEccentricity * Math.log((1.0 - esin) / (1.0 + esin));
        q *= (1.0 - aEllipsoid.getE2());
      } else {
        q = 2.0 * sinlat;
      }

      // Here the semi-major axis is already part of ellipsoidOriginRho, unlike the sphere branch,
      // which scales originRho by the radius.
      double rho = cache.semiMajorAxis * Math.sqrt(cache.ellipsoidAreaConstant - cache.ellipsoidConeConstant * q) / cache.ellipsoidConeConstant;
      double theta = cache.ellipsoidConeConstant * TLcdLonLatCoord.subtractLon(getOriginLon(), aLLHP.getX()) * (Math.PI / 180.0);

      double x = rho * Math.sin(theta);
      double y = cache.ellipsoidOriginRho - rho * Math.cos(theta);

      aXYPointSFCT.move2D(x, y);

    } else {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }

  }

  @Override
  public void world2lonlatOnSphereSFCT(ILcdPoint aXYPoint, double aRadius, ILcd2DEditablePoint aLLPSFCT) throws TLcdOutOfBoundsException {
    if (inWorldBoundsOnSphere(aXYPoint, aRadius)) {
      // The formula is basically the same as above but reversed.
      double rho0 = originRho * aRadius;
      double x = aXYPoint.getX();
      double y = aXYPoint.getY();
      double rho = Math.sqrt(x * x + (rho0 - y) * (rho0 - y));
      double theta;

      // A negative n also makes rho0 negative, so x, y and rho0 are negated to make atan2 return
      // the angle the forward formula used.
      if (coneConstant < 0) {
        rho0 = -rho0;
        y = -y;
        x = -x;
      }

      theta = Math.atan2(x, rho0 - y);

      double h = rho * coneConstant / aRadius;
      // Inverts rho = R·sqrt(C − 2n·sinφ)/n: with h = rho·n/R, sinφ = (C − h²)/(2n); points out of
      // reach give |sinφ| > 1 and are rejected.
      double sinlat = (areaConstant - h * h) / (2.0 * coneConstant);

      if (Math.abs(sinlat) > 1) {
        throw TLcdOutOfBoundsException.getSharedInstance();
      }

      double lat = 180 / Math.PI * Math.asin(sinlat);
      double lon = TLcdLonLatCoord.normalizeLon(theta / coneConstant * (180 / Math.PI) + getOriginLon());

      aLLPSFCT.move2D(lon, lat);

    } else {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }
  }

  @Override
  public void world2lonlatOnEllipsoidSFCT(ILcdPoint aXYPoint, ILcdEllipsoid aEllipsoid, ILcd2DEditablePoint aLLPSFCT) throws TLcdOutOfBoundsException {
    double a1 = aEllipsoid.getA();
    // The bounds test is the sphere test, with the semi-major axis as the radius.
    if (inWorldBoundsOnSphere(aXYPoint, a1)) {

      CachedValues cache = getCachedValues(aEllipsoid);

      // The formula is basically the same as above but reversed.
      double x = aXYPoint.getX();
      double y = cache.ellipsoidOriginRho - aXYPoint.getY();

      if (cache.ellipsoidConeConstant < 0) {
        x = -x;
        y = -y;
      }

      double rho = Math.sqrt(x * x + y * y);
      double theta = 180 / Math.PI * Math.atan2(x, y);

      // Inverts rho = a·sqrt(C − n·q)/n into q = (C − rho²·n²/a²)/n; theta above is already in
      // degrees, so the longitude needs no further conversion.
      double q = (cache.ellipsoidAreaConstant - rho * rho * cache.ellipsoidConeConstant * cache.ellipsoidConeConstant /
                                                (a1 * a1)) / cache.ellipsoidConeConstant;

      double lon = TLcdLonLatCoord.normalizeLon(theta / cache.ellipsoidConeConstant + getOriginLon());
      double lat;

      // Within 1e-12 of the polar q the point is set to ±90° directly, avoiding asin of a ratio
      // that rounding may push past 1.
      if (Math.abs(Math.abs(q) - Math.abs(cache.polarQ)) < 1e-12) {
        if (q >= 0) {
          lat = 90.0;
        } else {
          lat = -90.0;
        }
      } else {

        // q divided by its polar value is the sine of the authalic latitude; on a sphere this is
        // q/2 = sinφ.
        double sinBeta = q / cache.polarQ;

        if (Math.abs(sinBeta) > 1.0)
          throw TLcdOutOfBoundsException.getSharedInstance();

        double betaRad = Math.asin(sinBeta);

        // Converts authalic to geodetic latitude; on a sphere every coefficient is 0 and the
        // latitude is unchanged.
        double latRad = betaRad + cache.latSeriesCoef2 * Math.sin(2.0 * betaRad) +
                        cache.latSeriesCoef4 * Math.sin(4.0 * betaRad) +
                        cache.latSeriesCoef6 * Math.sin(6.0 * betaRad);

        lat = 180 / Math.PI * latRad;

      }

      aLLPSFCT.move2D(lon, lat);
    } else {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }
  }

  @Override
  public boolean isAllInBounds() {
    return false;
  }

  @Override
  public boolean inLonLatBounds(ILcdPoint aLLP) {
    // With n > 0 latitudes below −89° are refused, with n < 0 those above 89°, and with n = 0
    // both; for the defaults −89.5° is out while 90° is in.
    if (coneConstant > 0) {
      return aLLP.getY() >= SOUTH_LAT_LIMIT;
    } else if (coneConstant < 0) {
      return aLLP.getY() <= NORTH_LAT_LIMIT;
    }
    return aLLP.getY() >= SOUTH_LAT_LIMIT && aLLP.getY() <= NORTH_LAT_LIMIT;
  }

  @Override
  public double[][] boundaryLons(double lat) {
    TLcdLonLatPoint tmp = new TLcdLonLatPoint(0.0, lat);
    if (inLonLatBounds(tmp)) {
      // A single 360° range around the origin longitude, inset by EPSILON/4 = 2.5e-6° at each end
      // so the ends do not meet on the opposite meridian; out-of-bounds latitudes give an empty
      // array.
      double lon1 = TLcdLonLatCoord.normalizeLon(-180 + getOriginLon() + ILcdProjection.EPSILON / 4);
      double lon2 = TLcdLonLatCoord.normalizeLon(180 + getOriginLon() - ILcdProjection.EPSILON / 4);

      return new double[][]{{lon1, lon2}};
    }

    return new double[0][];
  }

  @Override
  public double[][] boundaryLats(double lon) {

    double[][] lats = new double[1][2];

    // Uses the same limits as inLonLatBounds, so the uncut pole is reported as ±90°.
    if (coneConstant > 0) {
      lats[0][0] = SOUTH_LAT_LIMIT;
      lats[0][1] = 90;
    } else if (coneConstant < 0) {
      lats[0][0] = -90;
      lats[0][1] = NORTH_LAT_LIMIT;
    } else {
      lats[0][0] = SOUTH_LAT_LIMIT;
      lats[0][1] = NORTH_LAT_LIMIT;
    }

    return lats;
  }

  @Override
  public void world2DEditableBoundsOnSphereSFCT(double aRadius, ILcd2DEditableBounds aWorldBound) {
    double latlimitrad;

    if (coneConstant > 0) {
      latlimitrad = SOUTH_LAT_LIMIT / 180.0 * Math.PI;
    } else {
      latlimitrad = NORTH_LAT_LIMIT / 180.0 * Math.PI;
    }

    // rhomax is the largest distance from the apex that any in-bounds latitude reaches.
    double rhomax = Math.abs(aRadius * Math.sqrt(areaConstant + 2 * Math.abs(coneConstant * Math.sin(latlimitrad))) / coneConstant);
    // Half the angle the map fan spans: about 1.894 rad for n ≈ 0.6028, which exceeds π/2, so x
    // reaches the full rhomax and y rises past the apex by about 0.318·rhomax.
    double thetamax = Math.abs(coneConstant * Math.PI);
    double xlim = rhomax;
    if ((thetamax < Math.PI / 2)) {
      xlim = rhomax * Math.sin(thetamax);
    }

    double ymin = aRadius * originRho - rhomax;
    double ymax = aRadius * originRho + rhomax * Math.sin(Math.max(0.0, thetamax - Math.PI / 2));

    // For a negative cone the fan opens upward, so the limits are mirrored about the apex height.
    if (coneConstant < 0) {
      ymax = aRadius * originRho + rhomax;
      ymin = aRadius * originRho - rhomax * Math.sin(Math.max(0.0, thetamax - Math.PI / 2));
    }

    aWorldBound.move2D(-xlim, ymin);
    aWorldBound.setWidth(2 * xlim);
    aWorldBound.setHeight(ymax - ymin);
  }

  @Override
  public boolean inWorldBoundsOnSphere(ILcdPoint aXYPoint, double aRadius) {

    double y = aRadius * originRho - aXYPoint.getY();
    double x = aXYPoint.getX();
    double r2 = x * x + y * y;
    double latlimitrad;

    if (coneConstant >= 0) {
      latlimitrad = SOUTH_LAT_LIMIT / 180.0 * Math.PI;
    } else {
      latlimitrad = NORTH_LAT_LIMIT / 180.0 * Math.PI;
    }
    // Tiny relative and absolute margins let points produced on the boundary by the forward
    // formulas pass despite rounding.
    double rhomax2 = aRadius * aRadius * (areaConstant + 2 * Math.abs(coneConstant * Math.sin(latlimitrad))) / (coneConstant * coneConstant) * 1.0000000000001;
    double thetamax = Math.abs(coneConstant * Math.PI) + 0.00000000000001;
    double theta;

    if (coneConstant < 0) {
      x = -x;
      y = -y;
    }

    theta = Math.atan2(x, y);

    return (r2 <= rhomax2 && theta <= thetamax && theta >= -thetamax);
  }

  @Override
  public String toString() {
    NumberFormat nf = NumberFormat.getInstance();
    nf.setMaximumFractionDigits(5);
    return "AlbersEqualArea_" + nf.format(getFirstParallel()) + "_" + nf.format(getSecondParallel()) + "_" + nf.format(getOriginLat()) + "_" + nf.format(getOriginLon());
  }


  @Override
  public Object clone() {
    TLcdAlbersEqualAreaConic clone = (TLcdAlbersEqualAreaConic) super.clone();
    // The clone builds its own CachedValues from its own parameters on first ellipsoid use.
    clone.ellipsoidCache = null;
    return clone;
  }

  /**
   * ellipsoidCache is transient and comes back null; the recomputation also rebuilds the sphere
   * constants.
   */
  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    in.defaultReadObject();
    calculateCachedValues();
  }

  // Returns the cached ellipsoid values, recomputing them when the ellipsoid changed
  private CachedValues getCachedValues(ILcdEllipsoid aEllipsoid) {
    CachedValues cachedValues = ellipsoidCache;
    // The cache is rebuilt whenever a or e differs by exact double comparison, so alternating
    // between two ellipsoids rebuilds it on every switch.
    if (cachedValues == null || !cachedValues.matches(aEllipsoid)) {
      cachedValues = new CachedValues(aEllipsoid);
      ellipsoidCache = cachedValues;
    }
    return cachedValues;
  }

  /**
   * Holds constants for one ellipsoid, read from the outer instance's sines and cosines as they
   * stand when it is constructed.
   */
  private class CachedValues {
    private final double semiMajorAxis;
    private final double eccentricity;

    private double ellipsoidOriginRho;
    private double ellipsoidConeConstant;
    private double ellipsoidAreaConstant;
    private double halfInverseEccentricity;

    private double latSeriesCoef2;
    private double latSeriesCoef4;
    private double latSeriesCoef6;
    private double polarQ;

    boolean matches(ILcdEllipsoid aEllipsoid) {
      return semiMajorAxis == aEllipsoid.getA() && eccentricity == aEllipsoid.getE();
    }

    CachedValues(ILcdEllipsoid aEllipsoid) {
      this.semiMajorAxis = aEllipsoid.getA();
      this.eccentricity = aEllipsoid.getE();

      double e2 = aEllipsoid.getE2();
      // This is infinite when e = 0, so the q formulas below use it only when e ≠ 0.
      halfInverseEccentricity = 1 / (2 * eccentricity);

      double esin0 = eccentricity * originSinLat;
      double esin1 = eccentricity * firstParallelSin;
      double esin2 = eccentricity * secondParallelSin;

      double h1 = 1 - esin1 * esin1;
      double m1 = firstParallelCos / Math.sqrt(h1);

      double h2 = 1 - esin2 * esin2;
      double m2 = secondParallelCos / Math.sqrt(h2);

      double h0 = 1 - esin0 * esin0;
      double q0, q1, q2;

      if (eccentricity != 0) {
        q0 = (1 - e2) * (originSinLat / h0 -
                         halfInverseEccentricity * Math.log((1 - esin0) / (1 + esin0)));
        q1 = (1 - e2) * (firstParallelSin / h1 -
                         halfInverseEccentricity * Math.log((1 - esin1) / (1 + esin1)));
        q2 = (1 - e2) * (secondParallelSin / h2 -
                         halfInverseEccentricity * Math.log((1 - esin2) / (1 + esin2)));
      } else {
        q0 = 2 * originSinLat;
        q1 = 2 * firstParallelSin;
        q2 = 2 * secondParallelSin;
      }

      // Equal parallels would make (m1² − m2²)/(q2 − q1) equal 0/0, so sinφ1 is used as the cone
      // constant instead.
      if (getFirstParallel() != getSecondParallel()) {
        ellipsoidConeConstant = (m1 * m1 - m2 * m2) / (q2 - q1);
      } else {
        ellipsoidConeConstant = firstParallelSin;
      }

      ellipsoidAreaConstant = m1 * m1 + ellipsoidConeConstant * q1;

      ellipsoidOriginRho = semiMajorAxis * Math.sqrt(ellipsoidAreaConstant - ellipsoidConeConstant * q0) /
                           ellipsoidConeConstant;

      double e4 = e2 * e2;
      double e6 = e4 * e2;

      // Coefficients of the authalic-to-geodetic series; all vanish when e² = 0.
      latSeriesCoef2 = 1 / 3.0 * e2 + 31 / 180.0 * e4 + 517 / 5040.0 * e6;
      latSeriesCoef4 = 23 / 360.0 * e4 + 251 / 3780.0 * e6;
      latSeriesCoef6 = 761 / 45360.0 * e6;

      // On a sphere the polar value of q is 2
      polarQ = eccentricity != 0
               ? 1 - (1 - e2) / (2 * eccentricity) * Math.log((1 - eccentricity) / (1 + eccentricity))
               : 2.0;

    }
  }

}
