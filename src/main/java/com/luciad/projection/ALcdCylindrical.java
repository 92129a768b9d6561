/*
 * Holds a single central meridian in degrees for a cylindrical projection, with a cached origin
 * point at that longitude on the equator. setCentralMeridian stores the value, moves the point,
 * runs the calculateCachedValues hook and then fires a property change event. Loading and writing
 * properties, equality, hashing and cloning all use the meridian alone.
 */
package com.luciad.projection;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;

import java.beans.PropertyChangeEvent;
import java.util.Properties;

// This class is basically minimal implementation for ILcdCylindrical.
public abstract class ALcdCylindrical
    extends ALcdProjection
    implements ILcdCylindrical, Cloneable {

  private double centralMeridian; // [degrees]
  /**
   * Only setCentralMeridian moves this point, and it always places it at latitude 0.0: a meridian
   * of 15 puts it at lon 15, lat 0.
   */
  private TLcdLonLatPoint originPoint = new TLcdLonLatPoint();

  @Override
  public void setCentralMeridian(double aLongitude) { // [degrees]
    double old_lon = centralMeridian;
    centralMeridian = aLongitude;
    originPoint.move2D(centralMeridian, 0.0);

    // Runs before the event, so listeners observe subclass state that has already been refreshed.
    calculateCachedValues();

    PropertyChangeEvent event =
        new PropertyChangeEvent(this,
                                "CentralMeridian",
                                old_lon,
                                this.centralMeridian);

    firePropertyChangeEvent(event);
  }

  @Override
  public double getCentralMeridian() { // [degrees]
    return centralMeridian;
  }

  @Override
  public ILcdPoint getOrigin() {
    return originPoint;
  }

  @Override
  public boolean isContinuous() {
    return true;
  }

  ///////////////
  // Loading and storing properties

  @Override
  public void loadProperties(String aPrefix, Properties aProperty) throws
      IllegalArgumentException {
    String property = null;
    try {
      String path = this.getClass().getName();
      String prefix = aPrefix;
      int dot_index = path.lastIndexOf(".");
      if (dot_index > 0) {
        // The key becomes aPrefix plus the simple class name plus ".centralMeridian". A class name
        // with no dot uses aPrefix alone.
        prefix += path.substring(dot_index + 1);
      }

      property = prefix + ".centralMeridian";
      // Double.valueOf throws on a missing key's null value or on unparsable text; the catch
      // rewraps the exception and names the key.
      double central_meridian = (Double.valueOf(aProperty.getProperty(property))).
          doubleValue();

      setCentralMeridian(central_meridian);

    }
    catch (Exception ex) {
      throw new IllegalArgumentException("ALcdCylindrical.loadProperties: " +
                                         aProperty.toString() +
                                         " doesn't contain a correct value for [" +
                                         property + "] (" + ex.getMessage() +
                                         ")", ex);
    }
  }

  @Override
  public void writePropertiesSFCT(String aPrefix,
                                  Properties aPropertySFCT) {
    String path = this.getClass().getName();
    String prefix = aPrefix;
    int dot_index = path.lastIndexOf(".");
    if (dot_index > 0) {
      prefix += path.substring(dot_index + 1);
    }

    String property = prefix + ".centralMeridian";
    aPropertySFCT.put(property, Double.toString(getCentralMeridian()));
  }

  ///////////////
  // internal methods

  protected void calculateCachedValues() {
  //calculate values, if necessary
  }

  ///////////////
  // utility methods

  // Object interface

  @Override
  public int hashCode() {
    // The hash comes from the meridian alone, matching equals, which compares nothing else.
    return hashDouble(centralMeridian);
  }

  @Override
  public boolean equals(Object aObject) {
    if (aObject == null) {
      return false;
    }
    if (aObject == this) {
      return true;
    }
    if (aObject.getClass() == getClass()) {
      ALcdCylindrical cylindrical = (ALcdCylindrical) aObject;
      return getCentralMeridian() == cylindrical.getCentralMeridian();
    }

    return false;
  }

  @Override
  public Object clone() {
    ALcdCylindrical clone = (ALcdCylindrical) super.clone();
    // Builds a fresh point at the same coordinates, so the clone and this projection no longer
    // share one origin instance.
    clone.originPoint = new TLcdLonLatPoint(originPoint.getX(), originPoint.getY());
    return clone;
  }
}
