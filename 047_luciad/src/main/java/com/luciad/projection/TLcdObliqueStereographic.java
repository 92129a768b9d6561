/*
 * Projects longitude/latitude points onto a plane with an oblique stereographic projection centred
 * on the origin, on a sphere or an ellipsoid, and unprojects plane points back. The sphere path
 * works from the point and the cached sine and cosine of the origin latitude; the ellipsoid path
 * first turns the geodetic latitude into a sphere latitude (kept as its sine and cosine) through
 * the exponent, eccentricity and scale of a per-ellipsoid parameter object. getParams builds that
 * object lazily and reuses it until another ellipsoid is asked for, or until onParameterChanged or
 * clone drops it. Forward and inverse calls reject points 90 degrees or more from the origin, and
 * the range, bounds and inside tests describe that same hemisphere.
 */
package com.luciad.projection;

import com.luciad.util.TLcdLonLatCoord;
import com.luciad.geodesy.Ellipsoid;
import com.luciad.geodesy.GeodesyUtil;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.GeodesicPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.TLcdOutOfBoundsException;

import java.text.NumberFormat;

public class TLcdObliqueStereographic extends ALcdAzimuthal {

  /**
   * Range queries return these shared arrays directly rather than fresh copies.
   */
  private static final double[][] FULL_LATITUDE_RANGE = new double[][]{{-90.0, 90.0}};
  private static final double[][] FULL_LONGITUDE_RANGE = new double[][]{{-180.0, 180.0}};
  private static final double[][] NO_RANGE = new double[][]{};

  /**
   * Also the threshold of the ellipse test in isInsideEllipsoid, so points on the edge of the
   * widened bounds still count as inside.
   */
  private static final double M = 1.000001; // Relative margin applied to the ellipsoid bounds
  /**
   * Upper limit on refinement steps in unprojectOnEllipsoid; the loop stops sooner once a step
   * changes the latitude by less than 1e-12 radians.
   */
  private static final int MAX_ITERATIONS = 4;

  /**
   * Refreshed by onParameterChanged from getShape() and read by the sphere formulas and the range
   * queries.
   */
  double sinCenterLat;
  double cosCenterLat;

  /**
   * Transient, so it is not serialized and is rebuilt on the first ellipsoid call after
   * deserialization.
   */
  private transient ObliqueStereographicParams paramCache;

  public TLcdObliqueStereographic() {
    this(0.0, 0.0);
  }

  public TLcdObliqueStereographic(double aOriginLongitude, double aOriginLatitude) {
    setOriginLat(aOriginLatitude);
    setOriginLon(aOriginLongitude);
    // Called last so the cached sine and cosine reflect both origin values just set.
    onParameterChanged();
  }

  public TLcdObliqueStereographic(ILcdPoint aOriginPoint) {
    this(aOriginPoint.getX(), aOriginPoint.getY());
  }

  @Override
  protected void onParameterChanged() {
    sinCenterLat = getShape().getSinY();
    cosCenterLat = getShape().getCosY();
    // The ellipsoid parameters depend on the origin, so they must be rebuilt after any change.
    clearCache();
  }

  @Override
  public boolean isLimitedToHemisphere() {
    return false;
  }

  @Override
  public void projectOnSphere(ILcdPoint aLonLatPt, double aRadius, ILcd2DEditablePoint aDestPoint) throws TLcdOutOfBoundsException {
    if (!isWithinHorizon(aLonLatPt)) {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }
    double lon = aLonLatPt.getX();
    double sinLat = aLonLatPt.getSinY();
    double nSinChi;
    double nCosChi;
    // At the north pole (1 - sinLat near 0) k would divide by almost zero, so chi is set straight
    // to 90 degrees.
    if (1 - sinLat < 1e-10) {
      nSinChi = 1;
      nCosChi = 0;
    } else {
      // On the sphere this reduces to nSinChi = sinLat: for sinLat = 0.5, k = 3 and (3 - 1) / (3 +
      // 1) = 0.5.
      double k = (1 + sinLat) / (1 - sinLat);
      nSinChi = (k - 1) / (k + 1);
      nCosChi = Math.sqrt(1 - nSinChi * nSinChi);
    }
    double deltaLon = Math.toRadians(TLcdLonLatCoord.normalizeLon(lon - getOriginLon()));
    double cosDeltaLon = Math.cos(deltaLon);
    double sinDeltaLon = Math.sin(deltaLon);
    // b is 1 plus the cosine of the angular distance to the origin, so inside the horizon it stays
    // near or above 1 and the division is bounded.
    double b = 1 + nSinChi * sinCenterLat + nCosChi * cosCenterLat * cosDeltaLon;
    aDestPoint.move2D(
            2 * aRadius * nCosChi * sinDeltaLon / b,
            2 * aRadius * (nSinChi * cosCenterLat - nCosChi * sinCenterLat * cosDeltaLon) / b);
  }

  @Override
  public void projectOnEllipsoid(ILcdPoint aLonLatPt, Ellipsoid aEllipsoid, ILcd2DEditablePoint aDestPoint) throws TLcdOutOfBoundsException {
    if (!isWithinHorizon(aLonLatPt)) {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }
    ObliqueStereographicParams params = getParams(aEllipsoid);
    projectWithParams(aLonLatPt, aDestPoint, params);
  }

  /**
   * Same formulas as projectOnSphere, but the longitude offset is stretched by the exponent and
   * the latitude goes through the eccentricity and scale terms before the sphere step.
   */
  private void projectWithParams(ILcdPoint aLonLatZPt, ILcd2DEditablePoint aDestPoint, ObliqueStereographicParams aParams) {
    double exponent = aParams.exponent;
    double eccentricity = aParams.eccentricity;
    double scale = aParams.scale;

    // Subtracting the origin longitude again in deltaLon leaves exponent times the offset: with
    // exponent 1.0005 and an offset of 10 degrees, deltaLon is about 10.005 degrees.
    double lon = exponent * TLcdLonLatCoord.normalizeLon(aLonLatZPt.getX() - getOriginLon()) + getOriginLon();
    double sinLat = aLonLatZPt.getSinY();

    double nSinChi;
    double nCosChi;
    if (1 - sinLat < 1e-10) {
      nSinChi = 1;
      nCosChi = 0;
    } else {
      // With eccentricity 0, exponent 1 and scale 1 these two lines give the same k as the sphere
      // path.
      double k = (1 + sinLat) / (1 - sinLat) * Math.pow((1 - eccentricity * sinLat) / (1 + eccentricity * sinLat), eccentricity);
      k = scale * Math.pow(k, exponent);
      nSinChi = (k - 1) / (k + 1);
      nCosChi = Math.sqrt(1 - nSinChi * nSinChi);
    }

    double deltaLon = Math.toRadians(TLcdLonLatCoord.normalizeLon(lon - getOriginLon()));
    double cosDeltaLon = Math.cos(deltaLon);
    double sinDeltaLon = Math.sin(deltaLon);
    double b = 1 + nSinChi * aParams.sinCenter + nCosChi * aParams.cosCenter * cosDeltaLon;
    aDestPoint.move2D(
            2 * aParams.radius * nCosChi * sinDeltaLon / b,
            2 * aParams.radius * (nSinChi * aParams.cosCenter - nCosChi * aParams.sinCenter * cosDeltaLon) / b);
  }

  @Override
  public void unprojectOnSphere(ILcdPoint aProjectedPt, double aRadius, ILcd2DEditablePoint aDestLonLatPt) throws TLcdOutOfBoundsException {
    // Inverse of the spherical stereographic projection
    double origLon = Math.toRadians(getOriginLon());
    double origLat = Math.toRadians(getOriginLat());
    // za and za2 are fixed offsets along Y built from the origin latitude; the two atan2 angles
    // measured from them combine into the longitude d.
    double za = 2 * aRadius * Math.tan(Math.PI / 4 - origLat * 0.5);
    double za2 = 4 * aRadius * (sinCenterLat / cosCenterLat) + za;
    double c = Math.atan2(aProjectedPt.getX(), za2 + aProjectedPt.getY());
    double ze = Math.atan2(aProjectedPt.getX(), za - aProjectedPt.getY()) - c;
    double d = ze + 2 * c + origLon;
    double lat = origLat + 2 * Math.atan((aProjectedPt.getY() - aProjectedPt.getX() * Math.tan(ze * 0.5)) / (2 * aRadius));
    // The destination is written before the horizon check, so it already holds the result when the
    // exception is thrown.
    aDestLonLatPt.move2D(Math.toDegrees(d), Math.toDegrees(lat));
    if (!isWithinHorizon(aDestLonLatPt)) {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }
  }

  @Override
  public void unprojectOnEllipsoid(ILcdPoint aProjectedPt, Ellipsoid aEllipsoid, ILcd2DEditablePoint aDestLonLatPt) throws TLcdOutOfBoundsException {
    // Inverse of the ellipsoidal projection
    ObliqueStereographicParams params = getParams(aEllipsoid);
    double origLon = Math.toRadians(getOriginLon());
    // yPlusOffset and yMinusOffset take the roles of za2 and za in the sphere inverse, read from
    // the per-ellipsoid parameters.
    double c = Math.atan2(aProjectedPt.getX(), params.yPlusOffset + aProjectedPt.getY());
    double ze = Math.atan2(aProjectedPt.getX(), params.yMinusOffset - aProjectedPt.getY()) - c;
    double d = ze + 2 * c + origLon;

    // Dividing the offset from the origin by the exponent undoes the stretch applied in
    // projectWithParams.
    double lon = Math.toDegrees((d - origLon) / params.exponent + origLon);
    double chi = params.chiCenter + 2 * Math.atan((aProjectedPt.getY() - aProjectedPt.getX() * Math.tan(ze * 0.5)) / (2 * params.radius));

    double lat;
    // Near the poles sin(chi) is close to ±1 and the logarithm below would diverge, so the
    // latitude is set straight to ±90 degrees.
    if (Math.abs(1 - Math.abs(Math.sin(chi))) < 1e-12) {
      lat = Math.sin(chi) < 0 ? -Math.PI * 0.5 : Math.PI * 0.5;
    } else {

      double C = params.eccentricity;
      // Reverses the scale and exponent applied in projectWithParams, giving the isometric
      // latitude the loop must match.
      double isoPhi = 0.5 * Math.log((1 + Math.sin(chi)) / (params.scale * (1 - Math.sin(chi)))) / params.exponent;

      // Iterate towards the geodetic latitude
      lat = 2 * Math.atan(Math.exp(isoPhi)) - Math.PI * 0.5;
      for (int i = 0; i < MAX_ITERATIONS; i++) {
        double si = Math.sin(lat);
        // Newton step: the error in the ellipsoidal isometric latitude times its derivative factor
        // cos(lat)(1 - e² sin² lat)/(1 - e²) moves lat toward the target.
        double newlat = lat - (Math.log(Math.tan(0.5 * lat + Math.PI * 0.25) * Math.pow((1 - C * si) / (1 + C * si), C * 0.5)) - isoPhi) * Math.cos(lat) * (1 - aEllipsoid.getEccentricitySquared() * si * si) / (1 - aEllipsoid.getEccentricitySquared());
        double diff = Math.abs(newlat - lat);
        lat = newlat;
        if (diff < 1e-12) {
          break;
        }
      }
    }
    aDestLonLatPt.move2D(lon, Math.toDegrees(lat));
    if (!isWithinHorizon(aDestLonLatPt)) {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }
  }

  @Override
  public boolean isWithinHorizon(ILcdPoint aLonLatPt) {
    // Only points less than 90 degrees away from the origin are accepted
    double r = GeodesyUtil.angularDistance(getShape(), aLonLatPt);
    // The small excess over 90 lets points exactly on the horizon circle pass despite rounding.
    return r < 90.00000001;
  }

  @Override
  public double[][] getLongitudeRangesAtLatitude(double aLatitude) {
    // Check whether the origin lies at or close to one of the poles
    if (getOriginLat() > 89.9999999 && aLatitude >= 0 || getOriginLat() < -89.9999999 && aLatitude < 0) {
      return FULL_LONGITUDE_RANGE;
    } else if (getOriginLat() > 89.9999999 && aLatitude < 0 || getOriginLat() < -89.9999999 && aLatitude >= 0) {
      return NO_RANGE;
    } else {
      // f = -tan(lat) * tan(originLat) is the cosine of the half-width of the visible arc: for
      // origin latitude 45 and aLatitude 0, f = 0 and the arc spans origin ±90 degrees.
      double f = -Math.tan(aLatitude * 0.017453292519943295) * sinCenterLat / cosCenterLat;

      // The parallel is either completely visible or not visible at all
      if (f <= -0.9999999 || f >= 0.9999999) {
        if (isWithinHorizon(new GeodesicPoint(getOriginLon(), aLatitude))) {
          return FULL_LONGITUDE_RANGE;
        }
        return NO_RANGE;
      }

      double om = Math.acos(f) * 57.29577951308232;
      double begin = TLcdLonLatCoord.normalizeLon(getOriginLon() + om);
      double end = TLcdLonLatCoord.normalizeLon(getOriginLon() - om);
      // If the midpoint is hidden, the visible arc crosses the antimeridian and is returned as
      // {larger, smaller}.
      if (isWithinHorizon(new GeodesicPoint((begin + end) / 2, aLatitude))) {
        return new double[][]{{Math.min(begin, end), Math.max(begin, end)}};
      } else {
        return new double[][]{{Math.max(begin, end), Math.min(begin, end)}};
      }
    }
  }

  @Override
  public double[][] getLatitudeRangesAtLongitude(double aLongitude) {
    // With an equatorial origin a meridian lies wholly on one side of the horizon, so one point on
    // the equator decides.
    if (getOriginLat() < 1e-07 && getOriginLat() > -1e-07) {
      // Ring is the complete meridian
      if (isWithinHorizon(new GeodesicPoint(aLongitude, 0))) {
        return FULL_LATITUDE_RANGE;
      }
      return NO_RANGE;
    }

    // The value computed here is the boundary latitude in degrees: for origin latitude 45 on the
    // origin meridian, atan(-1) gives -45, so {-45, 90} is returned.
    double lon = -Math.cos((aLongitude - getOriginLon()) * 0.017453292519943295) * cosCenterLat / sinCenterLat;
    lon = Math.atan(lon) * 57.29577951308232;
    if (getOriginLat() > 0) {
      return new double[][]{{lon, 90}};
    } else {
      return new double[][]{{-90, lon}};
    }
  }

  @Override
  public void getSphereBounds(double aRadius, ILcd2DEditableBounds aBounds2D) {
    // Horizon points have b = 1 and land at distance 2 * radius, so the bounds span ±2R widened by
    // a tiny factor.
    double halfWidth = 2 * aRadius * 1.000000000000001;
    aBounds2D.move2D(-halfWidth, -halfWidth);
    aBounds2D.setWidth(2 * halfWidth);
    aBounds2D.setHeight(2 * halfWidth);
  }

  @Override
  public boolean isInsideSphere(ILcdPoint aPoint, double aRadius) {
    double xPrime = aPoint.getX() / aRadius;
    double yPrime = aPoint.getY() / aRadius;
    // Squared distance over radius squared is compared with 2² = 4 plus a small tolerance.
    return xPrime * xPrime + yPrime * yPrime <= 4.00000000000004;
  }

  @Override
  public boolean isInsideEllipsoid(ILcdPoint aPoint, Ellipsoid aEllipsoid) {
    ObliqueStereographicParams params = getParams(aEllipsoid);
    // The horizon is treated as an axis-aligned ellipse from the cached extents: minY = -3 and
    // maxY = 5 give yCenter 1 and semiMinor 4, with semiMajor taken as maxX.
    double yCenter = 0.5 * (params.minY + params.maxY);
    double semiMajor = params.maxX;
    double semiMinor = 0.5 * (params.maxY - params.minY);

    double px = aPoint.getX();
    double py = aPoint.getY() - yCenter;

    return px * px / (semiMajor * semiMajor) + py * py / (semiMinor * semiMinor) <= M;
  }

  @Override
  public void getEllipsoidBounds(Ellipsoid aEllipsoid, ILcd2DEditableBounds aBounds2D) {
    ObliqueStereographicParams params = getParams(aEllipsoid);
    // Scaling by M widens both sides, because negative minima move further down: minX -1000
    // becomes -1000.001.
    double minX = params.minX * M;
    double maxX = params.maxX * M;
    double minY = params.minY * M;
    double maxY = params.maxY * M;
    aBounds2D.move2D(minX, minY);
    aBounds2D.setWidth(maxX - minX);
    aBounds2D.setHeight(maxY - minY);
  }

  @Override
  public String toString() {
    NumberFormat nf = NumberFormat.getInstance();
    nf.setMaximumFractionDigits(5);
    return "ObliqueStereographic_" + nf.format(getOriginLat()) + '_' + nf.format(getOriginLon());
  }

  @Override
  public Object clone() {
    TLcdObliqueStereographic o = (TLcdObliqueStereographic) super.clone();
    // The copy drops the parameter object it inherited and builds its own on first use.
    o.clearCache();
    return o;
  }

  private ObliqueStereographicParams getParams(Ellipsoid aEllipsoid) {
    ObliqueStereographicParams params = paramCache;
    // A different ellipsoid replaces the single cached entry, so alternating ellipsoids rebuild it
    // each time.
    if (params == null || !params.matches(aEllipsoid)) {
      params = new ObliqueStereographicParams(this, aEllipsoid);
      paramCache = params;
    }
    return params;
  }

  private void clearCache() {
    paramCache = null;
  }

}
