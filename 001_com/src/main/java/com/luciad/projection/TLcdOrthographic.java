/*
 * Maps longitude/latitude points to planar coordinates and back, on a sphere or an ellipsoid.
 * Points are projected in parallel along the direction of the origin point onto a plane spanned by
 * the east and north unit vectors at that origin. calculateCachedValues turns the origin into
 * sines, cosines, a view normal and those two grid vectors, and every forward, inverse and bounds
 * method reads them, so they are valid only after it has run for the current origin. The
 * ellipsoidal methods also need the origin's geocentric position, which is built lazily and reused
 * while the ellipsoid's semi-major axis and eccentricity stay the same. Only the hemisphere facing
 * the view normal can be projected, and the boundary methods describe the horizon that limits it;
 * the considerHeight flag, also loadable from properties, decides whether a point's Z enlarges the
 * radius or axes used.
 */
package com.luciad.projection;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.util.TLcdLonLatCoord;
import com.luciad.util.TLcdOutOfBoundsException;

import java.beans.PropertyChangeEvent;
import java.text.NumberFormat;
import java.util.Properties;

/**
 * <p>This class encapsulates a satellite projection. This is
 * an azimuthal projection viewed from infinity.</p>
 */
public class TLcdOrthographic extends ALcdAzimuthal {
  /**
   * When true, a point's Z is added to the radius in the spherical methods and to the height or
   * axes in the ellipsoidal ones; it takes part in equals and hashCode.
   */
  private boolean considerHeight = false;

  // These fields store values that are needed very frequently but don't change.
  private double sinOriginLat;
  private double sinOriginLon;
  private double cosOriginLat;
  private double cosOriginLon;
  /**
   * Unit vector from the centre toward the origin, built from its latitude and longitude as on a
   * sphere; projection runs along it, and points whose direction has a negative dot product with
   * it are hidden.
   */
  private double viewNormalX; // view normal
  private double viewNormalY;
  private double viewNormalZ;
  /**
   * gridX* is the unit east vector at the origin and gridY* the unit north vector; world x and y
   * are dot products of a point's offset from the origin with these.
   */
  private double gridXx;
  private double gridXy;
  private double gridXz;
  private double gridYx;
  private double gridYy;
  private double gridYz;

  /**
   * Geocentric origin for the last ellipsoid used; being transient, it is null after
   * deserialization and rebuilt on the next ellipsoidal call.
   */
  private transient OriginCache cachedOrigin;

  /**
   * Creates a TLcdOrthographic with originLat=0.0 and originLon=0.0.
   */
  public TLcdOrthographic() {
    this(0.0, 0.0);
  }

  /**
   * <p>Creates a TLcdOrthographic with a special origin latitude and a special origin longitude.</p>
   *
   * <p>These values are originLon-the longitude of viewpoint and originLat-the latitude of viewpoint.</p>
   *
   * @param aOriginLon the origin longitude of the new projection, in degrees.
   * @param aOriginLat the origin latitude of the new projection, in degrees.
   * @see #setOriginLat
   * @see #setOriginLon
   */
  public TLcdOrthographic(double aOriginLon, double aOriginLat) {
    super();
    setOriginLat(aOriginLat);
    setOriginLon(aOriginLon);
    // Called explicitly so the trigonometric fields are set before any projection call.
    calculateCachedValues();
  }

  /**
   * Returns true if the height of the LLHPoints is taken into account in the projection.
   */
  public boolean isConsiderHeight() {
    return considerHeight;
  }

  /**
   * If true, the LLHPoints are projected taking into account the height value.
   */
  public void setConsiderHeight(boolean aConsiderHeight) {
    // An event fires only on a real change, carrying the old and new values.
    if (aConsiderHeight != considerHeight) {
      considerHeight = aConsiderHeight;
      if (considerHeight) {
        firePropertyChangeEvent(new PropertyChangeEvent(this, "considerHeight", Boolean.FALSE, Boolean.TRUE));
      }
      else {
        firePropertyChangeEvent(new PropertyChangeEvent(this, "considerHeight", Boolean.TRUE, Boolean.FALSE));
      }
    }
  }

  @Override
  protected void calculateCachedValues() {
    // 0.017453292519943295 is pi/180, converting degrees to radians.
    sinOriginLat = Math.sin(getOriginLat() * 0.017453292519943295);
    sinOriginLon = Math.sin(getOriginLon() * 0.017453292519943295);
    cosOriginLat = Math.cos(getOriginLat() * 0.017453292519943295);
    cosOriginLon = Math.cos(getOriginLon() * 0.017453292519943295);

    viewNormalX = cosOriginLat * cosOriginLon;
    viewNormalY = cosOriginLat * sinOriginLon;
    viewNormalZ = sinOriginLat;

    // Example: origin (0,0) gives view normal (1,0,0), east (0,1,0) and north (0,0,1).
    gridXx = -sinOriginLon;
    gridXy = cosOriginLon;
    gridXz = 0.0;
    gridYx = -sinOriginLat * cosOriginLon;
    gridYy = -sinOriginLat * sinOriginLon;
    gridYz = cosOriginLat;

    // The cached geocentric origin depends on the origin just recomputed, so it is dropped and
    // rebuilt on the next ellipsoidal call.
    clearCachedOrigin();
  }

  @Override
  public void lonlatheight2worldOnEllipsoidSFCT(ILcdPoint aLLHP,
                                                ILcdEllipsoid aEllipsoid,
                                                ILcd2DEditablePoint aXYPointSFCT) throws TLcdOutOfBoundsException {
    // Points on the hidden hemisphere are rejected before any computation, using a shared
    // exception instance.
    if (!inLonLatBounds(aLLHP)) {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }

    OriginCache params = cachedOrigin(aEllipsoid);

    double cos_lon = aLLHP.getCosX();
    double sin_lon = aLLHP.getSinX();
    double cos_lat = aLLHP.getCosY();
    double sin_lat = aLLHP.getSinY();

    // This is the standard geodetic-to-geocentric conversion, with radiusVertical in the role of
    // the prime vertical radius; h stays zero unless considerHeight.
    double radius_vertical = aEllipsoid.radiusVertical(aLLHP.getY(), sin_lat);
    double h = isConsiderHeight() ? aLLHP.getZ() : 0.0;

    double point_x = (radius_vertical+h) * cos_lat * cos_lon;
    double point_y = (radius_vertical+h) * cos_lat * sin_lon;
    double point_z = (radius_vertical*(1- aEllipsoid.getE2())+h)*sin_lat;

    // Subtracting the origin maps it to (0,0); keeping only the east and north components drops
    // the part along the view normal, which is what makes the projection orthographic.
    point_x = point_x - params.originX;
    point_y = point_y - params.originY;
    point_z = point_z - params.originZ;

    double grid_x = gridXx * point_x + gridXy * point_y + gridXz * point_z;
    double grid_y = gridYx * point_x + gridYy * point_y + gridYz * point_z;

    aXYPointSFCT.move2D(grid_x, grid_y);
  }

  @Override
  public void lonlatheight2worldOnSphereSFCT(ILcdPoint aLLHP,
                                             double aRadius,
                                             ILcd2DEditablePoint aXYPointSFCT) throws TLcdOutOfBoundsException {
    if (!inLonLatBounds(aLLHP)) {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }

    double sin_lon = aLLHP.getSinX();
    double cos_lon = aLLHP.getCosX();
    double sin_lat = aLLHP.getSinY();
    double cos_lat = aLLHP.getCosY();
    // Angle-difference identities give the sine and cosine of lon minus originLon without another
    // trigonometric call.
    double sin_dlon = sin_lon * cosOriginLon - cos_lon * sinOriginLon;
    double cos_dlon = cos_lon * cosOriginLon + sin_lon * sinOriginLon;

    // Spherical orthographic formulas on a unit sphere, scaled by the radius below; example:
    // origin (0,0) and point (30,0) with radius 1 give x=0.5, y=0.
    double x = cos_lat * sin_dlon;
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
  public void world2lonlatOnEllipsoidSFCT(ILcdPoint aXYPoint, ILcdEllipsoid aEllipsoid, ILcd2DEditablePoint aLLPointSFCT)
    throws TLcdOutOfBoundsException {
    // Rebuilds the 3D point on the projection plane as origin plus x times east plus y times
    // north, then moves it along the view normal until it meets the ellipsoid.
    OriginCache params = cachedOrigin(aEllipsoid);

    double point_p_x = params.originX + aXYPoint.getX()*gridXx + aXYPoint.getY()*gridYx;
    double point_p_y = params.originY + aXYPoint.getX()*gridXy + aXYPoint.getY()*gridYy;
    double point_p_z = params.originZ + aXYPoint.getX()*gridXz + aXYPoint.getY()*gridYz;

    // With considerHeight both axes grow by Z; otherwise a squared over b squared is 1/(1-e2),
    // since b squared equals a squared times (1-e2). Scaling z squared by this ratio turns the
    // surface into x²+y²+k·z²=A².
    double A = isConsiderHeight() ? aEllipsoid.getA() + aXYPoint.getZ() : aEllipsoid.getA();
    double B = isConsiderHeight() ? aEllipsoid.getB() + aXYPoint.getZ() : aEllipsoid.getB();

    double _a2_b2 = isConsiderHeight() ? A*A/(B*B) : 1.0 / (1.0 - aEllipsoid.getE2());

    // Substituting P + t·n into that surface gives the quadratic a1·t² + b·t + c = 0.
    double a1 = viewNormalX * viewNormalX + viewNormalY * viewNormalY + viewNormalZ * viewNormalZ * _a2_b2;
    double b = 2 * (point_p_x * viewNormalX + point_p_y * viewNormalY + point_p_z * viewNormalZ * _a2_b2);
    double c = point_p_x * point_p_x + point_p_y * point_p_y + point_p_z * point_p_z * _a2_b2 - A * A;

    double bb = b * b;
    double D = bb - 4.0 * a1 * c;
    if (D < 0.0 && Math.abs(D) / bb < 5.E-16) {
      // there has been an error that has changed a slightly bigger than 0 number into a
      // small negative number.
      // when that happens we only need to assure that D is not negative for the calculations.
      // the cost in point precision is minimal
      D = 0.0;
    }

    // A negative discriminant means the line misses the ellipsoid, so the point lies outside the
    // projected disc.
    if (D < 0.0) {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }
    // The larger root is the intersection on the side the view normal points to, the visible
    // hemisphere; the smaller root would land on the hidden side.
    double t = (-b + Math.sqrt(D)) / (2.0 * a1);

    double point_x = point_p_x + t * viewNormalX;
    double point_y = point_p_y + t * viewNormalY;
    double point_z = point_p_z + t * viewNormalZ;

    // Non-iterative Bowring-type conversion from geocentric to geodetic coordinates, where p/a and
    // z/b stand in for the cosine and sine of the parametric latitude; longitude comes straight
    // from atan2, in the range -180 to 180.
    double p = Math.sqrt(point_x * point_x + point_y * point_y);
    double cos_c = p / aEllipsoid.getA();
    double sin_c = point_z / aEllipsoid.getB();
    double lat_rad = Math.atan2(point_z + aEllipsoid.getEMinor2() * aEllipsoid.getB() * sin_c * sin_c * sin_c,
                                p - aEllipsoid.getE2() * aEllipsoid.getA() * cos_c * cos_c * cos_c);
    double lat = Math.toDegrees(lat_rad);
    double lon = Math.toDegrees(Math.atan2(point_y, point_x));

    aLLPointSFCT.move2D(lon, lat);
  }

  @Override
  public void world2lonlatOnSphereSFCT(ILcdPoint aXYPoint,
                                       double aRadius,
                                       ILcd2DEditablePoint aLLPSFCT) throws TLcdOutOfBoundsException {
    double x = aXYPoint.getX();
    double y = aXYPoint.getY();

    double rho2 = x * x + y * y;

    // Before all, check if point is in bound: outside -> exception.
    if (rho2 > aRadius * aRadius * (1 + 1E-15)) {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }

    double R = aRadius;
    if (isConsiderHeight()) {
      R += aXYPoint.getZ();
    }

    double sin_c, rho_rev, p_over_r, cos_c, sin_lat, lat, _d, lon;

    rho_rev = 1 / R;

    // rho/R is the sine of the angular distance c from the origin; taking the non-negative root
    // for cos_c selects the near hemisphere.
    double rho = Math.sqrt(rho2);

    p_over_r = rho_rev;

    // clamp sin_c so rounding errors cannot push it out of [-1, 1]
    sin_c = rho * p_over_r;
    sin_c = Math.max(-1.0, sin_c);
    sin_c = Math.min(1.0, sin_c);

    cos_c = Math.sqrt(1.0 - sin_c * sin_c);

    sin_lat = cos_c * sinOriginLat + y * p_over_r * cosOriginLat;

    sin_lat = sin_lat < -1 ? -1 : sin_lat > 1 ? 1 : sin_lat;

    lat = Math.asin(sin_lat) * 57.29577951308232;

    // Example: origin (0,0), R=1, x=0.5, y=0 gives sin_c=0.5, cos_c≈0.866, sin_lat=0 so lat 0, and
    // _d=atan2(0.5,0.866)=30°, so lon 30, matching the forward example. 57.29577951308232 is
    // 180/pi.
    _d = Math.atan2(x * p_over_r, cosOriginLat * cos_c - y * sinOriginLat * p_over_r);

    lon = TLcdLonLatCoord.normalizeLon(getOriginLon() + _d * 57.29577951308232);
    aLLPSFCT.move2D(lon, lat);
  }

  @Override
  public boolean inLonLatBounds(ILcdPoint aLLP) {
    // Solved by performing a dot product between the view
    // normal and the translated point and check if this
    // dot product is bigger than 0.

    double cos_lon = aLLP.getCosX();
    // The direction uses the point's latitude as on a sphere, even for ellipsoidal calls. Example:
    // origin (0,0) gives a dot product of about 0 for (90,0), accepted, and about -0.017 for
    // (91,0), rejected.
    double sin_lon = aLLP.getSinX();
    double cos_lat = aLLP.getCosY();
    double sin_lat = aLLP.getSinY();

    // Check if the normal and the translated point have a positive
    // dot product -> point on horizon included.
    return viewNormalX * cos_lat * cos_lon + viewNormalY * cos_lat * sin_lon + viewNormalZ * sin_lat > -5.E-16;
  }

  @Override
  public boolean inWorldBoundsOnEllipsoid(ILcdPoint aXYPoint, ILcdEllipsoid aEllipsoid) {
    // Builds the same plane point and quadratic as world2lonlatOnEllipsoidSFCT; the -5E-16
    // relative threshold matches the one below which that method clamps the discriminant to zero.
    OriginCache params = cachedOrigin(aEllipsoid);

    double point_p_x = params.originX + aXYPoint.getX()*gridXx + aXYPoint.getY()*gridYx;
    double point_p_y = params.originY + aXYPoint.getX()*gridXy + aXYPoint.getY()*gridYy;
    double point_p_z = params.originZ + aXYPoint.getX()*gridXz + aXYPoint.getY()*gridYz;

    double A = isConsiderHeight() ? aEllipsoid.getA() + aXYPoint.getZ() : aEllipsoid.getA();
    double B = isConsiderHeight() ? aEllipsoid.getB() + aXYPoint.getZ() : aEllipsoid.getB();

    double _a2_b2 = isConsiderHeight() ? A*A/(B*B) : 1.0 / (1.0 - aEllipsoid.getE2());

    double a1 = viewNormalX * viewNormalX + viewNormalY * viewNormalY + viewNormalZ * viewNormalZ * _a2_b2;
    double b = 2 * (point_p_x * viewNormalX + point_p_y * viewNormalY + point_p_z * viewNormalZ * _a2_b2);
    double c = point_p_x * point_p_x + point_p_y * point_p_y + point_p_z * point_p_z * _a2_b2 - A * A;

    double bb = b * b;
    double D = bb - 4.0 * a1 * c;

    return D / bb > -5.E-16;
  }

  @Override
  public void world2DEditableBoundsOnEllipsoidSFCT(ILcdEllipsoid aEllipsoid, ILcd2DEditableBounds aWorldBoundsSFCT) {
    // A gets the maximum surface radius and maximum
    // possible height values.
    double A = aEllipsoid.getA();

    // A square of side 2A centred on the origin encloses the projected disc.
    aWorldBoundsSFCT.move2D(-A, -A);
    aWorldBoundsSFCT.setHeight(2 * A);
    aWorldBoundsSFCT.setWidth(2 * A);
  }

  @Override
  public double[][] boundaryLons(double aLat) {
    // Within 1e-7 degrees of a pole, the tangent formula below would divide by a near-zero cosine.
    // A polar origin sees whole parallels on its own hemisphere, including the equator for the
    // north pole, and none on the other.
    if (getOriginLat() > 89.9999999 && aLat >= 0.0 || getOriginLat() < -89.9999999 && aLat < 0.0) {
      return new double[][]{{-180.0, 180.0}};
    }
    if (getOriginLat() > 89.9999999 && aLat < 0.0 || getOriginLat() < -89.9999999 && aLat >= 0.0) {
      return new double[0][0];
    }

    // longitudes where the horizon crosses the given latitude
    double tanprod = -Math.tan(aLat * 0.017453292519943295) * sinOriginLat / cosOriginLat;
    if (!(tanprod <= -0.9999999) && !(tanprod >= 0.9999999)) {
      double deltalon = Math.acos(tanprod) * 57.29577951308232;
      double lon1 = TLcdLonLatCoord.normalizeLon(getOriginLon() + deltalon);
      double lon2 = TLcdLonLatCoord.normalizeLon(getOriginLon() - deltalon);
      // If the midpoint of the two crossings is visible, the interval runs low to high; otherwise
      // it wraps past ±180 and is returned as high to low. Example: origin (170,0), lat 0 gives
      // -100 and 80; midpoint -10 is hidden, so the result is {80,-100}.
      deltalon = (lon1 + lon2) / 2.0;
      if (inLonLatBounds(new TLcdLonLatPoint(deltalon, aLat))) {
        return new double[][]{{Math.min(lon1, lon2), Math.max(lon1, lon2)}};
      }
      return new double[][]{{Math.max(lon1, lon2), Math.min(lon1, lon2)}};
    }

    // When |tanprod| is about 1 or more, the parallel does not cross the horizon, so it is wholly
    // visible or wholly hidden, decided at the origin longitude.
    if (inLonLatBounds(new TLcdLonLatPoint(getOriginLon(), aLat))) {
      return new double[][]{{-180.0, 180.0}};
    }
    return new double[0][0];
  }

  @Override
  public double[][] boundaryLats(double aLon) {
    // For an equatorial origin, sinOriginLat is near zero and the horizon runs along meridians, so
    // a meridian is fully visible or hidden, decided at its equator point.
    if (getOriginLat() < 1e-07 && getOriginLat() > -1e-07) {
      if (inLonLatBounds(new TLcdLonLatPoint(aLon, 0.0))) {
        return new double[][]{{-90.0, 90.0}};
      }
      return new double[0][0];
    }

    // Solving the horizon condition for latitude gives tan lat = -cos dlon·cos lat0/sin lat0;
    // example: origin (0,45) and lon 0 give -45, hence {{-45,90}}.
    double lat = Math.atan(-Math.cos((aLon - getOriginLon()) * 0.017453292519943295) * cosOriginLat / sinOriginLat)
                 * 57.29577951308232;
    return getOriginLat() > 0.0 ? new double[][]{{lat, 90.0}} : new double[][]{{-90.0, lat}};
  }

  @Override
  public void world2DEditableBoundsOnSphereSFCT(double aRadius, ILcd2DEditableBounds aWorldBounds) {
    aWorldBounds.move2D(-aRadius, -aRadius);
    aWorldBounds.setHeight(2 * aRadius);
    aWorldBounds.setWidth(2 * aRadius);
  }

  @Override
  public boolean inWorldBoundsOnSphere(ILcdPoint aXYPoint, double aRadius) {
    return isInsideSphere(aXYPoint.getX(), aXYPoint.getY(), aRadius);
  }

  private boolean isInsideSphere(double aX, double aY, double aRadius) {
    // Uses the same 1E-15 slack as world2lonlatOnSphereSFCT's rejection test.
    return aX * aX + aY * aY <= aRadius * aRadius * (1 + 1E-15);
  }

  @Override
  public void loadProperties(String aPrefix, Properties aProperty) throws IllegalArgumentException {
    // The key is aPrefix plus the simple class name plus ".considerHeight"; a missing or blank
    // value means false, otherwise Boolean.valueOf yields true only for "true", ignoring case.
    super.loadProperties(aPrefix, aProperty);

    String prefix = buildPropertyPrefix(aPrefix);
    String property;

    property = prefix + ".considerHeight";
    String s_consider_height = aProperty.getProperty(property);
    boolean consider_height = false;
    if (s_consider_height != null && s_consider_height.trim().length() > 0) {
      consider_height = Boolean.valueOf(s_consider_height).booleanValue();
    }
    setConsiderHeight(consider_height);
  }

  private String buildPropertyPrefix(String aPrefix) {
    // getClass() returns the runtime class, so a subclass reads under its own simple name; with no
    // dot, nothing is appended.
    String path = this.getClass().getName();
    String prefix = aPrefix;

    // append the simple class name
    int dot_index = path.lastIndexOf(".");
    if (dot_index > 0) {
      prefix += path.substring(dot_index + 1);
    }
    return prefix;
  }

  public String toString() {
    // Formats in the default locale with at most five decimals, latitude before longitude.
    NumberFormat nf = NumberFormat.getInstance();
    nf.setMaximumFractionDigits(5);
    return "Orthographic_" + nf.format(getOriginLat()) + "_" + nf.format(getOriginLon());
  }

  public int hashCode() {
    // 1231 and 1237 are the values Boolean.hashCode returns.
    return super.hashCode() ^ booleanHash( isConsiderHeight() );
  }

  private static int booleanHash(boolean aBoolean) {return aBoolean ? 1231 : 1237;}

  public boolean equals(Object aProjection) {
    if (aProjection instanceof TLcdOrthographic) {
      TLcdOrthographic op = (TLcdOrthographic) aProjection;
      // Origins are compared with exact double equality.
      return getOriginLat() == op.getOriginLat() &&
             getOriginLon() == op.getOriginLon() &&
             isConsiderHeight() == op.isConsiderHeight();
    }
    else {
      return false;
    }
  }

  public Object clone() {
    // super.clone copies the cache reference, and clearing it makes the clone build its own.
    TLcdOrthographic clone = (TLcdOrthographic) super.clone();
    clone.clearCachedOrigin();
    return clone;
  }

  private OriginCache cachedOrigin(ILcdEllipsoid aEllipsoid) {
    // The field is read once into a local, so the method returns the very object it checked, even
    // if the field is cleared meanwhile.
    OriginCache cachedValues = cachedOrigin;
    if (cachedValues == null || !cachedValues.matchesEllipsoid(aEllipsoid)) {
      cachedValues = new OriginCache(aEllipsoid);
      cachedOrigin = cachedValues;
    }
    return cachedValues;
  }

  private void clearCachedOrigin() {
    cachedOrigin = null;
  }

  private class OriginCache {
    private final double eccentricity;
    private final double semiMajorAxis;
    private final double originX;
    private final double originY;
    private final double originZ;

    OriginCache(ILcdEllipsoid aEllipsoid) {
      semiMajorAxis = aEllipsoid.getA();
      eccentricity = aEllipsoid.getE();
      // The origin's geocentric position at height zero, computed as in the forward ellipsoidal
      // conversion.
      double orig_radius_vertical = aEllipsoid.radiusVertical(getOriginLat(), sinOriginLat);
      originX = orig_radius_vertical * cosOriginLat * cosOriginLon;
      originY = orig_radius_vertical * cosOriginLat * sinOriginLon;
      originZ = orig_radius_vertical * (1 - aEllipsoid.getE2()) * sinOriginLat;
    }

    boolean matchesEllipsoid(ILcdEllipsoid aEllipsoid) {
      // Reuse requires exact equality of the semi-major axis and eccentricity.
      return semiMajorAxis == aEllipsoid.getA() &&
             eccentricity == aEllipsoid.getE();
    }
  }
}
