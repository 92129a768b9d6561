package com.luciad.projection;

import com.luciad.shape.geodesic.Point3;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.beans.PropertyChangeEvent;
import java.util.Properties;

/**
 * Perspective projection given by a central latitude and longitude in decimal degrees, the
 * altitude of the center and a perspective distance. The 3D center follows latitude, longitude and
 * altitude. Every setter recomputes before it fires its event.
 */
public abstract class ALcdPerspective extends ALcdProjection implements ILcdPerspective, Cloneable {

  private static final Logger logger = LoggerFactory.getLogger(ALcdPerspective.class);

  /**
   * Instance variable containing the origin latitude of this projecton. This value must be in decimal degrees.
   */
  private double originLat;

  /**
   * Instance variable containing the origin longitude of this projecton. This value must be in decimal degrees.
   */
  private double originLon;

  /**
   * Height of the projection center.
   */
  private double originHeight;

  /**
   * Distance of the perspective.
   */
  private double perspectiveDistance;

  /**
   * Instance variable containing the origin of this projecton. This value must be in decimal degrees.
   */
  private Point3 origin = new Point3();

  /**
   * Sets the origin latitude of this projection.
   */
  @Override
  public void setCentralLatitude(double centralLatitude) {
    // Out-of-range latitudes are only logged. The value is still stored.
    if (centralLatitude > 90.0 || centralLatitude < -90) {
      logger.warn("Suspicious latitude origin value: " + centralLatitude);
    }

    double oldLatitude = originLat;
    originLat = centralLatitude;
    // The center is moved before onParameterChanged, so subclass precomputation sees the new
    // position.
    origin.move3D(originLon, originLat, originHeight);

    onParameterChanged();
    // Fire property change
    firePropertyChangeEvent(new PropertyChangeEvent(this, "OriginLat", oldLatitude, originLat));
  }

  /**
   * Sets the origin longitude of this projection.
   */
  @Override
  public void setCentralLongitude(double centralLongitude) {
    // Values within plus or minus 360 pass without a warning. Values outside are logged but still
    // applied.
    if (centralLongitude > 360.0 || centralLongitude < -360) {
      logger.warn("Suspicious longitude origin value: " + centralLongitude);
    }

    double oldLongitude = originLon;
    originLon = centralLongitude;
    origin.move3D(originLon, originLat, originHeight);

    onParameterChanged();
    // Fire property change
    firePropertyChangeEvent(new PropertyChangeEvent(this, "OriginLon", oldLongitude, originLon));
  }

  @Override
  public void setAltitude(double altitude) {
    double oldAltitude = originHeight;
    originHeight = altitude;
    // The altitude is the height of the center, so the point moves here too.
    origin.move3D(originLon, originLat, originHeight);

    onParameterChanged();

    // Fire property change
    firePropertyChangeEvent(new PropertyChangeEvent(this, "OriginHeight", oldAltitude, originHeight));
  }

  /**
   * Sets the distance of the projection perspective point from the center and in direction of center.
   */
  @Override
  public void setRadius(double radius) {
    double oldRadius = perspectiveDistance;
    // The perspective distance is not part of the center, so origin is left untouched.
    perspectiveDistance = radius;

    onParameterChanged();

    // Fire property change
    firePropertyChangeEvent(new PropertyChangeEvent(this, "PerspectiveDistance", oldRadius, perspectiveDistance));
  }

  /**
   * Returns the internal 3D center itself, which the setters move in place.
   */
  @Override
  public com.luciad.shape.ILcdPoint getCenter() {
    return origin;
  }

  /**
   * Returns the origin latitude of this projection.
   */
  @Override
  public double getCentralLatitude() {
    return originLat;
  }

  /**
   * Returns the origin longitude of this projection.
   */
  @Override
  public double getCentralLongitude() {
    return originLon;
  }

  /**
   * Returns the height of the perspective center.
   */
  @Override
  public double getAltitude() {
    return originHeight;
  }

  /**
   * Returns the radius of the perspective
   */
  @Override
  public double getRadius() {
    return perspectiveDistance;
  }

  @Override
  public boolean isConformal() {
    return true;
  }

  @Override
  public void loadProperties(String prefix, Properties properties) throws IllegalArgumentException {
    String key = null;
    try {
      // Keys are the prefix plus the simple class name, for example "p.Foo.originLat". A class
      // name without a dot uses the prefix alone.
      String className = this.getClass().getName();
      String keyPrefix = prefix;
      int dotIndex = className.lastIndexOf(".");
      if (dotIndex > 0) {
        keyPrefix = keyPrefix + className.substring(dotIndex + 1);
      }
      key = keyPrefix + ".originLat";
      // All four values are parsed before any setter runs. A missing key (null) or a malformed
      // value therefore leaves this projection unchanged and fires no events. key names the
      // failing property for the message.
      double latitude = Double.parseDouble(properties.getProperty(key));
      key = keyPrefix + ".originLon";
      double longitude = Double.parseDouble(properties.getProperty(key));
      key = keyPrefix + ".perspectiveDistance";
      double distance = Double.parseDouble(properties.getProperty(key));
      key = keyPrefix + ".originHeight";
      double height = Double.parseDouble(properties.getProperty(key));

      // Each setter calls onParameterChanged and fires its own event, so listeners get four events
      // in this order.
      setCentralLatitude(latitude);
      setCentralLongitude(longitude);
      setAltitude(height);
      setRadius(distance);

    } catch (Exception e) {
      throw new IllegalArgumentException("ALcdPerspective.loadProperties: " +
                                         properties.toString() + " doesn't contain a correct value for [" +
                                         key + "] (" + e.getMessage() + ")", e);
    }
  }

  @Override
  public void writePropertiesSFCT(String prefix, java.util.Properties props) {
    String className = this.getClass().getName();
    String keyPrefix = prefix;
    int dotIndex = className.lastIndexOf(".");
    if (dotIndex > 0) {
      keyPrefix = keyPrefix + className.substring(dotIndex + 1);
    }
    // These key names must match the ones read in loadProperties.
    props.put(keyPrefix + ".originLat", Double.toString(getCentralLatitude()));
    props.put(keyPrefix + ".originLon", Double.toString(getCentralLongitude()));
    props.put(keyPrefix + ".perspectiveDistance", Double.toString(getRadius()));
    props.put(keyPrefix + ".originHeight", Double.toString(getAltitude()));
  }

  /**
   * Subclasses should override this method to know when a parameter has changed and maybe make some
   * precomputation. The default method does nothing. After this method is called, all listeners are
   * informed via a PropertyChangeEvent.
   */
  protected void onParameterChanged() {
  }

  @Override
  public int hashCode() {
    // Covers exactly the four values that equals compares. origin is derived from three of them.
    return hashDouble(originLon) ^ hashDouble(originLat) ^ hashDouble(originHeight) ^ hashDouble(perspectiveDistance);
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == null) {
      return false;
    } else if (obj == this) {
      return true;
    } else {
      // An exact class match is required, so different subclasses with identical parameters are
      // never equal.
      if (obj.getClass() == this.getClass()) {
        ALcdPerspective param = (ALcdPerspective) obj;
        return this.getCentralLongitude() == param.getCentralLongitude() &&
               this.getCentralLatitude() == param.getCentralLatitude() &&
               this.getAltitude() == param.getAltitude() &&
               this.getRadius() == param.getRadius();

      } else {
        return false;
      }
    }
  }

  @Override
  public Object clone() {
    ALcdPerspective projection = (ALcdPerspective) super.clone();
    // Copies the center so the clone's setters move only the clone's point.
    projection.origin = (Point3) projection.origin.clone();
    return projection;
  }

}
