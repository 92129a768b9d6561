package com.luciad.projection;

import com.luciad.geodesy.TLcdSphereUtil;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.TLcdLonLatCoord;
import com.luciad.util.TLcdOutOfBoundsException;

import java.text.NumberFormat;

/**
 * This class implements the Gnomonic projection.
 * <br>The Gnomonic projection is an azimuthal projection: a central projection using a viewpoint
 * at the center of the Earth onto a plane tangent at the origin (&#955;<sub>0</sub>,
 * &#966;<sub>0</sub>). Every great circle is shown as a straight line. Only points within
 * 60 degrees (great circle distance) of the origin are in bounds.
 *
 * <br>The projected coordinates of a point (&#955;,&#966;) on a sphere with radius R are:
 * <br>x = R&nbsp;cos(&#966;)&nbsp;sin(&#955;-&#955;<sub>0</sub>)&nbsp;/&nbsp;cos(c)
 * <br>y = R&nbsp;{cos(&#966;<sub>0</sub>)&nbsp;sin(&#966;)&nbsp;-&nbsp;sin(&#966;<sub>0</sub>)&nbsp;cos(&#966;)&nbsp;cos(&#955;-&#955;<sub>0</sub>)}&nbsp;/&nbsp;cos(c)
 * <br>with c the angular distance between the point and the origin.
 *
 * <br>The inverse formulas are:
 * <br>&rho; = &nbsp;sqrt(x^2 + y^2)
 * <br>c = atan(&rho; &nbsp;/&nbsp; R)
 * <br>&#966; = asin(cos(c)&nbsp;sin(&#966;<sub>0</sub>) &nbsp;+&nbsp; y&nbsp;sin(c)&nbsp;cos(&#966;<sub>0</sub>)&nbsp;/&nbsp;&rho;)
 * <br>&#955; = &#955;<sub>0</sub> &nbsp;+&nbsp; atan2(x&nbsp;sin(c), &rho;&nbsp;cos(&#966;<sub>0</sub>)&nbsp;cos(c) - y&nbsp;sin(&#966;<sub>0</sub>)&nbsp;sin(c))
 *
 * <br>If &rho; is (nearly) 0 the result is the origin.
 * <br>If &#966;<sub>0</sub> = 90 degrees then &#955; = &#955;<sub>0</sub> + atan2(x, -y).
 * <br>If &#966;<sub>0</sub> = -90 degrees then &#955; = &#955;<sub>0</sub> + atan2(x, y).
 */
public class TLcdGnomonic extends ALcdAzimuthal {

  private double sinOriginLat;
  private double sinOriginLon;
  private double cosOriginLat;
  private double cosOriginLon;

  /**
   * Slightly above 60 degrees, so points exactly 60 degrees from the origin stay in bounds.
   */
  private static final double maxDistance = 60.000001;
  // 1.0471975686498902 is maxDistance in radians.
  private static final double cosRadius = Math.cos(1.0471975686498902);
  /**
   * tan of 60 degrees, about 1.732, is the world disc radius in units of the sphere radius. Its
   * square is about 3.
   */
  private static final double tanRadius = Math.tan(1.0471975686498902);
  private static final double tanRadiusSquared = tanRadius * tanRadius;

  /**
   * Creates a new TLcdGnomonic with the origin at longitude 0 and latitude 0.
   */
  public TLcdGnomonic() {
    this(0, 0);
  }

  /**
   * Creates a new TLcdGnomonic with the given origin.
   *
   * @param aLongitude the longitude of the origin in degrees.
   * @param aLatitude  the latitude of the origin in degrees.
   */
  public TLcdGnomonic(double aLongitude, double aLatitude) {
    // The cached sines and cosines are computed from the stored origin, so they must come after
    // both setters.
    setOriginLat(aLatitude);
    setOriginLon(aLongitude);
    calculateCachedValues();
  }

  /**
   * Creates a new TLcdGnomonic with the given origin.
   *
   * @param aOrigin the origin in degrees.
   */
  public TLcdGnomonic(ILcdPoint aOrigin) {
    this(aOrigin.getX(), aOrigin.getY());
  }

  @Override
  protected void calculateCachedValues() {
    // The projection formulas read these caches, so they go stale if the origin changes without
    // this call.
    sinOriginLat = Math.sin( getOriginLat() * (Math.PI / 180.));
    sinOriginLon = Math.sin( getOriginLon() * (Math.PI / 180.));
    cosOriginLat = Math.cos( getOriginLat() * (Math.PI / 180.));
    cosOriginLon = Math.cos( getOriginLon() * (Math.PI / 180.));
  }


  public boolean isAllInBounds() {
    return false;
  }

  public void lonlatheight2worldOnSphereSFCT(ILcdPoint aLLHP,
                                             double aRadius,
                                             ILcd2DEditablePoint aXYPointSFCT) throws TLcdOutOfBoundsException {
    if (!inLonLatBounds(aLLHP)) {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }

    // Check c in [0, PI/2[. (cos(c) > 0 in that interval.)
    // Checking for > 0 is the same as checking for c in ]-PI/2, PI/2[
    // c is implicit in this calculation; using it would require the cos,
    // which is also needed further in the calculation (or actually 1/cos is
    // needed) so checking cos(c) > 0 is better than c in ]-PI/2,PI/2[

    // given 2 angles P1=lon,lat  P2=lon,lat
    // calc c:
    // a = sin((lat1-lat2)/2)
    // b = sin((lon1-lon2)/2)
    // c = 2.0 * asin ( sqrt(a*a + cosP1*cosP2* b*b) );

    // sin( (...)/2.0 );
    double sin_phi2 = Math.sin((aLLHP.getY() - getOriginLat()) * (Math.PI / 180.0) / 2.0);
    double sin_lambda2 = Math.sin((aLLHP.getX() - getOriginLon()) * (Math.PI / 180.0) / 2.0);
    double hc2 = sin_phi2 * sin_phi2 + cosOriginLat *
                                       aLLHP.getCosY() *
                                       sin_lambda2 * sin_lambda2;
    // hc2 is sin²(c/2) (haversine form), so asin gives c/2 and cos_c is cos(c). Example: a point
    // 45 degrees east of origin (0, 0) gives cos_c = 0.7071 and x = R.
    double hc = Math.sqrt(hc2);
    double sin_hc = Math.asin(hc);
    double cos_c = Math.cos(2.0 * sin_hc);

    if (cos_c <= 0.0) {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }

    // Angle-difference identities give sin and cos of (lon - origin lon) from cached values, with
    // no further trig calls.
    double sin_dl = aLLHP.getSinX() * cosOriginLon - aLLHP.getCosX() * sinOriginLon;
    double cos_dl = aLLHP.getCosX() * cosOriginLon + aLLHP.getSinX() * sinOriginLon;

    double x = aLLHP.getCosY() * sin_dl;
    double y = cosOriginLat * aLLHP.getSinY() - sinOriginLat * aLLHP.getCosY() * cos_dl;

    x *= aRadius / cos_c;
    y *= aRadius / cos_c;
    aXYPointSFCT.move2D(x, y);
  }

  public void world2lonlatOnSphereSFCT(ILcdPoint aXYPoint, double aRadius, ILcd2DEditablePoint aLLPSFCT) throws TLcdOutOfBoundsException {

    if (!inWorldBoundsOnSphere(aXYPoint, aRadius)) {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }

    double x = aXYPoint.getX();
    double y = aXYPoint.getY();
    double rho = Math.sqrt(x * x + y * y);
    // Equals atan(rho / R) for a positive radius.
    double c = Math.atan2(rho, aRadius);

    // The divisions by rho further on need it away from 0. The threshold is in world units.
    if (rho < 1.e-6) {  // if x and y are very small take the origin

      aLLPSFCT.move2D(getOrigin());
      return;
    }

    double cos_c = Math.cos(c);
    double sin_c = Math.sin(c);
    double sin_lat = cos_c * sinOriginLat + (y * sin_c * cosOriginLat) / rho;
    double lat = (Math.abs(sin_lat) <= 1.0) // rounding can push sin_lat just outside [-1, 1]
        ? Math.asin(sin_lat) * (180 / Math.PI)
        : (sin_lat >= 0.0 ? 90.0 : -90.0);

    double b;
    double a;

    // origin at a pole: the direction is defined by the y axis
    if (Math.abs(getOriginLat() - 90.0) < 1.e-7) {
      // This equals the general case divided by sin_c (positive here), which leaves atan2
      // unchanged. It keeps the rounding residue of cos(90°) out of a.
      b = x;
      a = -y;
    } else if (Math.abs(getOriginLat() - -90.0) < 1.e-7) {
      b = x;
      a = y;
    } else { // general case, far from the poles
      b = x * sin_c;
      a = rho * cosOriginLat * cos_c - y * sinOriginLat * sin_c;
    }

    // Wraps the result back into the longitude range for origins near the antimeridian.
    double lon = TLcdLonLatCoord.normalizeLon(getOriginLon() + (Math.atan2(b, a) * (180.0 / Math.PI)));
    aLLPSFCT.move2D(lon, lat);
  }

  private boolean isWithinDistance(double aLon, double aLat) {
    return TLcdSphereUtil.greatCircleDistance(getOriginLon(), getOriginLat(), aLon, aLat) <= maxDistance;
  }

  public boolean inLonLatBounds(ILcdPoint aLLP) {
    return TLcdSphereUtil.greatCircleDistance(getOrigin(), aLLP) <= maxDistance;
  }

  public double[][] boundaryLons(double aLat) {
    // The origin meridian holds the parallel's closest point. If even that point is more than 60
    // degrees away, the parallel has no visible part.
    if (!isWithinDistance(getOriginLon(), aLat)) {
      return new double[][]{};
    }

    if (!((Math.abs(getOriginLat() - 90.0) < 1.e-7) || (Math.abs(getOriginLat() - -90.0) < 1.e-7))) {

      // Solves cos(60°) = sin(lat) sin(lat0) + cos(lat) cos(lat0) cos(dlon) for dlon. Example:
      // origin (0, 0) and lat 0 give cos(dlon) = 0.5, so dlon is 60.
      double nomin = cosRadius - Math.sin(aLat * (Math.PI / 180)) * sinOriginLat;
      double denom = Math.cos(aLat * (Math.PI / 180)) * cosOriginLat;
      double cos_deltalon = nomin / denom;
      // With no crossing of the 60 degree circle, including lat ±90 where denom is 0, the whole
      // parallel is returned.
      if (Math.abs(cos_deltalon) >= 1.0) {
        return new double[][]{
            {
                -180, 180
            }
        };
      }
      // Pulled in by 0.00001 degrees so the end points stay in bounds.
      double deltalon = Math.acos(cos_deltalon) * (180 / Math.PI) - 0.00001;

      // Across the antimeridian lon1 can exceed lon2, e.g. origin 170 and dlon 60 give 110 and
      // -130.
      double lon1 = TLcdLonLatCoord.normalizeLon((getOriginLon() - deltalon));
      double lon2 = TLcdLonLatCoord.normalizeLon((getOriginLon() + deltalon));

      return new double[][]{
          {
              lon1, lon2
          }
      };
    }

    // Origin at a pole: all longitudes.
    return new double[][]{
        {
            -180, 180
        }
    };
  }

  /**
   * Solves a sin(lat) + b cos(lat) = cos(60°), rewritten as sqrt(a² + b²) cos(lat - alpha) = c
   * with alpha = atan2(a, b).
   */
  public double[][] boundaryLats(double aLon) {
    double a = sinOriginLat;
    double b = cosOriginLat * Math.cos((aLon - getOriginLon()) * (Math.PI / 180.0));
    double c = cosRadius;
    // Get boundary lat coordinates.
    double a2b2 = Math.sqrt(a * a + b * b);
    double c_a2b2 = c / a2b2;

    // If the ratio is above 1, the meridian never comes within 60 degrees of the origin and has no
    // visible part.
    if (c_a2b2 <= 1.0) {
      // Shrunk by 0.0001 degrees so the end points stay in bounds, then clipped to [-90, 90].
      double deltalat = (180 / Math.PI) * Math.acos(c_a2b2) - 0.0001;
      double alpha = (180 / Math.PI) * Math.atan2(a, b);

      double lat1 = Math.max(alpha - deltalat, -90.0);
      double lat2 = Math.min(alpha + deltalat, 90.0);

      if (lat1 > 90.0 || lat2 < -90.0) {
        return new double[][]{};
      }

      return new double[][]{
          {
              lat1, lat2
          }
      };
    }

    return new double[][]{};
  }

  public boolean inWorldBoundsOnSphere(ILcdPoint aXYPoint, double aRadius) {
    double x = aXYPoint.getX() / aRadius;
    double y = aXYPoint.getY() / aRadius;
    // A point is inside when rho / R <= tan 60°. Example: x = y = R gives 2 <= 3, so it is in
    // bounds.
    return (x * x + y * y) <= tanRadiusSquared;
  }

  public void world2DEditableBoundsOnSphereSFCT(double aRadius,
                                                ILcd2DEditableBounds aWorldBound) {

    // Square enclosing that disc, with sides of about 3.46 R.
    double d = tanRadius * aRadius;
    aWorldBound.move2D(-d, -d);
    aWorldBound.setWidth(2 * d);
    aWorldBound.setHeight(2 * d);
  }

  public String toString() {
    NumberFormat nf = NumberFormat.getInstance();
    nf.setMaximumFractionDigits(5);

    // Latitude comes before longitude here, the reverse of the constructor arguments.
    return "Gnomonic_" + nf.format(getOriginLat()) + "_" + nf.format(getOriginLon());
  }

}
