package com.luciad.projection;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.TLcdConstant;
import com.luciad.util.TLcdLonLatCoord;
import com.luciad.util.TLcdOutOfBoundsException;

import java.io.Serializable;
import java.text.NumberFormat;

/**
 * <code>TLcdLambertConformal</code> represents a Lambert conformal conic
 * map projection with two parallels. An instance of this class transforms
 * coordinates between longitude/latitude coordinates on an ellipsoid or on a
 * spherical earth model and coordinates in this Lambert conformal conic projection.
 *
 * Because this map projection cannot represent the pole opposite to its cone apex,
 * coordinates are only accepted within a latitude limit: <code>-65</code> degrees
 * by default when the cone constant is positive, <code>80</code> degrees by default
 * when it is negative. Points outside that limit cause a
 * <code>TLcdOutOfBoundsException</code>.
 */
public class TLcdLambertConformal extends ALcdConic {

  // the limits, valid for all instances of this class
  private static double NORTH_LAT_LIMIT = 80;
  private static double SOUTH_LAT_LIMIT = -65;

  // Mathematical variables and constants used in the formulas
  // but not dependent upon the underlying ellipsoid.
  private double coneConstant;
  private double rhoScale;
  private double originY;
  private double originSinLat;
  private double cosLat1;
  private double sinLat1;
  private double sinLat1Squared;
  private double sinLat2;
  private double sinLat2Squared;
  private double cosRatio;
  private double t1;
  private double tRatio;

  // Caching of ellipsoid dependent values.
  private CachedValues cachedValues = null;

  /**
   * Creates an instance of  <code>TLcdLambertConformal</code>.<br>
   * It is a Lambert conformal projection with parallels at latitude 42 and 57
   * and an origin at longitude 13 and latitude 50.
   */
  public TLcdLambertConformal() {
    this(42.0, 57.0, 13.0, 50.0);
  }

  /**
   * Creates an instance of <code>TLcdLambertConformal</code>.<br>
   * With this constructor a Lambert conformal projection can be configured with two parallels and an origin.
   * @param aFirstParallel  The latitude of the first parallel, in degrees.
   * @param aSecondParallel The latitude of the second parallel, in degrees.
   * @param aOriginLongitude The longitude of the origin, in degrees.
   * @param aOriginLatitude  The latitude of the origin, in degrees.
   */
  public TLcdLambertConformal(double aFirstParallel,
                              double aSecondParallel,
                              double aOriginLongitude,
                              double aOriginLatitude) {
    setFirstParallel(aFirstParallel);
    setSecondParallel(aSecondParallel);
    setOriginLat(aOriginLatitude);
    setOriginLon(aOriginLongitude);
  }

  /**
   * Sets the latitude of the north bound limit.
   * This bound is applied only if the cone constant is negative.
   *
   * @param aNorthLatitudeLimit the latitude of the north bound limit, in degrees.
   *                            Outside of this bound coordinates contained in
   *                            world and Lon/Lat space cannot be converted into each other.
   */
  public static void setNorthLatitudeLimit( double aNorthLatitudeLimit ) {
    // These limits are static, so changing them affects every instance, including existing ones.
    NORTH_LAT_LIMIT = aNorthLatitudeLimit;
  }

  /**
   * Returns the north bound limit in degrees.
   * This bound is applied only if the cone constant is negative.
   *
   * @return the north bound limit in degrees.
   */
  public double getNorthLatitudeLimit() {
    return NORTH_LAT_LIMIT;
  }

  /**
   * Sets the latitude of the south bound limit.
   * This bound is applied only if the cone constant is positive.
   *
   * @param aSouthLatitudeLimit the latitude of the south bound limit, in degrees.
   *                            Outside of this bound coordinates contained in
   *                            world and Lon/Lat space cannot be converted into each other.
   */
  public static void setSouthLatitudeLimit( double aSouthLatitudeLimit ) {
    SOUTH_LAT_LIMIT = aSouthLatitudeLimit;
  }

  /**
   * Returns the south bound limit in degrees.
   * This bound is applied only if the cone constant is positive.
   *
   * @return the south bound limit in degrees.
   */
  public double getSouthLatitudeLimit() {
    return SOUTH_LAT_LIMIT;
  }

  /**
   * Calculates the constants.
   */
  @Override
  protected void calculateCachedValues() {
    // DEG2RAD is pi/180 and converts degrees to radians; RAD2DEG further
    // down is its inverse.
    double origin_lat_rad = getOriginLat() * TLcdConstant.DEG2RAD;
    double latrad1 = getFirstParallel() * TLcdConstant.DEG2RAD;
    double latrad2 = getSecondParallel() * TLcdConstant.DEG2RAD;

    double coslat1 = Math.cos(latrad1);
    double coslat2 = Math.cos(latrad2);

    double tt1 = Math.tan((Math.PI / 4) + latrad1 / 2);
    double tt2 = Math.tan((Math.PI / 4) + latrad2 / 2);

    // With equal parallels the general formula becomes log(1)/log(1), which is 0/0. The
    // tangent-cone limit sin(lat1) is used instead.
    if (latrad1 == latrad2) {
      coneConstant = Math.sin(latrad1);
    } else {
      coneConstant = Math.log(coslat1 / coslat2) / Math.log(tt2 / tt1);
    }

    // This divides by coneConstant, so a cone constant of exactly zero gives an infinite scale.
    // That happens when the parallels are symmetric about the equator.
    rhoScale = (coslat1 * Math.pow(tt1, coneConstant)) / coneConstant;

    // originY is unitless. Callers multiply it by the sphere radius to get rho0 in meters.
    originY = rhoScale / (Math.pow(Math.tan((Math.PI / 4) + (origin_lat_rad / 2)), coneConstant));

    originSinLat = Math.sin(origin_lat_rad);
    cosLat1 = coslat1;
    sinLat1 = Math.sin(latrad1);
    sinLat1Squared = sinLat1 * sinLat1;
    sinLat2 = Math.sin(latrad2);
    sinLat2Squared = sinLat2 * sinLat2;
    cosRatio = coslat1 / coslat2;
    // t1 and tRatio are the spherical parts of the ellipsoidal t terms. CachedValues multiplies
    // them by eccentricity factors.
    t1 = Math.tan((Math.PI / 4) - latrad1 / 2);
    tRatio = t1 / Math.tan((Math.PI / 4) - latrad2 / 2);

    // Ellipsoid-dependent values are derived from the fields set above, so any cached set is now
    // stale. This must run after those fields are assigned.
    clearCachedValues();
  }

  /**
   * Converts a longitude/latitude coordinate - on a spherical earth model - to a
   * world coordinate in the Lambert conformal conic with two parallels map projection.
   * @param aLLHP        the point in longitude/latitude coordinates to be converted, in degrees.
   * @param aRadius      the radius of the spherical earth model, in meters.
   * @param aXYPointSFCT the resulting world point, in meters.
   * @throws TLcdOutOfBoundsException if the point falls outside the boundaries of the map projection.
   */
  @Override
  public void lonlatheight2worldOnSphereSFCT( ILcdPoint aLLHP,
                                              double aRadius,
                                              ILcd2DEditablePoint aXYPointSFCT ) throws TLcdOutOfBoundsException {
    if (inLonLatBounds(aLLHP)) {
      double latrad = aLLHP.getY() * TLcdConstant.DEG2RAD;
      double theta = coneConstant * TLcdLonLatCoord.subtractLon(getOriginLon(), aLLHP.getX()) * TLcdConstant.DEG2RAD;
      double rf = aRadius * rhoScale;
      // For a latitude of -90 the tangent is 0, so rho is infinite or zero depending on the sign
      // of coneConstant. That is why inLonLatBounds is checked first.
      double rho = rf / Math.pow(Math.tan((Math.PI / 4) + latrad / 2), coneConstant);

      double x = rho * Math.sin(theta);
      double y = aRadius * originY - rho * Math.cos(theta);
      aXYPointSFCT.move2D(x, y);
    } else {
      // A shared exception instance is thrown instead of allocating a new one for each rejected
      // point.
      throw TLcdOutOfBoundsException.getSharedInstance();
    }
  }

  /**
   * Converts a longitude/latitude coordinate - on an ellipsoid model - to a
   * world coordinate in the Lambert conformal conic with two parallels map projection.
   * @param aLLHP        the point in longitude/latitude coordinates to be converted, in degrees.
   * @param aEllipsoid   the ellipsoid.
   * @param aXYPointSFCT the resulting world point, in meters.
   * @throws TLcdOutOfBoundsException if the point falls outside the boundaries of the map projection.
   */
  @Override
  public void lonlatheight2worldOnEllipsoidSFCT(ILcdPoint aLLHP,
                                                ILcdEllipsoid aEllipsoid,
                                                ILcd2DEditablePoint aXYPointSFCT) throws TLcdOutOfBoundsException {

    double e = aEllipsoid.getE();
    // The cache is fetched before the bounds test, so an out-of-bounds point still builds the
    // cache for this ellipsoid.
    CachedValues params = getCachedValues(aEllipsoid);

    if (inLonLatBounds(aLLHP)) {
      double sinlat = aLLHP.getSinY();
      double esin = e * sinlat;

      // This is the ellipsoidal isometric term t. With e = 0 it reduces to sqrt((1-sin)/(1+sin)),
      // which is tan(pi/4 - lat/2).
      double t = Math.sqrt((1 - sinlat) / (1 + sinlat) * Math.pow((1 + esin) / (1 - esin), e));

      double theta = params.exponentN * TLcdLonLatCoord.normalizeLon(aLLHP.getX() - getOriginLon()) * TLcdConstant.DEG2RAD;
      double rho = params.scale * Math.pow(t, params.exponentN);

      double x = rho * Math.sin(theta);
      double y = params.rho0 - rho * Math.cos(theta);

      aXYPointSFCT.move2D(x, y);
    } else {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }
  }

  /**
   * Converts a world coordinate - on a spherical earth model - to a longitude/latitude
   * coordinate in the Lambert conformal conic with two parallels map projection.
   * @param aXYPoint    the point in world coordinates to be converted, in meters.
   * @param aRadius     the radius of the spherical earth model the point in world coordinates is related to, in meters.
   * @param aLLPSFCT    the resulting point, in degrees.
   * @throws TLcdOutOfBoundsException if the point falls outside the boundaries of the map projection.
   */
  @Override
  public void world2lonlatOnSphereSFCT( ILcdPoint aXYPoint,
                                        double aRadius,
                                        ILcd2DEditablePoint aLLPSFCT ) throws TLcdOutOfBoundsException {
    if (inWorldBoundsOnSphere(aXYPoint, aRadius)) {
      double rho0 = originY * aRadius;
      double x = aXYPoint.getX();
      double y = aXYPoint.getY();
      double rho = Math.sqrt(x * x + (rho0 - y) * (rho0 - y));
      // When the cone constant is negative, rho must be negative so that pow with exponent
      // 1/coneConstant gets a positive base and not NaN. The flipped x and y keep atan2 measuring
      // from the apex on the correct side.
      if (coneConstant < 0.0) {
        rho = -rho;
        rho0 = -rho0;
        y = -y;
        x = -x;
      }

      double theta = Math.atan2(x, rho0 - y);
      // This is the inverse of the forward rho formula: lat = 2*atan((R*rhoScale/rho)^(1/n)) -
      // pi/2, converted to degrees.
      double lat = (2 * Math.atan(Math.pow((aRadius * rhoScale) / rho, 1 / coneConstant)) - (Math.PI / 2)) * TLcdConstant.RAD2DEG;
      double lon = TLcdLonLatCoord.normalizeLon((theta / coneConstant) * TLcdConstant.RAD2DEG + getOriginLon());

      aLLPSFCT.move2D(lon, lat);
      // The world test only checks a circle and a sector, so the resulting latitude is checked
      // against the latitude limit as well.
      if ( !inLonLatBounds(aLLPSFCT) )
        throw TLcdOutOfBoundsException.getSharedInstance();
    } else {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }
  }

  /**
   * Converts a world coordinate - on an ellipsoid model - to a longitude/latitude
   * coordinate in the Lambert conformal conic with two parallels map projection.
   * @param aXYPoint the point in world coordinates to be converted, in meters.
   * @param aEllipsoid the ellipsoid the point in world coordinates is related to.
   * @param aLLPSFCT    the resulting point, in degrees.
   * @throws TLcdOutOfBoundsException if the point falls outside the boundaries of the map projection.
   */
  @Override
  public void world2lonlatOnEllipsoidSFCT(ILcdPoint aXYPoint,
                                          ILcdEllipsoid aEllipsoid, ILcd2DEditablePoint aLLPSFCT)
          throws TLcdOutOfBoundsException {

    CachedValues params = getCachedValues(aEllipsoid);

    // The world-space test uses the spherical formulas with the semi-major axis as radius, even
    // for the ellipsoid.
    if (inWorldBoundsOnSphere(aXYPoint, aEllipsoid.getA())) {
      double x = aXYPoint.getX();
      double y = aXYPoint.getY();
      double rho0 = params.rho0;
      double rho0_min_y = rho0 - y;
      double rho = Math.sqrt( x * x + rho0_min_y*rho0_min_y );
      // This sign flip has the same purpose as in the spherical inverse: rho/scale must be
      // positive before the fractional power.
      if (params.exponentN < 0.0) {
        x = -x;
        rho = -rho;
        rho0_min_y = -rho0_min_y;
      }

      double t = Math.pow(rho / (params.scale), 1 / params.exponentN);
      // chi is the conformal latitude. The series below turns it into geodetic latitude.
      double chi_rad = (Math.PI / 2) - 2 * Math.atan(t);

      double cos_chi = Math.cos(chi_rad);
      double sin_chi = Math.sin(chi_rad);
      double sin_chi2 = sin_chi * sin_chi;
      // This is a Horner form in sin^2(chi) of the conformal-to-geodetic series. With e = 0 every
      // coefficient is 0 and lat equals chi.
      double lat = (chi_rad +
                    sin_chi * cos_chi *
                    (params.seriesCoeff1 +
                     sin_chi2 * (params.seriesCoeff2 +
                                 sin_chi2 * (params.seriesCoeff3 +
                                             sin_chi2 * params.seriesCoeff4)))) *
                   TLcdConstant.RAD2DEG;

      double theta = TLcdConstant.RAD2DEG * Math.atan2(x, rho0_min_y);
      double lon = TLcdLonLatCoord.normalizeLon((theta / params.exponentN) + getOriginLon());
      aLLPSFCT.move2D(lon, lat);
      if ( !inLonLatBounds(aLLPSFCT) )
        throw TLcdOutOfBoundsException.getSharedInstance();

    } else {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }
  }

  @Override
  public boolean isAllInBounds() {
    // The opposite pole is never representable, so the whole globe is never in bounds.
    return false;
  }

  @Override
  public boolean inLonLatBounds(ILcdPoint aLLP) {
    if (coneConstant > 0.0) {
      // North of the southern limit
      return aLLP.getY() >= SOUTH_LAT_LIMIT;
    } else if (coneConstant < 0.0) {
      // South of the northern limit
      return aLLP.getY() <= NORTH_LAT_LIMIT;
    } else {
      // This branch is reached only when coneConstant is exactly 0. Both limits apply in that
      // case.
      return aLLP.getY() >= SOUTH_LAT_LIMIT && aLLP.getY() <= NORTH_LAT_LIMIT;
    }
  }

  @Override
  public double[][] boundaryLons(double lat) {
    if ((coneConstant < 0.0 || lat >= SOUTH_LAT_LIMIT) && (coneConstant > 0.0 || lat <= NORTH_LAT_LIMIT)) {
      // The 2.5e-06 degree insets keep both ends just off the meridian opposite the origin, where
      // the cone is cut. For example, with origin 13 the range is about -167 to 193, normalized.
      return new double[][]{{TLcdLonLatCoord.normalizeLon(-180 + getOriginLon() + 2.5e-06),
                             TLcdLonLatCoord.normalizeLon(180 + getOriginLon() - 2.5e-06)}};
    }

    return new double[][]{};

  }

  @Override
  public double[][] boundaryLats(double lon) {
    if (coneConstant > 0.0) {
      // North of the southern limit
      return new double[][]{{SOUTH_LAT_LIMIT + 0.00001, 90.0}};
    } else if (coneConstant < 0.0) {
      // South of the northern limit
      return new double[][]{{-90.0, NORTH_LAT_LIMIT - 0.00001}};
    } else {
      // The same inset is applied at both limits when coneConstant is zero.
      return new double[][]{{SOUTH_LAT_LIMIT + 0.00001, NORTH_LAT_LIMIT - 0.00001}};
    }
  }

  @Override
  public void world2DEditableBoundsOnSphereSFCT( double aRadius,
                                                 ILcd2DEditableBounds aWorldBound ) {
    // The limit latitude chosen here must match the one inLonLatBounds applies for the same sign
    // of coneConstant.
    double latlimitrad = (coneConstant > 0.0 ? SOUTH_LAT_LIMIT : NORTH_LAT_LIMIT) * TLcdConstant.DEG2RAD;

    // The rhomax value is the border circle radius.
    double rhomax = Math.abs((aRadius * rhoScale) /
                             Math.pow(Math.tan((Math.PI / 4) + (latlimitrad / 2)), coneConstant));

    // thetamax in radians.
    double thetamax = coneConstant * Math.PI;
    if (coneConstant < 0.0) {
      thetamax += Math.PI;
    }
    thetamax = Math.abs(thetamax);

    double xlim = rhomax;
    // A sector narrower than 90 degrees each side is only rhomax*sin(thetamax) wide. A wider one
    // spans the full circle diameter.
    if (thetamax < (Math.PI / 2)) {
      xlim = rhomax * Math.sin(thetamax);
    }

    aWorldBound.move2D(-xlim, aRadius * originY - rhomax);
    aWorldBound.setWidth(2 * xlim);
    aWorldBound.setHeight(2 * rhomax);
  }

  @Override
  public boolean inWorldBoundsOnSphere(ILcdPoint aXYPoint, double aRadius) {
    double y = aRadius * originY - aXYPoint.getY();
    double x = aXYPoint.getX();
    double r2 = x * x + y * y;

    double latlimitrad;
    if (coneConstant > 0.0) {
      latlimitrad = SOUTH_LAT_LIMIT * TLcdConstant.DEG2RAD;
    } else {
      latlimitrad = NORTH_LAT_LIMIT * TLcdConstant.DEG2RAD;
    }

    // The rhomax value is the border circle radius.
    double rhomax = (aRadius * rhoScale) /
                    Math.pow(Math.tan((Math.PI / 4) + (latlimitrad / 2)), coneConstant);

    double thetamax = coneConstant * Math.PI;

    // The angle is measured from the axis running from the apex toward the origin, so 0 means the
    // origin meridian.
    double theta = Math.atan2(x, y); // radians

    if (coneConstant < 0.0) {
      thetamax += Math.PI;

      // For a negative cone the accepted region is the complement of the sector between -thetamax
      // and thetamax.
      return (r2 <= rhomax * rhomax) && (!(theta < thetamax) || !(theta > -thetamax));
    }

    return (r2 <= rhomax * rhomax) && ((theta <= thetamax) && (theta >= -thetamax));
  }

  /**
   * Returns a String representation of this object.
   */
  @Override
  public String toString() {
    NumberFormat nf = NumberFormat.getInstance();
    nf.setMaximumFractionDigits(5);
    return "LambertConformal_" + nf.format(getFirstParallel()) + "_" + nf.format(getSecondParallel()) + "_" +
           nf.format(getOriginLat()) + "_" + nf.format(getOriginLon());
  }

  private CachedValues getCachedValues( ILcdEllipsoid aEllipsoid ) {
    // The field is read into a local, so the null check and the return use the same object even if
    // clearCachedValues runs in between.
    CachedValues cachedValues = this.cachedValues;
    // A match requires exactly equal a and e. A different ellipsoid replaces the single cached
    // set, so alternating between two ellipsoids rebuilds it on every call.
    if (cachedValues == null || !cachedValues.matches(aEllipsoid)) {
      cachedValues = new CachedValues(aEllipsoid);
      this.cachedValues = cachedValues;
    }
    return cachedValues;
  }

  private void clearCachedValues() {
    cachedValues = null;
  }

  @Override
  public Object clone() {
    TLcdLambertConformal clone = (TLcdLambertConformal) super.clone();
    // CachedValues is an inner class computed from the original's fields. The clone drops it so it
    // never uses values from the instance it was copied from.
    clone.clearCachedValues();

    return clone;
  }

  /**
   * This is computed once from the outer instance's current constants. It stays valid only until
   * calculateCachedValues clears it.
   */
  private class CachedValues implements Serializable {
    private final double cachedA;
    private final double cachedE;

    private double scale;
    private double rho0;
    private double exponentN;
    private double seriesCoeff1;
    private double seriesCoeff2;
    private double seriesCoeff3;
    private double seriesCoeff4;

    boolean matches( ILcdEllipsoid aEllipsoid ) {
      return cachedA == aEllipsoid.getA() && cachedE == aEllipsoid.getE();
    }

    private CachedValues( ILcdEllipsoid aEllipsoid ) {
      cachedA = aEllipsoid.getA();
      cachedE = aEllipsoid.getE();

      double a1 = cachedA;
      double e = cachedE;
      double e2 = cachedE * cachedE;

      double esin0 = e * originSinLat;
      double esin1 = e * sinLat1;
      double esin2 = e * sinLat2;

      // This shadows the outer t1 with its ellipsoidal form, scaling by ((1+e sin)/(1-e
      // sin))^(e/2).
      double t1 = TLcdLambertConformal.this.t1 * Math.pow((1 + esin1) / (1 - esin1),
                                                          e / 2);
      double temp = (1 - esin2) * (1 + esin1) / ((1 + esin2) * (1 - esin1));
      double t1_over_t2 = tRatio * Math.pow(temp, e / 2);
      double t0 = Math.sqrt((1 - originSinLat) / (1 + originSinLat) *
                            Math.pow((1 + esin0) / (1 - esin0),
                                     e));

      double h1 = Math.sqrt(1 - e2 * sinLat1Squared);
      double h2 = Math.sqrt(1 - e2 * sinLat2Squared);
      double m1 = cosLat1 / h1;
      // This is the ratio m1/m2 with m = cos/sqrt(1 - e^2 sin^2). It reuses cosRatio so the second
      // cosine is not recomputed.
      double m1_over_m2 = cosRatio * h2 / h1;

      double n;
      // For a tangent cone n is sin(lat1), which matches the spherical coneConstant. This avoids
      // the 0/0 of the log ratio.
      if (getFirstParallel() == getSecondParallel()) {
        n = sinLat1;
      }
      else {
        n = Math.log(m1_over_m2) / Math.log(t1_over_t2);
      }

      // This is a times F, with F = m1/(n*t1^n). It is the scale applied to t^n in the forward
      // transform.
      double a_bigf = a1 * m1 / (n * Math.pow(t1, n));
      double rho0 = a_bigf * Math.pow(t0, n);

      scale = a_bigf;
      this.rho0 = rho0;
      exponentN = n;

      double e4 = e2 * e2;
      double e6 = e4 * e2;
      double e8 = e4 * e4;

      // These are the e^2 to e^8 expansion coefficients of the latitude series in sin(2chi),
      // sin(4chi), sin(6chi) and sin(8chi).
      double coeffa = (e2 / 2) + 0.20833333333333334 * e4 +
                      0.08333333333333333 * e6 +
                      0.03611111111111111 * e8;

      double coeffb = 0.14583333333333334 * e4 +
                      0.12083333333333333 * e6 +
                      0.07039930555555556 * e8;

      double coeffc = 0.058333333333333334 * e6 +
                      0.07232142857142858 * e8;

      double coeffd = 0.026531498015873015 * e8;

      // The multiple-angle sines are rewritten as sin*cos times a polynomial in sin^2. This gives
      // the Horner coefficients used in world2lonlatOnEllipsoidSFCT.
      seriesCoeff1 = 2 * coeffa + 4 * coeffb + 6 * coeffc + 8 * coeffd;
      seriesCoeff2 = -8 * coeffb - 32 * coeffc - 80 * coeffd;
      seriesCoeff3 = 32 * coeffc + 192 * coeffd;
      seriesCoeff4 = -128 * coeffd;
    }
  }
}
