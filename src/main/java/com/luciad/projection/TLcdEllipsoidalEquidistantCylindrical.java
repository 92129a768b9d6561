/*
 * Converts between geodetic longitude/latitude and plane coordinates for an equidistant
 * cylindrical projection on an ellipsoid. The forward meridian distance uses a truncated series in
 * the squared eccentricity, and its inverse uses a series in the ellipsoid's n value. The series
 * coefficients for one ellipsoid are computed together into an inner object and cached until the
 * standard parallel, the semi-major axis or the eccentricity changes. Sphere projections, lon-lat
 * bound checks and boundary lines are passed to a lazily built spherical equidistant cylindrical
 * projection with the same central meridian and standard parallel; both setters discard it.
 */
package com.luciad.projection;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.TLcdConstant;
import com.luciad.util.TLcdLonLatCoord;
import com.luciad.util.TLcdOutOfBoundsException;

import java.text.NumberFormat;
import java.util.Properties;

/**
 * Implementation of the plane-coordinate system known by the name of
 * "equidistant cylindrical projection" in the case the ellipsoid semi-major
 * axis and the ellipsoid eccentricity are known.
 * <p/>
 * The following parameters for this projection can be changed: the
 * central meridian <code>cm</code> and the standard parallel <code>sp</code>.
 * The standard parallel is also known by the name of standard latitude.
 * <p/>
 * The following transformations are supported:
 * <pre>
 *   Projection to world: x = (N) * cos(sp) * (lon - cm)     * pi / 180.0
 *                        y = M(lat, a, e)
 *
 *   Projection to geographic: lon = cm + 180.0 / pi * x / ((N) * cos(sp))
 *                             lat = 180.0 / pi * M^(-1)(y / a, n)
 * </pre>
 * <br>
 * N is the radius of curvature in the prime vertical at the standard parallel,
 * M the meridian arc length and M^(-1) its inverse.
 * <p/>
 * Both the forward and the inverse projection are evaluated with
 * non-iterative series expansions.
 */
public class TLcdEllipsoidalEquidistantCylindrical extends ALcdCylindrical {
  /**
   * Created on first use by getSphericalDelegate and set to null by both parameter setters, so it
   * always reflects the current central meridian and standard parallel.
   */
  private ILcdProjection sphericalDelegate;
  private double standardParallel = 0.0;
  /**
   * Cosine and sine of the standard parallel, refreshed together in setStandardParallel. The
   * cosine scales x; the sine feeds the prime-vertical radius in the coefficients.
   */
  private double cosStandardParallel;
  private double sinStandardParallel;
  /**
   * Holds coefficients for a single ellipsoid at a time. Being transient, it is null after
   * deserialization and is rebuilt on the next ellipsoid call.
   */
  transient EllipsoidCoefficients cachedCoefficients = null;

  /**
   * Constructs a default <code>TLcdEllipsoidalEquidistantCylindrical</code>
   * projection.
   */
  public TLcdEllipsoidalEquidistantCylindrical() {
    this(0.0, 0.0);
  }

  /**
   * Constructs a <code>TLcdEllipsoidalEquidistantCylindrical</code> projection
   * with the specified parameters.
   *
   * @param aCentralMeridian central meridian of the projection in degrees
   */
  public TLcdEllipsoidalEquidistantCylindrical(double aCentralMeridian) {
    this(aCentralMeridian, 0.0);
  }

  /**
   * Constructs a <code>TLcdEllipsoidalEquidistantCylindrical</code> projection
   * with the specified parameters.
   *
   * @param aCentralMeridian central meridian of the projection in degrees
   * @param aStandardParallel standard parallel of the projection in degrees
   */
  public TLcdEllipsoidalEquidistantCylindrical(double aCentralMeridian,
                                               double aStandardParallel) {
    setCentralMeridian(aCentralMeridian);
    setStandardParallel(aStandardParallel);
  }

  /**
   * Returns the standard parallel used by this projection.
   *
   * @return the standard parallel used by this projection in degrees
   */
  public double getStandardParallel() {
    return standardParallel;
  }

  /**
   * Sets the standard parallel used by this projection.
   *
   * @param aStandardParallel a new standard parallel in degrees
   */
  public void setStandardParallel(double aStandardParallel) {
    standardParallel = aStandardParallel;
    cosStandardParallel = Math.cos(aStandardParallel * TLcdConstant.DEG2RAD);
    sinStandardParallel = Math.sin(aStandardParallel * TLcdConstant.DEG2RAD);
    // The cached coefficients contain a radius that depends on the sine of the standard parallel,
    // so they must be dropped here or the old parallel would keep being used.
    resetCache();
  }

  public void setCentralMeridian(double aLongitude) {
    // The coefficients do not depend on the central meridian, so only the spherical delegate,
    // which carries the meridian, has to be rebuilt.
    super.setCentralMeridian(aLongitude);
    resetSphericalDelegate();
  }

  public boolean isAllInBounds() {
    return true;
  }

  public void lonlatheight2worldOnSphereSFCT(ILcdPoint aLLHP, double aRadius, ILcd2DEditablePoint aXYPointSFCT) throws TLcdOutOfBoundsException {
    getSphericalDelegate().lonlatheight2worldOnSphereSFCT(aLLHP, aRadius, aXYPointSFCT);
  }

  public void lonlatheight2worldOnEllipsoidSFCT(ILcdPoint aLLHP, ILcdEllipsoid aEllipsoid, ILcd2DEditablePoint aXYPointSFCT) throws TLcdOutOfBoundsException {
    //  Projection for Ellipsoid:
    //  x = (N) * cos(sp) * (lon - cm)     * pi / 180.0
    //  y = M(lat, a, e)
    final double dlon = TLcdLonLatCoord.normalizeLon(aLLHP.getX() - this.getCentralMeridian());
    // Radians are needed for the linear term of the meridian series. The sine and cosine come from
    // the point itself, so no trigonometric call is made here.
    final double phi = aLLHP.getY() * TLcdConstant.DEG2RAD;

    final double sinPhi = aLLHP.getSinY();
    final double cosPhi = aLLHP.getCosY();

    // Builds sin(2k·phi) up to k=7 from sin and cos of phi using double-angle and angle-sum
    // identities, so no further trigonometric calls are needed. Example: at phi = 90°, cosPhi is
    // 0, so sin2phi is 0 and cos2phi is -1, and every higher sine term is also 0.
    final double sin2phi = 2.0 * sinPhi * cosPhi;
    final double cos2phi = cosPhi * cosPhi - sinPhi * sinPhi;
    final double sin4phi = 2.0 * sin2phi * cos2phi;
    final double cos4phi = cos2phi * cos2phi - sin2phi * sin2phi;
    final double sin6phi = sin2phi * cos4phi + cos2phi * sin4phi;
    final double cos6phi = cos2phi * cos4phi - sin2phi * sin4phi;
    final double sin8phi = 2.0 * sin4phi * cos4phi;
    final double cos8phi = cos4phi * cos4phi - sin4phi * sin4phi;
    final double sin10phi = sin4phi * cos6phi + cos4phi * sin6phi;
    final double sin12phi = 2.0 * sin6phi * cos6phi;
    final double sin14phi = sin6phi * cos8phi + cos6phi * sin8phi;

    EllipsoidCoefficients params = getCoefficients(aEllipsoid);
    // Each term multiplies one harmonic by its cached coefficient. Together they give the meridian
    // distance divided by the semi-major axis. With a squared eccentricity of 0, every sine
    // coefficient is 0 and the scale is 1, so y reduces to a·phi, as on a sphere.
    double m1 = phi * params.meridianScale;
    double m2 = sin2phi * params.sin2Coef;
    double m3 = sin4phi * params.sin4Coef;
    double m4 = sin6phi * params.sin6Coef;
    double m5 = sin8phi * params.sin8Coef;
    double m6 = sin10phi * params.sin10Coef;
    double m7 = sin12phi * params.sin12Coef;
    double m8 = sin14phi * params.sin14Coef;

    // dlon was normalized above, so x stays within ±parallelScale·cos(sp)·pi, which are the same
    // edges reported by world2DEditableBoundsOnEllipsoidSFCT. Example: dlon = 180 gives x =
    // parallelScale·cos(sp)·pi.
    final double x = params.parallelScale * cosStandardParallel * dlon * TLcdConstant.DEG2RAD;
    // At phi = 90° only m1 remains, so y = a·meridianScale·pi/2, which equals the half-height of
    // the world bounds.
    final double y = params.semiMajorAxis * (m1 + m2 + m3 + m4 + m5 + m6 + m7 + m8);
    aXYPointSFCT.move2D(x, y);
  }

  public void world2lonlatOnSphereSFCT(ILcdPoint aXYPoint, double aRadius, ILcd2DEditablePoint aLLPointSFCT) throws TLcdOutOfBoundsException {
    getSphericalDelegate().world2lonlatOnSphereSFCT(aXYPoint, aRadius, aLLPointSFCT);
  }

  public void world2lonlatOnEllipsoidSFCT(ILcdPoint aXYPoint, ILcdEllipsoid aEllipsoid, ILcd2DEditablePoint aLLPointSFCT) throws TLcdOutOfBoundsException {
    EllipsoidCoefficients params = getCoefficients(aEllipsoid);
    // Points outside the ellipsoid bounds are rejected before any series is evaluated. The
    // coefficients fetched above are reused by this check through the cache.
    if (inWorldBoundsOnEllipsoid(aXYPoint, aEllipsoid)) {
      double x = aXYPoint.getX();
      double y = aXYPoint.getY();

      // Divides y by a·meridianArcLength to get the angle mu in radians. The correction series
      // below then turns mu into the latitude.
      double mu = y / (params.semiMajorAxis * params.meridianArcLength);

      double sinMu = Math.sin(mu);
      double cosMu = Math.cos(mu);

      // Uses the same multiple-angle identities as the forward method, here applied to mu.
      double sin2mu = 2.0 * sinMu * cosMu;
      double cos2mu = cosMu * cosMu - sinMu * sinMu;
      double sin4mu = 2.0 * sin2mu * cos2mu;
      double cos4mu = cos2mu * cos2mu - sin2mu * sin2mu;

      double sin6mu = sin2mu * cos4mu + cos2mu * sin4mu;
      double cos6mu = cos2mu * cos4mu - sin2mu * sin4mu;
      double sin8mu = 2.0 * sin4mu * cos4mu;
      double cos8mu = cos4mu * cos4mu - sin4mu * sin4mu;
      double sin10mu = sin4mu * cos6mu + cos4mu * sin6mu;
      double sin12mu = 2.0 * sin6mu * cos6mu;
      double sin14mu = sin6mu * cos8mu + cos6mu * sin8mu;

      // Each correction multiplies a harmonic of mu by an inverse coefficient that is a polynomial
      // in n. Their sum is added to mu to give the latitude.
      double mu1 = sin2mu * params.inverseSin2Coef;
      double mu2 = sin4mu * params.inverseSin4Coef;
      double mu3 = sin6mu * params.inverseSin6Coef;
      double mu4 = sin8mu * params.inverseSin8Coef;
      double mu5 = sin10mu * params.inverseSin10Coef;
      double mu6 = sin12mu * params.inverseSin12Coef;
      double mu7 = sin14mu * params.inverseSin14Coef;

      // The inverse of the forward x formula. The result is normalized into the longitude range
      // even when the central meridian is far from zero.
      double lon = TLcdLonLatCoord.normalizeLon(getCentralMeridian() + x / (params.parallelScale * cosStandardParallel) * TLcdConstant.RAD2DEG);
      double lat = TLcdConstant.RAD2DEG * (mu + mu1 + mu2 + mu3 + mu4 + mu5 + mu6 + mu7);
      aLLPointSFCT.move2D(lon, lat);
    } else {
      // Throws the shared exception instance rather than allocating a new one for each rejected
      // point.
      throw TLcdOutOfBoundsException.getSharedInstance();
    }
  }

  /**
   * The lon-lat validity test and the boundary lines below do not depend on the ellipsoid, so the
   * spherical projection answers them.
   */
  public boolean inLonLatBounds(ILcdPoint aLLHP) {
    return getSphericalDelegate().inLonLatBounds(aLLHP);
  }

  public boolean inWorldBoundsOnSphere(ILcdPoint aXYPoint, double aRadius) {
    return getSphericalDelegate().inWorldBoundsOnSphere(aXYPoint, aRadius);
  }

  /**
   * The bounds are centred on the origin. The half-width is the x at 180° from the central
   * meridian, and the half-height is the y at the pole.
   */
  public void world2DEditableBoundsOnEllipsoidSFCT(ILcdEllipsoid aEllipsoid, ILcd2DEditableBounds aWorldBoundsSFCT) {
    EllipsoidCoefficients params = getCoefficients(aEllipsoid);
    double x = params.parallelScale * cosStandardParallel * Math.PI;
    double y = params.semiMajorAxis * params.meridianScale * 0.5 * Math.PI;
    aWorldBoundsSFCT.move2D(-x, -y);
    aWorldBoundsSFCT.setWidth(2.0 * x);
    aWorldBoundsSFCT.setHeight(2.0 * y);
  }

  public boolean inWorldBoundsOnEllipsoid(ILcdPoint aXYPoint, ILcdEllipsoid aEllipsoid) {
    return isWithinEllipsoidBounds(aXYPoint, getCoefficients(aEllipsoid));
  }

  public double[][] boundaryLons(double aLatitude) {
    return getSphericalDelegate().boundaryLons(aLatitude);
  }

  public double[][] boundaryLats(double aLongitude) {
    return getSphericalDelegate().boundaryLats(aLongitude);
  }

  public void world2DEditableBoundsOnSphereSFCT(double aRadius, ILcd2DEditableBounds aWorldBounds) {
    getSphericalDelegate().world2DEditableBoundsOnSphereSFCT(aRadius, aWorldBounds);
  }

  private boolean isWithinEllipsoidBounds(ILcdPoint aXYPoint, EllipsoidCoefficients aParams) {
    // Both half-extents are widened by a relative 1E-15 so that points projected exactly onto an
    // edge, such as longitude 180 or a pole, are not rejected because of rounding.
    double x = aParams.parallelScale * cosStandardParallel * Math.PI;
    x *= 1 + 1E-15;
    double y = aParams.semiMajorAxis * aParams.meridianScale * 0.5 * Math.PI;
    y *= 1 + 1E-15;
    return (aXYPoint.getX() >= -x) &&
           (aXYPoint.getX() <= x) &&
           (aXYPoint.getY() >= -y) &&
           (aXYPoint.getY() <= y);
  }

  /**
   * Keys are the prefix followed by the runtime simple class name, e.g. prefix "p." gives
   * "p.TLcdEllipsoidalEquidistantCylindrical.centralMeridian". A missing key yields 0.
   */
  public void loadProperties(String aPrefix, Properties aProperty) throws IllegalArgumentException {
    // Tracks the key being read, so the error message names the value that failed to parse.
    String property = null;
    try {
      String path = this.getClass().getName();
      String prefix = aPrefix;
      int dot_index = path.lastIndexOf(".");
      if (dot_index > 0) {
        prefix = prefix + path.substring(dot_index + 1);
      }
      property = prefix + ".centralMeridian";
      String centralMeridianString = aProperty.getProperty(property);
      double centralMeridian = centralMeridianString != null ? Double.parseDouble(centralMeridianString) : 0.0;
      property = prefix + ".standardParallel";
      String standardParallelString = aProperty.getProperty(property);
      double standardParallel = standardParallelString != null ? Double.parseDouble(standardParallelString) : 0.0;
      // Both setters run only after both values have parsed, so a bad value leaves the projection
      // unchanged.
      this.setCentralMeridian(centralMeridian);
      this.setStandardParallel(standardParallel);
    } catch (Exception ex) {
      throw new IllegalArgumentException(
          "TLcdEllipsoidalEquidistantCylindrical.loadProperties: " + aProperty.toString() +
          " doesn't contain a correct value for [" + property + "] (" + ex.getMessage() + ")", ex);
    }
  }

  /**
   * Writes the same keys that loadProperties reads, so the two methods round-trip.
   */
  public void writePropertiesSFCT(String aPrefix, Properties aPropertySFCT) {
    String path = this.getClass().getName();
    String prefix = aPrefix;
    int dot_index = path.lastIndexOf(".");
    if (dot_index > 0) {
      prefix = prefix + path.substring(dot_index + 1);
    }
    String property = prefix + ".centralMeridian";
    aPropertySFCT.put(property, Double.toString(this.getCentralMeridian()));
    property = prefix + ".standardParallel";
    aPropertySFCT.put(property, Double.toString(this.getStandardParallel()));
  }

  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    if (!super.equals(o)) return false;

    TLcdEllipsoidalEquidistantCylindrical that = (TLcdEllipsoidalEquidistantCylindrical) o;

    // Double.compare treats 0.0 and -0.0 as different and NaN as equal to itself. This matches the
    // bit-based hash below.
    return Double.compare(that.standardParallel, standardParallel) == 0;
  }

  public int hashCode() {
    int result = super.hashCode();
    long temp = Double.doubleToLongBits(standardParallel);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    return result;
  }

  public String toString() {
    // NumberFormat.getInstance follows the default locale and rounds to five fraction digits.
    // Example: 4.123456 and 0 become "EllipsoidalEquidistantCylindrical_4.12346_0" in an English
    // locale.
    NumberFormat nf = NumberFormat.getInstance();
    nf.setMaximumFractionDigits(5);
    return "EllipsoidalEquidistantCylindrical_" + nf.format(getCentralMeridian()) + "_" + nf.format(getStandardParallel());
  }

  public Object clone() {
    TLcdEllipsoidalEquidistantCylindrical clone = (TLcdEllipsoidalEquidistantCylindrical) super.clone();
    // Clears the clone's coefficients and delegate, so it rebuilds them from its own parameters on
    // first use.
    clone.resetCache();
    return clone;
  }

  private EllipsoidCoefficients getCoefficients(ILcdEllipsoid aEllipsoid) {
    // Reads the field once into a local, so the check and the return use the same reference even
    // if the field is reset in the meantime.
    EllipsoidCoefficients cachedValues = cachedCoefficients;
    // A single-entry cache keyed on semi-major axis and eccentricity. Two ellipsoids with equal
    // values share one entry, and alternating between different ellipsoids recomputes the
    // coefficients each time.
    if (cachedValues == null || !cachedValues.matchesEllipsoid(aEllipsoid)) {
      cachedValues = new EllipsoidCoefficients(aEllipsoid);
      cachedCoefficients = cachedValues;
    }
    return cachedValues;
  }

  /**
   * Any change that invalidates the coefficients also rebuilds the delegate.
   */
  private void resetCache() {
    cachedCoefficients = null;
    resetSphericalDelegate();
  }

  private void resetSphericalDelegate() {
    sphericalDelegate = null;
  }

  private ILcdProjection getSphericalDelegate() {
    ILcdProjection sphericalProjection = sphericalDelegate;
    if (sphericalProjection == null) {
      // The delegate is built from the current parameters and kept until a setter clears it.
      sphericalProjection = new TLcdEquidistantCylindrical(getCentralMeridian(), getStandardParallel());
      sphericalDelegate = sphericalProjection;
    }
    return sphericalProjection;
  }

  /**
   * An inner (non-static) class because it reads sinStandardParallel from the enclosing
   * projection. Each instance therefore fixes the parallel that was current when it was built.
   */
  private final class EllipsoidCoefficients {
    private final double eccentricity;
    private final double semiMajorAxis;

    private final double parallelScale;
    private final double meridianScale;

    private final double sin2Coef;
    private final double sin4Coef;
    private final double sin6Coef;
    private final double sin8Coef;
    private final double sin10Coef;
    private final double sin12Coef;
    private final double sin14Coef;

    private final double meridianArcLength;

    private final double inverseSin2Coef;
    private final double inverseSin4Coef;
    private final double inverseSin6Coef;
    private final double inverseSin8Coef;
    private final double inverseSin10Coef;
    private final double inverseSin12Coef;
    private final double inverseSin14Coef;

    boolean matchesEllipsoid(ILcdEllipsoid aEllipsoid) {
      // Exact comparison of a and e, the same two values the constructor copies. No other
      // ellipsoid property is checked.
      return semiMajorAxis == aEllipsoid.getA() && eccentricity == aEllipsoid.getE();
    }

    EllipsoidCoefficients(ILcdEllipsoid aEllipsoid) {
      this.semiMajorAxis = aEllipsoid.getA();
      this.eccentricity = aEllipsoid.getE();

      final double e2 = aEllipsoid.getE2();
      final double e4 = e2 * e2;
      final double e6 = e4 * e2;
      final double e8 = e6 * e2;
      final double e10 = e8 * e2;
      final double e12 = e10 * e2;
      final double e14 = e12 * e2;

      // Prime-vertical radius of curvature at the standard parallel. At sp = 0 the sine is 0, so
      // it equals the semi-major axis.
      parallelScale = semiMajorAxis / Math.sqrt(1.0 - e2 * sinStandardParallel * sinStandardParallel);
      // Series in powers of the squared eccentricity for the coefficient of phi in the forward
      // meridian distance. It is 1 when the squared eccentricity is 0.
      meridianScale = 1.0
                      - 1.0 / 4 * e2
                      - 3.0 / 64.0 * e4
                      - 5.0 / 256.0 * e6
                      - 175.0 / 16384.0 * e8
                      - 441.0 / 1048576.0 * e10
                      - 4851.0 / 1048576.0 * e12
                      - 14157.0 / 4194304.0 * e14;

      // Coefficients of sin(2k·phi) in the forward series, as polynomials in the squared
      // eccentricity. The coefficient of sin(2k·phi) starts at power e^(2k), which is why each
      // later coefficient has fewer terms.
      sin2Coef = -3.0 / 8.0 * e2
                 - 3.0 / 32.0 * e4
                 - 45.0 / 1024.0 * e6
                 - 105.0 / 4096.0 * e8
                 - 2205.0 / 131072.0 * e10
                 - 0.011896133422851562 * e12
                 - 0.008860141038894653 * e14;

      sin4Coef = 15.0 / 256.0 * e4
                 + 45.0 / 1024.0 * e6
                 + 525.0 / 16384.0 * e8
                 + 1575.0 / 65536.0 * e10
                 + 155925.0 / 8388608.0 * e12
                 + 0.014766901731491089 * e14;

      sin6Coef = -35.0 / 3072.0 * e6
                 - 175.0 / 12288.0 * e8
                 - 3675.0 / 262144.0 * e10
                 - 0.012850761413574219 * e12
                 - 0.011485368013381958 * e14;

      sin8Coef = 315.0 / 131072.0 * e8
                 + 2205.0 / 524288.0 * e10
                 + 0.005204558372497559 * e12
                 + 0.0056382715702056885 * e14;

      sin10Coef = -693.0 / 1310720.0 * e10
                  - 0.0011896133422851563 * e12
                  - 0.0017720282077789307 * e14;

      sin12Coef = 1001.0 / 8388608.0 * e12
                  + 0.0003281533718109131 * e14;

      sin14Coef = -2.739684922354562E-5 * e14;

      // Divisor used by the inverse method to turn y into mu. It is also built from powers of the
      // squared eccentricity.
      meridianArcLength = 1.0
                          - 1.0 / 4 * e2
                          - 3.0 / 64.0 * e4
                          - 5.0 / 256.0 * e6
                          - 175.0 / 16384.0 * e8
                          - 441.0 / 65536.0 * e10
                          - 4851.0 / 1048576.0 * e12
                          - 14157.0 / 4194304.0 * e14;

      // The inverse coefficients are polynomials in the value returned by getN rather than in the
      // eccentricity.
      final double n = aEllipsoid.getN();

      final double n2 = n * n;
      final double n3 = n2 * n;
      final double n4 = n3 * n;
      final double n5 = n4 * n;
      final double n6 = n5 * n;
      final double n7 = n6 * n;

      // Coefficients of sin(2k·mu) in the inverse series. The coefficient of sin(2k·mu) starts at
      // power n^k and includes terms up to n^7.
      inverseSin2Coef = 3.0 / 2 * n
                        - 27.0 / 32.0 * n3
                        + 269.0 / 512.0 * n5
                        - 6607.0 / 24576.0 * n7;

      inverseSin4Coef = 21.0 / 16.0 * n2
                        - 55.0 / 32.0 * n4
                        + 6759.0 / 4096.0 * n6;

      inverseSin6Coef = 151.0 / 96.0 * n3
                        - 417.0 / 128.0 * n5
                        + 87963.0 / 20480.0 * n7;

      inverseSin8Coef = 1097.0 / 512.0 * n4
                        - 15543.0 / 2560.0 * n6;

      inverseSin10Coef = 8011.0 / 2560.0 * n5
                         - 11.249837239583334 * n7;

      inverseSin12Coef = 293393.0 / 61440.0 * n6;

      inverseSin14Coef = 7.958636765252976 * n7;
    }
  }
}
