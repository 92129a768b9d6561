/*
 * Provides an orthographic projection that views the globe along the normal at the origin: the
 * sphere path rotates the point into the origin's frame, and the ellipsoid path converts the point
 * to Earth-centred Cartesian coordinates and measures its offset from the per-ellipsoid xScale,
 * yScale and zScale along the origin's east and north unit vectors. onParameterChanged derives
 * those vectors, the normal and the origin's sines and cosines, and drops the per-ellipsoid cache
 * that getParams builds lazily. The ellipsoid inverse moves from the plane point along the normal
 * and intersects the ellipsoid by solving a quadratic. The considerHeight flag decides whether the
 * point's Z is added to the radii; it is announced as a property change, stored in properties and
 * included in equals and hashCode.
 */
package com.luciad.projection;

import com.luciad.util.TLcdLonLatCoord;
import com.luciad.geodesy.Ellipsoid;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.GeodesicPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.TLcdOutOfBoundsException;

import java.beans.PropertyChangeEvent;
import java.text.NumberFormat;
import java.util.Properties;

public class TLcdOrthographic extends ALcdAzimuthal {

  /**
   * Serves as a relative tolerance on the quadratic discriminant and as an absolute margin on the
   * horizon dot product.
   */
  private static final double TOLERANCE = 5e-16;

  private boolean considerHeight = false;

  /**
   * Sines and cosines of the origin latitude and longitude, refreshed by onParameterChanged and
   * read by the sphere formulas and the range queries.
   */
  double sinLat;
  double sinLon;
  double cosLat;
  double cosLon;

  /**
   * normal, east and north are unit vectors that are mutually perpendicular, which can be checked
   * from the formulas in onParameterChanged; normal points from the centre to the origin.
   */
  private double normalX;
  private double normalY;
  private double normalZ;

  private double eastX;
  private double eastY;
  private double eastZ;

  private double northX;
  private double northY;
  private double northZ;

  private transient OrthographicState paramCache;

  public TLcdOrthographic() {
    this(0.0, 0.0);
  }

  public TLcdOrthographic(double aOriginLongitude, double aOriginLatitude) {
    setOriginLat(aOriginLatitude);
    setOriginLon(aOriginLongitude);
    onParameterChanged();
  }

  public TLcdOrthographic(ILcdPoint aOriginPoint) {
    this(aOriginPoint.getX(), aOriginPoint.getY());
  }

  public boolean isConsiderHeight() {
    return considerHeight;
  }

  /**
   * An event is fired only on a real change, carrying the old and new values.
   */
  public void setConsiderHeight(boolean aOn) {
    if (aOn != considerHeight) {
      considerHeight = aOn;
      if (considerHeight) {
        firePropertyChangeEvent(new PropertyChangeEvent(this, "considerHeight", Boolean.FALSE, Boolean.TRUE));
      } else {
        firePropertyChangeEvent(new PropertyChangeEvent(this, "considerHeight", Boolean.TRUE, Boolean.FALSE));
      }
    }

  }

  @Override
  protected void onParameterChanged() {
    // 0.017453292519943295 is π/180, converting degrees to radians.
    sinLat = Math.sin(getOriginLat() * 0.017453292519943295);
    sinLon = Math.sin(getOriginLon() * 0.017453292519943295);

    cosLat = Math.cos(getOriginLat() * 0.017453292519943295);
    cosLon = Math.cos(getOriginLon() * 0.017453292519943295);

    normalX = cosLat * cosLon;
    normalY = cosLat * sinLon;
    normalZ = sinLat;

    eastX = -sinLon;
    eastY = cosLon;
    eastZ = 0;

    northX = -sinLat * cosLon;
    northY = -sinLat * sinLon;
    northZ = cosLat;

    clearCache();
  }

  @Override
  public boolean isLimitedToHemisphere() {
    return false;
  }

  @Override
  public void projectOnEllipsoid(ILcdPoint aLonLatPt, Ellipsoid aEllipsoid, ILcd2DEditablePoint aDestPoint) throws TLcdOutOfBoundsException {
    if (!isWithinHorizon(aLonLatPt)) {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }

    OrthographicState params = getParams(aEllipsoid);

    // These locals shadow the origin fields of the same names, while eastX, northX and the rest
    // below still refer to the origin frame.
    double cosLon = aLonLatPt.getCosX();
    double sinLon = aLonLatPt.getSinX();
    double cosLat = aLonLatPt.getCosY();
    double sinLat = aLonLatPt.getSinY();

    // Uses the standard geodetic-to-ECEF form: (N + h) cos lat for the horizontal parts and (N(1 -
    // e²) + h) sin lat for Z, with h zero unless considerHeight is set.
    double B = aEllipsoid.getPrimeVerticalRadius(aLonLatPt.getY(), sinLat);
    double z = isConsiderHeight() ? aLonLatPt.getZ() : 0;

    // Compute the point in ECEF coordinates.
    double x = (B + z) * cosLat * cosLon;
    double y = (B + z) * cosLat * sinLon;
    double c2 = (1 - aEllipsoid.getEccentricitySquared());
    double at = B * c2 + z;
    double C = at * sinLat;

    // Project the point on the horizon plane.
    double xPrime = x - params.xScale;
    double yPrime = y - params.yScale;
    double zPrime = C - params.zScale;

    // Only the east and north components are kept; the part along the normal is dropped, which
    // flattens the point onto the plane.
    double easting = eastX * xPrime + eastY * yPrime + eastZ * zPrime;
    double northing = northX * xPrime + northY * yPrime + northZ * zPrime;
    aDestPoint.move2D(easting, northing);
  }

  @Override
  public void projectOnSphere(ILcdPoint aLonLatPt, double aRadius, ILcd2DEditablePoint aDestPoint) throws TLcdOutOfBoundsException {
    if (!isWithinHorizon(aLonLatPt)) {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }

    double sinLon = aLonLatPt.getSinX();
    double cosLon = aLonLatPt.getCosX();
    double sinLat = aLonLatPt.getSinY();
    double cosLat = aLonLatPt.getCosY();

    // Rotate longitude of origin
    double lonDif = sinLon * this.cosLon - cosLon * this.sinLon;
    double lonDif2 = cosLon * this.cosLon + sinLon * this.sinLon;

    double x = cosLat * lonDif;
    double y = this.cosLat * sinLat - this.sinLat * cosLat * lonDif2;

    // With considerHeight set, the point's Z enlarges the sphere it is projected from.
    double radius = isConsiderHeight() ? aRadius + aLonLatPt.getZ() : aRadius;
    aDestPoint.move2D(x * radius, y * radius);

  }

  @Override
  public void unprojectOnEllipsoid(ILcdPoint aProjectedPt, Ellipsoid aEllipsoid, ILcd2DEditablePoint aDestLonLatPt) throws TLcdOutOfBoundsException {
    OrthographicState params = getParams(aEllipsoid);

    // Rebuilds the 3D point on the plane from the east and north offsets.
    double xPrime = params.xScale + aProjectedPt.getX() * eastX + aProjectedPt.getY() * northX;
    double yPrime = params.yScale + aProjectedPt.getX() * eastY + aProjectedPt.getY() * northY;
    double zPrime = params.zScale + aProjectedPt.getX() * eastZ + aProjectedPt.getY() * northZ;

    double a = isConsiderHeight() ? aEllipsoid.getA() + aProjectedPt.getZ() : aEllipsoid.getA();
    double b = isConsiderHeight() ? aEllipsoid.getB() + aProjectedPt.getZ() : aEllipsoid.getB();

    // Intersect the line through the projected point along the normal with the ellipsoid.
    double K00 = isConsiderHeight() ? a * a / (b * b) : 1 / (1 - aEllipsoid.getEccentricitySquared());
    double a2 = normalX * normalX + normalY * normalY + normalZ * normalZ * K00;
    double b2 = 2 * (xPrime * normalX + yPrime * normalY + zPrime * normalZ * K00);
    double c2 = xPrime * xPrime + yPrime * yPrime + zPrime * zPrime * K00 - a * a;

    double delta = b2 * b2 - 4 * a2 * c2;

    // A slightly negative discriminant, within a relative tolerance, is set to zero so points on
    // the rim unproject instead of failing.
    if (delta < 0 && (Math.abs(delta) / (b2 * b2)) < TOLERANCE) {
      delta = 0;
    }

    if (delta < 0) {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }

    // The larger root, taken with +sqrt since a2 is positive, is the intersection reached farther
    // along the normal, on the side facing the origin.
    double K = (-b2 + Math.sqrt(delta)) / (2 * a2);

    double x = xPrime + K * normalX;
    double y = yPrime + K * normalY;
    double z = zPrime + K * normalZ;

    // Compute the longitude.
    double lon = Math.atan2(y, x);

    // Compute the latitude.
    double rho = Math.sqrt(x * x + y * y);
    double ratioA = rho / aEllipsoid.getA();
    double ratioB = z / aEllipsoid.getB();
    double lat = Math.atan2(z + aEllipsoid.getSecondEccentricitySquared() * aEllipsoid.getB() * ratioB * ratioB * ratioB,
                            rho - aEllipsoid.getEccentricitySquared() * aEllipsoid.getA() * ratioA * ratioA * ratioA);
    aDestLonLatPt.move2D(Math.toDegrees(lon), Math.toDegrees(lat));
  }

  @Override
  public void unprojectOnSphere(ILcdPoint aProjectedPt, double aRadius, ILcd2DEditablePoint aDestLonLatPt) throws TLcdOutOfBoundsException {
    double x = aProjectedPt.getX();
    double y = aProjectedPt.getY();

    // The disk test uses aRadius, not the height-adjusted radius below.
    if (x * x + y * y > aRadius * aRadius * 1.000000000000001) {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }

    double radius = isConsiderHeight() ? aRadius + aProjectedPt.getZ() : aRadius;
    double inverseRadius = 1 / radius;

    double rho = Math.sqrt(x * x + y * y) / radius;
    // Clamping keeps 1 - rho² non-negative, so H, the cosine of the angular distance, is never
    // NaN.
    rho = Math.min(1, Math.max(-1, rho));
    double H = Math.sqrt(1 - rho * rho);

    // Clamped to [-1, 1] because rounding can push the sine slightly out of asin's domain.
    double lat = H * sinLat + y * inverseRadius * cosLat;
    if (lat < -1) {
      lat = -1;
    } else if (lat > 1) {
      lat = 1;
    }
    lat = Math.asin(lat) * 57.29577951308232;
    double lon = Math.atan2(x * inverseRadius, cosLat * H - y * sinLat * inverseRadius);

    lon *= 57.29577951308232;
    // The offset is added to the origin longitude and normalized.
    aDestLonLatPt.move2D(TLcdLonLatCoord.normalizeLon(getOriginLon() + lon), lat);
  }

  @Override
  public boolean isWithinHorizon(ILcdPoint aLonLatPt) {
    double sinLon = aLonLatPt.getSinX();
    double cosLon = aLonLatPt.getCosX();
    double sinLat = aLonLatPt.getSinY();
    double cosLat = aLonLatPt.getCosY();

    double x = cosLat * cosLon;
    double y = cosLat * sinLon;
    double z = sinLat;

    // It is within the horizon when the dot product between the normal of the tangent plane and
    // the vector from 0,0,0 to the point is > 0
    double dot = x * normalX + y * normalY + z * normalZ;
    // Uses unit-sphere vectors from the point's longitude and latitude for any ellipsoid; points
    // on the horizon itself pass through the small negative margin.
    return dot > -TOLERANCE;
  }


  @Override
  public boolean isInsideEllipsoid(ILcdPoint aPoint, Ellipsoid aEllipsoid) {
    // Builds the same quadratic as unprojectOnEllipsoid but only checks that the relative
    // discriminant is not clearly negative, without solving.
    OrthographicState params = getParams(aEllipsoid);

    double xPrime = params.xScale + aPoint.getX() * eastX + aPoint.getY() * northX;
    double yPrime = params.yScale + aPoint.getX() * eastY + aPoint.getY() * northY;
    double zPrime = params.zScale + aPoint.getX() * eastZ + aPoint.getY() * northZ;

    double a = isConsiderHeight() ? aEllipsoid.getA() + aPoint.getZ() : aEllipsoid.getA();
    double b = isConsiderHeight() ? aEllipsoid.getB() + aPoint.getZ() : aEllipsoid.getB();

    double K00 = isConsiderHeight() ? a * a / (b * b) : 1 / (1 - aEllipsoid.getEccentricitySquared());
    double a2 = normalX * normalX + normalY * normalY + normalZ * normalZ * K00;
    double b2 = 2 * (xPrime * normalX + yPrime * normalY + zPrime * normalZ * K00);
    double c2 = xPrime * xPrime + yPrime * yPrime + zPrime * zPrime * K00 - a * a;

    double delta = b2 * b2 - 4 * a2 * c2;
    double relativeTolerance = delta / (b2 * b2);
    return relativeTolerance > -TOLERANCE;
  }

  @Override
  public void getEllipsoidBounds(Ellipsoid aEllipsoid, ILcd2DEditableBounds aBounds2D) {
    // A square of side 2A, where A is the semi-major axis.
    double radius = aEllipsoid.getA();
    aBounds2D.move2D(-radius, -radius);
    aBounds2D.setHeight(2 * radius);
    aBounds2D.setWidth(2 * radius);
  }

  @Override
  public double[][] getLongitudeRangesAtLatitude(double aLatitude) {
    // Check whether the origin lies at or close to one of the poles
    if (getOriginLat() > 89.9999999 && aLatitude >= 0 || getOriginLat() < -89.9999999 && aLatitude < 0) {
      return new double[][]{{-180, 180}};
    } else if (getOriginLat() > 89.9999999 && aLatitude < 0 || getOriginLat() < -89.9999999 && aLatitude >= 0) {
      return new double[0][0];
    } else {
      // Same visible-arc calculation as the oblique stereographic projection, but each call
      // returns a new array.
      double f = -Math.tan(aLatitude * 0.017453292519943295) * sinLat / cosLat;

      // The parallel is either completely visible or not visible at all
      if (f <= -0.9999999 || f >= 0.9999999) {
        if (isWithinHorizon(new GeodesicPoint(getOriginLon(), aLatitude))) {
          return new double[][]{{-180, 180}};
        }
        return new double[0][0];
      }

      double om = Math.acos(f) * 57.29577951308232;
      double begin = TLcdLonLatCoord.normalizeLon(getOriginLon() + om);
      double end = TLcdLonLatCoord.normalizeLon(getOriginLon() - om);
      if (isWithinHorizon(new GeodesicPoint((begin + end) / 2, aLatitude))) {
        return new double[][]{{Math.min(begin, end), Math.max(begin, end)}};
      } else {
        return new double[][]{{Math.max(begin, end), Math.min(begin, end)}};
      }
    }
  }

  @Override
  public double[][] getLatitudeRangesAtLongitude(double aLongitude) {
    if (getOriginLat() < 1e-07 && getOriginLat() > -1e-07) {
      // Ring is the complete meridian
      if (isWithinHorizon(new GeodesicPoint(aLongitude, 0))) {
        return new double[][]{{-90, 90}};
      }
      return new double[0][0];
    }

    // The value computed here is the boundary latitude in degrees, running to the pole on the
    // origin's side.
    double lon = -Math.cos((aLongitude - getOriginLon()) * 0.017453292519943295) * cosLat / sinLat;
    lon = Math.atan(lon) * 57.29577951308232;
    if (getOriginLat() > 0) {
      return new double[][]{{lon, 90}};
    } else {
      return new double[][]{{-90, lon}};
    }
  }

  @Override
  public void getSphereBounds(double aRadius, ILcd2DEditableBounds aBounds2D) {
    aBounds2D.move2D(-aRadius, -aRadius);
    aBounds2D.setHeight(2 * aRadius);
    aBounds2D.setWidth(2 * aRadius);
  }

  @Override
  public boolean isInsideSphere(ILcdPoint aPoint, double aRadius) {
    return isInsideCircle(aPoint.getX(), aPoint.getY(), aRadius);
  }

  private boolean isInsideCircle(double aX, double aY, double aRadius) {
    // The tiny factor over the radius squared accepts points on the rim despite rounding.
    return aX * aX + aY * aY <= aRadius * aRadius * 1.000000000000001;
  }

  @Override
  public Object clone() {
    TLcdOrthographic clone = (TLcdOrthographic) super.clone();
    clone.clearCache();
    return clone;
  }

  @Override
  public void loadProperties(String aPrefix, Properties aPropertyMap) throws IllegalArgumentException {
    super.loadProperties(aPrefix, aPropertyMap);
    // The key is the prefix plus the simple class name plus ".considerHeight"; a missing or blank
    // value resets the flag to false.
    String hs = aPropertyMap.getProperty(getPropertyPrefix(aPrefix) + ".considerHeight");
    boolean h = false;
    if (hs != null && hs.trim().length() > 0) {
      h = Boolean.parseBoolean(hs);
    }
    setConsiderHeight(h);
  }

  @Override
  public void writePropertiesSFCT(String aPrefix, Properties aPropertyMap) {
    super.writePropertiesSFCT(aPrefix, aPropertyMap);
    // Only a true flag is written, since loadProperties already reads an absent key as false.
    if (isConsiderHeight()) {
      aPropertyMap.setProperty(getPropertyPrefix(aPrefix) + ".considerHeight", "" + this.isConsiderHeight());
    }
  }

  /**
   * The prefix "map." on this class gives "map.TLcdOrthographic"; getClass means a subclass
   * contributes its own simple name.
   */
  private String getPropertyPrefix(String aPrefix) {
    String prefix = aPrefix;
    String cn = this.getClass().getName();
    int point = cn.lastIndexOf(".");
    if (point > 0) {
      prefix += cn.substring(point + 1);
    }
    return prefix;
  }

  @Override
  public String toString() {
    NumberFormat nf = NumberFormat.getInstance();
    nf.setMaximumFractionDigits(5);
    return "Orthographic_" + nf.format(getOriginLat()) + "_" + nf.format(getOriginLon());
  }

  @Override
  public int hashCode() {
    return super.hashCode() ^ booleanHash(isConsiderHeight());
  }

  private static int booleanHash(boolean aBoolean) {
    // These are the same values Boolean.hashCode uses for true and false.
    return aBoolean ? 1231 : 1237;
  }

  @Override
  public boolean equals(Object o) {
    if (o instanceof TLcdOrthographic) {
      TLcdOrthographic comp = (TLcdOrthographic) o;
      // Compares origin values with exact == together with the flag, and accepts subclasses
      // through instanceof.
      return getOriginLat() == comp.getOriginLat() &&
             getOriginLon() == comp.getOriginLon() &&
             isConsiderHeight() == comp.isConsiderHeight();
    }
    return false;
  }

  private OrthographicState getParams(Ellipsoid aEllipsoid) {
    OrthographicState params = paramCache;
    // Rebuilt when absent or when matches rejects the requested ellipsoid, so only the latest
    // ellipsoid's state is kept.
    if (params == null || !params.matches(aEllipsoid)) {
      params = new OrthographicState(this, aEllipsoid);
      paramCache = params;
    }
    return params;
  }

  private void clearCache() {
    paramCache = null;
  }
}
