package com.luciad.projection;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.GeodesicPoint;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.beans.PropertyChangeEvent;
import java.util.Properties;

/**
 * Abstract class that manages the common azimuthal parameters:
 * <UL>
 * <LI> an origin latitude.
 * <LI> an origin longitude.
 * </UL>
 */
public abstract class ALcdAzimuthal extends ALcdProjection implements ILcdAzimuthal, Cloneable {

  private static final Logger logger = LoggerFactory.getLogger(ALcdAzimuthal.class);

  /**
   * In degrees; an out-of-range value is kept as given, only a warning is logged.
   */
  private double originLat; // Latitude of origin point.
  private double originLon; // Longitude of origin point.

  // The origin point, kept in sync with the origin latitude and longitude.
  private GeodesicPoint shape = new GeodesicPoint();

  /**
   * Sets the latitude origin.
   * <p>
   * A value outside [-90 .. +90] is logged as suspicious but still accepted.
   * @param aOriginLatitude the latitude origin.
   */
  @Override
  public void setOriginLat(double aOriginLatitude) {
    // Values are never clamped, so a caller passing 100 gets 100 back.
    if (aOriginLatitude > 90 || aOriginLatitude < -90) {
      logger.warn("Suspicious latitude origin value: " + aOriginLatitude);
    }
    double oldLatitude = originLat;
    originLat = aOriginLatitude;
    // The shape must be moved before subclasses react, so onParameterChanged sees a consistent
    // origin point.
    shape.move2D(originLon, originLat);
    // Runs before the event fires, so listeners observe state that subclasses have already
    // recomputed.
    onParameterChanged();
    firePropertyChangeEvent(new PropertyChangeEvent(this, "originLat", oldLatitude, originLat));
  }

  /**
   * Sets the longitude origin.
   * <p>
   * The longitude will <b>NOT</b> be normalized. A value outside [-360 .. +360]
   * is logged as suspicious but still accepted.
   * @param aOriginLongitude the longitude origin.
   */
  @Override
  public void setOriginLon(double aOriginLongitude) {
    if (aOriginLongitude > 360 || aOriginLongitude < -360) {
      logger.warn("Suspicious longitude origin value: " + aOriginLongitude);
    }

    double oldLongitude = originLon;
    originLon = aOriginLongitude;
    shape.move2D(originLon, originLat);
    onParameterChanged();
    firePropertyChangeEvent(new PropertyChangeEvent(this, "originLon", oldLongitude, originLon));
  }

  @Override
  public ILcdPoint getShape() {
    return shape;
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
  public boolean isValid() {
    return true;
  }

  /**
   * Load the parameters of this projection from a Properties object.
   * <p/>
   * The following keys are needed:
   * <UL>
   * <LI> For the latitude origin: prefix.originLat
   * <LI> For the longitude origin: prefix.originLon
   * </UL>
   * Where the prefix is the given prefix followed by the simple class name.
   *
   * @param aPrefix   the prefix used to prepend the keys to use to load the properties.
   * @param aProps    a Properties object in which the required properties can be found.
   * @throws IllegalArgumentException if the properties don't have the correct format.
   */
  @Override
  public void loadProperties(String aPrefix, Properties aProps)
      throws IllegalArgumentException {
    String key = null;
    try {
      // prepare clean prefix
      String classname = getClass().getName();
      String cleanPrefix = aPrefix;
      // Appends the simple class name, e.g. prefix "a." for a class named Stereo gives keys
      // "a.Stereo.originLat".
      int index = classname.lastIndexOf(".");
      if (index > 0) {
        cleanPrefix += classname.substring(index + 1);
      }

      key = cleanPrefix + ".originLat";
      // A missing key yields null, and parseDouble(null) throws; the catch reports that key.
      double lat = Double.parseDouble(aProps.getProperty(key));
      key = cleanPrefix + ".originLon";
      double lon = Double.parseDouble(aProps.getProperty(key));
      // Both values are parsed before either setter runs, so a bad value leaves the projection
      // unchanged.
      setOriginLat(lat);
      setOriginLon(lon);
    } catch (Exception e) {
      throw new IllegalArgumentException(
          "ALcdAzimuthal.loadProperties: "
          + aProps.toString()
          + " doesn't contain a correct value for [" + key + "] ("
          + e.getMessage() + ")", e
      );
    }
  }

  /**
   * Write the parameters of this projection in a Properties object.
   * <p/>
   * The following keys are used:
   * <UL>
   * <LI> For the latitude origin: prefix.originLat
   * <LI> For the longitude origin: prefix.originLon
   * </UL>
   * Where the prefix is the given prefix followed by the simple class name.
   *
   * @param aPrefix        the prefix used to prepend the keys to use to write the properties.
   * @param aPropertiesSFCT a Properties object in which this projection writes its properties.
   */
  @Override
  public void writePropertiesSFCT(String aPrefix, Properties aPropertiesSFCT) {
    // prepare clean prefix
    String classname = getClass().getName();
    String cleanPrefix = aPrefix;
    int index = classname.lastIndexOf(".");
    if (index > 0) {
      cleanPrefix += classname.substring(index + 1);
    }

    aPropertiesSFCT.put(cleanPrefix + ".originLat", Double.toString(getOriginLat()));
    aPropertiesSFCT.put(cleanPrefix + ".originLon", Double.toString(getOriginLon()));
  }

  /**
   * Called after a projection parameter has changed, before the property change
   * event is fired. Does nothing by default.
   */
  protected void onParameterChanged() {
  }

  @Override
  public int hashCode() {
    // XOR of the two hashes means swapping lat and lon gives the same hash; equals still tells
    // them apart.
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
    // Exact class match, so two different subclasses with the same origin are never equal.
    if (aObject.getClass() == getClass()) {
      ALcdAzimuthal other = (ALcdAzimuthal) aObject;
      // Uses == on doubles, so NaN never equals itself and 0.0 equals -0.0.
      return getOriginLon() == other.getOriginLon() &&
             getOriginLat() == other.getOriginLat();
    } else {
      return false;
    }
  }

  @Override
  public Object clone() {
    ALcdAzimuthal obj = (ALcdAzimuthal) super.clone();
    // The origin point is copied so the clone and the original cannot move each other's shape.
    obj.shape = (GeodesicPoint) obj.shape.clone();
    return obj;
  }

}
