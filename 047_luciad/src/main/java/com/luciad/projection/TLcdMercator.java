/*
 * Converts longitude/latitude to Mercator plane coordinates on a sphere of given radius or on an
 * ellipsoid, and inverts them. Latitude is confined to a configurable range inside ±89.5°. A
 * non-zero true scale latitude multiplies both axes by a factor taken from a per-radius
 * MercatorCache or a per-ellipsoid EllipsoidCache. The bounds tests and cartesian bounds read
 * their extents from the same caches, which are rebuilt when the radius or ellipsoid changes and
 * discarded by every setter, by loadProperties and by clone. writePropertiesSFCT and
 * loadProperties persist the true scale latitude and the range under keys made of the tag plus the
 * simple class name.
 */
package com.luciad.projection;

import com.luciad.util.TLcdLonLatCoord;
import com.luciad.geodesy.Ellipsoid;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.TLcdInterval;
import com.luciad.util.ILcdInterval;

import java.text.NumberFormat;
import java.util.Properties;

/**
 * Mercator projection.
 * The poles can't be projected: the usable latitude range lies within [-89.5, 89.5] degrees.
 * <p/>
 * An optional true scale latitude scales the projection.
 * <p/>
 * The inverse projections clamp the longitude to within 180 degrees of the central meridian.
 */
public class TLcdMercator extends ALcdCylindrical {

  // Absolute latitude limit in degrees
  private static final double absoluteLatitudeLimit = 89.5;

  /**
   * These are the active latitude range, inclusive. They are changed through setLatitudeRange or
   * loadProperties, both of which clear the caches.
   */
  double lowerLatitude = -absoluteLatitudeLimit;
  double upperLatitude = +absoluteLatitudeLimit;

  /**
   * Both caches are transient and built lazily; one is keyed by radius and the other by ellipsoid.
   */
  private transient EllipsoidCache ellipsoidCache = null;
  private transient MercatorCache scaleCache = null;

  /**
   * The standard true scale parallel. The default value is 0.
   */
  double trueScaleLatitude = 0.;

  /**
   * Constructs a Mercator projection with central meridian 0.
   */
  public TLcdMercator() {
    this(0);
  }

  /**
   * Constructs a Mercator projection with the given central meridian.
   * @param pCentralMeridian  the Central meridian
   */
  public TLcdMercator(double pCentralMeridian) {
    setCentralMeridian(pCentralMeridian);
  }

  @Override
  public void projectOnEllipsoid(ILcdPoint pLonLat, Ellipsoid ellipsoid, ILcd2DEditablePoint rProjected) throws TLcdOutOfBoundsException {
    if (!inLonLatBounds(pLonLat)) {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }

    // The scale factor stays 1 for a true scale latitude of 0, which skips building the ellipsoid
    // cache.
    double popularParallel = 1.;

    if (trueScaleLatitude != 0.) {
      popularParallel = getEllipsoidCache(ellipsoid).scaleFactor;
    }

    double xM = ellipsoidalX(pLonLat.getX(), ellipsoid, popularParallel);
    // Only sin φ is needed for y, which the point supplies directly.
    double yM = ellipsoidalY(pLonLat.getSinY(), ellipsoid, popularParallel);
    rProjected.move2D(xM, yM);
  }

  @Override
  public void projectOnSphere(ILcdPoint pLonLat, double pRadius, ILcd2DEditablePoint rProjected) throws TLcdOutOfBoundsException {
    if (!inLonLatBounds(pLonLat)) {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }

    double popularParallel = 1.;
    double xSph, ySph;

    if (trueScaleLatitude == 0.) {
      // simplest case
      xSph = sphericalX(pLonLat.getX(), pRadius, popularParallel);
      ySph = sphericalY(pLonLat.getSinY(), pRadius, popularParallel);
    } else {
      // A non-zero true scale latitude scales the sphere by the cached cos of that latitude.
      MercatorCache cache = getScaleCache(pRadius);
      popularParallel = cache.cosStandardLatitude;
      xSph = sphericalX(pLonLat.getX(), pRadius, popularParallel);
      ySph = sphericalY(pLonLat.getSinY(), pRadius, popularParallel);
    }
    rProjected.move2D(xSph, ySph);
  }

  private double sphericalX(double x, double pRadius, double popularParallel) {
    // x = k·R·Δλ in radians. For example, with R = 6371000, k = 1 and 10° east of the central
    // meridian, x ≈ 6371000 · 0.17453 ≈ 1111950.
    return popularParallel * pRadius * TLcdLonLatCoord.normalizeLon(x - getCentralMeridian()) * 0.017453292519943295;
  }

  final double sphericalY(double sY, double pRadius, double popularParallel) {
    // ½·ln((1+sinφ)/(1−sinφ)) equals ln tan(π/4+φ/2). At φ = 45°, (1.7071/0.2929) = 5.828 and ln/2
    // = 0.8814, so y = 0.8814·k·R. At ±90° the ratio divides by zero or reaches zero, which the
    // earlier bounds check prevents.
    sY = (1. + sY) / (1. - sY);
    return popularParallel * pRadius * Math.log(sY) / 2.;
  }

  private double ellipsoidalX(double x, Ellipsoid ellipsoid, double popularParallel) {
    return popularParallel * ellipsoid.getA() * TLcdLonLatCoord.normalizeLon(x - getCentralMeridian()) * 0.017453292519943295;
  }

  private double ellipsoidalY(double sY, Ellipsoid ellipsoid, double popularParallel) {
    // The ellipsoidal form multiplies the ratio by ((1 − e·sinφ)/(1 + e·sinφ))^e before taking the
    // logarithm, which gives the isometric latitude.
    double ratio = (1. + sY) / (1. - sY);
    double gE = ellipsoid.getEccentricity();
    double geS = gE * sY;
    double eY = (1. - geS) / (1. + geS);
    eY = Math.pow(eY, gE);
    return popularParallel * ellipsoid.getA() * Math.log(ratio * eY) / 2.;
  }

  /**
   * Returns the true scale parallel.
   * @return the true scale parallel.
   */
  public double getTrueScaleLatitude() {
    return trueScaleLatitude;
  }

  /**
   * Sets the true scale parallel.
   */
  public void setTrueScaleLatitude(double parallel) {
    this.trueScaleLatitude = parallel;
    // The cached scale factor and extents depend on this latitude, so both caches must be rebuilt.
    resetCache();
  }

  private void resetCache() {
    scaleCache = null;
    ellipsoidCache = null;
  }

  /**
   * Inverse Mercator projection on a sphere.
   * The longitude is clamped to within 180 degrees of the central meridian.
   */
  @Override
  public void inverseProjectOnSphere(ILcdPoint pXY, double pRadius, ILcd2DEditablePoint rLonLat) throws TLcdOutOfBoundsException {
    if (inWorldBoundsOnSphere(pXY, pRadius)) {
      double x, y;

      if (trueScaleLatitude == 0.) {
        x = pRadius;
      } else {
        MercatorCache cache = getScaleCache(pRadius);
        x = pRadius * cache.cosStandardLatitude;
      }

      // Dividing by k·R undoes the forward scaling on both axes.
      y = pXY.getY() / x;
      x = pXY.getX() / x;
      x = x * 57.29577951308232 + getCentralMeridian();
      // This keeps the longitude within [cm − 180, cm + 180] instead of throwing for x beyond the
      // world width.
      x = Math.min(180. + getCentralMeridian(), Math.max(-180. + getCentralMeridian(), x));
      // This inverts the forward formula. For example, y = 0.8814 gives e^y = 2.414, atan = 67.5°
      // and 2·67.5 − 90 = 45°.
      y = 2. * Math.atan(Math.exp(y)) * 57.29577951308232 - 90.;
      rLonLat.move2D(x, y);
    } else {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }
  }

  @Override
  public void inverseProjectOnEllipsoid(ILcdPoint pXY, Ellipsoid ellipsoid, ILcd2DEditablePoint rLonLat) throws TLcdOutOfBoundsException {
    if (!inWorldBoundsOnEllipsoid(pXY, ellipsoid)) {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }
    double z, x, y;

    if (trueScaleLatitude == 0.) {
      z = ellipsoid.getA();
    } else {
      EllipsoidCache cache = getEllipsoidCache(ellipsoid);
      z = cache.scaleFactor * cache.semiMajorAxis;
    }

    x = pXY.getX() / z;
    // Negating y lets π/2 − 2·atan(e^(−y)) yield the conformal latitude directly.
    y = -pXY.getY() / z;

    x = (x * 57.29577951308232) + getCentralMeridian();
    x = Math.min(180. + getCentralMeridian(), Math.max(-180. + getCentralMeridian(), x));
    y = 1.5707963267948966 - 2. * Math.atan(Math.exp(y));

    double sLat = Math.sin(y);
    double cLat = Math.cos(y);
    double s2 = sLat * sLat;
    // Series correction of the latitude with the ellipsoid's coefficients:
    EllipsoidCache cache = getEllipsoidCache(ellipsoid);
    // After this correction y holds the geodetic latitude in radians.
    y += sLat * cLat * (cache.latitudeCoefficient1 + s2 * (cache.latitudeCoefficient2 + s2 * (cache.latitudeCoefficient3 + s2 * cache.latitudeCoefficient4)));

    rLonLat.move2D(x, y * 57.29577951308232);
  }

  @Override
  public boolean isAllInBounds() {
    return false;
  }

  @Override
  public boolean isValid() {
    return true;
  }

  /**
   * Checks if a geodetic coordinate is allowed by this projection.
   * @return <code>true</code> if its latitude lies within the latitude range, <code>false</code> otherwise.
   */
  @Override
  public boolean inLonLatBounds(ILcdPoint pLonLat) {
    // Only latitude is tested, and both ends are inclusive; longitude is never rejected.
    return pLonLat.getY() >= lowerLatitude && pLonLat.getY() <= upperLatitude;
  }

  /* (non-Javadoc)
   * @see com.luciad.projection.ALcdCylindrical#getValidLongitudeRanges(double)
   */
  @Override
  public double[][] getValidLongitudeRanges(double pLat) {
    // Outside the latitude range the result is an empty array. Inside it, every longitude is valid
    // except within 1e-5 degrees of the antimeridian of the central meridian.
    if (pLat <= upperLatitude && pLat >= lowerLatitude) {
      return new double[][]{
          {TLcdLonLatCoord.normalizeLon(-180. + getCentralMeridian() + 1.e-5), TLcdLonLatCoord.normalizeLon(180. + getCentralMeridian() - 1.e-5)}
      };
    } else {
      return new double[][]{};
    }
  }

  /* (non-Javadoc)
   * @see com.luciad.projection.ALcdCylindrical#getValidLatitudeRanges(double)
   */
  @Override
  public double[][] getValidLatitudeRanges(double pLon) {
    return new double[][]{
        {lowerLatitude, upperLatitude}
    };
  }

  /**
   * Sets the usable latitude range for this projection. The latitude values must lie within
   * [-89.5, 89.5] degrees.
   * @param pLatitudeRange the new projection latitude range
   * @throws IllegalArgumentException - when the given range is exceeding the maximum latitude range which is for this projection is [ -89.5, +89.5].
   */
  public void setLatitudeRange(ILcdInterval pLatitudeRange) {
    // Both ends are checked against ±89.5 before either field is assigned, so a rejected range
    // leaves the projection unchanged.
    if (pLatitudeRange.getMin() < -absoluteLatitudeLimit || pLatitudeRange.getMax() > absoluteLatitudeLimit) {
      throw new IllegalArgumentException(pLatitudeRange + " must not extend [ -89.5, 89.5 ]");
    } else {
      lowerLatitude = pLatitudeRange.getMin();
      upperLatitude = pLatitudeRange.getMax();
      // The caches are rebuilt from the new range on next use.
      resetCache();
    }
  }

  /**
   * Returns the usable latitude range for this projection.
   * @return ValueRange
   */
  public ILcdInterval getLatitudeRange() {
    // A new interval is returned, so changing it does not alter the projection.
    return new TLcdInterval(lowerLatitude, upperLatitude);
  }

  /* (non-Javadoc)
   * @see com.luciad.projection.ALcdCylindrical#inWorldBoundsOnSphere(Point2, double)
   */
  @Override
  public boolean inWorldBoundsOnSphere(ILcdPoint pPoint, double pRadius) {
    MercatorCache cache = getScaleCache(pRadius);
    double yUp = cache.lowerBound;
    double yDown = cache.upperBound;
    double x = cache.fullCircleExtent;
    // Accepts points inside the cached rectangle, edges included.
    return (pPoint.getX() > x) || (pPoint.getX() < -x) || (pPoint.getY() > yUp) || (pPoint.getY() < yDown) ? false : true;
  }

  @Override
  public boolean inWorldBoundsOnEllipsoid(ILcdPoint pPoint, Ellipsoid ellipsoid) {
    EllipsoidCache cache = getEllipsoidCache(ellipsoid);
    double yUp = cache.maxY;
    double yDown = cache.minY;
    double x = cache.maxX;
    return (pPoint.getX() > x) || (pPoint.getX() < -x) || (pPoint.getY() > yUp) || (pPoint.getY() < yDown) ? false : true;
  }

  /* (non-Javadoc)
   * @see com.luciad.projection.ALcdCylindrical#getCartesianBoundsOnSphere(double, com.luciad.shape.shape2D.MutableBounds2D)
   */
  @Override
  public void getCartesianBoundsOnSphere(double pRadius, ILcd2DEditableBounds rBounds) {
    MercatorCache cache = getScaleCache(pRadius);
    double yUp = cache.lowerBound;
    double yDown = cache.upperBound;
    double x = cache.fullCircleExtent;
    rBounds.move2D(-x, yDown);
    rBounds.setWidth(2 * x);
    rBounds.setHeight(yUp - yDown);
  }

  @Override
  public void getCartesianBoundsOnEllipsoid(Ellipsoid ellipsoid, ILcd2DEditableBounds rBounds) {
    EllipsoidCache cache = getEllipsoidCache(ellipsoid);
    double yUp = cache.maxY;
    double yDown = cache.minY;
    double x = cache.maxX;
    rBounds.move2D(-x, yDown);
    rBounds.setWidth(2 * x);
    rBounds.setHeight(yUp - yDown);
  }

  @Override
  public void writePropertiesSFCT(String pTLcdTag, Properties pProperties) {
    super.writePropertiesSFCT(pTLcdTag, pProperties);
    String cName = this.getClass().getName();
    // The key is the tag followed by the text after the last dot of the class name. For example,
    // the tag "p." gives "p.TLcdMercator.trueScaleLatitude"; a class name without a dot adds
    // nothing.
    int latIndex = cName.lastIndexOf(".");
    String latKey = pTLcdTag;
    if (latIndex > 0) {
      latKey += cName.substring(latIndex + 1);
    }
    pProperties.put(latKey + ".trueScaleLatitude", Double.toString(trueScaleLatitude));
    pProperties.put(latKey + ".lowerLatitude", Double.toString(lowerLatitude));
    pProperties.put(latKey + ".upperLatitude", Double.toString(upperLatitude));
  }

  @Override
  public void loadProperties(String pTLcdTag, Properties pProperties) throws IllegalArgumentException {
    super.loadProperties(pTLcdTag, pProperties);
    String cName = this.getClass().getName();
    int latIndex = cName.lastIndexOf(".");
    String latKey = pTLcdTag;
    if (latIndex > 0) {
      latKey += cName.substring(latIndex + 1);
    }
    String valStr = latKey + ".trueScaleLatitude";
    // A missing key falls back to the default (0, −89.5 or 89.5). Unparsable text makes
    // Double.parseDouble throw NumberFormatException, which is an IllegalArgumentException.
    trueScaleLatitude = (pProperties.containsKey(valStr) ? Double.parseDouble((String) pProperties.get(valStr)) : 0.);
    valStr = latKey + ".lowerLatitude";
    lowerLatitude = (pProperties.containsKey(valStr) ? Double.parseDouble((String) pProperties.get(valStr)) : -absoluteLatitudeLimit);
    valStr = latKey + ".upperLatitude";
    upperLatitude = (pProperties.containsKey(valStr) ? Double.parseDouble((String) pProperties.get(valStr)) : +absoluteLatitudeLimit);
    resetCache();
  }

  /**
   * Returns the name of the projection.
   * @return the projection name followed by the central meridian.
   */
  @Override
  public String toString() {
    NumberFormat numberFormat = NumberFormat.getInstance();
    numberFormat.setMaximumFractionDigits(5);
    // Only the central meridian appears in the name, so the true scale latitude and the range are
    // not part of it.
    return "Mercator_" + numberFormat.format(getCentralMeridian());
  }

  @Override
  public Object clone() {
    TLcdMercator clone = (TLcdMercator) super.clone();
    clone.trueScaleLatitude = trueScaleLatitude;

    // The clone would otherwise share cache objects with this instance.
    clone.resetCache();
    return clone;
  }

  private EllipsoidCache getEllipsoidCache(Ellipsoid ellipsoid) {
    EllipsoidCache cache = ellipsoidCache;
    // The cache is rebuilt whenever it is absent or was built for a different ellipsoid.
    if (cache == null || !cache.matches(ellipsoid)) {
      cache = new EllipsoidCache(this, ellipsoid);
      ellipsoidCache = cache;
    }
    return cache;
  }

  private MercatorCache getScaleCache(double pRadius) {
    MercatorCache cache = scaleCache;
    // The cache is rebuilt whenever it is absent or was built for a different radius.
    if (cache == null || !cache.matches(pRadius)) {
      cache = new MercatorCache(this, pRadius);
      scaleCache = cache;
    }
    return cache;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) { return true; }
    if (o == null || getClass() != o.getClass()) { return false; }
    if (!super.equals(o)) { return false; }
    TLcdMercator that = (TLcdMercator) o;
    // Double.compare treats NaN as equal to NaN and 0.0 as different from −0.0, which matches how
    // hashCode uses doubleToLongBits.
    return Double.compare(that.upperLatitude, upperLatitude) == 0 &&
           Double.compare(that.lowerLatitude, lowerLatitude) == 0 &&
           Double.compare(that.trueScaleLatitude, trueScaleLatitude) == 0;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    long temp;
    // The same three fields as in equals are mixed in, so equal projections get equal hashes.
    temp = Double.doubleToLongBits(lowerLatitude);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    temp = Double.doubleToLongBits(upperLatitude);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    temp = Double.doubleToLongBits(trueScaleLatitude);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    return result;
  }
}
