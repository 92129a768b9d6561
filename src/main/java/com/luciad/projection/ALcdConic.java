/*
 * Holds the origin latitude and longitude plus the first and second standard parallels, all in
 * degrees, for a conic projection, along with a cached lon/lat point that follows the origin.
 * Every setter stores its value, calls calculateCachedValues for subclasses and then fires a
 * property change event. Only the two origin setters also move the cached point, since the
 * parallels are not part of it. loadProperties and writePropertiesSFCT map the four values to keys
 * formed from the caller's prefix and the simple class name. Equality, hashing and cloning use the
 * same four values.
 */
package com.luciad.projection;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;

import java.beans.PropertyChangeEvent;
import java.util.Properties;

// This class is basically minimal implementation for ILcdConic.
public abstract class ALcdConic
    extends ALcdProjection
    implements ILcdConic, Cloneable {

  private double originLat; // [degrees]
  private double originLon; // [degrees]
  private double firstParallel; // [degrees]
  private double secondParallel; // [degrees]

  /**
   * Returned as-is by getOrigin and moved in place by the origin setters, so a held reference
   * tracks later origin changes.
   */
  private TLcdLonLatPoint originPoint = new TLcdLonLatPoint(); // cached

  @Override
  public void setOriginLat(double aLatitude) { // [degrees]
    double old_lat = originLat;

    originLat = aLatitude;

    originPoint.move2D(originLon,originLat);

    // Called after the field and the point are updated, so values derived here use the new
    // latitude before listeners are notified.
    calculateCachedValues();

    PropertyChangeEvent pce =
        new PropertyChangeEvent(this,
                                "OriginLat",
                                old_lat,
                                this.originLat);

    firePropertyChangeEvent(pce);
  }

  @Override
  public void setOriginLon(double aLongitude) { // [degrees]
    double old_lon = originLon;

    originLon = aLongitude;

    originPoint.move2D(originLon,originLat);

    calculateCachedValues();

    PropertyChangeEvent event =
        new PropertyChangeEvent(this,
                                "OriginLon",
                                old_lon,
                                this.originLon);

    firePropertyChangeEvent(event);
  }

  @Override
  public void setFirstParallel(double aLat) { // [degrees]
    double old_lat = firstParallel;
    firstParallel = aLat;
    // There is no point to move here, but the hook still runs so that anything a subclass computes
    // in it is refreshed before the event.
    calculateCachedValues();

    PropertyChangeEvent event =
        new PropertyChangeEvent(this,
                                "FirstParallel",
                                old_lat,
                                this.firstParallel);

    firePropertyChangeEvent(event);
  }

  @Override
  public void setSecondParallel(double aLat) { // [degrees]
    double old_lat = secondParallel;

    secondParallel = aLat;
    calculateCachedValues();

    PropertyChangeEvent event =
        new PropertyChangeEvent(this,
                                "SecondParallel",
                                old_lat,
                                this.secondParallel);

    firePropertyChangeEvent(event);
  }

  @Override
  public ILcdPoint getOrigin() {
    return originPoint;
  }

  @Override
  public double getOriginLat() { // [degrees]
    return originLat;
  }

  @Override
  public double getOriginLon() { // [degrees]
    return originLon;
  }

  @Override
  public double getFirstParallel() { // [degrees]
    return firstParallel;
  }

  @Override
  public double getSecondParallel() { // [degrees]
    return secondParallel;
  }

  @Override
  public boolean isContinuous() {
    return true;
  }

  ///////////////
  // Loading and storing properties

  @Override
  public void loadProperties(String aPrefix,
                             Properties aProperty) throws
      IllegalArgumentException {
    // Holds the key currently being read so the wrapped exception can name the entry that failed.
    String property = null;
    try {

      String path = this.getClass().getName();
      String prefix = aPrefix;
      int dot_index = path.lastIndexOf(".");
      // Keys take the form prefix plus simple class name plus field: prefix "p." and class
      // a.b.MyConic give "p.MyConic.firstParallel".
      if (dot_index>0) prefix += path.substring(dot_index+1);

      property = prefix + ".originLat";
      String s_orig_lat = aProperty.getProperty(property);
      Double orig_lat = new Double(s_orig_lat);

      property = prefix + ".originLon";
      String s_orig_lon = aProperty.getProperty(property);
      Double orig_lon = new Double(s_orig_lon);

      property = prefix + ".firstParallel";
      String s_first_parallel = aProperty.getProperty(property);
      Double first_parallel = new Double(s_first_parallel);

      property = prefix + ".secondParallel";
      String s_second_parallel = aProperty.getProperty(property);
      Double second_parallel = new Double(s_second_parallel);

      // All four entries are parsed first, so a bad or missing one throws before any setter runs.
      // Once applying starts, each of the four setters recomputes and fires its own event, four
      // events in total.
      setOriginLat(orig_lat.doubleValue());
      setOriginLon(orig_lon.doubleValue());
      setFirstParallel(first_parallel.doubleValue());
      setSecondParallel(second_parallel.doubleValue());

    } catch (Exception ex) {
      throw new IllegalArgumentException("ALcdConic.loadProperties: " +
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
    if (dot_index>0) prefix += path.substring(dot_index+1);

    String property = prefix + ".originLat";
    aPropertySFCT.put(property, Double.toString(getOriginLat()));

    property = prefix + ".originLon";
    aPropertySFCT.put(property, Double.toString(getOriginLon()));

    property = prefix + ".firstParallel";
    aPropertySFCT.put(property, Double.toString(getFirstParallel()));

    property = prefix + ".secondParallel";
    aPropertySFCT.put(property, Double.toString(getSecondParallel()));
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
    // XOR of the four per-field hashes, so swapping values between fields gives the same hash but
    // unequal objects: parallels 30 and 60 hash the same as parallels 60 and 30.
    return hashDouble(originLon) ^ hashDouble(originLat) ^
        hashDouble(firstParallel) ^ hashDouble(secondParallel);
  }

  @Override
  public boolean equals(Object aObject) {
    if (aObject == null) {
      return false;
    }
    if (aObject == this) {
      return true;
    }

    // The runtime classes must match exactly. The comparison goes through the getters, so a
    // subclass that overrides them controls what is compared.
    if (aObject.getClass() == getClass()) {
      ALcdConic conic = (ALcdConic) aObject;
      return getOriginLon() == conic.getOriginLon() &&
          getOriginLat() == conic.getOriginLat() &&
          getFirstParallel() == conic.getFirstParallel() &&
          getSecondParallel() == conic.getSecondParallel();
    }

    return false;
  }

  @Override
  public Object clone() {
    ALcdConic clone = (ALcdConic) super.clone();
    // Gives the copy its own origin point, so moving the clone's origin leaves this projection's
    // point where it is.
    clone.originPoint = (TLcdLonLatPoint) originPoint.clone();
    return clone;
  }
}
