/*
 * Holds the parameters of a general perspective projection: origin latitude and longitude in
 * degrees, origin height and perspective distance in metres, and azimuth and tilt in degrees. It
 * also keeps a cached lon/lat/height origin point. Each of the six setters stores its value, runs
 * the calculateCachedValues hook and then fires a property change event; only the three origin
 * setters also move the cached point. loadProperties and writePropertiesSFCT map the six values to
 * keys built from the caller's prefix and the simple class name. Equality, hashing and cloning
 * compare or copy all six.
 */
package com.luciad.projection;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;

import java.beans.PropertyChangeEvent;
import java.util.Properties;

// This class is basically minimal implementation for ILcdGeneralPerspective.

public abstract class ALcdGeneralPerspective
    extends ALcdProjection
    implements ILcdGeneralPerspective, Cloneable {

  private double originLat; // [degrees]
  private double originLon; // [degrees]
  private double originHeight; // [m]
  private double perspectiveDistance; // [m]
  private double azimuth; // [degrees]
  private double tilt; // [degrees]

  /**
   * The three origin setters move this point in place, each passing all three origin values, and
   * getOrigin returns this instance.
   */
  private TLcdLonLatHeightPoint originPoint = new TLcdLonLatHeightPoint();

  @Override
  public void setOriginLat(double aLatitude) { // [degrees]
    double old_lat = originLat;
    originLat = aLatitude;
    // Passes the current values of all three coordinates, so changing the latitude keeps the
    // longitude and height as they were.
    originPoint.move3D(originLon, originLat, originHeight);

    calculateCachedValues();

    PropertyChangeEvent event =
        new PropertyChangeEvent(this,
                                "OriginLat",
                                old_lat,
                                this.originLat);

    firePropertyChangeEvent(event);
  }

  @Override
  public void setOriginLon(double aLongitude) { // [degrees]
    double old_lon = originLon;
    originLon = aLongitude;
    originPoint.move3D(originLon, originLat, originHeight);

    calculateCachedValues();

    PropertyChangeEvent event =
        new PropertyChangeEvent(this,
                                "OriginLon",
                                old_lon,
                                this.originLon);

    firePropertyChangeEvent(event);
  }

  @Override
  public void setOriginHeight(double aHeight) { // [m]
    double old_height = originHeight;
    originHeight = aHeight;
    originPoint.move3D(originLon, originLat, originHeight);

    calculateCachedValues();

    PropertyChangeEvent event =
        new PropertyChangeEvent(this,
                                "OriginHeight",
                                old_height,
                                this.originHeight);

    firePropertyChangeEvent(event);
  }

  @Override
  public void setPerspectiveDistance(double aDistance) { // [m]
    double old_distance = perspectiveDistance;
    perspectiveDistance = aDistance;
    // Perspective distance does not affect the origin point, so only the hook runs before the
    // event.
    calculateCachedValues();

    PropertyChangeEvent event =
        new PropertyChangeEvent(this,
                                "PerspectiveDistance",
                                old_distance,
                                this.perspectiveDistance);

    firePropertyChangeEvent(event);
  }


  @Override
  public void setAzimuth(double aAzimuth) { // [degrees]
    double old_azimuth = azimuth;
    azimuth = aAzimuth;
    calculateCachedValues();

    PropertyChangeEvent event =
        new PropertyChangeEvent(this,
                                "Azimuth",
                                old_azimuth,
                                this.azimuth);

    firePropertyChangeEvent(event);
  }

  @Override
  public void setTilt(double aTiltAngle) { // [degrees]

    double old_tilt_angle = tilt;
    tilt = aTiltAngle;

    calculateCachedValues();

    // The event reports this change as "TiltAngle", while the property file key for the same value
    // is "tilt".
    PropertyChangeEvent event =
        new PropertyChangeEvent(this,
                                "TiltAngle",
                                old_tilt_angle,
                                this.tilt);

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
  public double getOriginHeight() { // [m]
    return originHeight;
  }

  @Override
  public double getPerspectiveDistance() { // [m]
    return perspectiveDistance;
  }

  @Override
  public double getAzimuth() { // [degrees]
    return azimuth;
  }

  @Override
  public double getTilt() { // [degrees]
    return tilt;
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
    // Holds the key currently being read so the wrapped exception names the entry that was missing
    // or unparsable.
    String property = null;
    try {
      String path = this.getClass().getName();
      String prefix = aPrefix;
      int dot_index = path.lastIndexOf(".");
      if (dot_index > 0) {
        // For example, prefix "v." and class a.b.MyPerspective give keys such as
        // "v.MyPerspective.originHeight".
        prefix += path.substring(dot_index + 1);
      }

      property = prefix + ".originLat";
      String s_orig_lat = aProperty.getProperty(property);
      Double orig_lat = new Double(s_orig_lat);

      property = prefix + ".originLon";
      String s_orig_lon = aProperty.getProperty(property);
      Double orig_lon = new Double(s_orig_lon);

      property = prefix + ".perspectiveDistance";
      String s_per_dist = aProperty.getProperty(property);
      // Keys are read in a different order than the setters are applied below, but nothing changes
      // until all six have parsed.
      Double per_dist = new Double(s_per_dist);

      property = prefix + ".originHeight";
      String s_orig_height = aProperty.getProperty(property);
      Double orig_height = new Double(s_orig_height);

      property = prefix + ".azimuth";
      String s_azimuth = aProperty.getProperty(property);
      Double azimuth = new Double(s_azimuth);

      property = prefix + ".tilt";
      String s_tilt_angle = aProperty.getProperty(property);
      Double tilt_angle = new Double(s_tilt_angle);

      // Applied as latitude, longitude, height, distance, azimuth, tilt. Each call recomputes and
      // fires its own event, so one load gives six recalculations and six events, and listeners
      // can see the intermediate states.
      setOriginLat(orig_lat.doubleValue());
      setOriginLon(orig_lon.doubleValue());
      setOriginHeight(orig_height.doubleValue());
      setPerspectiveDistance(per_dist.doubleValue());
      setAzimuth(azimuth.doubleValue());
      setTilt(tilt_angle.doubleValue());
    }
    catch (Exception ex) {
      throw new IllegalArgumentException(
          "ALcdGeneralPerspective.loadProperties: " +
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

    String property = prefix + ".originLat";
    aPropertySFCT.put(property, Double.toString(getOriginLat()));

    property = prefix + ".originLon";
    aPropertySFCT.put(property, Double.toString(getOriginLon()));

    property = prefix + ".perspectiveDistance";
    aPropertySFCT.put(property, Double.toString(getPerspectiveDistance()));

    property = prefix + ".originHeight";
    aPropertySFCT.put(property, Double.toString(getOriginHeight()));

    property = prefix + ".azimuth";
    aPropertySFCT.put(property, Double.toString(getAzimuth()));

    property = prefix + ".tilt";
    aPropertySFCT.put(property, Double.toString(getTilt()));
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
    // XOR of six per-field hashes, so instances whose values are a permutation of each other hash
    // alike but are unequal: azimuth 10 with tilt 20 hashes the same as azimuth 20 with tilt 10.
    return hashDouble(originLon) ^ hashDouble(originLat) ^
        hashDouble(originHeight) ^ hashDouble(perspectiveDistance) ^
        hashDouble(azimuth) ^ hashDouble(tilt);
  }

  @Override
  public boolean equals(Object aObject) {
    if (aObject == null) {
      return false;
    }
    if (aObject == this) {
      return true;
    }
    // An exact class match is required, and fields are read through the getters, so subclass
    // overrides of those getters take part.
    if (aObject.getClass() == getClass()) {
      ALcdGeneralPerspective general_perspective =
          (ALcdGeneralPerspective) aObject;
      // Doubles are compared with ==, so a NaN in any field makes two distinct instances unequal.
      return getOriginLon() == general_perspective.getOriginLon() &&
          getOriginLat() == general_perspective.getOriginLat() &&
          getOriginHeight() == general_perspective.getOriginHeight() &&
          getPerspectiveDistance() ==
          general_perspective.getPerspectiveDistance() &&
          getAzimuth() == general_perspective.getAzimuth() &&
          getTilt() == general_perspective.getTilt();
    }

    return false;
  }

  @Override
  public Object clone() {
    ALcdGeneralPerspective clone = (ALcdGeneralPerspective) super.clone();
    // Replaces the copied reference with a copy of the point, so the two projections move their
    // origins independently.
    clone.originPoint = (TLcdLonLatHeightPoint) clone.originPoint.clone();
    return clone;
  }
}
