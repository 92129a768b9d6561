package com.luciad.projection;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.ILcdInterval;
import com.luciad.util.TLcdConstant;
import com.luciad.util.TLcdInterval;
import com.luciad.util.TLcdLonLatCoord;
import com.luciad.util.TLcdOutOfBoundsException;

import java.util.Properties;

/**
 * <p> This cylindrical projection assumes that the sphere or ellipsoid is mapped to a cylinder,
 * in such a way that the two touch only along the equator.  The lines of longitude
 * map to vertical lines on the cylinder, and the lines of latitude map to horizontal
 * lines on the cylinder.</p>
 */
public class TLcdMercator extends ALcdCylindrical {

  /**
   * Largest latitude magnitude accepted; the poles map to infinite y, so the limit must stay
   * strictly inside 90 degrees.
   */
  private static final double DEFAULT_LATITUDE_LIMIT = 89.5;

  private double fLatitudeLower = -DEFAULT_LATITUDE_LIMIT;
  private double fLatitudeUpper = DEFAULT_LATITUDE_LIMIT;

  // Cache the computation state
  private transient EllipsoidParams ellipsoidParamsCache = null;
  /**
   * Both caches hold values derived from fTrueScaleLatitude and the latitude limits, so every setter of
   * those fields must call invalidateCache.
   */
  private transient RadiusParams radiusParamsCache = null;

  private double fTrueScaleLatitude = 0.;

  /**
   * Creates a new Mercator projection with central meridian 0.
   */
  public TLcdMercator() {
    this(0.0);
  }

  /**
   * Creates a new Mercator projection.
   * @param aCentralMeridian the central meridian of the projection.
   */
  public TLcdMercator(double aCentralMeridian) {
    setCentralMeridian(aCentralMeridian);
  }

  /**
   * Forward ellipsoidal Mercator; latitudes outside the configured limits are rejected before any
   * logarithm can reach infinity.
   */
  public void lonlatheight2worldOnEllipsoidSFCT(ILcdPoint aLLHP, ILcdEllipsoid aEllipsoid,
                                                ILcd2DEditablePoint aXYPointSFCT)
      throws TLcdOutOfBoundsException {
    if (!inLonLatBounds(aLLHP)) {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }

    double scaleFactor;

    // Exact zero takes the unscaled path without touching the cache; any other value, even a tiny
    // one, goes through EllipsoidParams.
    if (fTrueScaleLatitude == 0.) {
      scaleFactor = 1.;
    } else {    // use memoisation to find the scale factor
      EllipsoidParams params = getEllipsoidParams(aEllipsoid);
      scaleFactor = params.scaleFactor;
    }

    double x = ellipsoidX(aLLHP.getX(), aEllipsoid, scaleFactor);
    double y = ellipsoidY(aLLHP.getSinY(), aEllipsoid, scaleFactor);
    aXYPointSFCT.move2D(x, y);
  }

  public void lonlatheight2worldOnSphereSFCT(ILcdPoint aLLHP, double aRadius,
                                             ILcd2DEditablePoint aXYPointSFCT)
      throws TLcdOutOfBoundsException {

    if (!inLonLatBounds(aLLHP)) {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }

    double scaleFactor;

    if (fTrueScaleLatitude == 0.) {
      scaleFactor = 1.;
    } else {    // use memoisation to find the scale factor
      RadiusParams params = getRadiusParams(aRadius);
      scaleFactor = params.scaleFactor;
    }

    double x = sphereX(aLLHP.getX(), aRadius, scaleFactor);
    double y = sphereY(aLLHP.getSinY(), aRadius, scaleFactor);
    aXYPointSFCT.move2D(x, y);
  }

  private double sphereX(double aLon, double aRadius, double aScaleFactor) {
    // Longitude is taken relative to the central meridian and normalized, so x spans about
    // -pi*R..pi*R; the constant converts degrees to radians.
    return aScaleFactor * aRadius * TLcdLonLatCoord.normalizeLon(aLon - getCentralMeridian())
           * TLcdConstant.DEG2RAD;
  }

  private double sphereY(double aSinLat, double aRadius, double aScaleFactor) {
    // Isometric latitude ln((1+sin)/(1-sin))/2; at sin = 1 this divides by zero, which the
    // latitude bounds check prevents.
    return aScaleFactor * aRadius * (Math.log((1. + aSinLat) / (1. - aSinLat))) / 2.;
  }

  private double ellipsoidX(double aLon, ILcdEllipsoid aEllipsoid, double aScaleFactor) {
    return aScaleFactor * aEllipsoid.getA() * TLcdLonLatCoord.normalizeLon(aLon - getCentralMeridian())
           * TLcdConstant.DEG2RAD;
  }

  /**
   * Ellipsoidal isometric latitude: the spherical term times ((1-e sin)/(1+e sin))^e. With e = 0
   * it reduces to sphereY with radius A.
   */
  private double ellipsoidY(double aSinLat, ILcdEllipsoid aEllipsoid, double aScaleFactor) {
    double t = (1. + aSinLat) / (1. - aSinLat);
    double esin = aEllipsoid.getE() * aSinLat;
    double s = Math.pow((1. - esin) / (1. + esin), aEllipsoid.getE());
    return aScaleFactor * aEllipsoid.getA() * Math.log(t * s) / 2.;
  }

  /**
   * Get the true scale latitude parameter of this projection. This is the latitude
   * along which no distortion will occur.
   * @return The true scale latitude for this projection.
   */
  public double getTrueScaleLatitude() {
    return fTrueScaleLatitude;
  }

  /**
   * Set the true scale latitude parameter for this projection. If this parameter is
   * non-zero, then the implicit scaling factor of the conversion will be chosen
   * such that there is true scale along this latitude.  If this value is zero (0.0),
   * then the scale factor is 1.
   *
   * @param aTrueScaleLatitude the true-scale latitude
   */
  public void setTrueScaleLatitude(double aTrueScaleLatitude) {
    fTrueScaleLatitude = aTrueScaleLatitude;
    invalidateCache();
  }

  private void invalidateCache() {
    radiusParamsCache = null;
    ellipsoidParamsCache = null;
  }

  /**
   * Inverse spherical Mercator. The scale factor must match the forward path, or round trips drift
   * by a factor of cos(true-scale latitude).
   */
  public void world2lonlatOnSphereSFCT(ILcdPoint aXYPoint, double aRadius,
                                       ILcd2DEditablePoint aLLPSFCT)
      throws TLcdOutOfBoundsException {
    if (!inWorldBoundsOnSphere(aXYPoint, aRadius)) {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }

    // use the implicit scale factor to apply the final conversion
    double tmp;
    if (fTrueScaleLatitude == 0.) {
      tmp = aRadius;
    } else {
      RadiusParams params = getRadiusParams(aRadius);
      tmp = params.scaleFactor * aRadius;
    }

    double lon, lat;

    lon = TLcdLonLatCoord.normalizeLon(aXYPoint.getX() / tmp * TLcdConstant.RAD2DEG + getCentralMeridian());
    // Gudermannian inverse: 2*atan(exp(y/R)) - 90 degrees. y = 0 gives 2*45 - 90 = 0.
    lat = 2. * Math.atan(Math.exp(aXYPoint.getY() / tmp)) * TLcdConstant.RAD2DEG - 90.;
    aLLPSFCT.move2D(lon, lat);
  }

  /**
   * Inverse ellipsoidal Mercator. Latitude comes from a closed-form series, not an iteration, so
   * its accuracy is bounded by the e^8 terms in EllipsoidParams.
   */
  public void world2lonlatOnEllipsoidSFCT(ILcdPoint aXYPoint, ILcdEllipsoid aEllipsoid,
                                          ILcd2DEditablePoint aLLPSFCT)
      throws TLcdOutOfBoundsException {

    if (!inWorldBoundsOnEllipsoid(aXYPoint, aEllipsoid)) {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }

    // use the implicit scale factor to apply the final conversion
    double tmp;
    if (fTrueScaleLatitude == 0.) {
      tmp = aEllipsoid.getA();
    } else {
      EllipsoidParams params = getEllipsoidParams(aEllipsoid);
      // semiMajorAxis from the cached params equals aEllipsoid.getA(), because getEllipsoidParams
      // rebuilds the params whenever A or E differ.
      tmp = params.scaleFactor * params.semiMajorAxis;
    }

    double lon, lat;

    lon = TLcdLonLatCoord.normalizeLon(aXYPoint.getX() / tmp * TLcdConstant.RAD2DEG + getCentralMeridian());

    // The code below performs the following steps:
    // 1) Compute the conformal latitude that corresponds to the y-value:     chi_rad = 0.5*PI - 2.0*atan(t)
    // 2) Compute the geodetic latitude that corresponds to the conformal latitude, using a series
    //    expansion in the conformal latitude.

    double t = Math.exp(-aXYPoint.getY() / tmp);
    double two_atan_t = 2.0 * Math.atan(t);
    double chi_rad = Math.PI * 0.5 - two_atan_t;
    double sin_chi = Math.sin(chi_rad);
    double cos_chi = Math.cos(chi_rad);
    double sin_chi2 = sin_chi * sin_chi;
    // This is fetched even when the true-scale latitude is zero, because the series coefficients
    // depend only on the ellipsoid.
    EllipsoidParams p = getEllipsoidParams(aEllipsoid);
    lat = (chi_rad + sin_chi * cos_chi * (p.seriesCoeff1 + sin_chi2 * (p.seriesCoeff2 + sin_chi2 *
                                                                                        (p.seriesCoeff3 + sin_chi2 *
                                                                                                          p.seriesCoeff4)))) *
          TLcdConstant.RAD2DEG;

    aLLPSFCT.move2D(lon, lat);
  }

  public boolean isAllInBounds() {
    return false;
  }

  public boolean isContinuous() {
    return true;
  }

  public boolean inLonLatBounds(ILcdPoint aLLP) {
    return aLLP.getY() >= fLatitudeLower && aLLP.getY() <= fLatitudeUpper;
  }

  public double[][] boundaryLons(double lat) {
    if (lat <= fLatitudeUpper && lat >= fLatitudeLower) {
      // The 1e-5 degree inset keeps the two boundary longitudes from normalizing onto the same
      // meridian.
      return new double[][]{{TLcdLonLatCoord.normalizeLon(-180 + getCentralMeridian() + 1.e-5),
                             TLcdLonLatCoord.normalizeLon(180 + getCentralMeridian() - 1.e-5)}};
    } else {
      return new double[][]{};
    }
  }

  public double[][] boundaryLats(double lon) {
    return new double[][]{{fLatitudeLower, fLatitudeUpper}};
  }

  /**
   * Set the limits of the latitudes that this projection is "used" for.
   *
   * <p>Default value == [-89.5, 89.5]
   *
   * @param aLatitudeInterval the minimum and maximum latitude.
   * @throws IllegalArgumentException if the interval extends outside [-89.5 .. 89.5] degrees.
   */
  public void setLatitudeLimits(ILcdInterval aLatitudeInterval) {

    // Only latitude intervals within [-89.5, 89.5] are allowed.
    if ((aLatitudeInterval.getMin() < -DEFAULT_LATITUDE_LIMIT) ||
        (aLatitudeInterval.getMax() > DEFAULT_LATITUDE_LIMIT)) {
      throw new IllegalArgumentException(aLatitudeInterval + " must not extend [ -" +
                                         DEFAULT_LATITUDE_LIMIT + ", " +
                                         DEFAULT_LATITUDE_LIMIT + " ]");
    }

    fLatitudeLower = aLatitudeInterval.getMin();
    fLatitudeUpper = aLatitudeInterval.getMax();
    invalidateCache();
  }

  public ILcdInterval getLatitudeLimits() {
    return new TLcdInterval(fLatitudeLower, fLatitudeUpper);
  }

  /**
   * The world bounds are symmetric in x about the origin; in y they run from southYLimit to
   * northYLimit.
   */
  public boolean inWorldBoundsOnSphere(ILcdPoint aXYPoint, double aRadius) {
    RadiusParams p = getRadiusParams(aRadius);
    double h = p.northYLimit;
    double w = p.eastXLimit;

    boolean a = aXYPoint.getX() > w;
    boolean b = aXYPoint.getX() < -w;
    boolean c = aXYPoint.getY() > h;
    boolean d = aXYPoint.getY() < p.southYLimit;
    return !(a || b || c || d);
  }

  public boolean inWorldBoundsOnEllipsoid(ILcdPoint aXYPoint, ILcdEllipsoid aEllipsoid) {
    EllipsoidParams p = getEllipsoidParams(aEllipsoid);
    double h = p.northYLimit;
    double w = p.eastXLimit;

    boolean a = aXYPoint.getX() > w;
    boolean b = aXYPoint.getX() < -w;
    boolean c = aXYPoint.getY() > h;
    boolean d = aXYPoint.getY() < p.southYLimit;
    return !(a || b || c || d);
  }

  public void world2DEditableBoundsOnSphereSFCT(double aRadius, ILcd2DEditableBounds aWorldBound) {
    RadiusParams p = getRadiusParams(aRadius);
    double h = p.northYLimit;
    double w = p.eastXLimit;
    aWorldBound.move2D(-w, p.southYLimit);
    aWorldBound.setWidth(2 * w);
    aWorldBound.setHeight(h - p.southYLimit);
  }

  public void world2DEditableBoundsOnEllipsoidSFCT(ILcdEllipsoid aEllipsoid,
                                                   ILcd2DEditableBounds aWorldBound) {
    EllipsoidParams p = getEllipsoidParams(aEllipsoid);
    double h = p.northYLimit;
    double w = p.eastXLimit;
    aWorldBound.move2D(-w, p.southYLimit);
    aWorldBound.setWidth(2 * w);
    aWorldBound.setHeight(h - p.southYLimit);
  }

  public void writePropertiesSFCT(String aPrefix, Properties aPropertySFCT) {
    super.writePropertiesSFCT(aPrefix, aPropertySFCT);

    String prefix = aPrefix;
    String path = getClass().getName();
    int dotIndex = path.lastIndexOf(".");
    if (dotIndex > 0) {
      prefix += path.substring(dotIndex + 1);
    }
    aPropertySFCT.put(prefix + ".trueScaleLatitude", Double.toString(fTrueScaleLatitude));
    aPropertySFCT.put(prefix + ".lowerLatitude", Double.toString(fLatitudeLower));
    aPropertySFCT.put(prefix + ".upperLatitude", Double.toString(fLatitudeUpper));
  }

  /**
   * Missing keys fall back to the defaults rather than keeping the current values. The limits read
   * here skip the range check that setLatitudeLimits applies.
   */
  public void loadProperties(String aPrefix, Properties aProperty) throws
      IllegalArgumentException {
    super.loadProperties(aPrefix, aProperty);
    String prefix = aPrefix;
    String path = getClass().getName();
    int dotIndex = path.lastIndexOf(".");
    if (dotIndex > 0) {
      prefix += path.substring(dotIndex + 1);
    }
    String key = prefix + ".trueScaleLatitude";
    fTrueScaleLatitude = (aProperty.containsKey(key)) ? Double.parseDouble((String) aProperty
        .get(key)) : 0;
    key = prefix + ".lowerLatitude";
    fLatitudeLower = (aProperty.containsKey(key)) ? Double.parseDouble((String) aProperty.get(key))
                                                  : -DEFAULT_LATITUDE_LIMIT;
    key = prefix + ".upperLatitude";
    fLatitudeUpper = (aProperty.containsKey(key)) ? Double.parseDouble((String) aProperty.get(key))
                                                  : DEFAULT_LATITUDE_LIMIT;
    invalidateCache();
  }

  public String toString() {
    java.text.NumberFormat nf = java.text.NumberFormat.getInstance();
    nf.setMaximumFractionDigits(5);
    return "Mercator_" + nf.format(getCentralMeridian());
  }

  private void clearCaches() {
    ellipsoidParamsCache = null;
    radiusParamsCache = null;
  }

  /**
   * The cache objects are inner-class instances tied to the original projection, so the clone
   * drops them and rebuilds its own.
   */
  public Object clone() {
    TLcdMercator clone = (TLcdMercator) super.clone();
    clone.fTrueScaleLatitude = fTrueScaleLatitude;
    clone.clearCaches();
    return clone;
  }

  /**
   * Single-entry cache: alternating between two ellipsoids recomputes on every call. The field is
   * read once into a local so that a concurrent invalidation cannot null it between the check and
   * the return.
   */
  private EllipsoidParams getEllipsoidParams(ILcdEllipsoid aEllipsoid) {
    EllipsoidParams cachedValues = ellipsoidParamsCache;
    if (cachedValues == null || !cachedValues.matches(aEllipsoid)) {
      cachedValues = new EllipsoidParams(aEllipsoid);
      ellipsoidParamsCache = cachedValues;
    }
    return cachedValues;
  }

  /**
   * Non-static so that the constructor can read the projection's current true-scale latitude and
   * latitude limits at build time; matches() compares only the ellipsoid.
   */
  private class EllipsoidParams {

    final double eccentricity;
    final double semiMajorAxis;

    double northYLimit;
    double southYLimit;
    double eastXLimit;
    double scaleFactor;

    // Coefficients for converting chi to phi in the world2lonlatOnEllipsoidSFCT method
    double seriesCoeff1, seriesCoeff2, seriesCoeff3, seriesCoeff4;

    boolean matches(ILcdEllipsoid aEllipsoid) {
      return this.semiMajorAxis == aEllipsoid.getA() &&
             this.eccentricity == aEllipsoid.getE();
    }

    EllipsoidParams(ILcdEllipsoid aEllipsoid) {
      this.semiMajorAxis = aEllipsoid.getA();
      this.eccentricity = aEllipsoid.getE();

      // Calculate scaleFactor
      if (fTrueScaleLatitude == 0) {
        scaleFactor = 1;
      } else {
        double TSLrad = fTrueScaleLatitude * TLcdConstant.DEG2RAD;
        double sinTSLrad = Math.sin(TSLrad);
        // Ellipsoidal true-scale factor cos(phi)/sqrt(1 - e^2 sin^2 phi). At phi = 0 this is 1.
        this.scaleFactor = Math.cos(TSLrad) / Math.sqrt(1 - eccentricity * eccentricity *
                                                            sinTSLrad * sinTSLrad);
      }

      // calculate the left, right, upper and lower limits of the worldbounds
      double sinUpperLat = Math.sin(fLatitudeUpper * TLcdConstant.DEG2RAD);
      northYLimit = ellipsoidY(sinUpperLat, aEllipsoid, scaleFactor);
      southYLimit = ellipsoidY(Math.sin(fLatitudeLower * TLcdConstant.DEG2RAD), aEllipsoid, scaleFactor);
      // pi*A*k is the x value at 180 degrees from the central meridian.
      eastXLimit = scaleFactor * semiMajorAxis * Math.PI;

      // Coefficients for converting chi to phi in the world2lonlatOnEllipsoidSFCT method
      double e2 = aEllipsoid.getE2();
      double e4 = e2 * e2;
      double e6 = e4 * e2;
      double e8 = e4 * e4;
      double coeffa = 0.5 * e2 + 0.2083333333333333333333 * e4 + 0.0833333333333333333333 * e6 +
                      0.03611111111111111111 * e8;
      double coeffb = 0.14583333333333333333 * e4 + 0.1208333333333333333333 * e6 +
                      0.07039930555555555556 * e8;
      double coeffc = 0.058333333333333333333 * e6 + 0.07232142857142857143 * e8;
      double coeffd = 0.02653149801587301587 * e8;
      // The series in sin(2n chi) is rewritten as sin*cos times a polynomial in sin^2, so only one
      // sin and one cos are evaluated per point.
      seriesCoeff1 = 2.0 * coeffa + 4.0 * coeffb + 6.0 * coeffc + 8.0 * coeffd;
      seriesCoeff2 = -8.0 * coeffb - 32.0 * coeffc - 80.0 * coeffd;
      seriesCoeff3 = 32.0 * coeffc + 192.0 * coeffd;
      seriesCoeff4 = -128.0 * coeffd;
    }
  }

  private class RadiusParams {

    final double radius;

    final double northYLimit;
    final double southYLimit;
    final double eastXLimit;
    final double scaleFactor;

    boolean matches(double aRadius) {
      return this.radius == aRadius;
    }

    RadiusParams(double aRadius) {
      this.radius = aRadius;

      // Calculate scaleFactor
      if (fTrueScaleLatitude == 0) {
        scaleFactor = 1;
      } else {
        double TSLrad = fTrueScaleLatitude * TLcdConstant.DEG2RAD;
        // On a sphere the true-scale factor is simply cos(phi); for example, 60 degrees gives 0.5,
        // which halves both x and y.
        this.scaleFactor = Math.cos(TSLrad);
      }

      // calculate the left, right, upper and lower limits of the worldbounds
      double sinUpperLat = Math.sin(fLatitudeUpper * TLcdConstant.DEG2RAD);
      northYLimit = sphereY(sinUpperLat, aRadius, scaleFactor);
      southYLimit = sphereY(Math.sin(fLatitudeLower * TLcdConstant.DEG2RAD), aRadius, scaleFactor);
      eastXLimit = scaleFactor * aRadius * Math.PI;

    }
  }

  private RadiusParams getRadiusParams(double aRadius) {
    RadiusParams cachedValues = radiusParamsCache;
    if (cachedValues == null || !cachedValues.matches(aRadius)) {
      cachedValues = new RadiusParams(aRadius);
      radiusParamsCache = cachedValues;
    }
    return cachedValues;
  }

  /**
   * Checks whether the given object is equal to this Mercator projection
   */
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null) return false;
    if (getClass() != o.getClass()) return false;
    if (!super.equals(o)) return false;

    final TLcdMercator that = (TLcdMercator) o;

    if (!(Double.compare(that.fLatitudeUpper, fLatitudeUpper) == 0)) return false;
    if (!(Double.compare(that.fLatitudeLower, fLatitudeLower) == 0)) return false;
    if (!(Double.compare(that.fTrueScaleLatitude, fTrueScaleLatitude) == 0)) return false;

    return true;
  }

  /**
   * Returns a hashcode for the Mercator projection
   */
  public int hashCode() {
    int result;
    long temp;
    result = super.hashCode();
    temp = Double.doubleToLongBits(fLatitudeLower);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    temp = Double.doubleToLongBits(fLatitudeUpper);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    temp = Double.doubleToLongBits(fTrueScaleLatitude);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    return result;
  }
}
