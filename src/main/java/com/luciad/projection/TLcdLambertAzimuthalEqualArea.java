/*
 * Projects longitude/latitude onto a plane around an origin so that areas are preserved, and
 * inverts that mapping. Sines and cosines of the origin are cached in fields by
 * calculateCachedValues and must be refreshed whenever the origin changes; the forward and inverse
 * transforms, as well as boundaryLats, read them. The forward transform rejects points that
 * inLonLatBounds flags as the origin's antipode, and the inverse rejects points that
 * inWorldBoundsOnSphere places on or outside the disc of radius 2R.
 */
package com.luciad.projection;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.TLcdLonLatCoord;
import com.luciad.util.TLcdOutOfBoundsException;

import java.text.NumberFormat;

/**
 * This class implements the Lambert Azimuthal Equal-Area projection.
 * <br>The Lambert Azimuthal Equal-Area projection is an azimuthal projection around the origin
 * (&#955;<sub>0</sub>, &#966;<sub>0</sub>). It represents areas accurately and shows directions
 * from the origin accurately. All points except the antipode of the origin can be projected; the
 * world bounds are a disc with radius 2R.
 *
 * <br>The projected coordinates of a point (&#955;,&#966;) on a sphere with radius R are:
 * <br>x = &nbsp;R&nbsp;k&nbsp;cos&#966;&nbsp;sin(&#955;-&#955;<sub>0</sub>)
 * <br>y = &nbsp;R&nbsp;k&nbsp;{cos&#966;<sub>0</sub>sin&#966; - sin&#966;<sub>0</sub>cos&#966;cos(&#955;-&#955;<sub>0</sub>)}
 * <br>With: k = &radic;[2/{1 + sin&#966;<sub>0</sub>sin&#966; +
 * cos&#966;<sub>0</sub>cos&#966;cos(&#955;-&#955;<sub>0</sub>) }]
 *
 * <br>The inverse formulas are:
 * <br>&rho; &nbsp;= &nbsp;sqrt(x^2 + y^2)
 * <br>c = 2 &nbsp;asin(&rho; &nbsp;/ (2&nbsp;R))
 * <br>&#966; = asin(cos(c)&nbsp;sin(&#966;<sub>0</sub>) &nbsp;+&nbsp;
 * (y&nbsp;sin(c)&nbsp;cos(&#966;<sub>0</sub>))&nbsp;/&nbsp;&rho;)
 * <br>&#955; = &#955;<sub>0</sub> &nbsp;+&nbsp; atan2(x&nbsp;sin(c), &rho;&nbsp;cos(&#966;<sub>0</sub>)&nbsp;cos(c) - y&nbsp;sin(&#966;<sub>0</sub>)&nbsp;sin(c))
 *
 * <br>If &rho; is (nearly) 0 then &#955; = &#955;<sub>0</sub> and &#966; = &#966;<sub>0</sub>
 */
public class TLcdLambertAzimuthalEqualArea extends ALcdAzimuthal {

  private double sinOriginLat;
  private double sinOriginLon;
  private double cosOriginLat;
  private double cosOriginLon;

  public TLcdLambertAzimuthalEqualArea() {
    this(0., 0.);
  }

  public TLcdLambertAzimuthalEqualArea(double aLongitude, double aLatitude) {
    setOriginLat(aLatitude);
    setOriginLon(aLongitude);
    // Run after both origin setters so the cached sines and cosines match the final origin before
    // any transform uses them.
    calculateCachedValues();
  }

  public TLcdLambertAzimuthalEqualArea(ILcdPoint aOrigin) {
    this(aOrigin.getX(), aOrigin.getY());
  }

  @Override
  protected void calculateCachedValues() {
    sinOriginLat = Math.sin(getOriginLat() * (Math.PI / 180.0));
    sinOriginLon = Math.sin(getOriginLon() * (Math.PI / 180.0));
    cosOriginLat = Math.cos(getOriginLat() * (Math.PI / 180.0));
    cosOriginLon = Math.cos(getOriginLon() * (Math.PI / 180.0));
  }


  public boolean isAllInBounds() {
    return false;
  }

  public void lonlatheight2worldOnSphereSFCT(ILcdPoint aLLHP,
                                             double aRadius,
                                             ILcd2DEditablePoint aWorldPoint) throws TLcdOutOfBoundsException {

    if (inLonLatBounds(aLLHP)) {
      double sin_lon = aLLHP.getSinX();
      double cos_lon = aLLHP.getCosX();
      // Angle-difference identities give sin and cos of (lon - originLon) from the point's own
      // cached sin and cos, with no further trig calls.
      double sin_dlon = sin_lon * cosOriginLon - cos_lon * sinOriginLon;
      double cos_dlon = cos_lon * cosOriginLon + sin_lon * sinOriginLon;
      double sin_lat = aLLHP.getSinY();
      double cos_lat = aLLHP.getCosY();
      double x = cos_lat * sin_dlon;
      double y = cosOriginLat * sin_lat - sinOriginLat * cos_lat * cos_dlon;
      // The denominator is 1 + cos(c), where c is the angular distance to the origin; it reaches 0
      // only at the antipode, which inLonLatBounds excludes. Example: origin (0,0), point (90,0)
      // gives x = 1, y = 0, kR = R·√2, so x = 1.414R.
      double kR = aRadius * Math.sqrt(2.0 / (1.0 + sinOriginLat * sin_lat + cosOriginLat * cos_lat * cos_dlon));

      x *= kR;
      y *= kR;
      aWorldPoint.move2D(x, y);
    } else {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }
  }

  public void world2lonlatOnSphereSFCT(ILcdPoint aXYPoint, double aRadius, ILcd2DEditablePoint aLLPSFCT) throws TLcdOutOfBoundsException {

    if (inWorldBoundsOnSphere(aXYPoint, aRadius)) {
      double x = aXYPoint.getX();
      double y = aXYPoint.getY();
      double rho = Math.sqrt(x * x + y * y);

      // Near the origin rho is tiny; returning the origin avoids dividing by rho below.
      if (rho < 1e-10) {
        aLLPSFCT.move2D(getOriginLon(), getOriginLat());
        return;
      }

      // inWorldBoundsOnSphere guarantees rho < 2R, so the asin argument stays below 1. Example:
      // rho = R·√2 gives c = 2·asin(0.7071) = 90 degrees.
      double c = 2.0 * Math.asin(rho / (2.0 * aRadius));
      double sinc = Math.sin(c);
      double cosc = Math.cos(c);
      double sinlat = cosc * sinOriginLat + y * sinc * cosOriginLat / rho;
      double lat = Math.asin(sinlat) * (180 / Math.PI);
      // Continuing the example with origin (0,0), x = R·√2 and y = 0: sinlat = 0, so latitude is
      // 0, and atan2(R·√2, 0) gives a longitude difference of 90 degrees, reversing the forward
      // example.
      double deltalonrad = Math.atan2(x * sinc, rho * cosOriginLat * cosc - y * sinOriginLat * sinc);
      double deltalon = deltalonrad * (180 / Math.PI);
      double lon = TLcdLonLatCoord.normalizeLon(getOriginLon() + deltalon);
      aLLPSFCT.move2D(lon, lat);

    } else {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }
  }

  public boolean inLonLatBounds(ILcdPoint aLLHP) {
    // Points on the projection boundary (the antipode of the origin) are out of bounds.
    double dlon = TLcdLonLatCoord.normalizeLon(aLLHP.getX() - getOriginLon());
    // The antipode has latitude -originLat and a longitude 180 degrees away; tolerances of 1e-5
    // and 179.99999 also reject points very near it.
    if (Math.abs(aLLHP.getY() + getOriginLat()) < 1e-5 && Math.abs(dlon) >= 179.99999) {
      return false;
    }

    double dlat = Math.abs(aLLHP.getY() - getOriginLat());
    // Catches the pole-to-pole case, e.g. origin latitude 90 and a point at -90, which is the
    // antipode whatever its longitude.
    if (dlat >= 179.99999) {
      return false;
    }
    return true;
  }

  public double[][] boundaryLons(double lat) {
    // One interval almost 360 degrees wide, centred on the origin longitude; e.g. origin longitude
    // 30 gives raw ends -149.99999 and 209.99999 before normalizing.
    return new double[][]{
        {
            TLcdLonLatCoord.normalizeLon(-180. + getOriginLon() + 1e-5), TLcdLonLatCoord.normalizeLon(180. + getOriginLon() - 1e-5)
        }
    };
  }

  public double[][] boundaryLats(double lon) {
    double a = sinOriginLat;
    double b = cosOriginLat * Math.cos((lon - getOriginLon()) * (Math.PI / 180.0));
    double c = -1.;

    // Get boundary lat coordinates.
    double a2b2 = Math.sqrt(a * a + b * b);
    // sin(lat)·a + cos(lat)·b equals a2b2·cos(lat - alpha); setting it to c = -1, the cosine of a
    // 180 degree distance, gives the latitudes of the antipode on this meridian.
    double cos_deltalat = c / a2b2;

    if (Math.abs(cos_deltalat) < 1.0) {
      double deltalat = (180 / Math.PI) * Math.acos(cos_deltalat) - 1e-5;
      double alpha = (180 / Math.PI) * Math.atan2(a, b);

      return new double[][]{
          {
              Math.max(alpha - deltalat, -90.0), Math.min(alpha + deltalat, 90.0)
          }
      };
    } else {
      // Otherwise the whole meridian is returned, except that a pole origin drops the opposite
      // pole. Example: origin latitude 90 gives absDLat 0, so the lower end becomes -90 +
      // 1.0000001e-5.
      double absDLat = Math.abs(90. - getOriginLat());
      boolean southPole = absDLat > 179.99999;
      boolean northPole = absDLat < 1e-5;

      double epsilon = 1.0000001e-5;
      return new double[][]{
          {
              northPole ? -90. + epsilon : -90.,
              southPole ? 90. - epsilon : 90
          }
      };
    }
  }

  public void world2DEditableBoundsOnSphereSFCT(double aRadius,
                                                ILcd2DEditableBounds aWorldBound) {
    // The square from -2R to 2R on each axis encloses the disc of radius 2R that holds every
    // projected point.
    aWorldBound.move2D(-2. * aRadius, -2. * aRadius);
    aWorldBound.setWidth(4. * aRadius);
    aWorldBound.setHeight(4. * aRadius);
  }

  public boolean inWorldBoundsOnSphere(ILcdPoint aXYPoint, double aRadius) {
    double x = aXYPoint.getX() / aRadius;
    double y = aXYPoint.getY() / aRadius;

    // Dividing by the radius makes the test independent of R; the strict comparison leaves the rim
    // itself out. Example: rho = R·√2 gives 2 < 4, so the point is in bounds.
    return (x * x + y * y) < 4.0;
  }

  public String toString() {
    NumberFormat nf = NumberFormat.getInstance();
    nf.setMaximumFractionDigits(5);

    // Latitude comes before longitude in the name, each with at most 5 fraction digits.
    return "LambertAzimuthalEqualArea_" + nf.format(getOriginLat()) + "_" + nf.format(getOriginLon());
  }
}
