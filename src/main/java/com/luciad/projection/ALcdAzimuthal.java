/*
 * Holds the origin latitude and longitude in degrees for an azimuthal projection and keeps a
 * cached lon/lat origin point in step with them. Both values are read from and written to a
 * Properties table, under keys built from the caller's prefix and the runtime class name. Each
 * origin setter stores its value, moves the cached point and calls the calculateCachedValues hook
 * so subclasses can refresh derived state. Only then does it fire a property change event, so
 * listeners see the updated projection. Equality, hashing and cloning rest on the two origin
 * values alone.
 */
package com.luciad.projection;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;

import java.beans.PropertyChangeEvent;
import java.util.Properties;

// This class is basically minimal implementation for ILcdAzimuthal.
public abstract class ALcdAzimuthal
    extends ALcdProjection
    implements ILcdAzimuthal, Cloneable {

  private double originLat;  // [degrees]
  private double originLon; // [degrees]

  /**
   * Both origin setters move this point in place, and getOrigin hands out this same instance, so a
   * caller holding it sees later origin changes.
   */
  private TLcdLonLatPoint originPoint = new TLcdLonLatPoint();  //cached

  // The origin setters update the cached origin point and call
  // calculateCachedValues() so that subclasses can refresh their state.
  @Override
  public void setOriginLat(double aLatitude) { // [degrees]
    // Captured before the assignment so the event can report the previous value.
    double old_lat = originLat;

    originLat = aLatitude;
    originPoint.move2D(originLon, originLat);

    // Runs after the point is moved and before the event fires, so subclass recalculation and any
    // listener both see the new origin.
    calculateCachedValues();

    PropertyChangeEvent event =
        new PropertyChangeEvent(this,
                                "originLat",
                                old_lat,
                                this.originLat);

    firePropertyChangeEvent(event);
  }

  @Override
  public void setOriginLon(double aLongitude) { // [degrees]
    double old_lon = originLon;

    originLon = aLongitude;
    originPoint.move2D(originLon, originLat);

    calculateCachedValues();

    PropertyChangeEvent event =
        new PropertyChangeEvent(this,
                                "originLon",
                                old_lon,
                                this.originLon);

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
  public boolean isContinuous() {
    return true;
  }

  ///////////////
  // Loading and storing properties

  @Override
  public void loadProperties(String aPrefix, Properties aProperty) throws
      IllegalArgumentException {
    // Tracks the key being read so the exception message names the entry that failed; it is still
    // null if the failure comes before the first key is formed.
    String property = null;
    try {

      String path = this.getClass().getName();
      String prefix = aPrefix;
      int dot_index = path.lastIndexOf(".");
      // The simple class name is appended to the caller's prefix: prefix "map." on class
      // a.b.MyProj gives keys "map.MyProj.originLat" and "map.MyProj.originLon". A class name
      // without a dot leaves the prefix unchanged.
      if (dot_index>0) prefix += path.substring(dot_index+1);

      property = prefix + ".originLat";
      String s_orig_lat = aProperty.getProperty(property);
      // A missing key yields null, and the Double constructor throws on null as well as on
      // unparsable text; either case ends in the IllegalArgumentException below.
      Double orig_lat = new Double(s_orig_lat);

      property = prefix + ".originLon";
      String s_orig_lon = aProperty.getProperty(property);
      Double orig_lon = new Double(s_orig_lon);

      // Both values are parsed before either setter runs, so a bad entry throws before the origin
      // is touched.
      setOriginLat(orig_lat.doubleValue());
      setOriginLon(orig_lon.doubleValue());

    } catch (Exception ex) {
      throw new IllegalArgumentException("ALcdAzimuthal.loadProperties: " +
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
  }

  ///////////////
  // internal methods

  protected void calculateCachedValues() {
    // subclasses should override this method
  }

  ///////////////
  // utility methods

  // Object interface

  @Override
  public int hashCode() {
    return hashDouble(originLon) ^ hashDouble(originLat);
  }

  @Override
  public boolean equals(Object aObject) {
    if (aObject == null) {
      return false;
    }

    if (aObject == this) {
      return true;
    }

    // The runtime classes must match exactly, so instances of two different subclasses are never
    // equal, even with the same origin.
    if (aObject.getClass() == getClass()) {
      ALcdAzimuthal azimuthal = (ALcdAzimuthal) aObject;
      return getOriginLon() == azimuthal.getOriginLon() &&
          getOriginLat() == azimuthal.getOriginLat();
    }

    return false;
  }

  @Override
  public Object clone() {
    ALcdAzimuthal clone = (ALcdAzimuthal) super.clone();
    clone.originPoint = (TLcdLonLatPoint) clone.originPoint.clone();
    return clone;
  }
}
