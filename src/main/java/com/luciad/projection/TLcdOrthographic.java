package com.luciad.projection;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.util.TLcdConstant;
import com.luciad.util.TLcdLonLatCoord;
import com.luciad.util.TLcdOutOfBoundsException;

import java.beans.PropertyChangeEvent;
import java.text.NumberFormat;
import java.util.Properties;

/**
 * <p>An orthographic projection projects a sphere orthographically, hereby looking
 * at it from infinity. The image thus looks like a globe.</p>
 *
 */
public class TLcdOrthographic extends ALcdAzimuthal {

  private static final double EPSILON = 5e-16;

  /**
   * In order to indicate whether the height should be considered or not.
   */
  private boolean considerHeight = false;

  // cached values
  private double sinOriginLat;
  private double sinOriginLon;
  private double cosOriginLat;
  private double cosOriginLon;
  private double originNormalX;
  private double originNormalY;
  private double originNormalZ;
  private double eastX;
  private double eastY;
  private double eastZ;
  private double northX;
  private double northY;
  private double northZ;
  transient CachedValues cachedValues;

  /**
   * Constructs a new orthographic projection with the origin at (0,0).
   */
  public TLcdOrthographic() {
    this(0.0, 0.0);
  }

  /**
   * Constructs a new orthographic projection with the given origin.
   * The origin has to be in decimal degrees.
   *
   * @param aLongitude longitude of the origin
   * @param aLatitude  latitude of the origin
   */
  public TLcdOrthographic(double aLongitude, double aLatitude) {
    setOriginLat(aLatitude);
    setOriginLon(aLongitude);
    calculateCachedValues();
  }

  /**
   * Constructs a new orthographic projection with the given origin.
   *
   * @param aOrigin for the projection.
   */
  public TLcdOrthographic(ILcdPoint aOrigin) {
    this(aOrigin.getX(), aOrigin.getY());
  }

  /**
   * In order to check if the model or the ellipsoid must be used when converting lon,lat to world x,y.
   * By default false.
   *
   * @return true if the height must be considered.
   */
  public boolean isConsiderHeight() {
    return considerHeight;
  }

  /**
   * In order to set if the model or the ellipsoid must be used when converting lon,lat to world x,y.
   * By default false.
   *
   * @param aConsiderHeight true if the height must be considered.
   */
  public void setConsiderHeight(boolean aConsiderHeight) {
    // Fires only on an actual change; setting the same value again sends no event.
    if (aConsiderHeight != considerHeight) {
      considerHeight = aConsiderHeight;
      if (considerHeight) {
        firePropertyChangeEvent(new PropertyChangeEvent(this, "considerHeight", Boolean.FALSE, Boolean.TRUE));
      } else {
        firePropertyChangeEvent(new PropertyChangeEvent(this, "considerHeight", Boolean.TRUE, Boolean.FALSE));
      }
    }
  }

  @Override
  protected void calculateCachedValues() {
    // Degree-to-radian conversion. Every trig value and basis vector below depends on the origin,
    // so this must run after any origin change.
    sinOriginLat = Math.sin(getOriginLat() * TLcdConstant.DEG2RAD);
    sinOriginLon = Math.sin(getOriginLon() * TLcdConstant.DEG2RAD);
    cosOriginLat = Math.cos(getOriginLat() * TLcdConstant.DEG2RAD);
    cosOriginLon = Math.cos(getOriginLon() * TLcdConstant.DEG2RAD);

    // the unit vector N which points to the center of the projection in world coordinates:
    originNormalX = cosOriginLat * cosOriginLon;
    originNormalY = cosOriginLat * sinOriginLon;
    originNormalZ = sinOriginLat;

    // the unit vector U which points east in the plane in world coordinates:
    // U = the northern pole (0,0,1) cross N
    eastX = -sinOriginLon;
    eastY =  cosOriginLon;
    eastZ =  0.0;

    // the unit vector V which points "up" against the plane in world coordinates:
    // V = N cross U
    northX = -sinOriginLat * cosOriginLon;
    northY = -sinOriginLat * sinOriginLon;
    northZ = cosOriginLat;

    // The origin moved, so ellipsoid-dependent origin coordinates are stale; dropping them forces
    // getCachedValues to rebuild on next use.
    cachedValues = null;
  }

  @Override
  public boolean isAllInBounds() {
    // Only the hemisphere facing the origin is visible, so callers must test each point with
    // inLonLatBounds.
    return false;
  }

  @Override
  public void lonlatheight2worldOnEllipsoidSFCT(ILcdPoint aLLHP,
                                                ILcdEllipsoid aEllipsoid,
                                                ILcd2DEditablePoint aXYPointSFCT)
      throws TLcdOutOfBoundsException {
    // Points on the far hemisphere have no image; the shared exception instance avoids allocation
    // on this frequent path.
    if (!inLonLatBounds(aLLHP)) {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }
    CachedValues params = getCachedValues(aEllipsoid);

    // Calculate the cartesian coordinates of this point on the ellipsoid.

    double cos_lon = aLLHP.getCosX();
    double sin_lon = aLLHP.getSinX();
    double cos_lat = aLLHP.getCosY();
    double sin_lat = aLLHP.getSinY();
    double radius_vertical = aEllipsoid.radiusVertical(aLLHP.getY(), sin_lat);
    double h = isConsiderHeight()
               ? aLLHP.getZ()
               : 0.;

    double point_x = (radius_vertical + h) * cos_lat * cos_lon;
    double point_y = (radius_vertical + h) * cos_lat * sin_lon;
    // The z term uses (1 - e2) because the ellipsoid is flattened at the poles; on a sphere e2 is
    // 0 and this matches x and y.
    double point_z = (radius_vertical * (1. - aEllipsoid.getE2()) + h) * sin_lat;

    // Find the scalars (u,v) so that point - b_vector = u * U + v * V,
    // with U, V the base vectors in the plane and b_vector the origin vector of the projection.
    // These scalars (u,v) give the x, y coordinates in the orthographic projection plane.

    double point_vec_x = point_x - params.originWorldX;
    double point_vec_y = point_y - params.originWorldY;
    double point_vec_z = point_z - params.originWorldZ;

    // u = (point - b_vector) dotproduct U
    // v = (point - b_vector) dotproduct V
    // with U = [ -sin(lon0), cos(lon0), 0 ]
    //      V = [ -sin(lat0)*cos(lon0) , -sin(lat0)*sin(lon0) , cos(lat0) ]

    double grid_x = eastX * point_vec_x + eastY * point_vec_y + eastZ * point_vec_z;
    double grid_y = northX * point_vec_x + northY * point_vec_y + northZ * point_vec_z;

    aXYPointSFCT.move2D(grid_x, grid_y);
  }

  @Override
  public void lonlatheight2worldOnSphereSFCT(ILcdPoint aLLHP,
                                             double aRadius,
                                             ILcd2DEditablePoint aXYPointSFCT)
      throws TLcdOutOfBoundsException {

    if (!inLonLatBounds(aLLHP)) {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }

    double sin_lon = aLLHP.getSinX();
    double cos_lon = aLLHP.getCosX();
    double sin_lat = aLLHP.getSinY();
    double cos_lat = aLLHP.getCosY();

    // Angle-difference identities give sin and cos of (lon - lon0) from cached values without new
    // trig calls.
    double sin_dlon = sin_lon * cosOriginLon - cos_lon * sinOriginLon;
    double cos_dlon = cos_lon * cosOriginLon + sin_lon * sinOriginLon;

    double x = cos_lat * sin_dlon;
    // Example: origin (0,0), point at lat 30, lon 0 gives x = 0, y = sin 30 = 0.5, so y = 0.5 *
    // radius.
    double y = cosOriginLat * sin_lat - sinOriginLat * cos_lat * cos_dlon;

    double radius = aRadius;
    if (isConsiderHeight()) {
      radius += aLLHP.getZ();
    }

    x *= radius;
    y *= radius;

    aXYPointSFCT.move2D(x, y);
  }

  @Override
  public void world2lonlatOnEllipsoidSFCT(ILcdPoint aXYPoint,
                                          ILcdEllipsoid aEllipsoid,
                                          ILcd2DEditablePoint aLLPointSFCT)
      throws TLcdOutOfBoundsException {

    // Must run before the origin vectors are used; it rebuilds the origin point when the ellipsoid
    // differs from the cached one.
    CachedValues params = getCachedValues(aEllipsoid);

    // The point in the projection plane is moved along the normal N of the plane:
    // point = point_p + t * N. The world point is the intersection of this line with the
    // ellipsoid x^2/A^2 + y^2/A^2 + z^2/B^2 = 1, which gives a quadratic equation in t:
    // a * t^2 + b * t + c = 0.

    double point_p_x, point_p_y, point_p_z;
    double point_x, point_y, point_z;
    double t;
    double cos_c, sin_c;
    double lat, lon, lat_rad;

    point_p_x = params.originWorldX + aXYPoint.getX() * eastX + aXYPoint.getY() * northX;
    point_p_y = params.originWorldY + aXYPoint.getX() * eastY + aXYPoint.getY() * northY;
    point_p_z = params.originWorldZ + aXYPoint.getX() * eastZ + aXYPoint.getY() * northZ;

    // When the height is considered, it is added to the semi-major and semi-minor axes
    // of the ellipsoid.

    double A = isConsiderHeight()
               ? aEllipsoid.getA() + aXYPoint.getZ()
               : aEllipsoid.getA();
    double B = isConsiderHeight()
               ? aEllipsoid.getB() + aXYPoint.getZ()
               : aEllipsoid.getB();
    // Without height this equals A^2/B^2 exactly, since B^2 = A^2 (1 - e2); the height branch
    // recomputes it from the enlarged axes.
    double a2_over_b2 = isConsiderHeight()
                        ? A * A / (B * B)
                        : 1. / (1. - aEllipsoid.getE2());

    double a = (originNormalX * originNormalX + originNormalY * originNormalY + originNormalZ * originNormalZ * a2_over_b2);

    double b = 2 * ((point_p_x * originNormalX + point_p_y * originNormalY + point_p_z * originNormalZ * a2_over_b2));

    double c = point_p_x * point_p_x + point_p_y * point_p_y + point_p_z * point_p_z * a2_over_b2 - A * A;

    double D = b * b - 4. * a * c;

    // Points on the visible rim give a discriminant near zero that rounding can make slightly
    // negative; it is snapped to 0 so the rim still inverts.
    if (D < 0. && Math.abs(D) < EPSILON) {
      D = 0.;
    }

    if (D < 0.) {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }

    // The root with +sqrt(D) is the intersection nearer the viewer, on the visible hemisphere, not
    // the one behind it.
    t = (-b + Math.sqrt(D)) / (2. * a);

    point_x = point_p_x + t * originNormalX;
    point_y = point_p_y + t * originNormalY;
    point_z = point_p_z + t * originNormalZ;

    // Geodetic latitude from the cartesian intersection point.
    double p = Math.sqrt(point_x * point_x + point_y * point_y);
    cos_c = p / aEllipsoid.getA();
    sin_c = point_z / aEllipsoid.getB();

    // Non-iterative closed form from the cartesian point to geodetic latitude; it uses the base
    // ellipsoid axes even when height is considered.
    lat_rad = Math.atan2(point_z + aEllipsoid.getEMinor2() * aEllipsoid.getB() * sin_c * sin_c * sin_c,
                         p - aEllipsoid.getE2() * aEllipsoid.getA() * cos_c * cos_c * cos_c);

    lat = Math.toDegrees(lat_rad);
    lon = Math.toDegrees(Math.atan2(point_y, point_x));

    aLLPointSFCT.move2D(lon, lat);
  }

  @Override
  public void world2lonlatOnSphereSFCT(ILcdPoint aXYPoint,
                                       double aRadius,
                                       ILcd2DEditablePoint aLLPSFCT)
      throws TLcdOutOfBoundsException {

    double lon, lat;
    double cos_c;
    double sin_c;
    double rho, sin_c_over_rho;
    double x, y;
    double rho2;
    double sin_lat, d_lon_rad;

    x = aXYPoint.getX();
    y = aXYPoint.getY();

    // check if in bounds.  (Uses pythagoras theorem)
    rho2 = x * x + y * y;
    // Checked against the radius before any height is added, so with considerHeight points between
    // aRadius and aRadius + height are rejected.
    if (rho2 > aRadius * aRadius) {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }

    double radius = aRadius;
    if (isConsiderHeight()) {
      // Height is read from the input world point, as in the ellipsoidal inverse.
      radius += aXYPoint.getZ();
    }

    sin_c_over_rho = 1. / radius;
    rho = Math.sqrt(rho2);
    sin_c = rho / radius;
    // Cannot be NaN here: the bounds check keeps rho <= aRadius, so sin_c <= 1 for non-negative
    // height.
    cos_c = Math.sqrt(1. - sin_c * sin_c);

    sin_lat = cos_c * sinOriginLat + y * sin_c_over_rho * cosOriginLat;
    // Clamped because rounding can push the value just past [-1, 1], where asin returns NaN.
    sin_lat = sin_lat < -1. ? -1. : sin_lat > 1. ? 1. : sin_lat;
    lat = Math.asin(sin_lat) * TLcdConstant.RAD2DEG;

    d_lon_rad = Math.atan2(x * sin_c_over_rho, cosOriginLat * cos_c - y * sinOriginLat * sin_c_over_rho);
    lon = TLcdLonLatCoord.normalizeLon(getOriginLon() + d_lon_rad * TLcdConstant.RAD2DEG);

    aLLPSFCT.move2D(lon, lat);
  }

  @Override
  public boolean inLonLatBounds(ILcdPoint aLLP) {
    double cos_lon = aLLP.getCosX();
    double sin_lon = aLLP.getSinX();
    double cos_lat = aLLP.getCosY();
    double sin_lat = aLLP.getSinY();

    double ux = cos_lat * cos_lon;
    double uy = cos_lat * sin_lon;
    double uz = sin_lat;

    double p = ux * originNormalX + uy * originNormalY + uz * originNormalZ;

    // The dot product with the origin normal is the cosine of the angular distance to the origin;
    // a point is visible when it is >= 0. The tolerance keeps rim points such as (90, 0) for
    // origin (0, 0) inside.
    return p > -EPSILON;
  }

  @Override
  public boolean inWorldBoundsOnEllipsoid(ILcdPoint aXYPoint, ILcdEllipsoid aEllipsoid) {
    double point_p_x, point_p_y, point_p_z;

    CachedValues params = getCachedValues(aEllipsoid);

    point_p_x = params.originWorldX + aXYPoint.getX() * eastX + aXYPoint.getY() * northX;
    point_p_y = params.originWorldY + aXYPoint.getX() * eastY + aXYPoint.getY() * northY;
    point_p_z = params.originWorldZ + aXYPoint.getX() * eastZ + aXYPoint.getY() * northZ;

    // When the height is considered, it is added to the semi-major and semi-minor axes
    // of the ellipsoid.

    double A = isConsiderHeight()
               ? aEllipsoid.getA() + aXYPoint.getZ()
               : aEllipsoid.getA();
    double B = isConsiderHeight()
               ? aEllipsoid.getB() + aXYPoint.getZ()
               : aEllipsoid.getB();
    double a2_over_b2 = isConsiderHeight()
                        ? A * A / (B * B)
                        : 1. / (1. - aEllipsoid.getE2());

    double a = (originNormalX * originNormalX + originNormalY * originNormalY + originNormalZ * originNormalZ * a2_over_b2);

    double b = 2 * ((point_p_x * originNormalX + point_p_y * originNormalY + point_p_z * originNormalZ * a2_over_b2));

    double c = point_p_x * point_p_x + point_p_y * point_p_y + point_p_z * point_p_z * a2_over_b2 - A * A;

    double D = b * b - 4. * a * c;

    // Same quadratic as world2lonlatOnEllipsoidSFCT: a point is in bounds exactly when the inverse
    // would find a real intersection.
    return D > -EPSILON;
  }

  @Override
  public void world2DEditableBoundsOnEllipsoidSFCT(ILcdEllipsoid aEllipsoid,
                                                   ILcd2DEditableBounds aWorldBoundsSFCT) {
    double A = aEllipsoid.getA();
    // The bounds are a square enclosing the disc of radius A; corners fall outside the image and
    // are rejected by inWorldBounds checks.
    aWorldBoundsSFCT.move2D(-A, -A);
    aWorldBoundsSFCT.setHeight(2 * A);
    aWorldBoundsSFCT.setWidth(2 * A);
  }

  @Override
  public double[][] boundaryLons(double aLat) {
    // With the origin at a pole, every parallel on its side is fully visible and every parallel on
    // the other side is fully hidden.
    if (getOriginLat() > 90 - 1.e-7 && aLat >= 0 || getOriginLat() < -(90 - 1.e-7) && aLat < 0) {
      return new double[][]{{-180, 180}};
    } else if (getOriginLat() > 90 - 1.e-7 && aLat < 0 || getOriginLat() < -(90 - 1.e-7) && aLat >= 0) {
      return new double[][]{};
    }

    double deltalon, lon1, lon2;
    // The rim satisfies cos(dlon) = -tan(lat) tan(lat0). Example: lat0 = 45, lat = 0 gives 0, so
    // the rim is at lon0 +/- 90.
    double tanprod = -Math.tan(aLat * TLcdConstant.DEG2RAD) * sinOriginLat / cosOriginLat;
    // Beyond +/-1 acos has no solution: the parallel lies wholly on one side, so testing one point
    // on it settles the whole parallel.
    if (tanprod <= -1 + 1.e-7 || tanprod >= 1 - 1.e-7) {
      if (inLonLatBounds(new TLcdLonLatPoint(getOriginLon(), aLat))) {
        return new double[][]{{-180, 180}};
      } else {
        return new double[][]{};
      }
    }

    deltalon = Math.acos(tanprod) * TLcdConstant.RAD2DEG;
    lon1 = TLcdLonLatCoord.normalizeLon(getOriginLon() + deltalon);
    lon2 = TLcdLonLatCoord.normalizeLon(getOriginLon() - deltalon);
    deltalon = (lon1 + lon2) / 2;
    // The midpoint tells which arc between the two rim longitudes is visible; if it is hidden, the
    // returned range is given as max to min and wraps across the antimeridian.
    if (inLonLatBounds(new TLcdLonLatPoint(deltalon, aLat))) {
      return new double[][]{{Math.min(lon1, lon2), Math.max(lon1, lon2)}};
    } else {
      return new double[][]{{Math.max(lon1, lon2), Math.min(lon1, lon2)}};
    }
  }

  @Override
  public double[][] boundaryLats(double aLon) {
    // check for special case where the origin lies on the equator.
    if ((getOriginLat() < 1.e-7) && (getOriginLat() > -1.e-7)) {
      if (inLonLatBounds(new TLcdLonLatPoint(aLon, 0)))
      {
        return new double[][]{{-90, 90}};
      } else {
        return new double[][]{};
      }
    }

    double lat;

    // From cos(dlon) cos(lat0) + tan(lat) sin(lat0) = 0 on the rim. Example: lat0 = 45, dlon = 0
    // gives lat = -45, so the visible range is [-45, 90].
    lat = Math.atan(-Math.cos((aLon - getOriginLon()) * TLcdConstant.DEG2RAD) * cosOriginLat / sinOriginLat) * TLcdConstant.RAD2DEG;

    if (getOriginLat() > 0) {
      return new double[][]{{lat, 90}};
    } else {
      return new double[][]{{-90, lat}};
    }
  }

  @Override
  public void world2DEditableBoundsOnSphereSFCT(double aRadius, ILcd2DEditableBounds aWorldBounds) {
    aWorldBounds.move2D(-aRadius, -aRadius);
    aWorldBounds.setHeight(2 * aRadius);
    aWorldBounds.setWidth(2 * aRadius);
  }

  @Override
  public boolean inWorldBoundsOnSphere(ILcdPoint aXYPoint, double aRadius) {
    return isWithinCircle(aXYPoint.getX(), aXYPoint.getY(), aRadius);
  }

  private boolean isWithinCircle(double aX, double aY, double aRadius) {
    return aX * aX + aY * aY <= aRadius * aRadius;
  }

  @Override
  public void loadProperties(String aPrefix, Properties aProperty) throws IllegalArgumentException {
    super.loadProperties(aPrefix, aProperty);

    String prefix = getPropertyPrefix(aPrefix);

    String property = prefix + ".considerHeight";
    String s_consider_height = aProperty.getProperty(property);
    boolean consider_height = false;
    if (s_consider_height != null &&
        s_consider_height.trim().length() > 0) {
      // Blank or missing values give false, and any text but "true" (ignoring case) also gives
      // false.
      consider_height = Boolean.valueOf(s_consider_height).booleanValue();
    }
    setConsiderHeight(consider_height);
  }

  @Override
  public void writePropertiesSFCT(String aPrefix, Properties aPropertySFCT) {
    super.writePropertiesSFCT(aPrefix, aPropertySFCT);

    // Only written when true; loadProperties reads a missing key as false, so the round trip keeps
    // the value.
    if (isConsiderHeight()) {
      String prefix = getPropertyPrefix(aPrefix);

      String property = prefix + ".considerHeight";
      aPropertySFCT.setProperty(property, "" + isConsiderHeight());
    }
  }

  private String getPropertyPrefix(String aPrefix) {
    String path = getClass().getName();
    String prefix = aPrefix;
    int dot_index = path.lastIndexOf(".");
    if (dot_index > 0) {
      // The key prefix is the caller prefix plus the simple class name, so subclasses use their
      // own keys.
      prefix += path.substring(dot_index + 1);
    }
    return prefix;
  }

  @Override
  public String toString() {
    NumberFormat nf = NumberFormat.getInstance();
    nf.setMaximumFractionDigits(5);
    return "Orthographic" + "_" + nf.format(getOriginLat()) + "_" + nf.format(getOriginLon());
  }

  @Override
  public int hashCode() {
    // 1231 and 1237 are the values Boolean.hashCode uses.
    return super.hashCode() ^ booleanHash(isConsiderHeight());
  }

  private static int booleanHash(boolean aBoolean) {
    return aBoolean ? 1231 : 1237;
  }

  @Override
  public boolean equals(Object aProjection) {
    if (aProjection instanceof TLcdOrthographic) {
      TLcdOrthographic op = (TLcdOrthographic) aProjection;
      return getOriginLat() == op.getOriginLat() &&
             getOriginLon() == op.getOriginLon() &&
             isConsiderHeight() == op.isConsiderHeight();
    }
    return false;
  }

  @Override
  public Object clone() {
    TLcdOrthographic clone = (TLcdOrthographic) super.clone();
    // The clone must not share the cache with the original, so it rebuilds its own on first use.
    clone.cachedValues = null;
    return clone;
  }

  private CachedValues getCachedValues(ILcdEllipsoid aEllipsoid) {
    // Read once into a local so a concurrent reset to null between the check and the return cannot
    // yield null.
    CachedValues cachedValues = this.cachedValues;
    if (cachedValues == null ||
        !cachedValues.matches(aEllipsoid)) {
      cachedValues =
          new CachedValues(aEllipsoid, getOriginLon(), getOriginLat());
      this.cachedValues = cachedValues;
    }
    return cachedValues;
  }

  private class CachedValues {
    private final double eccentricity;
    private final double semiMajorAxis;
    private final double originLon;
    private final double originLat;

    private final double originWorldX;
    private final double originWorldY;
    private final double originWorldZ;

    CachedValues(ILcdEllipsoid aEllipsoid, double aOriginLon, double aOriginLat) {

      // coordinates of the origin in world coordinates, depending on the ellipsoid:
      semiMajorAxis = aEllipsoid.getA();
      eccentricity = aEllipsoid.getE();
      originLon = aOriginLon;
      originLat = aOriginLat;
      // Relies on the outer class's cached trig values, so this must be built after
      // calculateCachedValues has run for the current origin.
      double orig_radius_vertical = aEllipsoid.radiusVertical(getOriginLat(), sinOriginLat);
      originWorldX = orig_radius_vertical * cosOriginLat * cosOriginLon;
      originWorldY = orig_radius_vertical * cosOriginLat * sinOriginLon;
      originWorldZ = orig_radius_vertical * (1 - aEllipsoid.getE2()) * sinOriginLat;
    }

    boolean matches(ILcdEllipsoid aEllipsoid) {
      // Only A and eccentricity are compared; the stored origin is not checked, so
      // calculateCachedValues must clear the cache whenever the origin changes.
      return semiMajorAxis == aEllipsoid.getA() && eccentricity == aEllipsoid.getE();
    }
  }
}
