package com.luciad.projection;

import com.luciad.shape.shape2D.GeodesicPoint;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.beans.PropertyChangeEvent;
import java.util.Properties;

/**
 * Holds the central meridian, standard parallel and azimuth in decimal degrees, plus a center
 * point that follows the first two. Every setter stores the value, then calls onParameterChanged,
 * then notifies listeners.
 */
public abstract class ALcdObliqueCylindrical extends ALcdProjection implements ILcdObliqueCylindrical, Cloneable {

  private static final Logger logger = LoggerFactory.getLogger(ALcdObliqueCylindrical.class);

  /**
   * Instance variable containing the central meridian. This value must be in decimal degrees.
   */
  private double centralMeridian;

  /**
   * Instance variable containing the standard parallel. This value must be in decimal degrees.
   */
  private double standardParallel;

  /**
   * Instance variable containing the azimuth. This value must be in decimal degrees.
   */
  private double azimuth;

  /**
   * Instance variable containing the center of this projecton. This value must be in decimal degrees.
   */
  private GeodesicPoint origin = new GeodesicPoint();

  /**
   * Sets the standard parallel (center latitude) of this projection.
   */
  @Override
  public void setCenterLatitude(double centerLatitude) {
    // Out-of-range latitudes are only logged. The value is still stored and used.
    if (centerLatitude > 90 || centerLatitude < -90) {
      logger.warn("Suspicious standard parallel value: " + centerLatitude);
    }

    double oldStandardParallel = standardParallel;
    standardParallel = centerLatitude;
    // The center is moved before onParameterChanged, so subclass precomputation already sees the
    // new center.
    origin.move2D(centralMeridian, standardParallel);

    onParameterChanged();
    // Fire property change
    firePropertyChangeEvent(new PropertyChangeEvent(this, "standardParallel", oldStandardParallel, standardParallel));
  }

  /**
   * Sets the center meridian of this projection.
   *
   * @param meridian the center meridian.
   */
  @Override
  public void setCentralMeridian(double meridian) {
    // Values within plus or minus 360 pass without a warning. Values outside that range are logged
    // but still applied.
    if (meridian > 360 || meridian < -360) {
      logger.warn("Suspicious central meridian value: " + meridian);
    }

    double oldCentralMeridian = centralMeridian;
    centralMeridian = meridian;
    origin.move2D(centralMeridian, standardParallel);

    onParameterChanged();
    // Fire property change
    firePropertyChangeEvent(new PropertyChangeEvent(this, "centralMeridian", oldCentralMeridian, centralMeridian));
  }

  /**
   * Sets the azimuth of this projection.
   */
  @Override
  public void setAzimuth(double value) {
    double oldAzimuth = azimuth;
    azimuth = value;

    // The azimuth is not part of the center, so origin is not moved here.
    onParameterChanged();
    // Fire property change
    firePropertyChangeEvent(new PropertyChangeEvent(this, "Azimuth", oldAzimuth, azimuth));
  }

  /**
   * Returns the axis latitude for this projection.
   */
  @Override
  public double getCenterLatitude() {
    return standardParallel;
  }

  /**
   * Returns the central meridian of this projection.
   */
  @Override
  public double getCentralMeridian() {
    return centralMeridian;
  }

  /**
   * Returns the azimuth.
   */
  @Override
  public double getAzimuth() {
    return azimuth;
  }

  /**
   * Returns the internal point itself, which the meridian and parallel setters move in place.
   */
  @Override
  public com.luciad.shape.ILcdPoint getCenter() {
    return origin;
  }

  @Override
  public boolean isConformal() {
    return true;
  }

  @Override
  public void loadProperties(String prefix, Properties properties) throws IllegalArgumentException {
    String key = null;
    try {
      // Keys are the prefix followed by the simple name of the concrete class. For example, prefix
      // "p." on a subclass named Foo gives "p.Foo.centralMeridian". A class name without a dot
      // leaves the prefix alone.
      String className = this.getClass().getName();
      String keyPrefix = prefix;
      int dotIndex = className.lastIndexOf(".");
      if (dotIndex > 0) {
        keyPrefix = keyPrefix + className.substring(dotIndex + 1);
      }
      key = keyPrefix + ".centralMeridian";
      // A missing key yields null, which Double.parseDouble rejects. key still names the failing
      // property for the message. Each value is applied as soon as it parses, so a failure on a
      // later key leaves the earlier values set and their events fired.
      setCentralMeridian(Double.parseDouble(properties.getProperty(key)));
      key = keyPrefix + ".standardParallel";
      setCenterLatitude(Double.parseDouble(properties.getProperty(key)));
      key = keyPrefix + ".azimuth";
      setAzimuth(Double.parseDouble(properties.getProperty(key)));
    } catch (Exception e) {
      throw new IllegalArgumentException("ALcdObliqueCylindrical.loadProperties: " +
                                         properties.toString() + " doesn't contain a correct value for [" +
                                         key + "] (" + e.getMessage() + ")", e);
    }
  }

  @Override
  public void writePropertiesSFCT(String prefix, java.util.Properties props) {
    // Uses the same key scheme as loadProperties, so written properties load back only into the
    // same concrete class.
    String className = this.getClass().getName();
    String keyPrefix = prefix;
    int dotIndex = className.lastIndexOf(".");
    if (dotIndex > 0) {
      keyPrefix = keyPrefix + className.substring(dotIndex + 1);
    }
    props.put(keyPrefix + ".centralMeridian", Double.toString(getCentralMeridian()));
    props.put(keyPrefix + ".standardParallel", Double.toString(getCenterLatitude()));
    props.put(keyPrefix + ".azimuth", Double.toString(getAzimuth()));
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
    // Combines the same three values that equals compares. origin is left out because it follows
    // from the meridian and the parallel.
    return hashDouble(centralMeridian) ^ hashDouble(standardParallel) ^ hashDouble(azimuth);
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == null) {
      return false;
    } else if (obj == this) {
      return true;
    } else {
      // An exact class match is required, so two different subclasses with identical parameters
      // are never equal.
      if (obj.getClass() == this.getClass()) {
        ALcdObliqueCylindrical param = (ALcdObliqueCylindrical) obj;
        return this.getCentralMeridian() == param.getCentralMeridian() &&
               this.getCenterLatitude() == param.getCenterLatitude() &&
               this.getAzimuth() == param.getAzimuth();
      } else {
        return false;
      }
    }
  }

  @Override
  public Object clone() {
    ALcdObliqueCylindrical projection = (ALcdObliqueCylindrical) super.clone();
    // super.clone shares the point reference. A fresh point keeps the clone's setters from moving
    // this instance's center.
    projection.origin = new GeodesicPoint(projection.origin.getX(), projection.origin.getY());
    return projection;
  }

}
