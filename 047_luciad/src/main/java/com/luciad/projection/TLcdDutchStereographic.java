/*
 * Converts longitude/latitude points to plane coordinates around an origin and back, in a
 * spherical form on a sphere of radius aScale and an ellipsoidal form that works through a
 * conformal latitude built from fixed constants. The sines and cosines of the origin are cached by
 * onParameterChanged and read by the projection, bounds and boundary methods, so they describe the
 * origin as of the last call to it. A point counts as visible while its great-circle distance from
 * getShape() stays within about 90 degrees. On the plane the visible area is a disk of radius 2 ×
 * scale, which serves both as the bounds and as the inside test. The ellipsoidal methods derive
 * that scale from the ellipsoid and the origin latitude.
 */
package com.luciad.projection;

import com.luciad.geodesy.TLcdSphereUtil;
import com.luciad.util.TLcdLonLatCoord;
import com.luciad.geodesy.Ellipsoid;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.GeodesicPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.TLcdOutOfBoundsException;

import java.text.NumberFormat;

/**
 * Implements a Dutch stereographic projection.
 * <p/>
 * The parameters are the origin latitude and the origin longitude.
 * <p/>
 * By default, the origin latitude is 0 and origin longitude is 0.
 */
public class TLcdDutchStereographic extends ALcdAzimuthal {

  // Helper variables
  private double sinCenterLat;
  /**
   * Sine and cosine of the origin latitude and longitude in radians, so the per-point formulas
   * need no trigonometry on the origin.
   */
  private double sinCenterLon;
  private double cosCenterLat;
  private double cosCenterLon;

  public TLcdDutchStereographic() {
    this(0, 0);
  }

  /**
   * Longitude comes first, then latitude; onParameterChanged runs after both setters so the cached
   * values match the origin before any projection call.
   */
  public TLcdDutchStereographic(final double aLon, final double aLat) {
    setOriginLat(aLat);
    setOriginLon(aLon);
    onParameterChanged();
  }

  public TLcdDutchStereographic(final ILcdPoint aCenter) {
    // Passes getX() as the longitude argument and getY() as the latitude argument of the
    // two-argument constructor.
    this(aCenter.getX(), aCenter.getY());
  }

  /**
   * The cached values are recomputed only here, from the current origin in degrees.
   */
  @Override
  protected void onParameterChanged() {
    sinCenterLat = Math.sin(getOriginLat() * DEG_TO_RAD);
    sinCenterLon = Math.sin(getOriginLon() * DEG_TO_RAD);
    cosCenterLat = Math.cos(getOriginLat() * DEG_TO_RAD);
    cosCenterLon = Math.cos(getOriginLon() * DEG_TO_RAD);
  }

  /**
   * Only the area around the origin can be projected, so callers have to check bounds.
   */
  @Override
  public boolean isAllInBounds() {
    return false;
  }

  @Override
  public void lonlatToWorldOnSphere(ILcdPoint aWorldLatLonPoint, double aScale, ILcd2DEditablePoint aOut2DPoint) throws TLcdOutOfBoundsException {
    if (inLonLatBounds(aWorldLatLonPoint)) {
      // x is cos(lat)·sin(lon−lon0), and y is the matching north term; both are built from the
      // point's own sines and cosines through angle-difference identities.
      double x = aWorldLatLonPoint.getCosY() * (aWorldLatLonPoint.getSinX() * cosCenterLon - aWorldLatLonPoint.getCosX() * sinCenterLon);
      double y = cosCenterLat * aWorldLatLonPoint.getSinY() - sinCenterLat * aWorldLatLonPoint.getCosY() *
                                                              (aWorldLatLonPoint.getCosX() * cosCenterLon + aWorldLatLonPoint.getSinX() * sinCenterLon);
      // k is 2·scale/(1+cos c), where c is the angular distance from the origin. For example, with
      // origin (0,0) and point (90,0): x = 1, y = 0 and k = 2·scale, so the result is (2·scale,
      // 0), exactly on the disk edge.
      double k = 2 * aScale / (1 +
                               sinCenterLat * aWorldLatLonPoint.getSinY() +
                               cosCenterLat * aWorldLatLonPoint.getCosY() * (aWorldLatLonPoint.getCosX() * cosCenterLon + aWorldLatLonPoint.getSinX() * sinCenterLon));
      aOut2DPoint.move2D(x * k, y * k);
    } else {
      // Past the hemisphere, 1+cos c shrinks toward zero at the antipode, so those points are
      // rejected rather than placed outside the disk.
      throw TLcdOutOfBoundsException.getSharedInstance();
    }
  }

  /**
   * Converts a geodetic latitude in degrees to a conformal latitude in degrees. The
   * tan(φ/2+π/4)·((1−e·sinφ)/(1+e·sinφ))^(e/2) term is raised to the exponent constant and
   * multiplied by exp of the offset constant before atan turns it back into an angle.
   * toGeodeticLatitude and both ellipsoidal projections reuse these constants, so they must stay
   * identical everywhere.
   */
  private double toConformalLatitude(Ellipsoid aEllipsoid, double aLat) {
    double e = aEllipsoid.getEccentricity();
    aLat = aLat * DEG_TO_RAD;
    double sinLat = e * Math.sin(aLat);
    double A = (1.0 - sinLat) / (1.0 + sinLat);
    return (2.0 * Math.atan(Math.pow(Math.tan(aLat / 2.0 + PI_4) * Math.pow(A, e / 2.0), 1.00047585668) * Math.exp(0.003773953832)) - PI_2) * RAD_TO_DEG;
  }

  /**
   * Inverts toConformalLatitude. The root 1/a is taken before the offset is divided out, which is
   * why k is exp(offset/a). The start value leaves out the eccentricity factor.
   */
  private double toGeodeticLatitude(Ellipsoid aEllipsoid, double aLat) {
    double e = aEllipsoid.getEccentricity();
    aLat = aLat * DEG_TO_RAD;

    double initLat = 0.003773953832;
    double a = 1.00047585668;
    double k = Math.exp(initLat / a);
    // Fixed number of iterations, starting from the spherical solution
    double lat = 2.0 * Math.atan(Math.pow(Math.tan(aLat / 2.0 + PI_4), 1 / a) / k) - PI_2;
    // Runs four fixed-point passes with no tolerance test, each re-applying the eccentricity
    // factor at the latest estimate. The ratio is inverted here because the factor sits on the
    // other side of the equation.
    for (int i = 0; i < 4; i++) {
      double sinLat = e * Math.sin(lat);
      double A = (1.0 + sinLat) / (1.0 - sinLat);
      lat = 2.0 * Math.atan(Math.pow(Math.tan(aLat / 2.0 + PI_4), 1.0 / a) * Math.pow(A, e / 2.0) / k) - PI_2;
    }

    return lat * RAD_TO_DEG;
  }

  @Override
  public void lonlatToWorldOnEllipsoid(ILcdPoint aWorldLatLonPoint,
                                       Ellipsoid aEllipsoid,
                                       ILcd2DEditablePoint aOut2DPoint) throws TLcdOutOfBoundsException {

    // Check if dealing with a point that is "on the horizon"
    if (inLonLatBounds(aWorldLatLonPoint)) {
      // Within 1e-6 degrees of the origin the result is set to (0,0) directly. There k would be
      // zero, so denom would be zero and BO, BO1 would come out as 0/0 (NaN).
      if (Math.abs(aWorldLatLonPoint.getX() - getOriginLon()) < 1e-6 &&
          Math.abs(aWorldLatLonPoint.getY() - getOriginLat()) < 1e-6) {
        aOut2DPoint.move2D(0, 0);
        return;
      } else {
        // Exponent applied to the longitude difference; it is the same power used in
        // toConformalLatitude.
        double a = 1.00047585668;

        double dLon = a * (aWorldLatLonPoint.getX() - getOriginLon());
        // The inverse recovers the longitude offset with asin, which can only return up to 90/a
        // degrees, so larger scaled offsets are refused here to keep both directions consistent.
        if (Math.abs(dLon) > 90.) {
          throw TLcdOutOfBoundsException.getSharedInstance();
        }
        double sLambda = Math.sin(dLon * DEG_TO_RAD);
        double clatp = toConformalLatitude(aEllipsoid, getOriginLat());
        double clax = toConformalLatitude(aEllipsoid, aWorldLatLonPoint.getY());
        double cosclatp = Math.cos(clatp * DEG_TO_RAD);
        double coscla = Math.cos(clax * DEG_TO_RAD);
        double sinclatp = Math.sin(clatp * DEG_TO_RAD);
        double sincla = Math.sin(clax * DEG_TO_RAD);
        double t1 = Math.sin((clax - clatp) * DEG_TO_RAD / 2.0);
        double t2 = Math.sin(DEG_TO_RAD * a / 2.0 * (aWorldLatLonPoint.getX() - getOriginLon()));
        // k is the haversine of the angular distance c between the two conformal positions, that
        // is (1−cos c)/2. From it, sqrt_k/sqrt_1k is tan(c/2), denom is sin c and sinClat1 is cos
        // c. For example, a point 90 degrees away gives k = 0.5, tan(c/2) = 1, denom = 1 and
        // sinClat1 = 0.
        double k = t1 * t1 + t2 * t2 * coscla * cosclatp;
        double sqrt_k = Math.sqrt(k);
        double sqrt_1k = Math.sqrt(1 - k);

        double denom = (2 * sqrt_k * sqrt_1k);
        double sinClat1 = (1 - 2 * k);
        // R is twice a radius built from the semi-major axis, the eccentricity and the cached
        // origin-latitude sine, times tan(c/2). The same radius expression appears in
        // worldToLonlatOnEllipsoid, worldBoundsOnEllipsoid and inWorldBoundsOnEllipsoid. They must
        // agree, or forward output would fail the bounds test or not invert.
        double R = 2 * (aEllipsoid.getA() * Math.sqrt(1 - aEllipsoid.getEccentricitySquared()) / (1 - aEllipsoid.getEccentricitySquared() * sinCenterLat * sinCenterLat)) * sqrt_k / sqrt_1k;

        // These are the stereographic offsets on the conformal sphere: east = R·sinΔλ·cosχ/sin c
        // and north = R·(sinχ−sinχ0·cos c)/(cosχ0·sin c).
        double BO = (R * sLambda * coscla) / denom;
        double BO1 = (R * (sincla - sinclatp * sinClat1)) / (cosclatp * denom);
        aOut2DPoint.move2D(BO, BO1);

        // A point inside the longitude/latitude hemisphere can still be rejected here if it lands
        // outside the disk.
        if (inWorldBoundsOnEllipsoid(aOut2DPoint, aEllipsoid)) {
          return;
        } else {
          // Point outside shape
          throw TLcdOutOfBoundsException.getSharedInstance();
        }
      }
    } else {
      // Out of world
      throw TLcdOutOfBoundsException.getSharedInstance();
    }
  }

  @Override
  public void worldToLonlatOnSphere(ILcdPoint aSrc2DPoint, double aScale, ILcd2DEditablePoint aDestLat) throws TLcdOutOfBoundsException {
    if (inWorldBoundsOnSphere(aSrc2DPoint, aScale)) {
      double x = aSrc2DPoint.getX();
      double y = aSrc2DPoint.getY();
      double rho = Math.sqrt(x * x + y * y);
      // Within 0.001 world units of the centre the origin is returned, which avoids dividing by
      // rho below.
      if (rho < 0.001) {
        // Center of map
        aDestLat.move2D(getOriginLon(), getOriginLat());
        return;
      } else {
        double c = 2 * Math.atan2(rho, 2 * aScale); // Have to use 2 * aScale since at the edge rho should be 2 * aScale
        double sinc = Math.sin(c);
        double cosc = Math.cos(c);
        // Latitude comes from asin, and longitude from atan2 so that the quadrant is kept; the
        // longitude is then offset by the origin and normalized. For example, with origin (0,0)
        // and point (2·scale, 0): c = 90 degrees, latitude 0 and longitude 90.
        double destLat = RAD_TO_DEG * (Math.asin(cosc * sinCenterLat + y * sinc * cosCenterLat / rho));

        double destLon = RAD_TO_DEG * (Math.atan2(x * sinc, rho * cosCenterLat * cosc - y * sinCenterLat * sinc));
        aDestLat.move2D(TLcdLonLatCoord.normalizeLon(getOriginLon() + destLon), destLat);
        return;
      }
    } else {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }
  }

  @Override
  public void worldToLonlatOnEllipsoid(ILcdPoint aSrc2DPoint, Ellipsoid aEllipsoid, ILcd2DEditablePoint aDestLat) throws TLcdOutOfBoundsException {
    double R = aEllipsoid.getA() * Math.sqrt(1 - aEllipsoid.getEccentricitySquared()) / (1 - aEllipsoid.getEccentricitySquared() * sinCenterLat * sinCenterLat);
    if (inWorldBoundsOnEllipsoid(aSrc2DPoint, aEllipsoid)) {
      double a = 1.00047585668;
      double x = aSrc2DPoint.getX();
      double y = aSrc2DPoint.getY();
      double rho = Math.sqrt(x * x + y * y);
      if (rho < 0.001) {
        aDestLat.move2D(getOriginLon(), getOriginLat());
        return;
      }
      // This inverts rho = 2R·tan(c/2) as on the sphere, but uses the conformal origin latitude,
      // so BO is the sine of the point's conformal latitude.
      double c = 2 * Math.atan2(rho, 2 * R);
      double sinc = Math.sin(c);
      double cosc = Math.cos(c);
      double clatp = toConformalLatitude(aEllipsoid, getOriginLat());
      double coslatp = Math.cos(clatp * DEG_TO_RAD);
      double sinLat = Math.sin(clatp * DEG_TO_RAD);

      double BO = cosc * sinLat + y * sinc * coslatp / rho;

      double destLat = Math.asin(BO) * RAD_TO_DEG;

      double t3 = Math.sqrt(1 - BO * BO);
      // The longitude offset comes from asin divided by a, so it never exceeds 90/a degrees; t3 is
      // the cosine of the conformal latitude. When the quotient is not a number, for example 0/0
      // at a pole where t3 is 0, the offset becomes 0.
      double BO1 = 1 / a * Math.asin(x * sinc / (rho * t3));
      if (Double.isNaN(BO1)) BO1 = 0;
      double destLon = TLcdLonLatCoord.normalizeLon(getOriginLon() + BO1 * RAD_TO_DEG);

      // Only the output is converted to a geodetic latitude; the distance check below keeps the
      // conformal value.
      double geodeticLat = toGeodeticLatitude(aEllipsoid, destLat);
      double sin1 = Math.sin((destLat - clatp) * DEG_TO_RAD / 2.0);
      double sin2 = Math.sin(DEG_TO_RAD * a / 2.0 * (destLon - getOriginLon()));
      // k is recomputed as in lonlatToWorldOnEllipsoid, with t3 and coslatp as the two cosines.
      // The 0.1 tolerance below is in world units.
      double k = sin1 * sin1 + sin2 * sin2 * t3 * coslatp;

      // Reject the result if it does not map back onto the same distance from the center
      if (Math.abs(rho - 2 * R * Math.sqrt(k) / Math.sqrt(1 - k)) > 0.1) {
        throw TLcdOutOfBoundsException.getSharedInstance();
      }

      aDestLat.move2D(destLon, geodeticLat);
    } else {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }
  }

  @Override
  public boolean inLonLatBounds(ILcdPoint aPoint) {
    // The small margin above 90 degrees makes the horizon itself count as visible.
    return TLcdSphereUtil.greatCircleDistance(getShape(), aPoint) < 90.0000001;
  }

  @Override
  public double[][] boundaryLons(double aLatitude) {
    double[][] lon_cut = new double[1][2];
    // With the origin at a pole the horizon is the equator. The origin's hemisphere, with latitude
    // 0 counted as north, is fully visible and the other is not visible at all; an empty array
    // means no longitudes are visible.
    if ((getOriginLat() > 89.9999999 && aLatitude >= 0) || (getOriginLat() < -89.9999999 && aLatitude < 0)) {
      // Cutting the complete world
      lon_cut[0][0] = -180;
      lon_cut[0][1] = 180;
      return lon_cut;
    } else if ((getOriginLat() > 89.9999999 && aLatitude < 0) || (getOriginLat() < -89.9999999 && aLatitude >= 0)) {
      // Latitude not visible
      return new double[0][0];
    }
    // The horizon meets latitude φ where cos(Δλ) = −tan φ·tan φ0, and h is that cosine. For
    // example, origin latitude 0 gives h = 0, so the crossings are at origin longitude ±90.
    double h = -Math.tan(aLatitude * DEG_TO_RAD) * sinCenterLat / cosCenterLat;
    // When |h| is at or past 1, this latitude circle never crosses the horizon, so it is either
    // wholly visible or wholly hidden; the point on the origin meridian decides which.
    if (h <= -0.9999999 || h >= 0.9999999) {
      if (!inLonLatBounds(new GeodesicPoint(getOriginLon(), aLatitude))) {
        return new double[0][0];
      } else {
        // Cutting the complete world
        lon_cut[0][0] = -180;
        lon_cut[0][1] = 180;
      }
    } else {
      // NOTE: lon_cut[0][0] can be bigger than lon_cut[0][1] in this case because we're crossing the dateline
      double longitude = TLcdLonLatCoord.normalizeLon(Math.acos(h) * RAD_TO_DEG + getOriginLon());
      double otherLongitude = TLcdLonLatCoord.normalizeLon(-Math.acos(h) * RAD_TO_DEG + getOriginLon());
      // The midpoint of the two crossings shows which arc is visible. For example, with origin
      // (180,0) the crossings normalize to −90 and 90 and the midpoint 0 lies 180 degrees away, so
      // the result is [90, −90], a range that wraps across the dateline.
      GeodesicPoint testPoint = new GeodesicPoint((longitude + otherLongitude) / 2.0, aLatitude);
      if (inLonLatBounds(testPoint)) {
        lon_cut[0][0] = Math.min(longitude, otherLongitude);
        lon_cut[0][1] = Math.max(longitude, otherLongitude);
      } else {
        lon_cut[0][0] = Math.max(longitude, otherLongitude);
        lon_cut[0][1] = Math.min(longitude, otherLongitude);
      }
    }

    return lon_cut;
  }

  @Override
  public double[][] boundaryLats(double aLongitude) {
    double[] lat_cut = new double[2];
    // With the origin on the equator the horizon is the pair of meridians 90 degrees away, so each
    // meridian is entirely visible or entirely hidden; the equator point decides.
    if (getOriginLat() < 0.0000001 && getOriginLat() > -0.0000001) {
      if (!inLonLatBounds(new GeodesicPoint(aLongitude, 0.0))) {
        return new double[0][0];
      } else {
        // Cutting the complete latitude
        lat_cut[0] = -90;
        lat_cut[1] = 90;
      }
    } else {
      // This is the latitude where this meridian crosses the horizon, from tan φ = −cos(Δλ)/tan
      // φ0; the visible part runs from there to the pole on the origin's side. For example, origin
      // (0,45) on meridian 0 gives atan(−1) = −45, so the range is [−45, 90].
      double centerLat = Math.atan(-Math.cos((aLongitude - getOriginLon()) * DEG_TO_RAD) * cosCenterLat / sinCenterLat);
      centerLat *= RAD_TO_DEG;
      if (getOriginLat() > 0.0) {
        // North of the projection center
        lat_cut[0] = centerLat;
        lat_cut[1] = 90;
      } else // South of the projection center
      {
        lat_cut[0] = -90;
        lat_cut[1] = centerLat;
      }
    }

    double[][] latlon_cut = new double[1][2];
    latlon_cut[0][0] = lat_cut[0];
    latlon_cut[0][1] = lat_cut[1];
    return latlon_cut;
  }

  @Override
  public void worldBoundsOnSphere(double aScale, ILcd2DEditableBounds aSrc2DBounds) {
    // The disk radius 2·scale is enlarged by a tiny factor so that horizon points, where rho is
    // exactly 2·scale, fall inside. For example, scale 1 gives bounds starting near (−2,−2) with a
    // width and height of about 4.
    double slim = 2 * aScale * 1.000000000000001;
    aSrc2DBounds.move2D(-slim, -slim);
    aSrc2DBounds.setWidth(slim * 2);
    aSrc2DBounds.setHeight(slim * 2);
  }

  @Override
  public boolean inWorldBoundsOnSphere(ILcdPoint aSrc2DPoint, double aScale) {
    // check if point inside circle
    double slim = 2 * aScale * 1.000000000000001;
    // Dividing by the enlarged radius turns this into a strict unit-circle test. For example,
    // (2,0) at scale 1 gives just under 1 and is accepted.
    double x = aSrc2DPoint.getX() / slim;
    double y = aSrc2DPoint.getY() / slim;
    return (x * x + y * y < 1);
  }

  @Override
  public void worldBoundsOnEllipsoid(Ellipsoid aEllipsoid, ILcd2DEditableBounds aOut2DBounds) {
    // Uses the ellipsoid-derived radius as the sphere scale, so the ellipsoidal bounds are the
    // same enlarged disk.
    double R = aEllipsoid.getA() * Math.sqrt(1 - aEllipsoid.getEccentricitySquared()) / (1 - aEllipsoid.getEccentricitySquared() * sinCenterLat * sinCenterLat);
    worldBoundsOnSphere(R, aOut2DBounds);
  }

  @Override
  public boolean inWorldBoundsOnEllipsoid(ILcdPoint aSrc2DPoint, Ellipsoid aEllipsoid) {
    double R = aEllipsoid.getA() * Math.sqrt(1 - aEllipsoid.getEccentricitySquared()) / (1 - aEllipsoid.getEccentricitySquared() * sinCenterLat * sinCenterLat);
    return inWorldBoundsOnSphere(aSrc2DPoint, R);
  }

  @Override
  public String toString() {
    // Builds a label from the origin latitude and then the longitude, each with at most five
    // decimals in the default locale.
    NumberFormat format = NumberFormat.getInstance();
    format.setMaximumFractionDigits(5);
    return "DutchStereographic_" + format.format(getOriginLat()) + "_" + format.format(getOriginLon());
  }
}
