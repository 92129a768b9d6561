/*
 * Holds the central meridian, standard parallel and azimuth in degrees for an oblique cylindrical
 * projection, with a cached lon/lat origin point at the central meridian and standard parallel.
 * Each setter stores its value, runs the calculateCachedValues hook and then fires a property
 * change event. The meridian and parallel setters move the origin point first; the azimuth setter
 * does not. Properties are read and written under keys made from the caller's prefix plus the
 * simple class name. Equality, hashing and cloning use all three values.
 */
package com.luciad.projection;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;

import java.beans.PropertyChangeEvent;
import java.util.Properties;

// This class is basically a minimal implementation for ILcdObliqueCylindrical.
public abstract class ALcdObliqueCylindrical
    extends ALcdProjection
    implements ILcdObliqueCylindrical, Cloneable {
  private double centralMeridian; // [degrees]
  private double standardParallel; // [degrees]
  private double azimuth; // [degrees]

  /**
   * After either of its setters runs, this point sits at (centralMeridian, standardParallel):
   * meridian 8 and parallel 46 put it at lon 8, lat 46.
   */
  private TLcdLonLatPoint originPoint = new TLcdLonLatPoint();

  @Override
  public void setStandardParallel(double aLat) { // [degrees]
    double old_lat = standardParallel;
    standardParallel = aLat;

    // Uses the current central meridian, so setting the parallel keeps the meridian as it was.
    originPoint.move2D(centralMeridian, standardParallel);
    calculateCachedValues();

    PropertyChangeEvent event =
        new PropertyChangeEvent(this,
                                "standardParallel",
                                old_lat,
                                this.standardParallel);

    firePropertyChangeEvent(event);
  }

  @Override
  public void setCentralMeridian(double aLon) { // [degrees]
    double old_lon = centralMeridian;
    centralMeridian = aLon;
    originPoint.move2D(centralMeridian, standardParallel);

    calculateCachedValues();

    PropertyChangeEvent event =
        new PropertyChangeEvent(this,
                                "centralMeridian",
                                old_lon,
                                this.centralMeridian);

    firePropertyChangeEvent(event);
  }

  @Override
  public void setAzimuth(double aAzimuth) { // [degrees]
    double old_azimuth = azimuth;
    azimuth = aAzimuth;

    // Azimuth is not part of the origin, so the point stays where it is.
    calculateCachedValues();

    PropertyChangeEvent event =
        new PropertyChangeEvent(this,
                                "Azimuth",
                                old_azimuth,
                                this.azimuth);

    firePropertyChangeEvent(event);
  }

  @Override
  public double getStandardParallel() { // [degrees]
    return standardParallel;
  }

  @Override
  public double getCentralMeridian() { // [degrees]
    return centralMeridian;
  }

  @Override
  public double getAzimuth() { // [degrees]
    return azimuth;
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
    // Holds the key currently being read so the wrapped exception can name the failing entry.
    String property = null;
    try {
      String path = this.getClass().getName();
      String prefix = aPrefix;
      int dot_index = path.lastIndexOf(".");
      if (dot_index > 0) {
        prefix += path.substring(dot_index + 1);
      }

      property = prefix + ".centralMeridian";
      // Each value is applied as soon as it is parsed. A bad standardParallel entry therefore
      // throws after the central meridian has already been set and its event fired.
      String s_centralmeridian = aProperty.getProperty(property);

      // Double.valueOf throws on a missing key's null value as well as on unparsable text.
      setCentralMeridian(Double.valueOf(s_centralmeridian).doubleValue());

      property = prefix + ".standardParallel";
      String s_standardparallel = aProperty.getProperty(property);

      setStandardParallel(Double.valueOf(s_standardparallel).doubleValue());

      property = prefix + ".azimuth";
      String s_azimuth = aProperty.getProperty(property);

      setAzimuth(Double.valueOf(s_azimuth).doubleValue());
    }
    catch (Exception ex) {
      throw new IllegalArgumentException(
          "ALcdObliqueCylindrical.loadProperties: " +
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

    String property;

    property = prefix + ".centralMeridian";
    aPropertySFCT.put(property, Double.toString(getCentralMeridian()));

    property = prefix + ".standardParallel";
    aPropertySFCT.put(property, Double.toString(getStandardParallel()));

    property = prefix + ".azimuth";
    aPropertySFCT.put(property, Double.toString(getAzimuth()));
  }

  ///////////////
  // internal methods

  protected void calculateCachedValues() {
  }

  ///////////////
  // utility methods

  // Object interface

  @Override
  public int hashCode() {
    // XOR of the three field hashes, so values swapped between fields hash alike: meridian 10 with
    // azimuth 30 hashes the same as meridian 30 with azimuth 10.
    return hashDouble(centralMeridian) ^ hashDouble(standardParallel) ^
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

    // Only an object of exactly this runtime class can be equal. Fields are compared with ==
    // through the getters.
    if (aObject.getClass() == getClass()) {
      ALcdObliqueCylindrical oblique_cylindrical = (ALcdObliqueCylindrical)
          aObject;
      return getCentralMeridian() == oblique_cylindrical.getCentralMeridian() &&
          getStandardParallel() == oblique_cylindrical.getStandardParallel() &&
          getAzimuth() == oblique_cylindrical.getAzimuth();
    }

    return false;
  }

  @Override
  public Object clone() {
    ALcdObliqueCylindrical clone = (ALcdObliqueCylindrical) super.clone();
    // Builds a fresh point from the copied one's coordinates, so the clone's origin is a separate
    // instance from this projection's.
    clone.originPoint =
        new TLcdLonLatPoint(clone.originPoint.getX(), clone.originPoint.getY());
    return clone;
  }

}
