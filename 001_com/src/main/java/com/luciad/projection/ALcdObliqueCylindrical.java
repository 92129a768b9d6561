package com.luciad.projection;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.beans.PropertyChangeEvent;
import java.util.Properties;

/**
 * <p>ALcdObliqueCylindrical implements the <code>ILcdObliqueCylindrical</code>
 * interface. It contains private variables, <code>centralMeridian</code>,
 * <code>standardParallel</code> and <code>azimuth</code>, to store the centralMeridian,
 * standardParallel and azimuth oblique cylindrical projection properties.</p>
 *
 * @see ILcdObliqueCylindrical
 */
public abstract class ALcdObliqueCylindrical
    extends ALcdProjection
    implements ILcdObliqueCylindrical, Cloneable {

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(ALcdObliqueCylindrical.class);

  private double centralMeridian;
  private double standardParallel;
  private double azimuth;

  /**
   * The origin starts at 0,0, matching the default field values. It mirrors the central meridian
   * as x and the standard parallel as y.
   */
  private TLcdLonLatPoint origin = new TLcdLonLatPoint();

  /**
   * Sets the standard parallel of this projection.
   * @param aLat the parallel angle in degrees to be set.
   */
  public void setStandardParallel(double aLat) {
    // This check only logs a warning. Out-of-range parallels are still stored.
    if (aLat > 90 || aLat < -90) {
      LOGGER.warn("Suspicious standard parallel value: " + aLat);
    }
    double old_lat = standardParallel;
    standardParallel = aLat;
    origin.move2D(centralMeridian, standardParallel);
    calculateCachedValues();
    // This event name starts in lowercase, unlike "Azimuth" in this class and the origin names in
    // the perspective classes.
    PropertyChangeEvent event = new PropertyChangeEvent(this, "standardParallel", old_lat, standardParallel);
    firePropertyChangeEvent(event);
  }

  /**
   * Sets the central meridian of this projection.
   * @param aLon the central meridian in degrees to be set.
   */
  public void setCentralMeridian(double aLon) {
    // A range of plus or minus 360 is tolerated, and values outside it are only logged.
    if (aLon > 360 || aLon < -360) {
      LOGGER.warn("Suspicious central meridian value: " + aLon);
    }
    double old_lon = centralMeridian;
    centralMeridian = aLon;
    origin.move2D(centralMeridian, standardParallel);
    calculateCachedValues();
    PropertyChangeEvent event = new PropertyChangeEvent(this, "centralMeridian", old_lon, centralMeridian);
    firePropertyChangeEvent(event);
  }

  /**
   * Sets the azimuth for this projection.
   * @param aAzimuth the azimuth in degrees to be set.
   */
  public void setAzimuth(double aAzimuth) {
    double old_azimuth = azimuth;
    azimuth = aAzimuth;
    // The azimuth is not part of the origin, so the point is not moved here.
    calculateCachedValues();
    PropertyChangeEvent event = new PropertyChangeEvent(this, "Azimuth", old_azimuth, azimuth);
    firePropertyChangeEvent(event);
  }

  /**
   * Returns the standard parallel of this projection in degrees.
   * @return the standard parallel of this projection in degrees.
   */
  public double getStandardParallel() {
    return standardParallel;
  }

  /**
   * Returns the central meridian of this projection in degrees.
   * @return the central meridian of this projection in degrees.
   */
  public double getCentralMeridian() {
    return centralMeridian;
  }

  /**
   * Returns the azimuth of this projection in degrees.
   * @return the azimuth of this projection in degrees.
   */
  public double getAzimuth() {
    return azimuth;
  }

  /**
   * @return the origin as a ILcdPoint with lon, lat values.
   */
  @Override
  public ILcdPoint getOrigin() {
    // This returns the live point that the setters move, not a copy.
    return origin;
  }

  /**
   * Loads projection parameters from a properties list.<br>
   * The properties have to be organized as follows:<br>
   * <PRE>
   *   class_prefix.centralMeridian=angle in degrees
   *   class_prefix.standardParallel=angle in degrees
   *   class_prefix.azimuth=angle in degrees
   *</PRE>
   *
   * @param aPrefix prefix of the properties that describes the projection properties.
   * @param aProperty the properties list.
   * @throws IllegalArgumentException for invalid arguments.
   */
  @Override
  public void loadProperties(String aPrefix, Properties aProperty) throws IllegalArgumentException {
    String property = null;
    try {
      // The prefix is aPrefix plus the simple class name with no separator. For example, "p." with
      // class Bar gives "p.Bar.azimuth".
      String path = getClass().getName();
      String prefix = aPrefix;
      int dot_index = path.lastIndexOf(".");
      if (dot_index > 0) {
        prefix += path.substring(dot_index + 1);
      }

      property = prefix + ".centralMeridian";
      String s_centralmeridian = aProperty.getProperty(property);
      // Each value is applied as soon as it parses. If a later key is missing or invalid, earlier
      // setters have already changed the projection and fired their events.
      setCentralMeridian(Double.valueOf(s_centralmeridian));

      property = prefix + ".standardParallel";
      String s_standardparallel = aProperty.getProperty(property);
      setStandardParallel(Double.valueOf(s_standardparallel));

      property = prefix + ".azimuth";
      String s_azimuth = aProperty.getProperty(property);
      setAzimuth(Double.valueOf(s_azimuth));

    } catch (Exception ex) {
      throw new IllegalArgumentException(
          "ALcdObliqueCylindrical.loadProperties: " + aProperty.toString() +
          " doesn't contain a correct value for [" + property + "] (" + ex.getMessage() + ")", ex);
    }
  }

  /**
   * This method is invoked whenever a property of this projection changes and can be
   * used to calculate/recalculate any cached values or variables used to speed up the transformation.
   * The default implementation does nothing.
   */
  protected void calculateCachedValues() {
  }

  @Override
  public int hashCode() {
    // XOR of the same three fields that equals compares, so equal instances hash alike.
    return
        hashDouble(centralMeridian) ^
        hashDouble(standardParallel) ^
        hashDouble(azimuth);
  }

  @Override
  public boolean equals(Object aObject) {
    if (aObject == null) {
      return false;
    }
    if (aObject == this) {
      return true;
    }
    // An exact class match is required, so subclasses are never equal to their parent's instances.
    if (aObject.getClass() == getClass()) {
      ALcdObliqueCylindrical oblique_cylindrical = (ALcdObliqueCylindrical) aObject;
      // With ==, a NaN field never matches another instance, while 0.0 and -0.0 compare equal.
      return (getCentralMeridian() == oblique_cylindrical.getCentralMeridian() &&
              getStandardParallel() == oblique_cylindrical.getStandardParallel() &&
              getAzimuth() == oblique_cylindrical.getAzimuth());
    }
    return false;
  }

  @Override
  public Object clone() {
    ALcdObliqueCylindrical clone = (ALcdObliqueCylindrical) super.clone();
    // A new point is built so that the clone and the original do not share the mutable origin.
    clone.origin = new TLcdLonLatPoint(clone.origin.getX(), clone.origin.getY());
    return clone;
  }
}
