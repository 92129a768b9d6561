package com.luciad.projection;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.GeodesicPoint;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.beans.PropertyChangeEvent;
import java.util.Properties;

/**
 * Abstract base class for transverse cylindrical projections, defined by a central meridian
 * and an origin latitude.
 */
public abstract class ALcdTransverseCylindrical extends ALcdProjection implements ILcdTransverseCylindrical, Cloneable {

  private static final Logger logger = LoggerFactory.getLogger(ALcdTransverseCylindrical.class);

  private double centralMeridian;
  private double originLat;
  private GeodesicPoint origin = new GeodesicPoint();


  /**
   * Sets central meridian
   *
   * @param longitude value for {@link ILcdTransverseCylindrical#getCentralMeridian() central meridian}
   */
  @Override
  public void setCentralMeridian(double longitude) {
    // Out-of-range values are only logged, not rejected or normalized; for example 400 is stored
    // as it is.
    if (longitude > 360.0 || longitude < -360.0) {
      logger.warn("Suspicious central meridian value: " + longitude);
    }
    double oldValue = centralMeridian;
    centralMeridian = longitude;
    // The cached origin point must be moved before the callbacks run, because getCenter returns it
    // directly.
    origin.move2D(centralMeridian, originLat);
    onParametersChanged();
    // Listeners are notified only after onParametersChanged, so they see the updated state of any
    // subclass.
    firePropertyChangeEvent(new PropertyChangeEvent(this, "CentralMeridian", oldValue, centralMeridian));
  }

  /**
   * Sets latitude origin
   *
   * @param latitude value for {@link ILcdTransverseCylindrical#getOriginLat() latitude origin}
   */
  @Override
  public void setOriginLat(double latitude) {
    if (latitude > 90.0 || latitude < -90.0) {
      logger.warn("Suspicious latitude origin value: " + latitude);
    }
    double oldValue = originLat;
    originLat = latitude;
    origin.move2D(centralMeridian, originLat);
    onParametersChanged();
    firePropertyChangeEvent(new PropertyChangeEvent(this, "OriginLat", oldValue, originLat));
  }

  /**
   * Called when the central meridian or origin latitude changed.
   */
  protected void onParametersChanged() {
  }

  /**
   * Returns the central meridian.
   */
  @Override
  public double getCentralMeridian() {
    return centralMeridian;
  }

  /**
   * Returns the latitude origin.
   */
  @Override
  public double getOriginLat() {
    return originLat;
  }

  /**
   * Returns the center as a <CODE>Point2</CODE> at (central meridian, latitude origin).
   */
  @Override
  public ILcdPoint getCenter() {
    return origin;
  }

  /**
   * Returns <i>true</i>.
   */
  @Override
  public boolean isConformal() {
    return true;
  }

  /**
   * Loads the central meridian and the optional origin latitude from the given properties.
   * The keys are <code>aPrefix</code> followed by the simple class name and
   * <code>".centralMeridian"</code> (mandatory) or <code>".originLat"</code> (optional, 0 if absent).
   *
   * @throws IllegalArgumentException when a value is missing or incorrect
   * @see ILcdTransverseCylindrical
   */
  @Override
  public void loadProperties(String aPrefix, Properties aProperties) throws IllegalArgumentException {
    String lPropertyName = null;
    try {
      // Keys use the simple class name, so every subclass reads and writes its own set of keys
      // under the same prefix.
      String lClassName = getClass().getName();
      String lIdentifier = aPrefix;
      int dotIndex = lClassName.lastIndexOf(".");
      if (dotIndex > 0) {
        lIdentifier += lClassName.substring(dotIndex + 1);
      }

      lPropertyName = lIdentifier + ".centralMeridian";
      setCentralMeridian(Double.parseDouble(aProperties.getProperty(lPropertyName)));

      lPropertyName = lIdentifier + ".originLat";
      String s_originLat = aProperties.getProperty(lPropertyName);
      if (s_originLat == null || s_originLat.trim().length() == 0) {
        setOriginLat(0.0);
      } else {
        setOriginLat(Double.parseDouble(s_originLat));
      }
    } catch (Exception e) {
      throw new IllegalArgumentException("ALcdTransverseCylindrical.loadProperties: " +
                                         aProperties.toString() +
                                         " doesn't contain a correct value for [" +
                                         lPropertyName + "] (" + e.getMessage() + ")", e);
    }

  }

  @Override
  public void writePropertiesSFCT(String aPrefix, Properties aProperties) {
    String lIdentifier = aPrefix;
    String lClassName = getClass().getName();
    int dotIndex = lClassName.lastIndexOf(".");
    if (dotIndex > 0) {
      lIdentifier += lClassName.substring(dotIndex + 1);
    }
    aProperties.put(lIdentifier + ".centralMeridian", Double.toString(getCentralMeridian()));

    String lPropertyName = lIdentifier + ".originLat";
    // A value of 0 is not written, which matches loadProperties treating an absent or blank
    // originLat as 0.
    if (getOriginLat() != 0.0) {
      aProperties.put(lPropertyName, Double.toString(getOriginLat()));
    }
  }

  @Override
  public int hashCode() {
    return doubleHashCode(centralMeridian) ^
           doubleHashCode(originLat);
  }

  @Override
  public boolean equals(Object o) {
    if (o == null) {
      return false;
    }
    if (o == this) {
      return true;
    }
    if (o.getClass() == getClass()) {
      ALcdTransverseCylindrical tp = (ALcdTransverseCylindrical) o;
      // Doubles are compared with ==, so 0.0 and -0.0 count as equal and NaN never equals itself.
      return getCentralMeridian() == tp.getCentralMeridian() &&
             getOriginLat() == tp.getOriginLat();
    } else {
      return false;
    }
  }

  @Override
  public Object clone() {
    ALcdTransverseCylindrical clone = (ALcdTransverseCylindrical) super.clone();
    // The origin point is copied so the clone's setters do not move the original's center.
    clone.origin = (GeodesicPoint) origin.clone();
    return clone;
  }

}
