package com.luciad.projection;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.MathUtil;

import java.text.NumberFormat;
import java.util.Properties;

/**
 * An ellipsoidal equidistant cylindrical projection.
 */
public class TLcdEllipsoidalEquidistantCylindrical extends ALcdCylindrical {

  /**
   * Lazily built spherical projection used by every sphere-based method; it is rebuilt from the
   * current central meridian and standard parallel whenever either changes.
   */
  private ProjectionModel equidistantDelegate;
  private double standardParallel = 0.0;
  /**
   * Cached trigonometry of the standard parallel, kept in step with standardParallel by
   * setStandardParallel only.
   */
  private double cosStandardParallel;
  double sinStandardParallel;

  /**
   * Parameters derived from the last ellipsoid used; transient, so a deserialized instance
   * recomputes them on first use.
   */
  private transient EquidistantParameters cachedParameters = null;

  /**
   * Constructs a cylindrical projection with default parameters and the central meridian at 0,
   * standard parallel at 0.
   */
  public TLcdEllipsoidalEquidistantCylindrical() {
    this(0.0, 0.0);
  }

  /**
   * Constructs an equidistant cylindrical projection using the specified central meridian and a
   * standard parallel at 0.
   *
   * @param aCentralMeridian the central meridian of the projection, expressed in degrees.
   */
  public TLcdEllipsoidalEquidistantCylindrical(double aCentralMeridian) {
    this(aCentralMeridian, 0.0);
  }

  /**
   * Constructs an equidistant cylindrical projection with the specified central meridian and
   * standard parallel .
   *
   * @param aCentralMeridian the central meridian of the projection, expressed in degrees.
   * @param aStandardParallel the standard parallel of the projection, expressed in degrees.
   */
  public TLcdEllipsoidalEquidistantCylindrical(double aCentralMeridian, double aStandardParallel) {
    setCentralMeridian(aCentralMeridian);
    setStandardParallel(aStandardParallel);
  }

  /**
   * Returns the standard parallel of this projection.
   *
   * @return the standard parallel of this projection, expressed in degrees.
   *
   */
  public double getStandardParallel() {
    return standardParallel;
  }

  /**
   * Sets the standard parallel of this projection.
   *
   * @param aStandardParallel the standard parallel of the projection, expressed in degrees.
   */
  public void setStandardParallel(double aStandardParallel) {
    standardParallel = aStandardParallel;
    // The constant converts degrees to radians; for a standard parallel of 60 degrees the cosine
    // is 0.5, halving the x scale.
    cosStandardParallel = Math.cos(aStandardParallel * 0.017453292519943295);
    sinStandardParallel = Math.sin(aStandardParallel * 0.017453292519943295);
    // Clears both the ellipsoid parameters and the spherical delegate, since both depend on the
    // standard parallel.
    resetCache();
  }

  @Override
  public void setCentralMeridian(double aLon0) {
    super.setCentralMeridian(aLon0);
    // Only the delegate depends on the central meridian here; the ellipsoid parameters are built
    // from the ellipsoid alone and are left in place.
    clearDelegate();
  }

  /**
   * Always returns {@code true}, for this projection model is equal-area.
   *
   * @return {@code true}, indicating that an ellipsoidal equidistant cylindrical projection
   * ({@code TLcdEllipsoidalEquidistantCylindrical}) model preserves map areas.
   */
  @Override
  public boolean isEqualArea() {
    return true;
  }

  /**
   * Applies this projection to the specified point.
   *
   * @param aSrcPoint the source point in geodetic coordinates (longitude and latitude in degrees).
   * @param aRefRadius the reference radius of the sphere used by this projection.
   * @param aDstPoint the destination point in a 2D Cartesian coordinate system (x, y). The x, y
   * coordinates are expressed in meters and are scaled with the reference radius.
   * @throws com.luciad.util.ConversionException when the conversion failed
   */
  @Override
  public void toProjected(ILcdPoint aSrcPoint, double aRefRadius, ILcd2DEditablePoint aDstPoint) throws TLcdOutOfBoundsException {
    // The sphere case is handled entirely by the spherical equidistant projection with the same
    // parameters.
    getDelegate().toProjected(aSrcPoint, aRefRadius, aDstPoint);
  }

  @Override
  public void toProjectedEllipsoid(ILcdPoint aSrcPoint, Ellipsoid aEllipsoid, ILcd2DEditablePoint aDstPoint) throws TLcdOutOfBoundsException {
    // Longitude is measured from the central meridian and normalized, so points across the
    // antimeridian map to the matching edge of the map.
    double lon = MathUtil.normalizeLongitude(aSrcPoint.getX() - getCentralMeridian());
    double lat = aSrcPoint.getY()*0.017453292519943295;

    //1st order
    double sin2x = 2*(aSrcPoint.getSinY()*aSrcPoint.getCosY());
    double cos2x = (aSrcPoint.getCosY()*aSrcPoint.getCosY()) - (aSrcPoint.getSinY()*aSrcPoint.getSinY());

    //2nd order
    double sin4x = 2*sin2x*cos2x;
    double cos4x = (cos2x*cos2x) - (sin2x*sin2x);

    //3rd order
    double sin6x = sin2x*cos4x + cos2x*sin4x;
    double cos6x = cos2x*cos4x - sin2x*sin4x;

    //4th order
    double sin8x = 2*sin4x*cos4x;
    double cos8x = (cos4x*cos4x) - (sin4x*sin4x);

    //5th order
    double sin10x = sin4x*cos6x + cos4x*sin6x;

    //6th order
    double sin12x = 2*sin6x*cos6x;

    //7th order
    double sin14x = sin6x*cos8x + cos6x*sin8x;

    // The y value is a meridian-arc series: a linear term in latitude plus sine terms up to
    // fourteen times the latitude.
    EquidistantParameters parameters = getParameters(aEllipsoid);        
    
    double y = parameters.forwardCoefficient0*lat +
               parameters.forwardCoefficient1*sin2x +
               parameters.forwardCoefficient2*sin4x +
               parameters.forwardCoefficient3*sin6x +
               parameters.forwardCoefficient4*sin8x +
               parameters.forwardCoefficient5*sin10x +
               parameters.forwardCoefficient6*sin12x +
               parameters.forwardCoefficient7*sin14x;
    
    // x is linear in longitude, scaled by the cosine of the standard parallel, so a standard
    // parallel of 0 gives an unscaled equatorial x.
    aDstPoint.move2D(
            parameters.xScale * cosStandardParallel * lon * 0.017453292519943295,
            parameters.yScale * y
    );
  }

  @Override
  public void toGeodetic(ILcdPoint aSrcPoint, double aRefRadius, ILcd2DEditablePoint aDstPoint) throws TLcdOutOfBoundsException {
    getDelegate().toGeodetic(aSrcPoint, aRefRadius, aDstPoint);
  }

  @Override
  public void toGeodeticEllipsoid(ILcdPoint aSrcPoint, Ellipsoid aEllipsoid, ILcd2DEditablePoint aDstPoint) throws TLcdOutOfBoundsException {
    EquidistantParameters parameters = getParameters(aEllipsoid);
    // The inverse is only attempted inside the projected rectangle; anything outside fails with a
    // conversion exception.
    if (isInverseDefinedEllipsoid(aSrcPoint, aEllipsoid)) {

      double x = aSrcPoint.getX();
      // First guess of the latitude from the linear term; the sine series below then corrects it
      // directly, without iteration.
      double yEstimate = aSrcPoint.getY() / (parameters.yScale * parameters.inverseYFactor);

      double sinY = Math.sin(yEstimate);
      double cosY = Math.cos(yEstimate);

      // 1st order
      double sin2x = 2*(sinY*cosY);
      double cos2x = (cosY*cosY) - (sinY*sinY);
      double sin4x = 2*(sin2x*cos2x);
      double cos4x = (cos2x*cos2x) - (sin2x*sin2x);
      double sin6x = sin2x*cos4x + cos2x*sin4x;
      double cos6x = cos2x*cos4x - sin2x*sin4x;
      double sin8x = 2*sin4x*cos4x;
      double cos8x = (cos4x*cos4x) - (sin4x*sin4x);
      double sin10x = sin4x*cos6x + cos4x*sin6x;
      double sin12x = 2*sin6x*cos6x;
      double sin14x = sin6x*cos8x + cos6x*sin8x;

      double y = yEstimate +
              parameters.inverseCoefficient1*sin2x +
              parameters.inverseCoefficient2*sin4x +
              parameters.inverseCoefficient3*sin6x +
              parameters.inverseCoefficient4*sin8x +
              parameters.inverseCoefficient5*sin10x +
              parameters.inverseCoefficient6*sin12x +
              parameters.inverseCoefficient7*sin14x;

      // Exact inverse of the linear x mapping, shifted back by the central meridian and
      // normalized.
      double lon = MathUtil.normalizeLongitude(getCentralMeridian() + x/(parameters.xScale*cosStandardParallel) * 57.29577951308232);
      double lat = y * 57.29577951308232;
      aDstPoint.move2D(lon, lat);

    }
    else {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }
  }

  /**
   * Returns whether the the source point in geodetic coordinates is within the domain of this
   * projection.
   *
   * @param aSrcPoint the source point in geodetic coordinates (longitude and latitude in degrees).
   * @return <code>true</code> if the source point is within the domain of this projection,
   * <code>false</code> otherwise.
   *
   */
  @Override
  public boolean isInDomain(ILcdPoint aSrcPoint) {
    return getDelegate().isInDomain(aSrcPoint);
  }

  /**
   * Returns whether the specified point in projected coordinates is within the inverse projection
   * domain.
   *
   * @param aDstPoint the point in projected coordinates.
   * @param aRefRadius the reference radius of the sphere used by this projection.
   * @return <code>true</code> if the specified point in projected coordinates is within the inverse
   * domain of this projection, <code>false</code> otherwise.
   *
   */
  @Override
  public boolean isInverseDefined(ILcdPoint aDstPoint, double aRefRadius) {
    return getDelegate().isInverseDefined(aDstPoint, aRefRadius);
  }

  @Override
  public void fillEllipsoidBounds(Ellipsoid aEllipsoid, ILcd2DEditableBounds aRefBounds) {
    EquidistantParameters params = getParameters(aEllipsoid);
    // Half the width is pi radians of longitude at the standard parallel scale; half the height is
    // the linear term at 90 degrees latitude.
    double xRangeMax = params.xScale * cosStandardParallel * Math.PI;
    double yRangeMax = params.yScale * params.forwardCoefficient0 * 0.5 * Math.PI;
    aRefBounds.move2D(-xRangeMax, -yRangeMax);
    aRefBounds.setWidth(2 * xRangeMax);
    aRefBounds.setHeight(2 * yRangeMax);
  }

  @Override
  public boolean isInverseDefinedEllipsoid(ILcdPoint aDstPoint, Ellipsoid aEllipsoid) {
    return isWithinBounds(aDstPoint, getParameters(aEllipsoid));
  }

  @Override
  public double[][] getXRange(double aRefRadius) {
    return getDelegate().getXRange(aRefRadius);
  }

  @Override
  public double[][] getYRange(double aRefRadius) {
    return getDelegate().getYRange(aRefRadius);
  }

  @Override
  public void fillSphereBounds(double aRefRadius, ILcd2DEditableBounds aRefBounds) {
    getDelegate().fillSphereBounds(aRefRadius, aRefBounds);
  }

  private boolean isWithinBounds(ILcdPoint aPoint, EquidistantParameters aParameter) {
    // The bounds are enlarged slightly to tolerate rounding errors.
    double maxX = aParameter.xScale * cosStandardParallel * Math.PI * (1 + 1e-15);
    double maxY = aParameter.yScale * aParameter.forwardCoefficient0 * 0.5 * Math.PI * (1 + 1e-15);

    return aPoint.getX() >= -maxX  && aPoint.getX() <= maxX &&
           aPoint.getY() >= -maxY && aPoint.getY() <= maxY ;
  }

  /**
   * Loads the parameters of this object from a <code>Properties</code> object. In principle, this
   * operation is the opposite of <code>writePropertiesSFCT</code>.
   *
   * @param aPrefix a qualifier to use for the property names.
   * @param aProperties the properties object from which the parameters are retrieved.
   * @throws IllegalArgumentException if this objects parameters could not be loaded from the given
   * Properties object.
   */
  @Override
  public void loadProperties(String aPrefix, Properties aProperties)
          throws IllegalArgumentException {
    String lPropertyName = null;
    try {
      String lClassName = this.getClass().getName();
      String lPrefix = aPrefix;
      int lPos = lClassName.lastIndexOf(".");
      // The property prefix is the given prefix followed by the simple class name.
      if (lPos > 0) {
        lPrefix += lClassName.substring(lPos + 1);
      }

      lPropertyName = lPrefix + ".centralMeridian";
      String lPropertyValue = aProperties.getProperty(lPropertyName);
      // A missing property falls back to 0; a malformed number raises an exception, rethrown below
      // with the property name being read.
      double lCentralMeridian = lPropertyValue != null ?
              Double.parseDouble(lPropertyValue) : 0.0;

      lPropertyName = lPrefix + ".standardParallel";
      lPropertyValue = aProperties.getProperty(lPropertyName);
      double lStandardParallel = lPropertyValue != null ?
              Double.parseDouble(lPropertyValue) : 0.0;

      // Both values are parsed before either setter runs, so a parse failure leaves the projection
      // unchanged.
      setCentralMeridian(lCentralMeridian);
      setStandardParallel(lStandardParallel);

    } catch (Exception e) {
      throw new IllegalArgumentException("TLcdEllipsoidalEquidistantCylindrical.loadProperties: " + aProperties.toString() + " doesn't contain a correct value for [" + lPropertyName + "] (" + e.getMessage() + ")", e);
    }
  }

  /**
   * Writes the parameters of this object into a <code>Properties</code> object. In principle, this
   * operation is the opposite of <code>loadProperties</code>.
   *
   * @param aPrefix a qualifier to use for the property names.
   * @param aProperties the properties object in which to store the parameters of this projection.
   */
  @Override
  public void writePropertiesSFCT(String aPrefix, Properties aProperties) {
    String lClassName = this.getClass().getName();
    String lPrefix = aPrefix;
    int lPos = lClassName.lastIndexOf(".");
    if (lPos > 0) {
      lPrefix += lClassName.substring(lPos + 1);
    }

    aProperties.put(lPrefix + ".centralMeridian", Double.toString(getCentralMeridian()));
    aProperties.put(lPrefix + ".standardParallel", Double
            .toString(getStandardParallel()));
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) return true;
    if (obj == null || getClass() != obj.getClass()) return false;
    if (!super.equals(obj)) return false;
    // Double.compare treats NaN as equal to itself and separates 0.0 from -0.0, consistent with
    // hashCode's use of the bit pattern.
    return Double.compare(((TLcdEllipsoidalEquidistantCylindrical) obj).standardParallel, standardParallel) == 0;
  }

  @Override
  public int hashCode() {
    int hashCode = super.hashCode();
    long temp = Double.doubleToLongBits(standardParallel);
    return 31*hashCode + (int) (temp ^ (temp >>> 32));
  }

  @Override
  public String toString() {
    NumberFormat lNumberFormat = NumberFormat.getInstance();
    lNumberFormat.setMaximumFractionDigits(5);
    return "EllipsoidalEquidistantCylindrical" + "_" + lNumberFormat.format(getCentralMeridian()) + "_" + lNumberFormat.format(getStandardParallel());
  }

  @Override
  public Object clone() {
    TLcdEllipsoidalEquidistantCylindrical clone = (TLcdEllipsoidalEquidistantCylindrical) super.clone();
    // The clone must not share the cached parameters or delegate, which are rebuilt from its own
    // settings.
    clone.resetCache();
    return clone;
  }

  private EquidistantParameters getParameters(Ellipsoid aEllipsoid) {
    EquidistantParameters parameters = cachedParameters;
    // Only one ellipsoid is cached; alternating between ellipsoids recomputes the parameters on
    // each switch.
    if (parameters == null || !parameters.matches(aEllipsoid)) {
      parameters = new EquidistantParameters(this, aEllipsoid);
      cachedParameters = parameters;
    }
    return parameters;
  }

  private void resetCache() {
    cachedParameters = null;
    clearDelegate();
  }

  private void clearDelegate() {
    equidistantDelegate = null;
  }

  private ProjectionModel getDelegate() {
    ProjectionModel model = equidistantDelegate;
    if (model == null) {
      model = new TLcdEquidistantCylindrical(getCentralMeridian(), getStandardParallel());
      equidistantDelegate = model;
    }
    return model;
  }
}
