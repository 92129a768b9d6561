package com.luciad.projection;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.MathUtil;

import java.text.NumberFormat;
import java.util.Properties;

/**
 * A spherical equidistant Cylindrical projection model definition.
 */
public class TLcdEquidistantCylindrical extends ALcdCylindrical {

  private double standardParallel = 0.0;
  /**
   * Initialized to 1 to match a standard parallel of 0 even before the setter runs.
   */
  private double cosStandardParallel = 1.0;

  /**
   * Constructs a cylindrical projection with default parameters: the central meridian at
   * longitude 0 and the standard parallel at latitude 0.
   */
  public TLcdEquidistantCylindrical() {
    this(0.0, 0.0);
  }

  /**
   * Constructs an equidistant cylindrical projection using the specified central meridian and a
   * standard parallel at 0.
   *
   * @param aCentralMeridian the central meridian of the projection, expressed in degrees.
   */
  public TLcdEquidistantCylindrical(double aCentralMeridian) {
    this(aCentralMeridian,0.0);
  }

  /**
   * Constructs a equidistant cylindrical projection with the specified central meridian and
   * standard parallel.
   *
   * @param aCentralMeridian the central meridian of the projection, expressed in degrees.
   * @param aStandardParallel the standard parallel of the projection, expressed in degrees.
   */
  public TLcdEquidistantCylindrical(double aCentralMeridian, double aStandardParallel) {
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
    this.standardParallel = aStandardParallel;
    // No cache to clear here: all formulas read the fields directly on each call.
    cosStandardParallel = Math.cos(this.standardParallel * 0.017453292519943295);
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
    double lon = aSrcPoint.getX() - getCentralMeridian();
    aDstPoint.move2D(
            aRefRadius * MathUtil.normalizeLongitude(lon) * cosStandardParallel * 0.017453292519943295,
            aRefRadius * aSrcPoint.getY() * 0.017453292519943295);
  }

  @Override
  public void toGeodetic(ILcdPoint aSrcPoint, double aRefRadius, ILcd2DEditablePoint aDstPoint) throws TLcdOutOfBoundsException {
    if (isInverseDefined(aSrcPoint, aRefRadius)) {
      // Latitude is the plain inverse of the linear y mapping; no series is needed on the sphere.
      double lat = aSrcPoint.getY() * 57.29577951308232 / aRefRadius;
      aDstPoint.move2D(
              MathUtil.normalizeLongitude(aSrcPoint.getX() * 57.29577951308232 / (aRefRadius * cosStandardParallel) + getCentralMeridian()),
              lat);
    }
    else {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }
  }

  @Override
  public boolean isEqualArea() {
    return true;
  }

  @Override
  public boolean isValid() {
    return true;
  }

  @Override
  public boolean isInDomain(ILcdPoint aSrcPoint) {
    // Every latitude and longitude has an image, so the forward domain is unrestricted.
    return true;
  }

  @Override
  public double[][] getXRange(double aRefRadius) {
    double lon0 = getCentralMeridian();
    // The range is shrunk by 1e-10 degrees at each end so that the two limits stay distinct after
    // normalizing around the antimeridian.
    return new double[][]{{MathUtil.normalizeLongitude(-180.0 + lon0 + 1e-10), MathUtil.normalizeLongitude(180.0 + lon0 - 1e-10)}};
  }

  @Override
  public double[][] getYRange(double aRefRadius) {
    return new double[][]{
      {-90.0, 90.0}
    };
  }

  @Override
  public void fillSphereBounds(double aRefRadius, ILcd2DEditableBounds aRefBounds) {
    // Total height is pi times the radius, from -90 to 90 degrees; width is 2 pi times the radius
    // scaled by the standard parallel.
    double yRangeMax = aRefRadius*Math.PI;
    double xRangeMax = yRangeMax*cosStandardParallel;
    aRefBounds.move2D(-xRangeMax, -yRangeMax/2);
    aRefBounds.setWidth(2*xRangeMax);
    aRefBounds.setHeight(yRangeMax);
  }

  @Override
  public boolean isInverseDefined(ILcdPoint aDstPoint, double aRefRadius) {
    // The 1e-15 relative slack accepts points lying exactly on the map edge despite rounding.
    double xRange = aRefRadius*Math.PI*(1+1e-15);
    double xMax = xRange*cosStandardParallel;
    double yMax = xRange;
    return aDstPoint.getX() >= -xMax && aDstPoint.getX() <= xMax &&
           aDstPoint.getY() >= -yMax / 2 && aDstPoint.getY() <= yMax / 2;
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
      if (lPos > 0) {
        lPrefix += lClassName.substring(lPos + 1);
      }

      lPropertyName = lPrefix + ".centralMeridian";
      String lPropertyValue = aProperties.getProperty(lPropertyName);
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
      throw new IllegalArgumentException("TLcdEquidistantCylindrical.loadProperties: " + aProperties.toString() + " doesn't contain a correct value for [" + lPropertyName + "] (" + e.getMessage() + ")", e);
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
  public String toString() {
    NumberFormat lNumberFormat = NumberFormat.getInstance();
    lNumberFormat.setMaximumFractionDigits(5);
    return "EquidistantCylindrical" + "_" + lNumberFormat.format(getCentralMeridian()) + "_" + lNumberFormat.format(getStandardParallel());
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) return true;
    if (obj == null || getClass() != obj.getClass()) return false;
    if (!super.equals(obj)) return false;
    return Double.compare(((TLcdEquidistantCylindrical) obj).standardParallel, standardParallel) == 0;
  }

  @Override
  public int hashCode() {
    int hashCode = super.hashCode();
    long temp = Double.doubleToLongBits(standardParallel);
    return 31 * hashCode + (int) (temp ^ (temp >>> 32));
  }
}
