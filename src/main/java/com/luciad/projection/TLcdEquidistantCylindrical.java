package com.luciad.projection;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.TLcdConstant;
import com.luciad.util.TLcdLonLatCoord;
import com.luciad.util.TLcdOutOfBoundsException;

import java.text.NumberFormat;
import java.util.Properties;

/**
 * Implementation of the plane-coordinate system known as the
 * "equidistant cylindrical" projection.
 * <p/>
 * The following parameters for this projection can be changed: the
 * central meridian <code>cm</code> and the standard parallel <code>sp</code>.
 * The standard parallel is also known as the standard latitude.
 * The following transformations are supported:
 * <pre>
 *   Projection to world: x = R * cos(sp) * (lon - cm) * pi / 180.0
 *                        y = R * lat * pi / 180.0
 *
 *   Projection to geographic: lon = cm + 180.0 / pi * x / (R * cos(sp))
 *                             lat = 180.0 / pi * y / R
 * </pre>
 * <br>
 * This projection is implemented using direct formulas. The graphic image
 * is produced with parallels and meridians as equally spaced straight lines.
 */
public class TLcdEquidistantCylindrical extends ALcdCylindrical {
  // private members
  private double standardParallel = 0.0;
  /**
   * Starts at 1.0, matching the cosine of the default standard parallel 0.
   */
  private double cosStandardParallel = 1.0;

  /**
   * Constructs a default TLcdEquidistantCylindrical projection.
   *
   */
  public TLcdEquidistantCylindrical() {
    this(0.0, 0.0);
  }

  /**
   * Constructs a TLcdEquidistantCylindrical projection with the
   * specified parameters.
   *
   * @param aCentralMeridian the central meridian of the projection in degrees
   *
   */
  public TLcdEquidistantCylindrical(double aCentralMeridian) {
    this(aCentralMeridian, 0.0);
  }

  /**
   * Constructs a TLcdEquidistantCylindrical projection with the
   * specified parameters.
   *
   * @param aCentralMeridian the central meridian of the projection in degrees
   * @param aStandardParallel the standard parallel of the projection in degrees
   *
   */
  public TLcdEquidistantCylindrical(double aCentralMeridian, double aStandardParallel) {
    setCentralMeridian(aCentralMeridian);
    setStandardParallel(aStandardParallel);
  }

  /**
   * Returns the standard parallel used by this projection.
   *
   * @return the standard parallel used by this projection in degrees
   *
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
    cosStandardParallel = Math.cos(standardParallel * TLcdConstant.DEG2RAD);
  }

  public void lonlatheight2worldOnSphereSFCT(ILcdPoint aLLP, double aRadius, ILcd2DEditablePoint aXYPointSFCT) throws TLcdOutOfBoundsException {
    // Normalizing keeps x within plus or minus pi * R * cos(sp). Latitude is not checked here, and
    // inLonLatBounds accepts every point.
    double dlon = TLcdLonLatCoord.normalizeLon(aLLP.getX() - getCentralMeridian());
    double x = aRadius * dlon * cosStandardParallel * TLcdConstant.DEG2RAD;
    double y = aRadius * aLLP.getY() * TLcdConstant.DEG2RAD;
    aXYPointSFCT.move2D(x, y);
  }

  public void world2lonlatOnSphereSFCT(ILcdPoint cp, double aRadius, ILcd2DEditablePoint aLLPSFCT) throws TLcdOutOfBoundsException {
    if (inWorldBoundsOnSphere(cp, aRadius)) {
      // Inverse of y = R * lat in radians. y = pi*R/2 gives lat = 90.
      double lat = cp.getY() * TLcdConstant.RAD2DEG / aRadius;
      double dlon = cp.getX() * TLcdConstant.RAD2DEG / (aRadius * cosStandardParallel);
      double lon = TLcdLonLatCoord.normalizeLon(dlon + getCentralMeridian());
      aLLPSFCT.move2D(lon, lat);
    } else {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }
  }

  public boolean isAllInBounds() {
    return true;
  }

  public boolean isContinuous() {
    return true;
  }

  public boolean inLonLatBounds(ILcdPoint aLLP) {
    return true;
  }

  public double[][] boundaryLons(double aLatitude) {
    // Ends are pulled 1e-10 degrees inward so they stay strictly inside the 360-degree span
    // centred on the central meridian. With cm = 0 they are -179.9999999999 and 179.9999999999.
    return new double[][]{{TLcdLonLatCoord.normalizeLon(-180.0 + getCentralMeridian() + 0.0000000001),
                           TLcdLonLatCoord.normalizeLon(180.0  + getCentralMeridian() - 0.0000000001)}};
  }

  public double[][] boundaryLats(double aLongitude) {
    return new double[][]{{-90, 90}};
  }

  public void world2DEditableBoundsOnSphereSFCT(double aRadius, ILcd2DEditableBounds aWorldBound) {
    double piR = aRadius * Math.PI;
    // Width is 2*pi*R*cos(sp) and height pi*R. With R = 1, the width is 2*pi at sp = 0 and pi at
    // sp = 60.
    aWorldBound.move2D(-piR * cosStandardParallel, -piR / 2.0);
    aWorldBound.setWidth(piR * cosStandardParallel * 2.0);
    aWorldBound.setHeight(piR);
  }

  public boolean inWorldBoundsOnSphere(ILcdPoint aXYPoint, double aRadius) {
    double piR = aRadius * Math.PI;
    // Widened by a relative 1e-15 before scaling, so both the x and y limits accept edge points
    // that carry rounding error.
    piR *= 1 + 1E-15;
    return (aXYPoint.getX() >= -piR * cosStandardParallel) &&
           (aXYPoint.getX() <= piR * cosStandardParallel) &&
           (aXYPoint.getY() >= -piR / 2.0) &&
           (aXYPoint.getY() <= piR / 2.0);
  }

  /**
   * Reads the central meridian and the standard parallel from the given properties.
   * The keys are formed by the prefix, followed by the simple class name and
   * '.centralMeridian' or '.standardParallel', eg:
   * <br>
   * TLcdEquidistantCylindrical.centralMeridian = -78
   * <br>
   * TLcdEquidistantCylindrical.standardParallel = 0
   * <br>
   * A missing value defaults to 0.
   * @param aPrefix Prefix to add to every property.
   * @param aProperty The properties to read from.
   * @throws java.lang.IllegalArgumentException If the properties are not correct.
   */
  public void loadProperties(String aPrefix, Properties aProperty) throws IllegalArgumentException {
    String property = null;
    try {
      String path = this.getClass().getName();
      String prefix = aPrefix;
      int dot_index = path.lastIndexOf(".");
      // No separator is inserted after the prefix, so a caller wanting "prefix.Class" must pass
      // the trailing dot.
      if (dot_index > 0) prefix += path.substring(dot_index + 1);
      property = prefix + ".centralMeridian";
      String centralMeridianString = aProperty.getProperty(property);
      double centralMeridian = centralMeridianString != null ? Double.parseDouble(centralMeridianString) : 0.0;
      property = prefix + ".standardParallel";
      String standardParallelString = aProperty.getProperty(property);
      double standardParallel = standardParallelString != null ? Double.parseDouble(standardParallelString) : 0.0;
      // Both values are parsed before either setter runs, so a parse failure leaves this
      // projection unchanged.
      setCentralMeridian(centralMeridian);
      setStandardParallel(standardParallel);
    } catch (Exception ex) {
      throw new IllegalArgumentException(
          "TLcdEquidistantCylindrical.loadProperties: " + aProperty.toString() +
          " doesn't contain a correct value for [" + property + "] (" + ex.getMessage() + ")", ex);
    }
  }

  public void writePropertiesSFCT(String aPrefix, Properties aPropertySFCT) {
    String path = this.getClass().getName();
    String prefix = aPrefix;
    int dot_index = path.lastIndexOf(".");
    if (dot_index > 0) prefix += path.substring(dot_index + 1);
    String property = prefix + ".centralMeridian";
    // Writes the same keys that loadProperties reads, and Double.toString round-trips exactly.
    aPropertySFCT.put(property, Double.toString(getCentralMeridian()));
    property = prefix + ".standardParallel";
    aPropertySFCT.put(property, Double.toString(getStandardParallel()));
  }

  public String toString() {
    NumberFormat nf = NumberFormat.getInstance();
    nf.setMaximumFractionDigits(5);
    return "EquidistantCylindrical_" + nf.format(getCentralMeridian()) + "_" + nf.format(getStandardParallel());
  }

  public boolean equals(Object o) {
    if (this == o) return true;
    // The exact class check means a subclass instance is never equal to this one.
    if (o == null || getClass() != o.getClass()) return false;
    if (!super.equals(o)) return false;

    TLcdEquidistantCylindrical that = (TLcdEquidistantCylindrical) o;

    // cosStandardParallel is derived from standardParallel, so comparing standardParallel alone is
    // enough.
    return Double.compare(that.standardParallel, standardParallel) == 0;
  }

  public int hashCode() {
    int result = super.hashCode();
    long temp = Double.doubleToLongBits(standardParallel);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    return result;
  }
}
