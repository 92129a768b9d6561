package com.luciad.projection;

import com.luciad.util.TLcdLonLatCoord;
import com.luciad.geodesy.Ellipsoid;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.GeodesicPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.TLcdOutOfBoundsException;

import java.util.Properties;

/**
 * <p><code>TLcdPolarStereographic</code> implements the polar stereographic
 * projection. The projection is conformal and not equal-area.
 * </p>
 * <p/>
 * The central meridian, the latitude of true scale and the latitude extent
 * can be set. The projection is centered on either the north pole or the south
 * pole, which can be inspected and set using the {@link #getPole() getPole}
 * and {@link #setPole(int) setPole} methods.
 * By default, the north pole is chosen.
 * </p>
 * <p/>
 * The <code>isInDomain</code> method returns <code>true</code> for all locations
 * within the latitude extent from the chosen pole.
 * </p>
 */
public class TLcdPolarStereographic
    extends ALcdProjection implements Cloneable {

  /**
   * Indicates to use the north pole as the center of the projection.
   */
  public static final int NORTH_POLE = 0;
  /**
   * Indicates to use the south pole as the center of the projection.
   */
  public static final int SOUTH_POLE = 1;

  /**
   * Pole can be either <code>NORTH_POLE</code> or <code>SOUTH_POLE</code>.
   * <code>-1</code> indicates that the pole is not set yet.
   */
  private int pole = -1;

  /**
   * Extent in degrees from the north/south pole in which we allow computing
   * the projection.
   */
  private double fLatitudeExtent = 90.0;

  /**
   * The origin (center) of the projection.
   */
  private GeodesicPoint origin = new GeodesicPoint();
  /**
   * The central meridian (rotation) of the projection.
   */
  private double fCentralMeridian = 0.0;
  /**
   * Sine of the central meridian.
   */
  private double fSinCentralMeridian = 0.0;
  /**
   * Cosine of the central meridian.
   */
  private double fCosCentralMeridian = 1.0;
  /**
   * Latitude at which the scale of the polar stereographic is true. By default
   * this is the latitude of the chosen pole.
   */
  double fTrueScaleLatitude;
  /**
   * Precomputed value so that within the spherical computations
   * one can just perform a multiplication in order to apply
   * the radius factor.
   */
  private double fRadiusFactor;

  /**
   * <code>null</code>, or the precomputed values of the parameters necessary
   * for performing the ellipsoidal projection calculations. These values are
   * computed lazily.
   */
  transient PolarStereographicState cachedParams = null;

  /**
   * If the <code>pole</code> is <code>NORTH_POLE</code>,
   * then <code>poleSign</code> equals <code>1</code>, otherwise <code>poleSign = -1</code>.
   * If the <code>pole</code> is not set, we assume <code>NORTH_POLE.</code>
   */
  double poleSign = 1.0;

  /**
   * Constructor for the polar stereographic projection. North pole is the default.
   */
  public TLcdPolarStereographic() {
    this(NORTH_POLE);
  }

  /**
   * Constructor for the polar stereographic projection.
   *
   * @param aPoleDirection <code>NORTH_POLE</code> or <code>SOUTH_POLE</code>
   */
  public TLcdPolarStereographic(int aPoleDirection) {
    // fRadiusFactor depends on poleSign and the true-scale latitude, so setPole also recomputes it.
    setPole(aPoleDirection);
    if (pole == NORTH_POLE) {
      setTrueScaleLatitude(90.);
    } else {
      setTrueScaleLatitude(-90.);
    }
  }

  /**
   * Returns the origin (center) of the projection.
   *
   * @return the origin (center) of the projection.
   */
  @Override
  public ILcdPoint getCenter() {
    return origin;
  }

  /**
   * Sets the pole of the projection to north or south pole,
   * depending on the given <code>aPoleDirection</code> which can be either
   * <code>NORTH_POLE</code> or <code>SOUTH_POLE</code>.
   *
   * @param aPoleDirection <code>NORTH_POLE</code> or <code>SOUTH_POLE</code>
   */
  public void setPole(int aPoleDirection) {
    // pole starts at -1, so the first call from the constructor always takes this branch and sets
    // origin and poleSign. Any value other than NORTH_POLE takes the south-pole branch.
    if (aPoleDirection != pole) {
      pole = aPoleDirection;
      if (pole == NORTH_POLE) {
        // The origin is moved in place, so the point returned by getCenter follows later pole
        // changes.
        origin.move2D(0, 90);
        poleSign = 1.0;
      } else {
        origin.move2D(0, -90);
        poleSign = -1.0;
      }
      setTrueScaleLatitude(poleSign * Math.abs(fTrueScaleLatitude));
    }
  }

  /**
   * Returns the pole of the projection.
   *
   * @return <code>NORTH_POLE</code> or <code>SOUTH_POLE</code>
   */
  public int getPole() {
    return pole;
  }

  /**
   * Returns the central meridian (in degrees) of the projection.
   *
   * @return the central meridian (in degrees) of the projection.
   */
  public double getCentralMeridian() {
    return fCentralMeridian;
  }

  /**
   * Sets the central meridian (in degrees) of the projection.
   *
   * @param aCentralMeridian central meridian (in degrees) of the projection.
   */
  public void setCentralMeridian(double aCentralMeridian) {
    fCentralMeridian = aCentralMeridian;
    // Sine and cosine are computed once here so that rotatedSin and rotatedCos need only
    // multiplications per point.
    fSinCentralMeridian = Math.sin(fCentralMeridian * 0.017453292519943295);
    fCosCentralMeridian = Math.cos(fCentralMeridian * 0.017453292519943295);
  }

  /**
   * Returns the true scale latitude of the projection. The scale is true at
   * this latitude.
   *
   * @return the true scale latitude of the projection in degrees.
   */
  public double getTrueScaleLatitude() {
    return fTrueScaleLatitude;
  }

  /**
   * Sets the true scale latitude of the projection. The scale will become
   * true at this latitude.
   *
   * @param aParallel true scale latitude of the projection in degrees.
   */
  public void setTrueScaleLatitude(double aParallel) {
    fTrueScaleLatitude = aParallel;
    // This is the fraction of the sphere radius that makes the scale true at this latitude,
    // measured toward the chosen pole. True scale at the pole gives (1 + 1) / 2 = 1, and at 60
    // degrees north it gives (1 + 0.866) / 2 = 0.933.
    fRadiusFactor = (1 + poleSign * Math.sin(fTrueScaleLatitude * 0.017453292519943295)) / 2.0;
    // Any cached ellipsoidal state is discarded and rebuilt on next use with the new latitude.
    clearCache();
  }

  /**
   * Method <code>clearCache</code> resets the cached ellipsoidal parameters.
   */
  private void clearCache() {
    cachedParams = null;
  }

  /**
   * Returns <code>true</code> as the polar stereographic is conformal.
   *
   * @return whether this projection preserves the relative scale of small areas.
   */
  @Override
  public boolean isConformal() {
    return true;
  }

  /**
   * Returns <code>false</code> as the polar stereographic is <i>not</i> area
   * preserving.
   *
   * @return whether this projection preserves the area of regions.
   */
  @Override
  public boolean isEqualArea() {
    return false;
  }

  /**
   * Computes a cosine of the angle rotated with the central meridian.
   *
   * @param aLocation   a geodetic location
   *
   * @return a cosine of the angle rotated with the central meridian.
   */
  private double rotatedCos(ILcdPoint aLocation) {
    // This is cos(lon - centralMeridian) from the angle-difference identity, using the location's
    // getCosX and getSinX.
    return aLocation.getCosX() * fCosCentralMeridian +
           aLocation.getSinX() * fSinCentralMeridian;
  }

  /**
   * Computes a sine of the angle rotated with the central meridian.
   *
   * @param aLocation   a geodetic location
   *
   * @return a sine of the angle rotated with the central meridian.
   */
  private double rotatedSin(ILcdPoint aLocation) {
    // This is sin(lon - centralMeridian) from the same identity.
    return aLocation.getSinX() * fCosCentralMeridian -
           aLocation.getCosX() * fSinCentralMeridian;
  }

  /**
   * Projects (forward projection) a geodetic location (in degrees) into a
   * projected location using a spherical approximation of the ellipsoid.
   *
   * @param aLocation   a geodetic location (in degrees).
   * @param aScale      a sphere radius multiplier.
   * @param aResultPP2  a result parameter where the result will be written to.
   *
   * @throws ConversionException if the location is not in the domain of the projection.
   */
  @Override
  public void toProjected(ILcdPoint aLocation, double aScale, ILcd2DEditablePoint aResultPP2) throws TLcdOutOfBoundsException {
    if (!isInDomain(aLocation)) {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }

    double scale = fRadiusFactor * aScale;
    // The distance from the pole is 2·scale·tan(45° - φ/2), with φ measured toward the chosen
    // pole. At the pole it is 0. At the equator tan(45°) = 1 gives 2·scale, the radius
    // fillSphereBounds uses for the 90-degree extent.
    double a = 2 * scale * Math.tan(0.7853981633974483 - poleSign * aLocation.getY() / 2 * 0.017453292519943295);
    // For the north pole the central meridian points down from the pole (y = -a at lon =
    // centralMeridian). For the south pole poleSign turns it upward.
    aResultPP2.move2D(a * rotatedSin(aLocation), -a * poleSign * rotatedCos(aLocation));
  }

  /**
   * Projects (forward projection) a geodetic location (in degrees) into a
   * projected location using an ellipsoidal form of the projection.
   *
   * @param aLocation   a geodetic location (in degrees).
   * @param aEllipsoid  the ellipsoid that describes the shape of the Earth.
   * @param aResultPP2  a result parameter where the result will be written to.
   *
   * @throws ConversionException if the location is not in the domain of the projection.
   */
  @Override
  public void toProjectedEllipsoid(ILcdPoint aLocation, Ellipsoid aEllipsoid, ILcd2DEditablePoint aResultPP2) throws TLcdOutOfBoundsException {
    if (!isInDomain(aLocation)) {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }
    // get the projection geodetic parameters:
    PolarStereographicState params = getParams(aEllipsoid);
    double eccentricity = params.eccentricity;
    // c is the sine of the latitude measured toward the chosen pole: 1 at the pole and 0 at the
    // equator. Within the default 90-degree extent it stays in [0, 1], so 1 + c never reaches 0.
    double c = poleSign * aLocation.getSinY();
    double d = eccentricity * c;
    // t shrinks to 0 at the pole (c = 1), so the pole maps to the projection origin.
    double t = Math.sqrt((1 - c) / (1 + c) * Math.pow((1 + d) / (1 - d), eccentricity));
    // compute the distance from the pole ...
    double scale = 2 * computeScale(params) * t;
    // translate polar coordinates to cartesian ...
    double x = scale * rotatedSin(aLocation);
    // The axis orientation is the same as in the spherical toProjected.
    double y = -scale * poleSign * rotatedCos(aLocation);
    aResultPP2.move2D(x, y);
  }

  /**
   * Inversely projects (inverse projection) a projected location to a geodetic
   * location (in degrees) using a spherical approximation of the ellipsoid.
   *
   * @param aLocation   a projected location.
   * @param aScale      a sphere radius multiplier.
   * @param aResultPP2  a result parameter where the result will be written to.
   *
   * @throws ConversionException if the inverse of the location is not defined.
   */
  @Override
  public void toGeodetic(ILcdPoint aLocation, double aScale, ILcd2DEditablePoint aResultPP2) throws TLcdOutOfBoundsException {
    if (isInverseDefined(aLocation, aScale)) {
      // Dividing by fRadiusFactor undoes the true-scale factor applied in toProjected. The radius
      // aScale is handled inside atan2 below.
      double n1 = aLocation.getX() / fRadiusFactor;
      double n2 = aLocation.getY() / fRadiusFactor;
      double z = Math.sqrt(n1 * n1 + n2 * n2);
      // This inverts the forward distance: latitude = ±(90° - 2·atan(z / (2·aScale))). z = 0 gives
      // the pole and z = 2·aScale gives the equator.
      double a = 57.29577951308232 * poleSign * (1.5707963267948966 - 2 * Math.atan2(z, 2 * aScale));
      // atan2(n1, -poleSign·n2) inverts the rotated sine and cosine used in toProjected. The
      // central meridian is added after the difference is normalized.
      aResultPP2.move2D(getCentralMeridian() + TLcdLonLatCoord.normalizeLon(57.29577951308232 * Math.atan2(n1, -poleSign * n2)), a);
    } else {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }
  }

  /**
   * Inversely projects (inverse projection) a projected location to a geodetic
   * location (in degrees) using an ellipsoidal form of the projection.
   *
   * @param aLocation  a projected location.
   * @param aEllipsoid  the ellipsoid that describes the shape of the Earth.
   * @param aResultPP2 a result parameter where the result will be written to.
   *
   * @throws ConversionException if the inverse of the location is not defined.
   */
  @Override
  public void toGeodeticEllipsoid(ILcdPoint aLocation, Ellipsoid aEllipsoid, ILcd2DEditablePoint aResultPP2) throws TLcdOutOfBoundsException {
    if (isInverseDefinedEllipsoid(aLocation, aEllipsoid)) {
      // Multiplying both coordinates by poleSign folds the south-pole case onto the north-pole
      // formulas; rho is unchanged.
      double x = poleSign * aLocation.getX();
      double y = poleSign * aLocation.getY();
      double rho = Math.sqrt(x * x + y * y);
      // extract parameters...
      PolarStereographicState params = getParams(aEllipsoid);
      // extract the conformal latitude ...
      double latConformal = 1.5707963267948966 - 2 * Math.atan(rho / (2 * computeScale(params)));
      // precompute the trigonometric sine and cosine ...
      double cosLat = Math.cos(latConformal);
      double sinLat = Math.sin(latConformal);
      // s is sin² of the conformal latitude. It is the variable of the nested series in
      // arcCoeffA..D that turns the conformal latitude into the geodetic one.
      double s = sinLat * sinLat;
      // compute the actual geodetic latitude ...
      double geoLat = (latConformal + sinLat * cosLat * (params.arcCoeffA + s * (params.arcCoeffB + s * (params.arcCoeffC + s * params.arcCoeffD)))) * 57.29577951308232;
      // The series is evaluated in the north-pole frame, and this sign restores a southern
      // latitude. The longitude likewise gets poleSign to mirror the angle back.
      geoLat *= poleSign;
      // compute the longitude ...
      double l1 = getCentralMeridian() + TLcdLonLatCoord.normalizeLon(57.29577951308232 * poleSign * Math.atan2(x, -y));
      aResultPP2.move2D(l1, geoLat);
    } else {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }
  }


  /**
   * Tests whether the geodetic location (in degrees) is defined by the projection,
   * or not.
   *
   * @param aLocation   a geodetic location (in degrees).
   *
   * @return <code>true</code> if the location is defined by this projection, or
   * <code>false</code> otherwise.
   */
  @Override
  public boolean isInDomain(ILcdPoint aLocation) {
    double latitude = aLocation.getY();
    // Only latitude decides. North accepts lat >= 90 - extent and south accepts lat <= -90 +
    // extent, so an extent of 30 gives [60, 90] in the north. Any pole other than NORTH_POLE is
    // treated as south.
    return pole == NORTH_POLE && latitude >= 90.0 - fLatitudeExtent ||
           pole != NORTH_POLE && latitude <= -90.0 + fLatitudeExtent;
  }

  /**
   * Returns the valid range in x coordinates (longitude, in degrees),
   * for a given y coordinate (latitude, in degrees) for the polar
   * stereographic projection.
   *
   * @param aLatitude   the y coordinate in degrees.
   *
   * @return an array of x coordinate ranges; every range consists of a min/max
   *         x-coordinate pair.
   */
  @Override
  public double[][] getXRange(double aLatitude) {
    // if the latitude is in the domain of this projection, then the whole
    // range (-180,180) is returned.
    if (pole == NORTH_POLE && aLatitude >= 90.0 - fLatitudeExtent ||
        pole != NORTH_POLE && aLatitude <= -90.0 + fLatitudeExtent) {
      // Every meridian reaches the pole, so a latitude inside the extent admits all longitudes.
      // Outside it the result is an empty array.
      return new double[][]{{-180.0, 180.0}};
    }
    return new double[0][0];
  }

  /**
   * Returns the valid range in y coordinates (latitude, in degrees),
   * for a given x coordinate (longitude, in degrees) for the polar
   * stereographic projection.
   *
   * @param aLongitude   the x coordinate in degrees.
   *
   * @return an array of y coordinate ranges; every range consists of a min/max
   *         y-coordinate pair.
   */
  @Override
  public double[][] getYRange(double aLongitude) {
    // The latitude band does not depend on the longitude.
    double[][] result = new double[1][2];
    if (pole == NORTH_POLE) {
      result[0][0] = 90.0 - fLatitudeExtent;
      result[0][1] = 90.0;
    } else {
      result[0][0] = -90.0;
      result[0][1] = -90.0 + fLatitudeExtent;
    }
    return result;
  }

  /**
   * Checks if the inverse of a point is inside this projection.
   *
   * @param aLocation   the location in projected coordinates
   * @param aScale      sphere radius multiplier.
   *
   * @return <code>true</code> if this point is inside this projection,
   * <code>false</code> otherwise
   */
  @Override
  public boolean isInverseDefined(ILcdPoint aLocation, double aScale) {
    double scale = aScale * fRadiusFactor;

    double x = aLocation.getX() / scale;
    double y = aLocation.getY() / scale;
    // the maxRadius is defined as :
    //  2 * tan(extent / 2)
    double maxRadiusSquared = fLatitudeExtent == 90.0 ? 4 : Math.pow(2 * Math.tan(fLatitudeExtent * 0.017453292519943295 / 2), 2);
    // The limit is the radius 2·tan(extent/2) in units of scale. For 90 degrees the exact 4 is
    // used instead of squaring 2·tan(45°); an extent of 30 gives (2·tan 15°)² ≈ 0.287. The factor
    // 1.000000000000001 keeps points projected from the domain edge from being rejected by
    // rounding.
    return x * x + y * y <= maxRadiusSquared * 1.000000000000001;
  }

  /**
   * Fills the parameter with the projected bounds of this projection on a sphere.
   *
   * @param aScale    sphere radius multiplier.
   * @param aBounds   a result parameter where the result will be written to.
   */
  @Override
  public void fillSphereBounds(double aScale, ILcd2DEditableBounds aBounds) {
    double scale = aScale * fRadiusFactor;

    // This is the half-side of square bounds centered on the pole: exactly 2·scale for 90 degrees,
    // and about 0.536·scale for an extent of 30.
    double radius = fLatitudeExtent == 90.0 ? 2 * scale : 2 * scale * Math.tan(fLatitudeExtent * 0.017453292519943295 / 2);
    aBounds.move2D(-radius, -radius);
    aBounds.setWidth(2 * radius);
    aBounds.setHeight(2 * radius);
  }

  /**
   * Checks if the inverse of a point is inside this projection.
   *
   * @param aLocation  a projected location.
   * @param aEllipsoid  the ellipsoid that describes the shape of the Earth.
   *
   * @return true if this point is inside this projection, false otherwise.
   */
  @Override
  public boolean isInverseDefinedEllipsoid(ILcdPoint aLocation, Ellipsoid aEllipsoid) {
    // The limit is the same as in isInverseDefined, with computeScale in place of
    // aScale·fRadiusFactor.
    double scale = computeScale(getParams(aEllipsoid));
    double x = aLocation.getX() / scale;
    double y = aLocation.getY() / scale;
    // the maxRadius is defined as :
    //  2 * tan(extent / 2)
    double maxRadiusSquared = fLatitudeExtent == 90.0 ? 4 : Math.pow(2 * Math.tan(fLatitudeExtent * 0.017453292519943295 / 2), 2);
    return x * x + y * y <= maxRadiusSquared * 1.000000000000001;
  }


  /**
   * Fills the parameter with the projected bounds of this projection on an ellipsoid.
   *
   * @param aEllipsoid  the ellipsoid that describes the shape of the Earth.
   * @param aBounds    a result parameter where the result will be written to.
   */
  @Override
  public void fillEllipsoidBounds(Ellipsoid aEllipsoid, ILcd2DEditableBounds aBounds) {
    double scale = computeScale(getParams(aEllipsoid));
    // compute the maximum bounds ...
    double radius = fLatitudeExtent == 90.0 ? 2 * scale : 2 * scale * Math.tan(fLatitudeExtent * 0.017453292519943295 / 2);
    aBounds.move2D(-radius, -radius);
    aBounds.setWidth(2 * radius);
    aBounds.setHeight(2 * radius);
  }

  /**
   * Method <code>computeScale</code> computes the scale factor used by the
   * projection. This value is computed differently, depending on whether or not
   * the true-scale latitude lies on one of the poles.
   *
   * @param aParams the ellipsoidal parameters that describe the shape of the
   *                ellipsoid.
   * @return the scale factor.
   */
  private double computeScale(PolarStereographicState aParams) {
    // This is true when the true-scale latitude lies within 1e-05 degrees of either pole, not only
    // the north one. Then scaleFactorY is used; otherwise half the semi-major axis times
    // scaleFactorX.
    boolean north = Math.abs(Math.abs(fTrueScaleLatitude) - 90.0) < 1e-05;
    if (north) {
      return aParams.scaleFactorY;
    } else {
      return 0.5 * aParams.semiMajorAxis * aParams.scaleFactorX;
    }
  }

  /**
   * Returns a description string for this projection.
   *
   * @return a description string for this projection.
   */
  @Override
  public String toString() {
    return "PolarStereographic_"+getPole();
  }

  /**
   * Returns <code>true</code> if the {@link #getPole() pole},
   * the {@link #getCentralMeridian() central meridian}, the true scale latitude
   * and the latitude extent are equal.
   */
  @Override
  public boolean equals(Object aObject) {
    if (this == aObject) {
      return true;
    }
    if (aObject == null || getClass() != aObject.getClass()) {
      return false;
    }
    TLcdPolarStereographic that = (TLcdPolarStereographic) aObject;
    // cachedParams, origin, poleSign and fRadiusFactor are left out because they follow from the
    // compared fields.
    return pole == that.pole &&
           Double.compare(that.fCentralMeridian, fCentralMeridian) == 0
           && Double.compare(that.fTrueScaleLatitude, fTrueScaleLatitude) == 0
           && Double.compare(that.fLatitudeExtent, fLatitudeExtent) == 0;
  }

  /**
   * Returns the hash code for this projection.
   *
   * @return the hash code for this projection.
   */
  @Override
  public int hashCode() {
    int result;
    long temp;
    // The hash uses the same four fields as equals.
    result = pole;
    temp = Double.doubleToLongBits(fCentralMeridian);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    temp = Double.doubleToLongBits(fTrueScaleLatitude);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    temp = Double.doubleToLongBits(fLatitudeExtent);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    return result;
  }

  /**
   * Returns a clone of this polar stereographic projection.
   *
   * @return a clone of the projection
   */
  @Override
  public Object clone() {
    TLcdPolarStereographic projection = (TLcdPolarStereographic) super.clone();
    // setPole moves the origin in place, so a shared point would let one instance change the
    // other's center.
    projection.origin = (GeodesicPoint) projection.origin.clone();
    // The clone starts without cached state and builds its own on first use.
    projection.clearCache();
    return projection;
  }

  /**
   * Load the properties of this projection from the given the property table.
   * The properties are expressed in terms of the given prefix:
   * <ul>
   * <li> <<code>aClassPrefix</code>>.TLcdPolarStereographic.pole
   * <li> <<code>aClassPrefix</code>>.TLcdPolarStereographic.centralMeridian
   * <li> <<code>aClassPrefix</code>>.TLcdPolarStereographic.trueScaleLatitude
   * <li> <<code>aClassPrefix</code>>.TLcdPolarStereographic.latitudeExtent(*)
   * </ul>
   * * optional
   */
  @Override
  public void loadProperties(String aClassPrefix, Properties aPropTable) throws IllegalArgumentException {
    String tag = null;
    try {
      String className = getClass().getName();
      String prefix = aClassPrefix;
      // The prefix is aClassPrefix followed directly by the simple class name, with no dot
      // inserted: "map." gives "map.TLcdPolarStereographic.pole". Subclasses use their own simple
      // name.
      int lastdot = className.lastIndexOf(".");
      if (lastdot > 0) {
        prefix += className.substring(lastdot + 1);
      }
      // First get the pole ...
      tag = prefix + ".pole";

      // The pole has no default. A missing key yields null, which Integer.valueOf rejects, and the
      // catch below reports it with the current tag.
      Integer pole = Integer.valueOf(aPropTable.getProperty(tag));
      // The pole is set first: setPole moves the true-scale latitude to the pole's side, so the
      // loaded latitude is set after it.
      setPole(pole);
      // get the central meridian
      tag = new StringBuilder().append(prefix).append(".centralMeridian").toString();
      double meridian = Double.parseDouble(aPropTable.getProperty(tag, "0"));
      setCentralMeridian(meridian);
      tag = new StringBuilder().append(prefix).append(".trueScaleLatitude").toString();
      double parallel = Double.parseDouble(aPropTable.getProperty(tag, (pole == NORTH_POLE ? "90" : "-90")));
      setTrueScaleLatitude(parallel);
      tag = prefix + ".latitudeExtent";
      double extent = Double.parseDouble(aPropTable.getProperty(tag, "90.0"));
      setLatitudeExtent(extent);
    } catch (Exception aExc) {
      // tag holds the last key read, so the message names the key that failed.
      throw new IllegalArgumentException("TLcdPolarStereographic.loadProperties: " +
                                         aPropTable.toString() + " doesn't contain a correct value for [" +
                                         tag + "] (" + aExc.getMessage() + ")", aExc);
    }
  }

  /**
   * Write the properties of this projection to the given the property table.
   * The properties are expressed in terms of the given prefix (see
   * loadProperties()). The following properties are written:
   * pole, centralMeridian, trueScaleLatitude and, if it differs from 90,
   * latitudeExtent.
   */
  @Override
  public void writePropertiesSFCT(String aClassPrefix, Properties aPropTable) {
    String className = getClass().getName();
    String prefix = aClassPrefix;
    int lastdot = className.lastIndexOf(".");
    if (lastdot > 0) {
      prefix += className.substring(lastdot + 1);
    }

    aPropTable.put(prefix + ".pole", Integer.toString(getPole()));
    aPropTable.put(prefix + ".centralMeridian", Double.toString(getCentralMeridian()));
    aPropTable.put(prefix + ".trueScaleLatitude", Double.toString(getTrueScaleLatitude()));
    // Omitting the 90-degree extent is matched by the "90.0" default in loadProperties.
    if (getLatitudeExtent() != 90.0)
      aPropTable.put(prefix + ".latitudeExtent", Double.toString(getLatitudeExtent()));
  }

  /**
   * Returns the ellipsoid-specific parameters for an ellipsoid,
   * computing them if necessary.
   *
   * @param   aEllipsoid  an ellipsoid whose parameters you seek.
   *
   * @return  the parameters of the ellipsoid specified.
   */
  private PolarStereographicState getParams(Ellipsoid aEllipsoid) {
    // The field is read once into a local so the check and the return refer to the same object
    // even if clearCache runs in between. Only one ellipsoid is cached, so alternating ellipsoids
    // rebuild the state on each call.
    PolarStereographicState params = cachedParams;
    if (params == null || !params.matches(aEllipsoid)) {
      params = cachedParams = new PolarStereographicState(this, aEllipsoid);
    }
    return params;
  }

  /**
   * Returns the extent, in degrees from the pole, of the projection.
   *
   * @return the extent from the pole in degrees.
   */
  public double getLatitudeExtent() {
    return fLatitudeExtent;
  }

  /**
   * Sets the extent, in degrees from the pole, of the projection.
   *
   * @param aLatitudeExtent latitude extent from the pole in degrees.
   */
  public void setLatitudeExtent(double aLatitudeExtent) {
    fLatitudeExtent = aLatitudeExtent;
  }

}
