/*
 * Converts points between geographic coordinates and Albers equal-area conic map coordinates on a
 * sphere or an ellipsoid, and reports which points each direction accepts. calculateCachedValues
 * derives unit-radius constants from the two standard parallels and the origin. The sphere methods
 * scale these by the radius, while the ellipsoid methods take their constants from a single-entry
 * EllipsoidCache that cacheFor builds lazily. Map coordinates put the cone apex at (0, radius
 * times originRadius), and the valid area is a sector around it bounded by rhoMax and thetaMax.
 * Forward and inverse methods check these bounds first and throw the shared out-of-bounds
 * exception for points outside them.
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

import static java.lang.Math.PI;
import static java.lang.Math.abs;
import static java.lang.Math.atan2;
import static java.lang.Math.max;
import static java.lang.Math.sin;
import static java.lang.Math.sqrt;

/**
 * The Albers Equal Area conic projection.
 * <P>
 * The first standard parallel might be greater than the second or the second
 * might be greater than the first standard parallel, i.e., it makes no difference
 * how the two standard parallels are ordered.
 *
 */
public class TLcdAlbersEqualAreaConic extends ALcdConic {
  // maximum r
  private double rhoMaxSquared;
  /**
   * Both are for a unit sphere, so callers multiply by the radius; they measure the distance from
   * the apex to the bounding 89-degree latitude.
   */
  private double rhoMax;
  // maximum absolute theta
  private double thetaMax;

  // all the local projection parameters.
  private double coneConstant;
  /**
   * coneConstant is n, the mean of the sines of the standard parallels; projectionConstant is cos²
   * of the first parallel plus 2n times its sine; originRadius is the unit-sphere distance from
   * the apex to the origin latitude.
   */
  private double projectionConstant;
  private double originRadius;
  private double sinOriginLat;

  /**
   * Kept so that EllipsoidCache can build its ellipsoidal constants from these trig values without
   * recomputing them.
   */
  private double cosLat1;
  private double sinLat1;
  private double cosLat2;
  private double sinLat2;

  /**
   * Holds the constants for the last ellipsoid used; it is rebuilt after deserialization and
   * cleared whenever the spherical constants change.
   */
  private transient EllipsoidCache cachedValues;

  /**
   * Calculates the cached projection values from the standard parallels and the origin.
   */
  protected void calculateCachedValues() {
    double origin_lat_rad = getOriginLat() * (Math.PI / 180.);
    double latRad1 = getFirstParallel() * (Math.PI / 180.);
    double latRad2 = getSecondParallel() * (Math.PI / 180.);

    double cLat1 = Math.cos(latRad1);
    double cLat2 = Math.cos(latRad2);
    double sLat1 = Math.sin(latRad1);
    double sLat2 = Math.sin(latRad2);

    // With the default parallels 29.5 and 45.5, n = (0.4924 + 0.7133)/2 ≈ 0.6028, and
    // projectionConstant ≈ 0.7576 + 0.5937 ≈ 1.3513.
    coneConstant = (sLat1 + sLat2) / 2.;
    projectionConstant = cLat1*cLat1 + 2. * coneConstant * sLat1;
    originRadius = Math.sqrt(projectionConstant - 2. * coneConstant * Math.sin(origin_lat_rad)) / coneConstant;
    sinOriginLat = Math.sin(origin_lat_rad);
    cosLat1 = cLat1;
    sinLat1 = sLat1;
    cosLat2 = cLat2;
    sinLat2 = sLat2;

    // The limit is 89 degrees on the side away from the apex: south when n is zero or positive,
    // north when it is negative. Both sign cases reduce to (C - 2n sin(limit))/n², which is rho²
    // at that latitude; with the defaults this is about 2.557/0.3634 ≈ 7.04, giving rhoMax ≈ 2.65.
    double latLimitRad = coneConstant >= 0 ? -(89 * Math.PI / 180.) : 89 * Math.PI / 180.;
    rhoMaxSquared = (projectionConstant + 2. * Math.abs(coneConstant * Math.sin(latLimitRad))) / (coneConstant * coneConstant);
    rhoMax = Math.sqrt(rhoMaxSquared);
    // thetaMax is the cone angle reached 180 degrees of longitude from the origin; with the
    // defaults it is 0.6028π ≈ 1.894 rad.
    thetaMax = Math.abs(coneConstant * Math.PI);

    // Ellipsoid constants are built from these fields, so any cached ones are stale and are
    // discarded.
    clearCache();
  }

  /**
   * Creates an AlbersEqualArea projection with the default parameters.
   */
  public TLcdAlbersEqualAreaConic() {
    // Uses parallels 29.5 and 45.5, origin longitude 3 and origin latitude 50; the argument order
    // puts longitude before latitude.
    this(29.5, 45.5, 3.0, 50.0);
  }
  
  /**
   * Creates an Albers Equal Area projection with the specified first standard parallel,
   * second standard parallel, origin longitude and origin latitude.
   */
  public TLcdAlbersEqualAreaConic(double aFirstParallel, double aSecondParallel,
                                  double aOriginLongitude, double aOriginLatitude) {
    setFirstParallel(aFirstParallel);
    setSecondParallel(aSecondParallel);
    setOriginLat(aOriginLatitude);
    setOriginLon(aOriginLongitude);

    // The projection methods read the derived fields, so this call must follow the setters.
    calculateCachedValues();
  }

  public void lonlatheight2worldOnSphereSFCT(ILcdPoint aLLHP, double aRadius,
                                             ILcd2DEditablePoint aXYPointSFCT) throws TLcdOutOfBoundsException {
    // Only the longitude and the sine of the latitude are read, so the height has no effect on the
    // result.
    if (inLonLatBounds(aLLHP)) {
      double theta = coneConstant * TLcdLonLatCoord.subtractLon(getOriginLon(), aLLHP.getX()) * (Math.PI / 180.);
      double rho = aRadius * Math.sqrt(projectionConstant - 2. * coneConstant * aLLHP.getSinY()) / coneConstant;
      double x = rho * Math.sin(theta);
      // The point lies at distance rho from the apex (0, aRadius*originRadius), at angle theta
      // from the downward axis. A negative n makes rho negative and so places points above the
      // apex.
      double y = aRadius * originRadius - rho * Math.cos(theta);
      aXYPointSFCT.move2D(x, y);
    } else {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }
  }

  public void lonlatheight2worldOnEllipsoidSFCT(ILcdPoint aLLHP,
                                                ILcdEllipsoid aEllipsoid,
                                                ILcd2DEditablePoint aXYPointSFCT) throws TLcdOutOfBoundsException {
    // A sphere takes the spherical formulas, with A as the radius.
    if (aEllipsoid.isSphere()) {
      lonlatheight2worldOnSphereSFCT(aLLHP, aEllipsoid.getA(), aXYPointSFCT);
    } else {
      if (inLonLatBounds(aLLHP)) {
        EllipsoidCache cache = cacheFor( aEllipsoid );
        double sinLat = aLLHP.getSinY();
        double esin = cache.eccentricity * sinLat;
        double h = 1. - esin * esin;
        // q is the authalic function of latitude; with zero eccentricity it reduces to 2 sin(lat),
        // which matches the sphere formula.
        double q = cache.eccentricity != 0.
          ? (1. - aEllipsoid.getE2()) * (sinLat / h - cache.halfInverseEccentricity * Math.log((1. - esin) / (1. + esin)))
          : 2. * sinLat;
        // Has the same shape as the sphere formula, with 2 sin(lat) replaced by q and the
        // constants taken from the cache; originY already includes the semi-major axis.
        double rho = cache.semiMajorAxis * Math.sqrt(cache.projectionConstant - cache.coneConstant * q) / cache.coneConstant;
        double theta = cache.coneConstant * TLcdLonLatCoord.subtractLon(getOriginLon(), aLLHP.getX()) * (Math.PI / 180.);
        double x = rho * Math.sin(theta);
        double y = cache.originY - rho * Math.cos(theta);
        aXYPointSFCT.move2D(x, y);
      } else {
        throw TLcdOutOfBoundsException.getSharedInstance();
      }
    }
  }

  public void world2lonlatOnSphereSFCT(ILcdPoint aXYPoint, double aRadius,
                                       ILcd2DEditablePoint aLLPSFCT) throws TLcdOutOfBoundsException {
    if (inWorldBoundsOnSphere(aXYPoint, aRadius)) {
      // rho is taken before any sign flip, so it is never negative.
      double rho0 = originRadius*aRadius;
      double x = aXYPoint.getX();
      double y = aXYPoint.getY();
      double rho = Math.sqrt(x*x + (rho0 - y)*(rho0 - y));
      // With a negative cone constant the sector opens upward; mirroring through the apex lets
      // atan2 measure theta from the same axis as in the positive case.
      if (coneConstant < 0) {
        rho0 = -rho0;
        y = -y;
        x = -x;
      }
      double theta = Math.atan2(x, rho0 - y);
      double h = rho*coneConstant/aRadius;
      // Inverts rho = R sqrt(C - 2n sin(lat))/n; points beyond the pole give |sinLat| > 1 and are
      // rejected.
      double sinLat = (projectionConstant - h*h)/(2.*coneConstant);
      if (Math.abs(sinLat) > 1.) {
        throw TLcdOutOfBoundsException.getSharedInstance();
      }
      double lat = Math.asin(sinLat)*(180./Math.PI);
      // Dividing by n undoes the cone scaling of the longitude offset, and normalizeLon wraps the
      // sum back into the longitude range.
      double lon = TLcdLonLatCoord.normalizeLon(theta/coneConstant*(180./Math.PI) + getOriginLon());
      aLLPSFCT.move2D(lon, lat);
    } else {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }
  }

  public void world2lonlatOnEllipsoidSFCT(ILcdPoint aXYPoint,
                                          ILcdEllipsoid aEllipsoid,
                                          ILcd2DEditablePoint aLLPSFCT) throws TLcdOutOfBoundsException {
    if (aEllipsoid.isSphere()) {
      world2lonlatOnSphereSFCT(aXYPoint, aEllipsoid.getA(), aLLPSFCT);
    } else {
      if (inWorldBoundsOnEllipsoid(aXYPoint, aEllipsoid)) {
        double a = aEllipsoid.getA();
        EllipsoidCache cache = cacheFor(aEllipsoid);
        double x = aXYPoint.getX();
        double y = cache.originY - aXYPoint.getY();  // sign has been changed to be able to compare
        if (cache.coneConstant < 0.) {
          x = -x;
          y = -y;
        }
        double rho = Math.sqrt(x * x + y * y);
        double theta = (180. / Math.PI) * Math.atan2(x, y);
        // Inverts rho = a sqrt(C - n q)/n to solve for q.
        double q = (cache.projectionConstant - rho * rho * cache.coneConstant * cache.coneConstant / (a * a)) / cache.coneConstant;
        double lon = TLcdLonLatCoord.normalizeLon(theta / cache.coneConstant + getOriginLon());
        double lat;
        // A q within 1e-12 of ±polarQ is taken as a pole, where the asin below would sit at its ±1
        // limit.
        if (Math.abs(Math.abs(q) - Math.abs(cache.polarQ)) < 1e-12) {
          lat = q >= 0 ? 90.0 : -90.0;
        } else {
          // q/polarQ is the sine of the authalic latitude; the series in sines of 2, 4 and 6 times
          // it converts that to the geodetic latitude.
          double sinBeta = q / cache.polarQ;
          if (Math.abs(sinBeta) > 1.)
            throw TLcdOutOfBoundsException.getSharedInstance();
          double betaRad = Math.asin(sinBeta);
          double latRad = betaRad +
                          cache.seriesCoeff2 * Math.sin(2. * betaRad) +
                          cache.seriesCoeff4 * Math.sin(4. * betaRad) +
                          cache.seriesCoeff6 * Math.sin(6. * betaRad);
          lat = latRad * (180. / Math.PI);
        }
        aLLPSFCT.move2D(lon, lat);
      } else {
        throw TLcdOutOfBoundsException.getSharedInstance();
      }
    }
  }

  public boolean inLonLatBounds(ILcdPoint aLLP) {
    // Only the latitude is tested. The 89-degree limit applies on the side away from the apex, the
    // pole on the apex side is accepted, and longitude is unrestricted.
    if (coneConstant > 0.) {
      return aLLP.getY() >= -89.;
    } else if (coneConstant < 0.) {
      return aLLP.getY() <= 89.;
    } else {
      return (aLLP.getY() >= -89. && aLLP.getY() <= 89.);
    }
  }

  public double[][] boundaryLons(double lat) {
    TLcdLonLatPoint tmp = new TLcdLonLatPoint(0, lat);
    double[][] lons;
    if (inLonLatBounds(tmp)) {
      // The interval runs from just past the meridian opposite the origin round to just before it,
      // inset by 0.0000025 degrees so that neither end falls on the cut where the sector's two
      // edges meet. An empty array means that no longitude at this latitude is inside.
      double lon1 = TLcdLonLatCoord.normalizeLon(-180 + getOriginLon() + 0.0000025);
      double lon2 = TLcdLonLatCoord.normalizeLon(180 + getOriginLon() - 0.0000025);
      lons = new double[][]{{lon1, lon2}};
    } else {
      lons = new double[][]{};
    }
    return lons;
  }

  public double[][] boundaryLats(double lon) {
    double[][] lats = new double[1][2];
    // Every longitude gets the same single interval, running from the 89-degree limit to the pole
    // on the apex side.
    if (coneConstant > 0.) {
      lats[0][0] = -89;
      lats[0][1] = 90;
    } else if (coneConstant < 0.) {
      lats[0][0] = -90;
      lats[0][1] = 89;
    } else {
      lats[0][0] = -89;
      lats[0][1] = 89;
    }
    return lats;
  }

  /**
   * Sets the world bounds of this projection for a spherical model with the given radius into aWorldBound.
   */
  public void world2DEditableBoundsOnSphereSFCT(double aRadius, ILcd2DEditableBounds aWorldBound) {
    double rhoMax = Math.abs(aRadius * this.rhoMax);
    double thetaMax = this.thetaMax;

    // The sector has half-angle thetaMax about the downward axis (upward for negative n). Below
    // π/2 the widest x is rhoMax sin(thetaMax); otherwise it is the full rhoMax.
    double xLim =  rhoMax;

    if (thetaMax < Math.PI/2) {
      xLim *= sin(thetaMax);
    }

    // When thetaMax exceeds π/2, the sector also reaches past the apex by rhoMax sin(thetaMax -
    // π/2); with the defaults that is about 0.317 rhoMax. A negative n swaps the roles of the two
    // limits.
    double yMin = aRadius*originRadius - rhoMax;
    double yMax = aRadius*originRadius + rhoMax * sin(max(0, thetaMax - Math.PI/2.));
    if (coneConstant < 0.) {
      yMax = aRadius*originRadius + rhoMax;
      yMin = aRadius*originRadius - rhoMax * sin(max(0, thetaMax - Math.PI/2.));
    }

    // This widens xLim and moves each y limit away from zero by a relative 1e-15.
    yMin *= 1.000000000000001;
    yMax *= 1.000000000000001;
    xLim *= 1.000000000000001;

    aWorldBound.move2D(-xLim, yMin);
    aWorldBound.setWidth(2*xLim);
    aWorldBound.setHeight(yMax - yMin);
  }

  /**
   * Checks if a point lies within the world bounds of this projection for a spherical model with the given radius.
   */
  public boolean inWorldBoundsOnSphere(ILcdPoint aXYPoint, double aRadius) {
    // y is measured downward from the apex, as in the inverse methods; r2 is not affected by the
    // mirroring below.
    double y = aRadius*originRadius - aXYPoint.getY();
    double x = aXYPoint.getX();
    double r2 = x*x + y*y;

    // The small relative and absolute tolerances let points computed exactly on the limits pass
    // the check.
    double rhoMax2 = aRadius*aRadius * rhoMaxSquared * 1.0000000000001;
    double thetaMax = this.thetaMax + 1e-14;

    if (coneConstant < 0.) {
      x = -x;
      y = -y;
    }
    double theta = atan2(x, y);
    return r2 <= rhoMax2 && (theta <= thetaMax) && (theta >= -thetaMax);
  }

  /**
   * Sets the world bounds of this projection for an ellipsoidal model with the given characteristics into aWorldBound.
   */
  public void world2DEditableBoundsOnEllipsoidSFCT(ILcdEllipsoid aEllipsoid, ILcd2DEditableBounds aWorldBound) {
    if (aEllipsoid.isSphere()) {
      world2DEditableBoundsOnSphereSFCT(aEllipsoid.getA(), aWorldBound);
    } else {
      EllipsoidCache params = cacheFor(aEllipsoid);
      // Uses the same construction as the sphere case, except that the cached radius is already in
      // ellipsoid units and thetaMax includes the 1e-14 tolerance.
      double rhoMax = Math.abs(params.rhoMax);
      double thetaMax = params.thetaMax + 1e-14;

      double xLim = rhoMax;
      if (thetaMax < Math.PI/2) {
        xLim *= sin(thetaMax);
      }

      double yMin = params.originY;
      double yMax = params.originY;
      if (params.coneConstant < 0.) {
        yMin -= rhoMax * sin(max(0, thetaMax - Math.PI/2.));
        yMax += rhoMax;
      } else {
        yMin -= rhoMax;
        yMax += rhoMax * sin(max(0, thetaMax - Math.PI/2.));
      }

      yMin *= 1.000000000000001;
      yMax *= 1.000000000000001;
      xLim *= 1.000000000000001;

      aWorldBound.move2D(-xLim, yMin);
      aWorldBound.setWidth(2*xLim);
      aWorldBound.setHeight(yMax - yMin);
    }
  }

  /**
   * Checks if a point lies within the world bounds of this projection for an ellipsoidal model with the given characteristics.
   */
  public boolean inWorldBoundsOnEllipsoid(ILcdPoint aXYPoint, ILcdEllipsoid aEllipsoid) {
    if (aEllipsoid.isSphere()) {
      return inWorldBoundsOnSphere(aXYPoint, aEllipsoid.getA());
    } else {
      EllipsoidCache params = cacheFor(aEllipsoid);
      double y = params.originY - aXYPoint.getY();  // sign has been changed to be able to compare
      double x = aXYPoint.getX();
      double r2 = x*x + y*y;

      if (params.coneConstant < 0.) {
        x = -x;
        y = -y;
      }
      double theta = atan2(x, y);
      double rhoMax2 = params.rhoMaxSquared * 1.0000000000001;
      double thetaMax = params.thetaMax + 1e-14;
      return r2 <= rhoMax2 && (theta <= thetaMax) && (theta >= -thetaMax);
    }
  }

  public String toString() {
    // The default locale's number format is used, so the decimal separator in the name depends on
    // the locale.
    NumberFormat nf = java.text.NumberFormat.getInstance();
    nf.setMaximumFractionDigits(5);
    return ("AlbersEqualArea_" + nf.format(getFirstParallel()) + "_" + nf.format(getSecondParallel()) + "_" + nf.format(getOriginLat()) + "_" + nf.format(getOriginLon()));
  }

  /**
   * Creates a copy of this Object.
   */
  public Object clone() {
    TLcdAlbersEqualAreaConic cone = (TLcdAlbersEqualAreaConic)super.clone();
    // Without this, the copy's field would point to the original's EllipsoidCache, an inner
    // instance built from the original's fields; clearing it makes the copy build its own.
    cone.clearCache();
    return cone;
  }

  //////////// ReadObject method

  private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException {
    // cachedValues is transient, so it is absent after reading; this call also rebuilds the
    // spherical constants from the restored parameters.
    s.defaultReadObject();
    calculateCachedValues();
  }

  /**
   * Helper class to contain cached values for a given ellipsoid model.
   * Instances should be regarded as immutable.
   */
  private class EllipsoidCache {
    /**
     * semiMajorAxis and eccentricity form the key that matches checks; the other fields are
     * derived from them and from the enclosing projection's parallels and origin when the cache is
     * built.
     */
    private final double semiMajorAxis;
    private final double eccentricity;

    private final double originY;
    private final double coneConstant;
    private final double projectionConstant;
    // Local variables for ellipsoidal
    private final double halfInverseEccentricity;
    // series coefficients for converting the authalic latitude back to the geodetic latitude
    private final double seriesCoeff2;
    private final double seriesCoeff4;
    private final double seriesCoeff6;
    // q at the poles
    private final double polarQ;

    private final double thetaMax;
    private final double rhoMaxSquared;
    private final double rhoMax;

    EllipsoidCache( final ILcdEllipsoid aEllipsoid )
    {
      semiMajorAxis = aEllipsoid.getA();
      eccentricity = aEllipsoid.getE();
      double e2 = aEllipsoid.getE2();
      // This is infinite for zero eccentricity, so the q formulas below branch on that case and
      // use 2 sin(lat) instead.
      halfInverseEccentricity = 1 / (2 * eccentricity);
      double esin0 = eccentricity * sinOriginLat;
      double esin1 = eccentricity * sinLat1;
      double esin2 = eccentricity * sinLat2;
      double h1 = 1 - esin1*esin1;
      // m is cos(lat)/sqrt(1 - e² sin²(lat)), computed for each standard parallel.
      double m1 = cosLat1 / sqrt(h1);
      double h2 = 1 - esin2*esin2;
      double m2 = cosLat2 / sqrt(h2);
      double h0 = 1 - esin0*esin0;
      double q0, q1, q2;
      if (eccentricity != 0) {
        q0 = (1 - e2) * (sinOriginLat / h0 - halfInverseEccentricity * Math.log((1 - esin0) / (1 + esin0)));
        q1 = (1 - e2) * (sinLat1 / h1 - halfInverseEccentricity * Math.log((1 - esin1) / (1 + esin1)));
        q2 = (1 - e2) * (sinLat2 / h2 - halfInverseEccentricity * Math.log((1 - esin2) / (1 + esin2))); 
      } else {
        q0 = 2 * sinOriginLat;
        q1 = 2 * sinLat1;
        q2 = 2 * sinLat2;
      }
      // Equal parallels would make the ratio 0/0, so in that case n is the sine of the single
      // parallel.
      if (getFirstParallel() != getSecondParallel()) {
        coneConstant = (m1*m1 - m2*m2) / (q2 - q1);
      } else {
        coneConstant = sinLat1;
      }
      projectionConstant = m1*m1 + coneConstant*q1;
      // originY is a times rho0, the y coordinate of the apex.
      originY = semiMajorAxis * sqrt(projectionConstant - coneConstant*q0) / coneConstant;

      // Local variables for ellipsoidal
      double e4 = e2 * e2;
      double e6 = e4 * e2;
      seriesCoeff2 = (1.0/3.0) * e2 + (31/180.0) * e4 + (517/5040.0) * e6;
      seriesCoeff4 = (23 / 360.0) * e4 + (251/3780.0) * e6;
      seriesCoeff6 = (761 / 45360.0) * e6;
      // This is q at the pole, used to turn q into the sine of the authalic latitude.
      polarQ = 1 - ((1 - e2) / (2 * eccentricity)) * Math.log((1 - eccentricity) / (1 + eccentricity));

      // Uses the same 89-degree limit as the sphere, on the side away from the apex; rhoMax is the
      // radius at that latitude.
      double latLimitRad = coneConstant >= 0.0 ? -(89 * Math.PI / 180.) : 89 * Math.PI / 180.;
      double sinLat = Math.sin(latLimitRad);
      double esin = eccentricity * sinLat;
      double h = 1 - esin * esin;
      double maxQ = eccentricity != 0
                    ? (1 - aEllipsoid.getE2()) * (sinLat / h - halfInverseEccentricity * Math.log((1 - esin) / (1 + esin)))
                    : 2. * sinLat;
      rhoMaxSquared = semiMajorAxis*semiMajorAxis * (projectionConstant - coneConstant*maxQ) / (coneConstant*coneConstant);
      rhoMax = sqrt(rhoMaxSquared);
      thetaMax = abs(coneConstant*PI);
    }

    /**
     * Returns {@code true} if the cache is valid for the given {@code aEllipsoid}.
     *
     * @param aEllipsoid the given ellipsoid
     */
    boolean matches( final ILcdEllipsoid aEllipsoid )
    {
      // The comparison is exact, and the projection's own parameters are not part of the key, so
      // calculateCachedValues must clear the cache whenever they change.
      return semiMajorAxis == aEllipsoid.getA()
             && eccentricity == aEllipsoid.getE();
    }

  }

  // Cache management

  private EllipsoidCache cacheFor( final ILcdEllipsoid aEllipsoid )
  {
    // The field is read once, so the object returned is the one checked or built here even if
    // another call replaces the field meanwhile. Only one ellipsoid is kept, so switching back and
    // forth between ellipsoids rebuilds the cache each time.
    EllipsoidCache cachedValues = this.cachedValues;
    if ( cachedValues == null || !cachedValues.matches( aEllipsoid ) ) {
      cachedValues = new EllipsoidCache( aEllipsoid );
      this.cachedValues = cachedValues;
    }
    return cachedValues;
  }

  private void clearCache()
  {
    cachedValues = null;
  }

}
