/*
 * Holds the origin latitude and longitude shared by azimuthal projections, in degrees, and keeps
 * an origin point in step with the two values. Each setter stores the new value, moves the origin
 * point, calls the calculateCachedValues hook that subclasses may override, and only then fires a
 * property change event, so listeners see the recomputed state. loadProperties reads both values
 * from a Properties object and applies them through the setters. Equality requires the same
 * runtime class and equal origin values.
 */
package com.luciad.projection;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.beans.PropertyChangeEvent;
import java.util.Properties;

/**
 * Abstract base class for concrete azimuthal projection classes. An
 * azimuthal projection is defined by its origin latitude and longitude.
 */
public abstract class ALcdAzimuthal extends ALcdProjection implements ILcdAzimuthal, Cloneable {

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(ALcdAzimuthal.class);

  /**
   * Origin latitude (deg)
   */
  private double originLat;

  /**
   * Origin longitude (deg)
   */
  private double originLon;

  private TLcdLonLatPoint origin = new TLcdLonLatPoint();

  @Override
  public void setOriginLat(double aLatitude) {
    // Out-of-range latitudes are only logged; the value is still stored, so 95.0 becomes the
    // origin latitude.
    if ((aLatitude > 90.0) || (aLatitude < -90.0)) {
      LOGGER.warn("Suspicious latitude origin value: " + aLatitude);
    }
    double old_lat = originLat;
    originLat = aLatitude;
    // The origin point is moved in place rather than replaced, so a point obtained earlier from
    // getOrigin follows this change.
    origin.move2D(originLon, originLat);
    calculateCachedValues();
    PropertyChangeEvent event = new PropertyChangeEvent(this, "originLat", old_lat, originLat);
    firePropertyChangeEvent(event);
  }

  @Override
  public void setOriginLon(double aLongitude) {
    if ((aLongitude > 360.0) || (aLongitude < -360.0)) {
      LOGGER.warn("Suspicious longitude origin value: " + aLongitude);
    }
    double old_lon = originLon;
    originLon = aLongitude;
    origin.move2D(originLon, originLat);
    calculateCachedValues();
    PropertyChangeEvent event = new PropertyChangeEvent(this, "originLon", old_lon, originLon);
    firePropertyChangeEvent(event);
  }

  @Override
  public ILcdPoint getOrigin() {
    return origin;
  }

  @Override
  public double getOriginLat() {
    return originLat;
  }

  @Override
  public double getOriginLon() {
    return originLon;
  }

  @Override
  public void loadProperties(String aPrefix, Properties aProperty)
      throws IllegalArgumentException {
    String property = null;
    try {
      // The runtime class's simple name is appended to the prefix as given, with no dot added, so
      // with prefix "map." and a subclass named Foo the keys read are "map.Foo.originLat" and
      // "map.Foo.originLon".
      String path = getClass().getName();
      String prefix = aPrefix;
      int dot_index = path.lastIndexOf( "." );
      if ( dot_index > 0 ) {
        prefix += path.substring( dot_index+1 );
      }

      property = prefix+".originLat";
      String s_orig_lat = aProperty.getProperty(property);
      // A missing key gives a null string, which the Double constructor rejects; that exception,
      // like a malformed number, is caught below.
      Double orig_lat = new Double(s_orig_lat);

      property = prefix+".originLon";
      String s_orig_lon = aProperty.getProperty(property);
      Double orig_lon = new Double(s_orig_lon);

      // Both values are parsed before either setter runs, so a bad longitude leaves the projection
      // unchanged; when both are valid, two separate change events are fired.
      setOriginLat(orig_lat.doubleValue());
      setOriginLon(orig_lon.doubleValue());
    } catch (Exception ex) {
      // The message names the key that was being read when the failure happened, as held in
      // property.
      throw new IllegalArgumentException
          ("ALcdAzimuthal.loadProperties: "+aProperty.toString()+
               " doesn't contain a correct value for ["+property+"] (" + ex.getMessage() + ")", ex);
    }

  }

  /**
   * Empty hook called after every origin change; subclasses can override it to recompute values
   * derived from the origin.
   */
  protected void calculateCachedValues() {
  }

  @Override
  public int hashCode() {
    // Combines the same two values that equals compares, so equal projections hash alike.
    return hashDouble(originLon) ^
        hashDouble(originLat);
  }

  @Override
  public boolean equals(Object aObject) {
    if (aObject == null) return false;
    if (aObject == this) return true;
    if (aObject.getClass() == this.getClass() ) {
      ALcdAzimuthal azimuthal = (ALcdAzimuthal) aObject;
      return (getOriginLon() == azimuthal.getOriginLon()) &&
          (getOriginLat() == azimuthal.getOriginLat());
    }
    else return false;
  }

  @Override
  public Object clone() {
    ALcdAzimuthal clone = (ALcdAzimuthal) super.clone();
    // Without cloning the point, the copy could share it with this instance, and moving one origin
    // would move the other.
    clone.origin = (TLcdLonLatPoint) clone.origin.clone();
    return clone;
  }
}
