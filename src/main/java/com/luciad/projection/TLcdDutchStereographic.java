/*
 * Projects lon/lat points onto a plane touching a chosen origin and maps plane points back, on a
 * sphere and on an ellipsoid, and only for the hemisphere around that origin. The constructor
 * stores the origin and then calls calculateCachedValues, which fills the four sine/cosine fields
 * read by the sphere formulas, the boundary methods and the ellipsoid radius. The ellipsoid
 * forward and inverse methods turn geodetic latitude into a conformal latitude with
 * geodeticToConformalLat and back with conformalToGeodeticLat. Between those steps they apply
 * stereographic formulas on a radius derived from the ellipsoid at the origin latitude. Any point
 * out of range raises the shared TLcdOutOfBoundsException.
 */
package com.luciad.projection;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.TLcdSphereUtil;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.util.TLcdLonLatCoord;
import com.luciad.util.TLcdOutOfBoundsException;

import java.text.NumberFormat;

/**
 * <p>The Dutch Stereographic map projection is a conformal map projection, optimal
 * for displaying Continental, Azimuthal cases.
 * Note that if the projection covers a big portion of the reference ellipsoid, the
 * resulting map projection is no longer exactly conformal.</p>
 * <p>Parameters:</p>
 * <dl>
 * <dt>The map projection's origin</dt>
 * <dd>The map projection's origin expressed in lon/lat coordinates
 * normalized in degrees.
 * </dd>
 * </dl>
 *
 * @see ALcdProjection
 * @see ALcdAzimuthal
 */
public class TLcdDutchStereographic extends ALcdAzimuthal {
  // Cached sines and cosines of the origin coordinates.
  private double sinOriginLat;
  /**
   * Only calculateCachedValues writes these, so they hold the origin as it was at its last call.
   */
  private double sinOriginLon;
  private double cosOriginLat;
  private double cosOriginLon;

  /**
   * Creates a new Dutch Stereographic map projection with origin lon/lat coordinates
   * (0, 0).
   */
  public TLcdDutchStereographic() {
    this(0, 0);
  }

  /**
   * Creates a new Dutch Stereographic map projection with origin lon/lat coordinates
   * (lon, lat).
   *
   * @param aLongitude The normalized origin longitude coordinate (in degrees).
   * @param aLatitude  The normalized origin latitude coordinate (in degrees).
   *
   */
  public TLcdDutchStereographic(double aLongitude, double aLatitude) {
    // The origin must be set first, because calculateCachedValues reads it back through
    // getOriginLat and getOriginLon.
    setOriginLat(aLatitude);
    setOriginLon(aLongitude);
    calculateCachedValues();
  }

  /**
   * Creates a new Dutch Stereographic map projection with origin coordinates
   * at the point aOrigin.
   *
   * @param aOrigin The origin coordinate, where both coordinates are
   *                expressed in degrees lon/lat coordinates.
   */
  public TLcdDutchStereographic(ILcdPoint aOrigin) {
    this(aOrigin.getX(), aOrigin.getY());
  }

  /*
   * @see com.luciad.projection.ALcdProjection#calculateCachedValues
   */
  protected void calculateCachedValues() {
    // Origin degrees are turned into radians before taking sine and cosine.
    sinOriginLat = Math.sin(getOriginLat() * (Math.PI / 180.));
    sinOriginLon = Math.sin(getOriginLon() * (Math.PI / 180.));
    cosOriginLat = Math.cos(getOriginLat() * (Math.PI / 180.));
    cosOriginLon = Math.cos(getOriginLon() * (Math.PI / 180.));
  }

  /*
   *  @see com.luciad.projection.ILcdProjection#isAllInBounds
   */
  public boolean isAllInBounds() {
    // Only the hemisphere accepted by inLonLatBounds can be projected, so the whole globe never
    // fits.
    return false;
  }

  /*
   * @see com.luciad.projection.ILcdSFCTProjection#lonlatheight2worldOnSphereSFCT
   */
  public void lonlatheight2worldOnSphereSFCT(ILcdPoint aLLHP, double aRadius, ILcd2DEditablePoint aWorldPoint)
      throws TLcdOutOfBoundsException {
    if (inLonLatBounds(aLLHP)) {
      // x is cos(lat)·sin(lon − originLon), with the sine of the difference expanded into the
      // cached origin terms; y is the matching north component.
      double x = aLLHP.getCosY() * (aLLHP.getSinX() * cosOriginLon - aLLHP.getCosX() * sinOriginLon);
      double y = cosOriginLat * aLLHP.getSinY() - sinOriginLat * aLLHP.getCosY() * (aLLHP.getCosX() * cosOriginLon + aLLHP.getSinX() * sinOriginLon);
      // The denominator is 1 + cos c, where c is the angular distance to the origin, so kR = 2R/(1
      // + cos c). At the origin kR is R and x and y are 0. At 90° from the origin kR is 2R, which
      // puts the point on the 2R circle that inWorldBoundsOnSphere uses.
      double kR = 2 * aRadius / (1 + sinOriginLat * aLLHP.getSinY() + cosOriginLat * aLLHP.getCosY() * (aLLHP.getCosX() * cosOriginLon + aLLHP.getSinX() * sinOriginLon));
      x *= kR;
      y *= kR;
      aWorldPoint.move2D(x, y);
    } else {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }
  }

  /**
   * Turns a geodetic latitude in degrees into a conformal latitude in degrees using the ellipsoid
   * eccentricity and the fixed m and n. The same m and n appear in the inverse helper and in the
   * ellipsoid methods, so all of them must stay equal.
   */
  private double geodeticToConformalLat (ILcdEllipsoid aEllipsoid, double aLat) {
    double e = aEllipsoid.getE();
    double phi = aLat * (Math.PI / 180.);
    double esinphi = e * Math.sin(phi);
    double m = 0.00377395383200;
    double n = 1.00047585668;
    double a1 = Math.tan(phi/2 + Math.PI/4);
    double a2 = Math.pow((1 - esinphi)/(1 + esinphi), e/2);
    double lat = 2*Math.atan(Math.pow(a1*a2, n)*Math.exp(m)) - Math.PI/2;
    return lat * (180 / Math.PI);
  }

  /**
   * Inverts geodeticToConformalLat by fixed-point iteration. It does exactly four passes and never
   * tests for convergence.
   */
  private double conformalToGeodeticLat (ILcdEllipsoid aEllipsoid, double aLat) {
    double e = aEllipsoid.getE();
    double chi = aLat * (Math.PI / 180.);
    double m = 0.00377395383200;
    double n = 1.00047585668;
    // This starting value is the exact inverse when e is 0, because the eccentricity factor then
    // equals 1.
    double phi = 2*Math.atan(Math.pow(Math.tan(chi/2 + Math.PI/4), 1/n)/Math.exp(m/n)) - Math.PI/2;      // first approximation
    for (int i = 0; i < 4; ++i) {
      double esinphi = e * Math.sin(phi);
      double a1 = Math.pow(Math.tan(chi/2 + Math.PI/4), 1/n);
      // Each pass puts the current phi into the eccentricity factor. This factor is the reciprocal
      // of the one in the forward helper.
      double a2 = Math.pow((1 + esinphi) / (1 - esinphi), e/2);
      phi = 2*Math.atan(a1*a2/Math.exp(m/n)) - Math.PI/2;
    }
    return phi * (180 / Math.PI);
  }

  /*
   * @see com.luciad.projection.ILcdSFCTProjection#lonlatheight2worldOnEllipsoidSFCT
   */
  public void lonlatheight2worldOnEllipsoidSFCT(ILcdPoint aLLHP, ILcdEllipsoid aEllipsoid, ILcd2DEditablePoint aWorldPoint)
      throws TLcdOutOfBoundsException {
    if (inLonLatBounds(aLLHP)) {
      // A point within 1e-6 degrees of the origin maps to (0, 0) directly. Below this check sin_ce
      // would be 0, and x and y divide by it.
      if (Math.abs(aLLHP.getX()-getOriginLon())<1.e-6 && Math.abs(aLLHP.getY()-getOriginLat())<1.e-6) {
        aWorldPoint.move2D(0,0);
        return;
      }

      // n scales the longitude difference here in the same way as in world2lonlatOnEllipsoidSFCT.
      double n = 1.00047585668;
      double chi1 = geodeticToConformalLat(aEllipsoid, getOriginLat());
      double chi = geodeticToConformalLat(aEllipsoid, aLLHP.getY());

      double cos_chi1 = Math.cos(chi1 * (Math.PI / 180.));
      double cos_chi = Math.cos(chi * (Math.PI / 180.));
      double sin_chi1 = Math.sin(chi1 * (Math.PI / 180.));
      double sin_chi = Math.sin(chi * (Math.PI / 180.));

      double a1 = Math.sin((chi-chi1) * (Math.PI / 180)/2); //sin(DeltaChi/2)
      double a2 = Math.sin(Math.PI / 180 * (n/2) * (aLLHP.getX()-getOriginLon())); //sin(n/2*DeltaLon)
      // A haversine form gives sin²(c/2) = sin²(Δχ/2) + sin²(nΔλ/2)·cosχ·cosχ1. The lines below
      // use double-angle identities to get sin c and cos c.
      double sin2_ce2 = a1*a1 + a2*a2 * cos_chi * cos_chi1;
      double sin_ce2 = Math.sqrt(sin2_ce2);
      double cos_ce2 = Math.sqrt(1-sin2_ce2);
      double sin_ce = 2*sin_ce2*cos_ce2;
      double cos_ce = 1-2*sin2_ce2;
      // The radius is a·√(1−e²)/(1−e²·sin²φ0) and uses the geodetic origin latitude.
      // world2lonlatOnEllipsoidSFCT computes the same radius, which keeps the two directions
      // consistent.
      double radius = aEllipsoid.getA() * Math.sqrt(1-aEllipsoid.getE2()) / (1-aEllipsoid.getE2()*sinOriginLat*sinOriginLat);
      // rho = 2·radius·tan(c/2) is the distance from the origin on the plane.
      double rho = 2*radius*sin_ce2/cos_ce2;

      double sin_dl = Math.sin(n * (aLLHP.getX()-getOriginLon()) * (Math.PI / 180));
      // rho is split into x and y by the sine and cosine of the azimuth. Both are expressed
      // through sin c, which cancels with the sin c in their denominators.
      double x = rho * sin_dl * cos_chi / sin_ce;
      double y = rho * (sin_chi - sin_chi1*cos_ce) / (cos_chi1*sin_ce);

      aWorldPoint.move2D(x, y);
    } else {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }
  }

  /*
   * @see com.luciad.projection.ILcdProjection#world2lonlatOnSphereSFCT
   */
  public void world2lonlatOnSphereSFCT(ILcdPoint aXYPoint, double aRadius, ILcd2DEditablePoint aLLPSFCT)
      throws TLcdOutOfBoundsException {
    if (inWorldBoundsOnSphere(aXYPoint, aRadius)) {
      double x = aXYPoint.getX();
      double y = aXYPoint.getY();

      double rho = Math.sqrt(x * x + y * y);
      // A point within 1e-3 world units of the centre maps to the origin, which avoids dividing by
      // rho near zero.
      if (rho < 1e-3) {
        aLLPSFCT.move2D(getOriginLon(), getOriginLat());
        return;
      }

      // Inverts rho = 2R·tan(c/2). For example, rho = 2R gives c = 90°.
      double c = 2.0 * Math.atan2(rho, 2.0 * aRadius);
      double sinc = Math.sin(c);
      double cosc = Math.cos(c);

      // Compute the latitude.
      double sinlat = cosc * sinOriginLat + (y * sinc * cosOriginLat) / rho;
      double lat = (Math.asin(sinlat)) * (180.0 / Math.PI);

      // Compute the longitude.
      double deltalonrad = Math.atan2(
          (x * sinc),
          (rho * cosOriginLat * cosc - y * sinOriginLat * sinc)
      );

      double deltalon = (deltalonrad) * (180.0 / Math.PI);
      // Adding deltalon can pass ±180, so the sum is normalized.
      double lon = TLcdLonLatCoord.normalizeLon(getOriginLon() + deltalon);
      aLLPSFCT.move2D(lon, lat);
    } else {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }
  }


  /*
   * @see com.luciad.projection.ILcdProjection#world2lonlatOnEllipsoidSFCT
   */
  public void world2lonlatOnEllipsoidSFCT(ILcdPoint aXYPoint, ILcdEllipsoid aEllipsoid, ILcd2DEditablePoint aLLPSFCT)
      throws TLcdOutOfBoundsException {
    // The radius is computed before the bounds test, because the test needs it.
    double chi1 = geodeticToConformalLat(aEllipsoid, getOriginLat());
    double cos_chi1 = Math.cos(chi1 * (Math.PI / 180.));
    double radius = aEllipsoid.getA() * Math.sqrt(1-aEllipsoid.getE2()) / (1-aEllipsoid.getE2()*sinOriginLat*sinOriginLat);

    if (inWorldBoundsOnSphere(aXYPoint, radius)) {
      double n = 1.00047585668;
      double x = aXYPoint.getX();
      double y = aXYPoint.getY();

      double rho = Math.sqrt(x * x + y * y);
      if (rho < 1e-3) {
        aLLPSFCT.move2D(getOriginLon(), getOriginLat());
        return;
      }

      double c = 2.0 * Math.atan2(rho, 2.0 * radius);
      double sinc = Math.sin(c);
      double cosc = Math.cos(c);

      // Compute the latitude.
      double sin_chi1 = Math.sin(chi1 * (Math.PI / 180.));
      // This gives the sine of the conformal latitude, not the geodetic one. It is converted back
      // at the end.
      double sinlat = cosc*sin_chi1 + (y*sinc*cos_chi1)/rho;
      double lat = Math.asin(sinlat) * (180 / Math.PI);
      double coslat = Math.sqrt(1-sinlat*sinlat);

      // Compute the longitude.
      double deltalonrad = 1/n * Math.asin(x*sinc/(rho*coslat));
      // asin returns NaN when its argument leaves [−1, 1], for example at a pole where coslat is
      // 0. The longitude then falls back to the origin longitude.
      if (Double.isNaN(deltalonrad)) deltalonrad = 0.;
      double deltalon = deltalonrad * (180 / Math.PI);
      double lon = TLcdLonLatCoord.normalizeLon(getOriginLon() + deltalon);

      // Only the latitude needs conversion back to geodetic. The longitude is not affected by the
      // conformal mapping.
      lat = conformalToGeodeticLat(aEllipsoid, lat);
      aLLPSFCT.move2D(lon, lat);
    } else {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }
  }

  /*
   * @see com.luciad.projection.ILcdBoundsProjection#inLonLatBounds
   */
  public boolean inLonLatBounds(ILcdPoint llp) {
    // A point is accepted if its great-circle distance from the origin is at most 90 plus 1e-7,
    // which is the hemisphere centred on the origin.
    return TLcdSphereUtil.greatCircleDistance(getOrigin(), llp) < (90.0+1.0e-7);
  }

  /*
   * @see com.luciad.projection.ILcdBoundsProjection#boundaryLons
   */
  public double[][] boundaryLons(double lat) {
    // Returns the single visible longitude interval at this latitude, or an empty array when none
    // is visible.
    double[][] l = new double[1][2];

    // With a polar origin, the whole latitude circle is visible on the origin's side of the
    // equator and nothing is visible on the other side.
    if ((getOriginLat() > 90.0-1.0e-7) && (lat >= 0.0) ||
        (getOriginLat() <-90.0+1.0e-7) && (lat < 0.0)) {
      l[0][0] = -180.0;
      l[0][1] = 180.0;
      return l;
    } else if ((getOriginLat() > 90.0-1.0e-7) && (lat < 0.0) ||
               (getOriginLat() < -90.0+1.0e-7) && (lat >= 0.0)) {
      return new double[0][0];
    }

    // The edge lies where cos(Δλ) = −tan(lat)·tan(originLat). For example, with origin latitude 45
    // and lat 0, tanprod is 0, so Δλ is 90.
    double tanprod = -Math.tan(lat * (Math.PI / 180.0)) * sinOriginLat / cosOriginLat;

    // When |tanprod| is at least 1 (within 1e-7), the circle never crosses the edge. It is then
    // fully visible or fully hidden, and testing one point on the origin meridian decides which.
    if ((tanprod <= -(1.0 - 1.0e-7)) || (tanprod >= (1.0 - 1.0e-7))) {
      if (inLonLatBounds(new TLcdLonLatPoint(getOriginLon(), lat))) {
        l[0][0] = -180.0;
        l[0][1] = 180.0;
        return l;
      } else {
        return new double[0][0];
      }
    }

    double deltalon = (Math.acos(tanprod)) * (180.0 / Math.PI);
    double lon0 = TLcdLonLatCoord.normalizeLon(getOriginLon() + deltalon);
    double lon1 = TLcdLonLatCoord.normalizeLon(getOriginLon() - deltalon);
    // The midpoint decides the order. For origin lon 170 and deltalon 90, lon0 is −100 and lon1 is
    // 80. The midpoint −10 is out of bounds, so the result is [80, −100], with the larger value
    // first.
    deltalon = (lon0 + lon1)/2.0;
    if (inLonLatBounds(new TLcdLonLatPoint(deltalon, lat)))  {
      l[0][0] = Math.min(lon0, lon1);
      l[0][1] = Math.max(lon0, lon1);
    } else {
      l[0][0] = Math.max(lon0, lon1);
      l[0][1] = Math.min(lon0, lon1);
    }
    return l;
  }

  /*
   * @see com.luciad.projection.ILcdBoundsProjection#boundaryLats
   */
  public double[][] boundaryLats(double lon) {
    double[] lats = new double[2];

    // With an equatorial origin, a meridian is either visible from pole to pole or not visible at
    // all.
    if ((getOriginLat() < 1.0e-7) && (getOriginLat() > -1.0e-7)) {
      if (!inLonLatBounds(new TLcdLonLatPoint(lon, 0.0))) {
        return new double[0][0];
      } else {
        lats[0] = -90.0;
        lats[1] = 90.0;
      }
    } else {
      // The edge latitude solves tan(lat) = −cos(Δλ)/tan(originLat). For origin latitude 45 on the
      // origin meridian this gives −45, so the result is [−45, 90], reaching toward the origin's
      // pole.
      double lat = Math.atan(-Math.cos((lon-getOriginLon())*(Math.PI/180))*cosOriginLat/sinOriginLat)*(180/Math.PI);
      if (getOriginLat() > 0.0) {
        lats[0] = lat;
        lats[1] = 90.0;
      } else {
        lats[0] = -90.0;
        lats[1] = lat;
      }
    }

    double[][] l = new double[1][2];
    l[0][0] = lats[0];
    l[0][1] = lats[1];
    return l;
  }


  /*
   * @see com.luciad.projection.ILcdProjection#world2DEditableBoundsOnSphereSFCT
   */
  public void world2DEditableBoundsOnSphereSFCT(double aRadius, ILcd2DEditableBounds aWorldBound) {
    // A square of side 4R centred on zero encloses the disc of radius 2R that
    // inWorldBoundsOnSphere accepts.
    aWorldBound.move2D(-2.0*aRadius, -2.0*aRadius);
    aWorldBound.setWidth(4.0*aRadius);
    aWorldBound.setHeight(4.0*aRadius);
  }

  /*
   * @see com.luciad.projection.ILcdProjection#inWorldBoundsOnSphere
   */
  public boolean inWorldBoundsOnSphere(ILcdPoint aXYPoint, double aRadius) {
    double x =aXYPoint.getX()/aRadius;
    double y =aXYPoint.getY()/aRadius;

    // The test is strict, so points exactly 2R from the centre are rejected.
    return (x*x+y*y)<4.0;
  }


  /**
   * Latitude comes before longitude. NumberFormat.getInstance formats with the default locale, so
   * the separators depend on it.
   */
  public String toString() {
    NumberFormat nf = NumberFormat.getInstance();
    nf.setMaximumFractionDigits(5);
    return "DutchStereographic_"+nf.format(getOriginLat())+"_"+nf.format(getOriginLon());
  }
}
