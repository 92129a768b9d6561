package com.luciad.projection;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.beans.PropertyChangeEvent;
import java.util.Properties;

/**
 * <p>ALcdTransverseCylindrical implements <code>Generic methods for all transverse cylindrical projections.</code>
 *
 * <strong>
 * <h1>Description of the <code>loadProperties()</code> format</h1>
 * </strong>
 * The format for ALcdTransverseCylindrical is:
 * <pre>
 *     <code>
 *     <i>prefix</i>.centralMeridian : <i>double</i>
 *     <i>prefix</i>.originLat : <i>double</i>
 *     </code>
 * </pre>
 * where <i>prefix</i> is the given prefix followed by the simple class name of the projection.
 * A missing or empty <code>originLat</code> sets the latitude of origin to 0.
 */
public abstract class ALcdTransverseCylindrical extends ALcdProjection
    implements ILcdTransverseCylindrical, Cloneable {

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(ALcdTransverseCylindrical.class);

  /**
   * The central meridian of the projection, in degrees.
   */
  private double centralMeridian;
  /**
   * The latitude of origin of the projection, in degrees.
   */
  private double originLat;

  private TLcdLonLatPoint originPoint = new TLcdLonLatPoint();

  /**
   * Sets the central meridian of this projection.
   *
   * @param aLongitude the central meridian of this projection.
   */
  public void setCentralMeridian(double aLongitude) {
    // Out-of-range values are only logged, never rejected or normalised.
    if (aLongitude > 360 || aLongitude < -360)
      LOGGER.warn("Suspicious central meridian value: " + aLongitude);

    double old_lon = centralMeridian;
    centralMeridian = aLongitude;

    // The origin point must follow both parameters, so it is moved before cached values are
    // recalculated and listeners are notified.
    originPoint.move2D(centralMeridian, originLat);

    // Subclasses derive cached values from the new parameters here; listeners only hear of the
    // change after this has run.
    calculateCachedValues();

    PropertyChangeEvent event = new PropertyChangeEvent(this,
                                                        "CentralMeridian",
                                                        old_lon,
                                                        centralMeridian);
    firePropertyChangeEvent(event);
  }

  /**
   * Sets the latitude of origin of this projection.
   *
   * @param aLatitude the latitude of origin of this projection.
   */
  public void setOriginLat(double aLatitude) {
    // As with the meridian, an out-of-range latitude is logged but still stored.
    if (aLatitude > 90 || aLatitude < -90)
      LOGGER.warn("Suspicious latitude origin value: " + aLatitude);

    double old_lat = originLat;
    originLat = aLatitude;
    originPoint.move2D(centralMeridian, originLat);

    calculateCachedValues();

    PropertyChangeEvent event = new PropertyChangeEvent(this,
                                                        "OriginLat",
                                                        old_lat,
                                                        originLat);
    firePropertyChangeEvent(event);
  }

  /**
   * Returns the central meridian of this projection.
   * @return the central meridian of this projection.
   */
  public double getCentralMeridian() {
    return centralMeridian;
  }

  /**
   * Returns the latitude of origin of this projection.
   * @return the latitude of origin of this projection.
   */
  public double getOriginLat() {
    return originLat;
  }

  public ILcdPoint getOrigin() {
    return originPoint;
  }

  public void loadProperties(String aPrefix, Properties aProperty)
  throws IllegalArgumentException {

    // Kept outside the try so the exception message can name the key that was being read when
    // parsing failed.
    String property = null;
    try {

      // create the prefix
      String path = this.getClass().getName();
      String prefix = aPrefix;
      // The key prefix is the given prefix followed by the simple class name, so "proj." on a
      // subclass TLcdFoo gives "proj.TLcdFoo.centralMeridian".
      int dot_index = path.lastIndexOf(".");
      if (dot_index > 0) {
        prefix += path.substring(dot_index+1);
      }

      // centralMeridian
      property = prefix + ".centralMeridian";
      // A missing centralMeridian gives a null string, so Double.valueOf throws and the catch
      // reports it as an IllegalArgumentException naming this key.
      double central_meridian = Double.valueOf(aProperty.getProperty(property)).doubleValue();
      setCentralMeridian(central_meridian);

      property = prefix + ".originLat";
      String s_orig_lat = aProperty.getProperty(property);
      if (s_orig_lat == null  || s_orig_lat.trim().length() == 0) {
        // A missing or blank originLat is read as 0 rather than treated as an error.
        setOriginLat(0.0);
      } else {
        double orig_lat   = Double.valueOf(s_orig_lat).doubleValue();
        setOriginLat(orig_lat);
      }

    } catch (Exception ex) {
      throw new IllegalArgumentException("ALcdTransverseCylindrical.loadProperties: " + aProperty.toString() + " doesn't contain a correct value for [" + property + "] (" + ex.getMessage() + ")", ex);
    }
  }

  /**
   * Calculates the cached values in response to changing projection parameters.
   */
  protected void calculateCachedValues() {
  }

  public int hashCode() {
    // Hashes the same two fields that equals compares, keeping equal projections at equal hash
    // codes.
    return hashDouble(centralMeridian) ^ hashDouble(originLat);
  }

  public boolean equals(Object aObject) {
    if (aObject == null) {
      return false;
    }
    else if (aObject == this) {
      return true;
    }
    else if (aObject.getClass() == this.getClass()) {
      ALcdTransverseCylindrical transverse_cylindrical = (ALcdTransverseCylindrical) aObject;
      // Only the exact same runtime class can be equal, so two subclasses with the same parameters
      // never compare equal.
      return (this.getCentralMeridian() == transverse_cylindrical.getCentralMeridian()) &&
             (this.getOriginLat() == transverse_cylindrical.getOriginLat());
    }
    else {
      return false;
    }
  }

  public Object clone() {
    ALcdTransverseCylindrical clone = (ALcdTransverseCylindrical) super.clone();
    // Without this copy the clone would share the origin point with the original, and moving one
    // would move the other.
    clone.originPoint = (TLcdLonLatPoint) clone.originPoint.clone();
    return clone;
  }
}
