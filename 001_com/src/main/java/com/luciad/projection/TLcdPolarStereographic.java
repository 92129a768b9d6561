package com.luciad.projection;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.util.TLcdLonLatCoord;
import com.luciad.util.TLcdOutOfBoundsException;

import java.util.Properties;

/**
 * <p>Polar stereographic projection centered on the north or the south pole.</p>
 *
 * <p>The projection supports a central meridian and a latitude of true scale
 * (φ<sub>ts</sub>). By default the latitude of true scale lies at the selected pole.
 * Both spherical and ellipsoidal computations are supported.</p>
 */
public class TLcdPolarStereographic extends ALcdProjection implements Cloneable {

  /**
   * Starts at -1 so that setPole(0) in the constructor sees a change and sets the origin,
   * hemisphereSign and cache. Any value other than 0 selects the south pole.
   */
  private int pole = -1;

  private TLcdLonLatPoint origin = new TLcdLonLatPoint();

  private double centralMeridian = 0.;
  private double sinCentralMeridian = 0., cosCentralMeridian = 1.;
  private double trueScaleLatitude;

  // Derived field
  private double scaleFactor;  // the scalefactor is calculated from true scale latitude.
  /**
   * @serial exclude from serialization
   */
  transient EllipsoidParams cachedParams = null;

  /**
   * +1 for the north pole and -1 for the south pole. The formulas multiply latitudes and y values
   * by this sign, so the south case is the north case mirrored.
   */
  private double hemisphereSign = 1.0;

  /**
   * Default constructor, north pole, central meridian is 0 and the true scale latitude at the pole.
   */
  public TLcdPolarStereographic() {
    this(0);
  }

  /**
   * Constructor with the given pole.
   * If pole is 0 for north pole then the true scale latitude is 90. (degrees)
   * If pole is not 0 for south pole then the true scale latitude is -90. (degrees)
   *
   * @param aPole integer 0 means north pole.
   *              any other value means south pole
   */
  public TLcdPolarStereographic(int aPole) {
    // scaleFactor depends on hemisphereSign and the true scale latitude, so setPole also
    // recomputes it.
    // The current pole is first set to a value different from aPole, so that setPole always applies it.
    pole = (aPole == 0) ? -1 : 0;
    setPole(aPole);
    // depending on the pole set the default trueScaleLatitude
    if (pole == 0) {
      setTrueScaleLatitude(90.0);
    } else {
      setTrueScaleLatitude(-90.0);
    }
  }

  @Override
  public ILcdPoint getOrigin() {
    return origin;
  }

  /**
   * Define the pole that is used.
   * If pole is 0 the north pole is used, otherwise the south pole.
   *
   * @param aPole integer 0 means north pole.
   *              any other value means south pole
   */
  public void setPole(int aPole) {
    if (aPole != pole) {
      pole = aPole;
      if (pole == 0) {
        origin.move2D(0., 90.);
        hemisphereSign = 1.0;
      } else {
        origin.move2D(0., -90.);
        hemisphereSign = -1.0;
      }
      setTrueScaleLatitude(hemisphereSign * Math.abs(trueScaleLatitude));
    }
  }

  /**
   * Get the pole that is set.
   * If pole is 0 the north pole is defined.
   * Otherwise the south pole is defined.
   */
  public int getPole() {
    return pole;
  }

  /**
   * Get the centralMeridian of this projection in degrees
   */
  public double getCentralMeridian() {
    return centralMeridian;
  }

  /**
   * Set the centralMeridian of this projection
   *
   * @param aCentralMeridian provide the centralMeridian in degrees
   */
  public void setCentralMeridian(double aCentralMeridian) {
    centralMeridian = aCentralMeridian;
    // Caching sin and cos of the central meridian lets cosLonOffset and sinLonOffset avoid
    // trigonometric calls for each point. The ellipsoid cache does not depend on this value.
    sinCentralMeridian = Math.sin(centralMeridian * (Math.PI / 180.));
    cosCentralMeridian = Math.cos(centralMeridian * (Math.PI / 180.));
  }

  /**
   * This is an important value for the PolarStereographic Projection:
   * It changes the scale of the whole projection.
   * At this latitude the distortion ratio is 1. (the earth surface)
   * The scalefactor is derived from the true scale latitude.
   * The true scale latitude is told in degrees
   *
   * @param aLatitude specify the true scale latitude in degrees
   */
  public void setTrueScaleLatitude(double aLatitude) {
    trueScaleLatitude = aLatitude;
    // The scale factor is k0 = (1 + sign*sin(ts)) / 2. A true scale latitude at the own pole gives
    // 1.0, and 60 degrees north on the north pole gives (1 + 0.866) / 2 ≈ 0.933.
    scaleFactor = (1 + hemisphereSign * Math.sin(trueScaleLatitude * (Math.PI / 180.))) / 2;
    // EllipsoidParams.scaleConstant and getScaleRadius depend on the true scale latitude, so
    // cached ellipsoid values must be rebuilt.
    invalidateCache();
  }

  private void invalidateCache() {
    cachedParams = null;
  }

  /**
   * cos(lon - centralMeridian) is computed with the angle-difference identity from the point's
   * cached sin and cos.
   */
  private double cosLonOffset(ILcdPoint aLLHP) {
    return cosCentralMeridian * aLLHP.getCosX() + sinCentralMeridian * aLLHP.getSinX();
  }

  /**
   * sin(lon - centralMeridian) is computed with the same identity.
   */
  private double sinLonOffset(ILcdPoint aLLHP) {
    return aLLHP.getSinX() * cosCentralMeridian - aLLHP.getCosX() * sinCentralMeridian;
  }

  @Override
  public void lonlatheight2worldOnSphereSFCT(ILcdPoint aLLHP, double aRadius, ILcd2DEditablePoint aWorldPoint) throws TLcdOutOfBoundsException {
    if (inLonLatBounds(aLLHP)) {
      // rho = 2*k0*R*tan(45° - sign*lat/2). At the pole this is 0. At the equator tan(45°) = 1, so
      // rho = 2*k0*R, which is the world bounds radius.
      double p = 2.0 * scaleFactor *
                 aRadius * Math.tan(Math.PI / 4.0 - hemisphereSign * aLLHP.getY() / 2.0 * (Math.PI / 180.));
      double x = p * sinLonOffset(aLLHP);
      // For the north pole the central meridian maps to negative y below the pole. For the south
      // pole the sign flip makes it point upward.
      double y = -p * hemisphereSign * cosLonOffset(aLLHP);
      aWorldPoint.move2D(x, y);
    } else {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }
  }

  @Override
  public void lonlatheight2worldOnEllipsoidSFCT(ILcdPoint aLLHP, ILcdEllipsoid aEllipsoid,
                                                ILcd2DEditablePoint aWorldPoint) throws TLcdOutOfBoundsException {
    if (inLonLatBounds(aLLHP)) {
      // Update cached params if necessary
      EllipsoidParams params = getParams(aEllipsoid);

      double e = params.eccentricity;

      // The latitude sine is signed so that the south pole reuses the north-pole formula.
      double sin_phi = hemisphereSign * aLLHP.getSinY();
      double esin = e * sin_phi;
      // This is the ellipsoidal t(φ) = sqrt((1-sinφ)/(1+sinφ) * ((1+e sinφ)/(1-e sinφ))^e). It
      // equals 0 at the pole and 1 at the equator.
      final double factor = Math.sqrt((1 - sin_phi) / (1 + sin_phi) * Math.pow(((1 + esin) / (1 - esin)), e));
      final double rho = 2.0 * getScaleRadius(params) * factor;

      final double x = rho * sinLonOffset(aLLHP);
      final double y = -hemisphereSign * rho *
                       cosLonOffset(aLLHP);
      aWorldPoint.move2D(x, y);
    } else {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }
  }

  @Override
  public void world2lonlatOnSphereSFCT(ILcdPoint aXYPoint, double aRadius, ILcd2DEditablePoint aLLPSFCT) throws TLcdOutOfBoundsException {
    if (inWorldBoundsOnSphere(aXYPoint, aRadius)) {
      // Dividing by k0 undoes the scale factor, so the remaining inverse uses the unscaled sphere
      // with rho = 2R*tan(45° - lat/2).
      double x = aXYPoint.getX() / scaleFactor;
      double y = aXYPoint.getY() / scaleFactor;
      double rho = Math.sqrt(x * x + y * y);
      // lat = sign*(90° - 2*atan(rho/2R)). atan2 keeps rho = 0 at the pole well defined.
      double lat = 180 / Math.PI * hemisphereSign * (Math.PI / 2 - 2 * Math.atan2(rho, (2 * aRadius)));
      double lon = getCentralMeridian() + TLcdLonLatCoord.normalizeLon(
          Math.atan2(x, -hemisphereSign * y) * (180 / Math.PI)
      );

      aLLPSFCT.move2D(lon, lat);
    } else {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }
  }

  @Override
  public void world2lonlatOnEllipsoidSFCT(ILcdPoint aXYPoint, ILcdEllipsoid aEllipsoid, ILcd2DEditablePoint aLLPSFCT) throws TLcdOutOfBoundsException {
    if (inWorldBoundsOnEllipsoid(aXYPoint, aEllipsoid)) {
      // Flipping both coordinates for the south pole lets the north-pole inversion be reused. The
      // longitude is flipped back below.
      double x = hemisphereSign * aXYPoint.getX();
      double y = hemisphereSign * aXYPoint.getY();
      double rho = Math.sqrt(x * x + y * y);

      // Update cached params if necessary
      EllipsoidParams params = getParams(aEllipsoid);

      // The rho value is used to calculate t as the constant ratio between the rho value and the scale radius.
      double t = rho / (2.0 * getScaleRadius(params));

      // Calculate the chi angle (radian) as a function of t
      double chi_rad = Math.PI / 2 - 2 * Math.atan(t);

      // Extract the latitude using the cached values latCoeff.
      // This will ease the calculation.
      double cos_chi = Math.cos(chi_rad);
      double sin_chi = Math.sin(chi_rad);
      double sin_chi2 = sin_chi * sin_chi;
      // Geodetic latitude is a series in the conformal latitude chi. The sin(2nχ) terms are
      // rewritten as sin χ cos χ times a polynomial in sin²χ, using latCoeff1..4.
      double phi = 180 / Math.PI * ((chi_rad + sin_chi * cos_chi * (
          params.latCoeff1 + sin_chi2 * (params.latCoeff2 + sin_chi2 * (
              params.latCoeff3 + sin_chi2 * params.latCoeff4))))
      );
      double lat = hemisphereSign * phi;

      double lon = getCentralMeridian() + TLcdLonLatCoord.normalizeLon(
          180 / Math.PI * hemisphereSign * Math.atan2(x, -y)
      );

      aLLPSFCT.move2D(lon, lat);
    } else {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }

  }

  @Override
  public boolean inLonLatBounds(ILcdPoint aLLP) {
    double lat = aLLP.getY();
    // Both hemispheres include the equator. Only the hemisphere of the selected pole is valid.
    return pole == 0 && lat >= 0 || pole != 0 && lat <= 0;
  }

  @Override
  public double[][] boundaryLons(double lat) {
    if (pole == 0 && lat >= 0 || pole != 0 && lat <= 0) {
      double[][] l = new double[1][2];
      l[0][0] = -180;
      l[0][1] = 180;
      return l;
    } else {
      // No longitude for specified latitude
      return new double[0][0];
    }
  }

  @Override
  public double[][] boundaryLats(double lon) {
    double[][] lats = new double[1][2];
    if (pole == 0) {
      lats[0][0] = 0;
      lats[0][1] = 90;
      return lats;
    } else {
      lats[0][0] = -90;
      lats[0][1] = 0;
      return lats;
    }
  }

  @Override
  public boolean inWorldBoundsOnSphere(ILcdPoint aXYPoint, double aRadius) {
    double radius = aRadius * scaleFactor;
    double x = aXYPoint.getX() / radius;
    double y = aXYPoint.getY() / radius;

    // Inside the disc of radius 2*k0*R, which is the equator's image. The tolerance slightly above
    // 4 keeps equator points affected by rounding accepted.
    return (x * x + y * y <= 4.000000000000004);
  }

  @Override
  public void world2DEditableBoundsOnSphereSFCT(double aRadius, ILcd2DEditableBounds aWorldBoundsSFCT) {
    double radius = aRadius * scaleFactor;

    // The bounds are the square around that disc, centered on the pole at the world origin.
    aWorldBoundsSFCT.move2D(-2.0 * radius, -2.0 * radius); // smallest value
    aWorldBoundsSFCT.setWidth(4.0 * radius);
    aWorldBoundsSFCT.setHeight(4.0 * radius);
  }

  @Override
  public boolean inWorldBoundsOnEllipsoid(ILcdPoint aXYPoint, ILcdEllipsoid aEllipsoid) {
    // Update cached params if necessary
    EllipsoidParams params = getParams(aEllipsoid);

    // When the true scale latitude is at the pole, the scale radius is the polar radius
    // stored in the params object. Otherwise, it is derived from the semi-major axis and the scale constant.
    double radius = getScaleRadius(params);

    double x = aXYPoint.getX() / radius;
    double y = aXYPoint.getY() / radius;

    return (x * x + y * y) <= 4.000000000000004;
  }

  @Override
  public void world2DEditableBoundsOnEllipsoidSFCT(ILcdEllipsoid aEllipsoid, ILcd2DEditableBounds aWorldBoundsSFCT) {
    // Update cached params if necessary
    EllipsoidParams params = getParams(aEllipsoid);

    double radius = getScaleRadius(params);

    aWorldBoundsSFCT.move2D(-2.0 * radius, -2.0 * radius); // smallest value
    aWorldBoundsSFCT.setWidth(4.0 * radius);
    aWorldBoundsSFCT.setHeight(4.0 * radius);
  }

  /**
   * Get the radius of the world sphere that corresponds with the true scale latitude of this projection.
   * If the true scale radius is defined at the pole, then the radius is given by the polar radius of the ellipsoid,
   * which is stored in the params.
   * Otherwise the radius is calculated from the semi-major axis and the scale constant.
   *
   * @param aParams the parameters that define the ellipsoid to which this radius corresponds
   * @return the scale radius corresponding to the given ellipsoid
   */
  private double getScaleRadius(EllipsoidParams aParams) {
    // A 1e-5 degree tolerance treats near-polar values as "at pole". There the scale radius is a /
    // sqrt((1+e)^(1+e) (1-e)^(1-e)), which gives k0 = 1 at the pole.
    boolean trueScaleLatitudeAtPole = Math.abs(Math.abs(trueScaleLatitude) - 90) < 1E-5;
    return trueScaleLatitudeAtPole
           ? aParams.polarRadius
           : 0.5 * aParams.semiMajorAxis * aParams.scaleConstant;
  }

  /**
   * Returns the name of the projection.
   *
   * @return the name of the projection.
   */
  @Override
  public String toString() {
    return "PolarStereographic_" + getPole();
  }

  /**
   * Indicates whether some other object is "equal to" this one.
   * @param o the reference object with which to compare.
   * @return <code>true</code> if this object is the same as the obj
   *         argument; <code>false</code> otherwise.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    TLcdPolarStereographic that = (TLcdPolarStereographic) o;

    // Only the pole, central meridian and true scale latitude are compared. Other fields are
    // derived from these. Double.compare treats 0.0 and -0.0 as different and NaN as equal to
    // itself, which matches hashCode's use of doubleToLongBits.
    return pole == that.pole && Double.compare(that.centralMeridian, centralMeridian) == 0 && Double.compare(that.trueScaleLatitude, trueScaleLatitude) == 0;
  }

  /**
   * Returns a hash code for this object.
   * @return a hash code value for this object.
   * @see java.util.Hashtable
   */
  @Override
  public int hashCode() {
    int result;
    long temp;
    result = pole;
    temp = Double.doubleToLongBits(centralMeridian);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    temp = Double.doubleToLongBits(trueScaleLatitude);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    return result;
  }

  // Implementations of methods in Object


  @Override
  public Object clone() {
    TLcdPolarStereographic clone = (TLcdPolarStereographic) super.clone();
    // The origin is copied so that setPole on the clone does not move the original's origin.
    clone.origin = (TLcdLonLatPoint) clone.origin.clone();
    // EllipsoidParams is an inner class that read the original's true scale latitude and
    // hemisphere. The clone must build its own cache.
    clone.invalidateCache();
    return clone;
  }

  /**
   * Initialize the fields (property elements) value of the projection.
   * The values are applied through the corresponding setters.
   * Beware of the values that are calculated from it.
   *
   * @param aPrefix   The prefix to distinguish this projection from other projections.
   * @param aProperty The Properties that will be inspected for field values.
   */
  @Override
  public void loadProperties(String aPrefix, Properties aProperty) throws IllegalArgumentException {
    // This holds the key currently being read, so the error message names the property that
    // failed.
    String property = null;

    try {
      // Build prefix for this projection. The prefix takes the form
      // prefix + classname, where the classname is stripped of
      // everything up to and including the last '.'.
      String path = getClass().getName();
      String prefix = aPrefix;
      int dot_index = path.lastIndexOf(".");
      if (dot_index > 0) {
        prefix += path.substring(dot_index + 1);
      }

      // retrieve pole property
      property = prefix + ".pole";
      String s_pole = aProperty.getProperty(property);
      // The pole property is required. A missing or non-numeric value throws, and the exception is
      // rethrown as IllegalArgumentException.
      Integer pole = new Integer(s_pole);
      setPole(pole);

      // retrieve central meridian
      property = prefix + ".centralMeridian";
      // The pole is set before the true scale latitude, because setPole moves the latter to the
      // pole's side; the loaded latitude must come after it.
      setCentralMeridian(Double.parseDouble(aProperty.getProperty(property, "0")));

      // retrieve true scale latitude
      property = prefix + ".trueScaleLatitude";
      // The default true scale latitude is the selected pole: 90 for north and -90 for south.
      setTrueScaleLatitude(Double.parseDouble(aProperty.getProperty(property, pole.intValue() == 0 ? "90" : "-90")));

    } catch (Exception ex) {
      throw new IllegalArgumentException(
          "TLcdPolarStereographic.loadProperties: " + aProperty.toString() +
          " doesn't contain a correct value for [" + property + "]" +
          " (" + ex.getMessage() + ")", ex
      );
    }
  }

  /**
   * Returns the cached parameters for the given ellipsoid, recomputing them if necessary.
   *
   * @param aEllipsoid the ellipsoid to use
   * @return the parameters matching the ellipsoid
   */
  private EllipsoidParams getParams(ILcdEllipsoid aEllipsoid) {
    // The field is read once into a local variable, so a concurrent invalidateCache cannot null it
    // between the check and the return.
    EllipsoidParams cachedValues = cachedParams;
    if (cachedValues == null || !cachedValues.matches(aEllipsoid)) {
      // The cache holds one ellipsoid. Alternating between ellipsoids rebuilds it on each switch.
      cachedValues = new EllipsoidParams(aEllipsoid);
      cachedParams = cachedValues;
    }
    return cachedValues;
  }

  private class EllipsoidParams {

    final double eccentricity;
    final double semiMajorAxis;
    double scaleConstant;
    double polarRadius;
    double latCoeff1;
    double latCoeff2;
    double latCoeff3;
    double latCoeff4;

    boolean matches(ILcdEllipsoid aEllipsoid) {
      // Exact comparison of a and e. Any differing ellipsoid triggers a rebuild.
      return semiMajorAxis == aEllipsoid.getA() && eccentricity == aEllipsoid.getE();
    }

    EllipsoidParams(ILcdEllipsoid aEllipsoid) {
      semiMajorAxis = aEllipsoid.getA();
      eccentricity = aEllipsoid.getE();

      // Scale constant for the true scale latitude on the ellipsoid.
      double trueScaleLatRad = trueScaleLatitude * (Math.PI / 180.);
      double cosTrueScaleLat = Math.cos(trueScaleLatRad);
      double sinTrueScaleLat = Math.sin(trueScaleLatRad);
      double esin = eccentricity * sinTrueScaleLat;
      double signedSinTrueScaleLat = sinTrueScaleLat * hemisphereSign;
      double signedESin = esin * hemisphereSign;
      double factor1 = cosTrueScaleLat / Math.sqrt(1 - esin * esin);
      double factor2 = (1 - signedSinTrueScaleLat) / (1 + signedSinTrueScaleLat) *
                       Math.pow((1 + signedESin) / (1 - signedESin), eccentricity);
      // scaleConstant = m(ts)/t(ts), the ratio of the ellipsoid's m = cos/sqrt(1-e²sin²) to t at
      // the true scale latitude. getScaleRadius uses a*scaleConstant/2 so that rho =
      // a*m(ts)*t/t(ts).
      scaleConstant = factor1 / Math.sqrt(factor2);

      double one_plus_e = 1 + eccentricity;
      double one_minus_e = 1 - eccentricity;
      double factor_3 = (Math.pow(one_plus_e, one_plus_e)
                         * Math.pow(one_minus_e, one_minus_e));
      // This is the pole-at-true-scale radius used by getScaleRadius.
      polarRadius = semiMajorAxis / (Math.sqrt(factor_3));

      // calculate the latitude series coefficients used in world2lonlat on Ellipsoid.
      double e2 = aEllipsoid.getE2();
      double e4 = e2 * e2;
      double e6 = e4 * e2;
      double e8 = e4 * e4;

      // These are the series coefficients in e² for φ = χ + A sin2χ + B sin4χ + C sin6χ + D sin8χ.
      double coeffa = e2 / 2. + 5. / 24. * e4 + 1. / 12. * e6 + 13. / 360. * e8;
      double coeffb = 7. / 48. * e4 + 29. / 240. * e6 + 811. / 11520. * e8;
      double coeffc = 7. / 120. * e6 + 81. / 1120. * e8;
      double coeffd = 4279. / 161280. * e8;

      // Expanding each sin(2nχ) into sin χ cos χ times powers of sin²χ folds A..D into these four
      // coefficients, so the inverse needs only one sin and one cos.
      latCoeff1 = coeffa * 2.
                  + coeffb * 4.
                  + coeffc * 6.
                  + coeffd * 8.;
      latCoeff2 = coeffb * -8.
                  - coeffc * 32.
                  - coeffd * 80.;
      latCoeff3 = coeffc * 32.
                  + coeffd * 192.;
      latCoeff4 = coeffd * -128.;

    }
  }
}
