package com.luciad.projection;

import com.luciad.util.TLcdLonLatCoord;
import com.luciad.geodesy.Ellipsoid;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.GeodesicPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.TLcdOutOfBoundsException;

import java.text.NumberFormat;
import java.util.Objects;
import java.util.Properties;

/**
 * The Krovak projection.
 */
public class TLcdKrovak extends ALcdProjection implements Cloneable {

  private static final double QUARTER_PI = Math.PI / 4.0;
  private static final int MAX_ITERATIONS = 10;
  /**
   * Points are accepted only within this many degrees of longitude from the origin.
   * isInLongitudeRange uses a bound just above it and getXRange one just below.
   */
  private static final double MAX_LONGITUDE_DEG = 89.5;

  private ILcd2DEditablePoint origin;
  /**
   * These fields are package-visible. Writing azimuth or pseudoStandardParallelRad directly skips
   * clearCache and leaves stale cached parameters.
   */
  double azimuth;
  private double pseudoStandardParallel;
  /**
   * This is kept in step with pseudoStandardParallel by the constructor and the setter.
   */
  double pseudoStandardParallelRad;

  /**
   * The derived parameters are built lazily for one ellipsoid or radius, and null means rebuild on
   * next use. Being transient, they are rebuilt after deserialization.
   */
  transient KrovakCache ellipsoidParamsCache = null;
  transient KrovakScalarCache pseudoParamsCache = null;

  /**
   * Default constructor.
   * The default origin lon is 0 degrees, the default origin lat is 0 degrees, the default azimuth is 90 degrees
   * and the default pseudo standard parallel is 45 degrees.
   */
  public TLcdKrovak() {
    this(0, 0, 90.0d, 45.0d);
  }

  /**
   * Creates a new TLcdKrovak with the given origin lon, origin lat, azimuth and pseudo standard parallel.
   * @param aOriginLon_deg the origin longitude of the projection.
   * @param aOriginLat_deg the origin latitude of the projection.
   * @param aAzimuth_deg the azimuth.
   * @param aPseudoStandardParallel_deg the pseudo standard parallel.
   */
  public TLcdKrovak(double aOriginLon_deg, double aOriginLat_deg, double aAzimuth_deg, double aPseudoStandardParallel_deg) {
    // origin is a fresh point owned by this object, and getCenter returns this same instance.
    origin = new GeodesicPoint(aOriginLon_deg, aOriginLat_deg);
    azimuth = aAzimuth_deg;
    pseudoStandardParallel = aPseudoStandardParallel_deg;
    pseudoStandardParallelRad = Math.toRadians(pseudoStandardParallel);

    clearCache();
  }

  @Override
  public ILcdPoint getCenter() {
    return origin;
  }

  /**
   * Returns the origin longitude in degrees.
   * @return The origin longitude in degrees.
   */
  public double getOriginLon() {
    return origin.getX();
  }

  /**
   * Sets the origin longitude in degrees.
   * @param aOriginLon_deg the origin longitude in degrees.
   */
  public void setOriginLon(double aOriginLon_deg) {
    origin.move2D(aOriginLon_deg, origin.getY());
    clearCache();
  }

  /**
   * Returns the origin latitude in degrees.
   * @return the origin latitude in degrees.
   */
  public double getOriginLat() {
    return origin.getY();
  }

  /**
   * Sets the origin latitude in degrees.
   * @param aLatitude_deg the origin latitude in degrees.
   */
  public void setOriginLat(double aLatitude_deg) {
    origin.move2D(origin.getX(), aLatitude_deg);
    clearCache();
  }

  /**
   * Returns the azimuth of the initial line in degrees.
   * @return the azimuth in degrees.
   */
  public double getAzimuth() {
    return azimuth;
  }

  /**
   * Sets the azimuth of the initial line in degrees.
   * @param aAzimuth_deg the azimuth in degrees.
   */
  public void setAzimuth(double aAzimuth_deg) {
    azimuth = aAzimuth_deg;
    clearCache();
  }

  /**
   * Returns the pseudo-standard parallel latitude in degrees.
   * @return the pseudo-standard parallel latitude.
   */
  public double getPseudoStandardParallel() {
    return pseudoStandardParallel;
  }

  /**
   * Sets the pseudo-standard parallel latitude in degrees.
   * @param aPseudoStandardParallel_deg the pseudo-standard parallel in degrees.
   */
  public void setPseudoStandardParallel(double aPseudoStandardParallel_deg) {
    pseudoStandardParallel = aPseudoStandardParallel_deg;
    pseudoStandardParallelRad = Math.toRadians(pseudoStandardParallel);
    clearCache();
  }

  /**
   * Every setter calls this so that the next conversion rebuilds both caches from the new
   * parameters.
   */
  private void clearCache() {
    ellipsoidParamsCache = null;
    pseudoParamsCache = null;
  }

  @Override
  public boolean isConformal() {
    return true;
  }

  @Override
  public boolean isEqualArea() {
    return false;
  }

  @Override
  public void toProjectedEllipsoid(ILcdPoint aGeodetic, Ellipsoid aEllipsoid, ILcd2DEditablePoint aProjected_) throws TLcdOutOfBoundsException {
    if (!isInDomain(aGeodetic)) {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }

    KrovakCache cache = getEllipsoidParams(aEllipsoid);

    // Ellipsoidal latitude
    double latRad = Math.toRadians(aGeodetic.getY());
    double sinLatRad = aGeodetic.getSinY();
    // These three lines map the ellipsoidal latitude to the latitude U on the conformal sphere.
    double eq_7_13 = Math.pow(Math.tan(latRad * 0.5 + QUARTER_PI), cache.alphaConstant);
    double eq_7_13e = Math.pow((1 + cache.eccentricity * sinLatRad) / (1 - cache.eccentricity * sinLatRad), cache.eccentricity * cache.alphaConstant * 0.5);
    double U = 2.0 * (Math.atan(cache.isometricTerm * eq_7_13 / eq_7_13e) - QUARTER_PI);

    // Ellipsoidal longitude
    double longRad = Math.toRadians(TLcdLonLatCoord.normalizeLon(getCenter().getX() - aGeodetic.getX()));
    double deltaV = cache.alphaConstant * longRad;

    double sinU = Math.sin(U);
    double cosU = Math.cos(U);
    double sinV = Math.sin(deltaV);
    double cosV = Math.cos(deltaV);

    // S is the latitude measured from the oblique pole set by the azimuth. cosGamma holds an angle
    // in radians from atan2, which p8 scales by the cone exponent.
    double p4 = cache.cosAzimuth * sinU + cache.sinAzimuth * cosU * cosV;
    double S = Math.asin(p4);
    double cosS = Math.cos(S);
    double p5 = cosU * sinV / cosS;
    double p6 = (cache.cosAzimuth * p4 - sinU) / (cache.sinAzimuth * cosS);
    double cosGamma = Math.atan2(p5, p6);
    double p8 = cache.coneExponent * cosGamma;
    // The cone radius is rhoOrigin scaled by (tan(45° + S0/2) / tan(45° + S/2)) to the power
    // coneExponent, where S0 is the pseudo standard parallel. At S = S0 it equals rhoOrigin.
    double eq_8_4_and_8_5 = cache.rhoOrigin * Math.pow(Math.tan(QUARTER_PI + pseudoStandardParallelRad * 0.5), cache.coneExponent) / Math.pow(Math.tan(QUARTER_PI + S * 0.5), cache.coneExponent);
    double p1 = eq_8_4_and_8_5 * Math.cos(p8);
    double p2 = eq_8_4_and_8_5 * Math.sin(p8);
    // Both axes are swapped and negated. The inverse undoes this by negating x and y back into p7
    // and p1.
    aProjected_.move2D(-p2, -p1);
  }

  @Override
  public void toGeodeticEllipsoid(ILcdPoint aProjected, Ellipsoid aEllipsoid, ILcd2DEditablePoint aGeoVector_) throws TLcdOutOfBoundsException {
    KrovakCache cache = getEllipsoidParams(aEllipsoid);

    double p7 = -aProjected.getX();
    double p1 = -aProjected.getY();
    double p2 = Math.sqrt(p1 * p1 + p7 * p7);
    double p8 = Math.atan2(p7, p1);
    // Angles outside the cone's sector have no geodetic counterpart.
    if (!cache.isWithinBounds(p8)) {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }

    // This undoes the scaling by coneExponent from the forward direction.
    double cosGamma = p8 / cache.coneExponent;

    double p3 = cache.rhoOrigin / p2;
    double eq_8_6 = QUARTER_PI + pseudoStandardParallelRad * 0.5;
    double p9 = 2.0 * (Math.atan(Math.pow(p3, 1 / cache.coneExponent) * Math.tan(eq_8_6)) - QUARTER_PI);
    double sinP9 = Math.sin(p9);
    double cosP9 = Math.cos(p9);
    double sinCosGamma = Math.sin(cosGamma);
    double cosCosGamma = Math.cos(cosGamma);

    double p10 = Math.asin(cache.cosAzimuth * sinP9 - cache.sinAzimuth * cosP9 * cosCosGamma);
    double cosP10 = Math.cos(p10);
    double deltaV;
    // A cosP10 near zero puts the result on the pole of the oblique system, where the longitude
    // offset is undefined. 0 is used instead of the NaN the division would give.
    if (cosP10 < 1E-10) {
      deltaV = 0; // NaN is not accepted.
    } else {
      deltaV = Math.asin(cosP9 * sinCosGamma / cosP10);
    }

    // Iterate to the ellipsoidal latitude.
    double lat = p10;
    // This fixed-point iteration starts from the conformal latitude, and only sinLat changes
    // between steps since p10 is fixed. It stops when the change falls under 1E-14 radians or
    // after MAX_ITERATIONS, and then uses the last estimate without failing.
    for (int i = 0; i < MAX_ITERATIONS; i++) {
      double sinLat = Math.sin(lat);
      double eq_7_14 = 2.0 * (Math.atan(Math.pow(cache.isometricTerm, -1.0 / cache.alphaConstant) * Math.pow(Math.tan(p10 * 0.5 + QUARTER_PI), 1.0 / cache.alphaConstant)
                                        * Math.pow((1 + cache.eccentricity * sinLat) / (1 - cache.eccentricity * sinLat), cache.eccentricity * 0.5)) - QUARTER_PI);
      double diff = Math.abs(eq_7_14 - lat);
      if (diff < 1E-14) {
        break;
      }

      lat = eq_7_14;
    }

    // The offset was origin minus point, so it is subtracted from the origin longitude.
    double lon = Math.toRadians(getCenter().getX()) - (deltaV / cache.alphaConstant);
    aGeoVector_.move2D(TLcdLonLatCoord.normalizeLon(Math.toDegrees(lon)), Math.toDegrees(lat));

    // Soft error correction.
    verifyRoundTrip(p9, lat, deltaV, cache);
  }

  /**
   * This recomputes S from the found latitude and longitude offset and throws when it differs from
   * the projected S by more than 1E-5 radians. The output point has already been written when it
   * throws.
   */
  private void verifyRoundTrip(double U, double conversionResult, double v, KrovakCache cache) throws TLcdOutOfBoundsException {
    // verify input equals the ToProjected(ToGeodetic(input))
    double sinLat = Math.sin(conversionResult);
    double eq_7_13 = Math.pow(Math.tan(conversionResult * 0.5 + QUARTER_PI), cache.alphaConstant);
    double eq_7_13e = Math.pow((1 + cache.eccentricity * sinLat) / (1 - cache.eccentricity * sinLat), cache.eccentricity * cache.alphaConstant * 0.5);
    double conformalLat = 2.0 * (Math.atan(cache.isometricTerm * eq_7_13 / eq_7_13e) - QUARTER_PI);
    double sinB = Math.sin(conformalLat);
    double cosB = Math.cos(conformalLat);
    double cosV = Math.cos(v);
    double p4 = cache.cosAzimuth * sinB + cache.sinAzimuth * cosB * cosV;
    double inverseU = Math.asin(p4);
    if (Math.abs(inverseU - U) > 1E-5) {
      // ToProjected(ToGeodetic) does not result in identical data.
      throw TLcdOutOfBoundsException.getSharedInstance();
    }
  }

  @Override
  public boolean isInverseDefinedEllipsoid(ILcdPoint aProjected, Ellipsoid aEllipsoid) {
    KrovakCache cache = getEllipsoidParams(aEllipsoid);

    // The test is a rectangle: x within ±upperBound and y between lowerBoundB and lowerBoundA.
    double x = aProjected.getX();
    double y = aProjected.getY();

    // Take upper and lower bounds of the domain as defined by the invalid projection areas
    return x >= -cache.upperBound && x <= cache.upperBound && y >= cache.lowerBoundB && y <= cache.lowerBoundA;
  }

  @Override
  public void fillEllipsoidBounds(Ellipsoid aEllipsoid, ILcd2DEditableBounds out_projectedBounds) {
    KrovakCache cache = getEllipsoidParams(aEllipsoid);

    out_projectedBounds.move2D(-cache.upperBound, cache.lowerBoundB);
    out_projectedBounds.setWidth(2.0 * cache.upperBound);
    out_projectedBounds.setHeight(cache.lowerBoundA - cache.lowerBoundB);
  }

  /**
   * Any latitude is accepted, so only the longitude offset from the origin limits the domain.
   */
  @Override
  public boolean isInDomain(ILcdPoint geodetic) {
    // Take into account only longitude.
    return isInLongitudeRange(geodetic.getX());
  }

  private boolean isInLongitudeRange(double lon_deg) {
    // Accept longitudes less than (about) MAX_LONGITUDE_DEG away from the origin longitude.
    double dLon = TLcdLonLatCoord.normalizeLon(getOriginLon() - lon_deg);
    // The bounds are exclusive and lie a hair above 89.5, so an offset of exactly
    // MAX_LONGITUDE_DEG passes despite rounding.
    return dLon > -89.50000000000001 && dLon < 89.50000000000001;
  }

  @Override
  public double[][] getXRange(double Y) {
    // The 1E-12 margin keeps both ends inside the range accepted by isInLongitudeRange. After
    // normalization the first value can exceed the second when the range crosses the antimeridian.
    return new double[][]{{TLcdLonLatCoord.normalizeLon(getOriginLon() - MAX_LONGITUDE_DEG + 1E-12),
                           TLcdLonLatCoord.normalizeLon(getOriginLon() + MAX_LONGITUDE_DEG - 1E-12)}};
  }

  @Override
  public double[][] getYRange(double X) {
    // This returns an empty array when X is outside the longitude range, and otherwise the full
    // latitude span.
    return isInLongitudeRange(X) ? new double[][]{{-90, 90}} : new double[][]{};
  }

  @Override
  public void toProjected(ILcdPoint geodetic, double radius, ILcd2DEditablePoint projected) throws TLcdOutOfBoundsException {
    if (!isInDomain(geodetic)) {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }

    KrovakScalarCache cache = getPseudoParams(radius);

    // Ellipsoidal longitude
    double v = Math.toRadians(TLcdLonLatCoord.normalizeLon(getCenter().getX() - geodetic.getX()));

    // Sine and Cosine of angles
    double sinB = geodetic.getSinY();
    double cosB = geodetic.getCosY();
    double sinV = Math.sin(v);
    double cosV = Math.cos(v);

    // On the sphere the geodetic latitude stands in for the conformal latitude U of the
    // ellipsoidal variant. The rest matches toProjectedEllipsoid.
    double p4 = cache.cosAzimuth * sinB + cache.sinAzimuth * cosB * cosV;
    double S = Math.asin(p4);
    double cosS = Math.cos(S);
    double p5 = cosB * sinV / cosS;
    double p6 = (cache.cosAzimuth * p4 - sinB) / (cache.sinAzimuth * cosS);
    double cosGamma = Math.atan2(p5, p6);
    double p8 = cache.coneExponent * cosGamma;
    double eq_8_4_and_8_5 = cache.rhoOrigin * Math.pow(Math.tan(QUARTER_PI + pseudoStandardParallelRad * 0.5), cache.coneExponent) / Math.pow(Math.tan(QUARTER_PI + S * 0.5), cache.coneExponent);
    double p1 = eq_8_4_and_8_5 * Math.cos(p8);
    double p2 = eq_8_4_and_8_5 * Math.sin(p8);
    projected.move2D(-p2, -p1);
  }

  @Override
  public void toGeodetic(ILcdPoint projected, double radius, ILcd2DEditablePoint geodetic) throws TLcdOutOfBoundsException {
    KrovakScalarCache cache = getPseudoParams(radius);

    double p7 = -projected.getX();
    double p1 = -projected.getY();
    double p2 = Math.sqrt(p1 * p1 + p7 * p7);
    double p8 = Math.atan2(p7, p1);
    if (!cache.isWithinBounds(p8)) {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }

    double cosGamma = p8 / cache.coneExponent;

    double p3 = cache.rhoOrigin / p2;
    double eq_8_6 = QUARTER_PI + pseudoStandardParallelRad * 0.5;
    double p9 = 2.0 * (Math.atan(Math.pow(p3, 1 / cache.coneExponent) * Math.tan(eq_8_6)) - QUARTER_PI);
    double sinP9 = Math.sin(p9);
    double cosP9 = Math.cos(p9);
    double sinCosGamma = Math.sin(cosGamma);
    double cosCosGamma = Math.cos(cosGamma);

    // On the sphere p10 is already the latitude, so no iteration follows.
    double p10 = Math.asin(cache.cosAzimuth * sinP9 - cache.sinAzimuth * cosP9 * cosCosGamma);
    double cosP10 = Math.cos(p10);
    double v;
    if (cosP10 < 1E-10) {
      v = 0; // NaN is not accepted.
    } else {
      v = Math.asin(cosP9 * sinCosGamma / cosP10);
    }

    // B is already lat data, convert longitudeData
    geodetic.move2D(TLcdLonLatCoord.normalizeLon(Math.toDegrees(Math.toRadians(getCenter().getX()) - v)), Math.toDegrees(p10));

    // Soft error correction.
    verifyRoundTrip(p9, p10, v, cache);
  }

  /**
   * This is the same check as the ellipsoidal variant, but without the conformal-latitude step.
   */
  private void verifyRoundTrip(double U, double conversionResult, double v, KrovakScalarCache cache) throws TLcdOutOfBoundsException {
    // verify input equals the ToProjected(ToGeodetic(input))
    double sinB = Math.sin(conversionResult);
    double cosB = Math.cos(conversionResult);
    double cosV = Math.cos(v);
    double p4 = cache.cosAzimuth * sinB + cache.sinAzimuth * cosB * cosV;
    double inverseU = Math.asin(p4);
    if (Math.abs(inverseU - U) > 1E-5) {
      // ToProjected(ToGeodetic) does not result in identical data.
      throw TLcdOutOfBoundsException.getSharedInstance();
    }
  }

  @Override
  public boolean isInverseDefined(ILcdPoint projected, double radius) {
    KrovakScalarCache cache = getPseudoParams(radius);

    double x = projected.getX();
    double y = projected.getY();

    // Take upper and lower bounds of the domain as defined by the invalid projection areas
    return x >= -cache.upperBound && x <= cache.upperBound && y >= cache.lowerBoundB && y <= cache.lowerBoundA;
  }

  @Override
  public void fillSphereBounds(double radius, ILcd2DEditableBounds out_projectedBounds) {
    KrovakScalarCache cache = getPseudoParams(radius);

    out_projectedBounds.move2D(-cache.upperBound, cache.lowerBoundB);
    out_projectedBounds.setWidth(2.0 * cache.upperBound);
    out_projectedBounds.setHeight(cache.lowerBoundA - cache.lowerBoundB);
  }

  @Override
  public String toString() {
    NumberFormat other = NumberFormat.getInstance();
    other.setMaximumFractionDigits(5);

    return "Krovak_" + other.format(getOriginLon()) + '_' + other.format(getOriginLat()) + '_' + other.format(getAzimuth()) + '_' + other.format(getPseudoStandardParallel());
  }

  /**
   * Returns whether the given object is equal to this one.
   * @param o the second object
   * @return <code>true</code> if the values of both objects are equal
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    TLcdKrovak krovak = (TLcdKrovak) o;
    // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0. The caches are
    // left out, and hashCode uses the same three fields.
    return Double.compare(krovak.azimuth, azimuth) == 0 &&
           Double.compare(krovak.pseudoStandardParallel, pseudoStandardParallel) == 0 &&
           Objects.equals(origin, krovak.origin);
  }

  /**
   * Returns a hashcode for this object.
   * @return a hashcode
   */
  @Override
  public int hashCode() {
    return Objects.hash(origin, azimuth, pseudoStandardParallel);
  }

  /**
   * Clones this object and returns a copy.
   * @return a clone
   */
  @Override
  public Object clone() {
    try {
      TLcdKrovak clone = (TLcdKrovak) super.clone();

      // The origin is copied so that the clone and this object don't share a mutable center.
      // Clearing the caches stops them sharing cached parameters.
      clone.origin = (ILcd2DEditablePoint) origin.clone();
      // the ellipsoid and projection parameter cache are not cloned, they'll be reinitialized.
      clone.clearCache();
      return clone;
    } catch (Throwable e) {
      // sneakyThrow rethrows anything caught without wrapping, checked or not.
      throw sneakyThrow(e);
    }
  }

  /**
   * Loads the properties from the properties object starting with the
   * given prefix.
   * @param prefix the prefix the property keys should have.
   * @param properties the properties object containing projection parameters.
   * @throws IllegalArgumentException in case of invalid values in the given
   *                                  properties.
   */
  @Override
  public void loadProperties(String prefix, Properties properties) throws IllegalArgumentException {
    // key tracks the property being read so that the error message can name it. A missing property
    // makes parseDouble throw NullPointerException, which is wrapped too.
    String key = null;
    try {
      String className = this.getClass().getName();
      int theIndex = className.lastIndexOf(".");
      // The simple class name is appended with no separator, so prefix "p." yields keys such as
      // "p.TLcdKrovak.originLat". writePropertiesSFCT builds the same keys.
      if (theIndex > 0) {
        prefix += className.substring(theIndex + 1);
      }

      key = prefix + ".originLat";
      double originLat = Double.parseDouble(properties.getProperty(key));
      key = prefix + ".originLon";
      double originLon = Double.parseDouble(properties.getProperty(key));
      key = prefix + ".azimuth";
      double azimuth = Double.parseDouble(properties.getProperty(key));
      key = prefix + ".pseudoStandardParallel";
      double pseudoStandardParallel = Double.parseDouble(properties.getProperty(key));
      // All four values are parsed before any setter runs, so a bad value leaves this object
      // unchanged.
      setOriginLat(originLat);
      setOriginLon(originLon);
      setAzimuth(azimuth);
      setPseudoStandardParallel(pseudoStandardParallel);
    } catch (Exception exception) {
      throw new IllegalArgumentException(
          "TLcdKrovak.loadProperties: " + properties.toString() +
          " doesn't contain a correct value " +
          "for [" + key + "]" +
          " (" + exception.getMessage() + ")", exception);
    }
  }

  /**
   * Writes the properties of this object to the given <code>Properties</code> object.
   * Note that the projection type will not be written only the parameters.
   *
   * @param prefix the prefix to prepend to the names of the properties.
   * @param properties the properties object to write the properties to.
   *
   */
  @Override
  public void writePropertiesSFCT(String prefix, Properties properties) {
    String className = this.getClass().getName();
    int theIndex = className.lastIndexOf(".");
    if (theIndex > 0) {
      prefix += className.substring(theIndex + 1);
    }
    properties.put(prefix + ".originLat", Double.toString(getOriginLat()));
    properties.put(prefix + ".originLon", Double.toString(getOriginLon()));
    properties.put(prefix + ".azimuth", Double.toString(getAzimuth()));
    properties.put(prefix + ".pseudoStandardParallel", Double.toString(getPseudoStandardParallel()));
  }

  private KrovakCache getEllipsoidParams(Ellipsoid aEllipsoid) {
    // Reading the field once means the check and the returned value refer to the same cache
    // object, even if clearCache runs in between.
    KrovakCache result = ellipsoidParamsCache;
    if (result == null || !result.matches(aEllipsoid)) {
      result = new KrovakCache(this, aEllipsoid);
      ellipsoidParamsCache = result;
    }
    return result;
  }

  private KrovakScalarCache getPseudoParams(double aRadius) {
    KrovakScalarCache result = pseudoParamsCache;
    if (result == null || !result.matches(aRadius)) {
      result = new KrovakScalarCache(this, aRadius);
      pseudoParamsCache = result;
    }
    return result;
  }

  // Rethrows the given throwable unchanged, also when it is a checked exception.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
