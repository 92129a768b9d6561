package com.luciad.projection;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.TLcdLonLatCoord;
import com.luciad.util.TLcdOutOfBoundsException;

import java.text.NumberFormat;

/**
 * Transforms Shapes that lie on the surface of an ellipsoid,
 * and that are given in longitude, latitude, and height,
 * to Shapes that lie on a plane,
 * and which are given in x and y.
 *
 * This class transforms "world" coordinates that are defined on a spherical surface
 * or on an ellipsoidal surface, to "view" coordinates that are defined on a plane.
 * It is an azimuthal equidistant projection: the distance and the azimuth
 * from the origin to a point are used as its polar coordinates in the plane.
 * The origin of the projection determines the center and orientation
 * of the azimuths.
 */
public class TLcdAzimuthalEquidistant extends ALcdAzimuthal {

  /**
   * Selects the computation case: 0 for the general case, 1 for an origin on the equator,
   * 2 for an origin at the north pole and 3 for an origin at the south pole.
   */
  private int projectionCase = 0;

  /**
   * Sine and cosine of the origin, cached by calculateCachedValues so each forward transform
   * avoids four trig calls; they must be refreshed whenever the origin changes.
   */
  private double sinOriginLat;
  private double sinOriginLon;
  private double cosOriginLat;
  private double cosOriginLon;

  /**
   * Constructs a new <code>TLcdAzimuthalEquidistant</code> projection.
   * The origin is at 0,0, which is the origin of the longitude/latitude system.
   */
  public TLcdAzimuthalEquidistant() {
    this(0.0, 0.0);
  }

  /**
   * Constructs a new <code>TLcdAzimuthalEquidistant</code> projection.
   * @param aLongitude the longitude of the center of the azimuthal projection.
   * @param aLatitude the latitude of the center of the azimuthal projection.
   */
  public TLcdAzimuthalEquidistant(double aLongitude, double aLatitude) {
    // Latitude and longitude are set before calculateCachedValues runs, because the cached sines,
    // cosines and projection case are all derived from them.
    setOriginLat(aLatitude);
    setOriginLon(aLongitude);
    calculateCachedValues();
  }

  protected void calculateCachedValues() {
    double latrad = getOriginLat()*0.017453292519943295;
    double lonrad = getOriginLon()*0.017453292519943295;

    sinOriginLat = Math.sin(latrad);
    sinOriginLon = Math.sin(lonrad);
    cosOriginLat = Math.cos(latrad);
    cosOriginLon = Math.cos(lonrad);
    projectionCase = 0;
    // Exact equality picks the special cases, so an origin latitude of 1e-12 falls back to the
    // general case; the three checks are exclusive because one latitude can match only one of
    // them.
    if (getOriginLat() == 0.) {
      projectionCase = 1;
    }
    if (getOriginLat() == 90.) {
      projectionCase = 2;
    }
    if (getOriginLat() == -90.) {
      projectionCase = 3;
    }
  }

  public void lonlatheight2worldOnSphereSFCT(ILcdPoint aLLHP,
                                             double aRadius,
                                             ILcd2DEditablePoint aWorldPoint) throws TLcdOutOfBoundsException {
    if (inLonLatBounds(aLLHP)) {
      double x, y;

      x = y = 0;

      // Angle-difference identities give sin and cos of (lon - originLon) from cached values
      // without another trig call, e.g. lon 30, origin 10 gives sin 20 and cos 20.
      double sin_dlon = aLLHP.getSinX()*cosOriginLon - aLLHP.getCosX()*sinOriginLon;
      double cos_dlon = aLLHP.getCosX()*cosOriginLon + aLLHP.getSinX()*sinOriginLon;

      switch (projectionCase) {
      case 0: // general case
      {
        double cos_c = sinOriginLat*aLLHP.getSinY() + cosOriginLat*aLLHP.getCosY()*cos_dlon;
        double c;
        // a point at the origin maps to (0,0)
        if (cos_c >= 1.) {
          break;
        } else {
          c = Math.acos(cos_c);
          // kR is the radius scaled by c / sin(c), which turns the orthographic-style offsets into
          // true great-circle distance c * R.
          double kR = aRadius*c / Math.sin(c);
          x = kR*aLLHP.getCosY()*sin_dlon;
          y = kR*(cosOriginLat*aLLHP.getSinY() - sinOriginLat*aLLHP.getCosY()*cos_dlon);
        }
        break;
      }

      case 1: // origin on equator
      {
        double cos_c = aLLHP.getCosY()*cos_dlon;
        if (cos_c >= 1.) {
          break;
        } else {
          double c = Math.acos(cos_c);
          double kR = aRadius*c / Math.sin(c);
          x = kR*aLLHP.getCosY()*sin_dlon;
          y = kR*aLLHP.getSinY();
        }
        break;
      }

      case 2: // origin at north pole
      {
        double factor_north;
        // At the north pole the distance from the origin is the colatitude; for example latitude
        // 60 gives R * pi/6.
        factor_north = aRadius*(Math.PI/2. - aLLHP.getY()*0.017453292519943295);
        x = factor_north*sin_dlon;
        // The y axis points away from the origin meridian, so the sign flips between the
        // north-pole and south-pole cases.
        y = -factor_north*cos_dlon;
        break;
      }
      case 3: // origin at south pole
      {
        double factor_south;
        factor_south = aRadius*(Math.PI/2. + aLLHP.getY()*0.017453292519943295);
        x = factor_south*sin_dlon;
        y = factor_south*cos_dlon;
        break;
      }
      default:
        break;
      }
      aWorldPoint.move2D(x, y);
      return;
    } else {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }
  }

  /*
    Calculate world coordinates based on a known center point
    of the projection in lat/lon coordinates (0.,0. by default)
    and a lat/lon point on the ellipsoid.
    Azimuth is measured from North to East.
  */
  public void lonlatheight2worldOnEllipsoidSFCT(ILcdPoint aLLHP,
                                                ILcdEllipsoid aEllipsoid,
                                                ILcd2DEditablePoint aWorldPoint) throws TLcdOutOfBoundsException {
    // Only the exact antipode of the origin is rejected; its azimuth is undefined.
    if (inLonLatBounds(aLLHP)) {

      // just use the spherical implementation:
      // calculate the geodesic distance and forward azimuth
      // from the origin and use these as polar coordinates...
      double distance = aEllipsoid.geodesicDistance(getOrigin(), aLLHP);
      double azimuth = aEllipsoid.forwardAzimuth2D(getOrigin(), aLLHP);

      // The azimuth is measured clockwise from north, so sin goes to x (east) and cos goes to y
      // (north).
      double x = distance*Math.sin(azimuth);
      double y = distance*Math.cos(azimuth);
      aWorldPoint.move2D(x, y);

      return;
    } else {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }
  }

  public void world2lonlatOnSphereSFCT(ILcdPoint aXYPoint,
                                       double aRadius,
                                       ILcd2DEditablePoint aLLPSFCT) throws TLcdOutOfBoundsException {

    if (inWorldBoundsOnSphere(aXYPoint, aRadius)) {

      double x = aXYPoint.getX();
      double y = aXYPoint.getY();

      double deltalon;
      double c, sinc, cosc, rho;

      double lat, lon;
      double deltalonrad;

      rho = Math.sqrt(x*x + y*y);
      // A point at the origin has no defined azimuth, so the origin itself is returned directly
      // instead of dividing by rho.
      if (rho < 0.0000000001) {
        aLLPSFCT.move2D(getOriginLon(), getOriginLat());
        return;
      }
      c = rho/aRadius;

      sinc = Math.sin(c);
      cosc = Math.cos(c);

      // rho is not zero here because of the early return above; the result is passed to asin, so
      // it is assumed to lie in [-1, 1].
      lat = cosc*sinOriginLat + (y*sinc*cosOriginLat/rho);
      lat = Math.asin(lat)*57.29577951308232;

      switch (projectionCase) {
      // Default shares the general formula; the equator case needs no special inverse because
      // sinOriginLat is 0 there.
      default:
      case 0: // general case
      case 1: // equator
        deltalonrad = Math.atan2(x*sinc, (rho*cosOriginLat*cosc - y*sinOriginLat*sinc));
        break;

      case 2:
        deltalonrad = Math.atan2(x, -y);
        break;

      case 3:
        deltalonrad = Math.atan2(x, y);
        break;
      }

      deltalon = 57.29577951308232*deltalonrad;
      // The longitude is normalised, since originLon + deltalon can go past 180.
      lon = TLcdLonLatCoord.normalizeLon(getOriginLon() + deltalon);

      aLLPSFCT.move2D(lon, lat);
      return;
    } else {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }
  }

  public void world2lonlatOnEllipsoidSFCT(ILcdPoint aXYPoint,
                                          ILcdEllipsoid aEllipsoid,
                                          ILcd2DEditablePoint aLLPSFCT) throws TLcdOutOfBoundsException {

    if (inWorldBoundsOnEllipsoid(aXYPoint, aEllipsoid)) {
      double x = aXYPoint.getX();
      double y = aXYPoint.getY();

      double distance = Math.sqrt(x*x + y*y);
      // An origin point has no defined azimuth, so the origin is returned directly.
      if (distance < 0.0000000001) {
        aLLPSFCT.move2D(getOriginLon(), getOriginLat());
        return;
      }
      // just use the spherical implementation:
      // calculate azimuth from x and y
      double azimuth = (Math.atan2(x, y))*57.29577951308232;

      aEllipsoid.geodesicPointSFCT(getOrigin(), distance, azimuth, aLLPSFCT);

      return;
    } else {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }
  }

  public boolean inLonLatBounds(ILcdPoint aLLHP) {
    double dlon = TLcdLonLatCoord.normalizeLon(aLLHP.getX() - getOriginLon());
    // This is false only at the antipode, that is, latitude equal to -originLat with a longitude
    // difference of plus or minus 180.
    return aLLHP.getY() != -getOriginLat() || dlon != 180 && dlon != -180;
  }

  public double[][] boundaryLons(double lat) {
    // The 1e-5 margin keeps the boundary clear of the singular antipodal meridian.
    return new double[][]{{-180 + 1e-5, 180 - 1e-5}};
  }

  public double[][] boundaryLats(double lon) {
    // Solves a*sin(lat) + b*cos(lat) = -1, which is the antipode circle where cos c = -1; the
    // half-width is acos(-1 / sqrt(a² + b²)) around atan2(a, b).
    double a = sinOriginLat;
    double b = cosOriginLat*Math.cos((lon - getOriginLon())*0.017453292519943295);
    double c = -1;
    double a2b2 = Math.sqrt(a*a + b*b);
    double cos_deltalat = c/a2b2;
    double deltalat;

    // If |cos_deltalat| >= 1, there is no antipode on this meridian, so the full latitude range is
    // returned.
    if (Math.abs(cos_deltalat) < 1) {
      deltalat = 57.29577951308232*Math.acos(cos_deltalat);
      // The range is shrunk by 1e-5 so the bounds stay strictly inside the singular points.
      deltalat -= 1e-5;
      double alpha = 57.29577951308232*Math.atan2(a, b);

      double lat1 = alpha - deltalat;
      double lat2 = alpha + deltalat;
      // check if within bounds of ellipsoid
      lat1 = Math.max(lat1, -90.);
      lat2 = Math.min(lat2, 90.);
      return new double[][]{{lat1, lat2}};
    } else {
      return new double[][]{{-90., 90.}};
    }
  }

  public void world2DEditableBoundsOnSphereSFCT(double aRadius,
                                                ILcd2DEditableBounds aWorldBound) {
    // This is the square enclosing the pi*R disk tested by inWorldBoundsOnSphere.
    double pi_radius = Math.PI*aRadius;
    aWorldBound.move2D(-pi_radius, -pi_radius);
    aWorldBound.setWidth(2.*pi_radius);
    aWorldBound.setHeight(2.*pi_radius);
  }

  public boolean inWorldBoundsOnSphere(ILcdPoint aXYPoint, double aRadius) {
    double x, y;
    x = aXYPoint.getX()/aRadius;
    y = aXYPoint.getY()/aRadius;
    // This is a disk of radius pi*R, the distance to the antipode, and the comparison is strict,
    // so the antipode circle is excluded.
    return x*x + y*y < Math.PI*Math.PI;
  }

  /**
   * Returns a string representation for this projection.
   * @return a <code>String</code> representation.
   */
  public String toString() {
    NumberFormat nf = NumberFormat.getInstance();
    nf.setMaximumFractionDigits(5);

    return "AzimuthalEquidistant" + "_" +
           nf.format(getOriginLat()) + "_" +
           nf.format(getOriginLon());
  }

}
// end of file
