package com.luciad.projection;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.beans.PropertyChangeEvent;
import java.util.Properties;

/**
 * ALcdPerspective implements the <b><i>ILcdPerspective</i></b>
 * interface. It makes use of <b><i>TLcdLonLatHeightPoint</i></b> objects
 * to specify the origin lon, lat and height values.
 * @see ILcdPerspective
 */
public abstract class ALcdPerspective
    extends ALcdProjection
    implements ILcdPerspective, Cloneable {

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(ALcdPerspective.class);

  /**
   * These four fields are what equals and hashCode compare. The origin point mirrors lon, lat and
   * height.
   */
  private double originLat;
  private double originLon;
  private double originHeight;
  private double perspectiveDistance;

  /**
   * The origin starts at 0,0,0, in step with the zero-default fields. The origin setters keep it
   * in step after that.
   */
  private TLcdLonLatHeightPoint origin = new TLcdLonLatHeightPoint();

  /**
   * Sets the origin latitude of this projection.
   * @param aLatitude the latitude in degrees to be set.
   */
  @Override
  public void setOriginLat(double aLatitude) {
    // This check only logs a warning. A latitude of 95 is still stored and used.
    if (aLatitude > 90 || aLatitude < -90) {
      LOGGER.warn("Suspicious latitude origin value: " + aLatitude);
    }
    double old_lat = originLat;
    originLat = aLatitude;
    // The origin is moved before recalculating and firing, so subclasses and listeners observe a
    // consistent origin.
    origin.move3D(originLon, originLat, originHeight);
    // Recalculation happens before the event, because listeners may transform immediately.
    calculateCachedValues();
    PropertyChangeEvent event = new PropertyChangeEvent(this, "OriginLat", old_lat, originLat);
    firePropertyChangeEvent(event);
  }

  /**
   * Sets the origin longitude of this projection.
   * @param aLongitude the longitude in degrees to be set.
   */
  @Override
  public void setOriginLon(double aLongitude) {
    // Longitudes up to plus or minus 360 pass silently. Larger ones are logged but kept.
    if (aLongitude > 360 || aLongitude < -360) {
      LOGGER.warn("Suspicious longitude origin value: " + aLongitude);
    }
    double old_lon = originLon;
    originLon = aLongitude;
    origin.move3D(originLon, originLat, originHeight);
    calculateCachedValues();
    PropertyChangeEvent event = new PropertyChangeEvent(this, "OriginLon", old_lon, originLon);
    firePropertyChangeEvent(event);
  }

  /**
   * Sets the origin height of this projection.
   * @param aHeight the origin height in meters.
   */
  public void setOriginHeight(double aHeight) {
    double old_height = originHeight;
    originHeight = aHeight;
    origin.move3D(originLon, originLat, originHeight);
    calculateCachedValues();
    PropertyChangeEvent event = new PropertyChangeEvent(this, "OriginHeight", old_height, originHeight);
    firePropertyChangeEvent(event);
  }

  /**
   * Sets the perspective distance for the (geometric) perspective projection.
   * @param aDistance the distance between the perspective center and the surface.
   */
  public void setPerspectiveDistance(double aDistance) {
    double old_distance = perspectiveDistance;
    // The perspective distance is not part of the origin point, so the origin is not moved.
    perspectiveDistance = aDistance;
    calculateCachedValues();
    PropertyChangeEvent event = new PropertyChangeEvent(this, "PerspectiveDistance", old_distance, perspectiveDistance);
    firePropertyChangeEvent(event);
  }

  /**
   * @return the origin as a ILcdPoint with lon, lat and height values.
   */
  @Override
  public ILcdPoint getOrigin() {
    // This returns the internal point that the setters move, not a copy.
    return origin;
  }

  /**
   * Returns the origin latitude in degrees
   * @return the origin latitude in degrees
   */
  @Override
  public double getOriginLat() {
    return originLat;
  }

  /**
   * Returns the origin longitude in degrees
   * @return the origin longitude in degrees
   */
  @Override
  public double getOriginLon() {
    return originLon;
  }

  /**
   * Returns the origin height in meters
   * @return the origin height in meters
   */
  public double getOriginHeight() {
    return originHeight;
  }

  /**
   * Returns the perspective distance.
   * @return the perspective distance in meters
   */
  public double getPerspectiveDistance() {
    return perspectiveDistance;
  }

  /**
   * Loads projection parameters from a properties list.<br>
   * The properties have to be organized as follows:<br>
   * <PRE>
   *   class_prefix.originLat=angle in degrees
   *   class_prefix.originLon=angle in degrees
   *   class_prefix.originHeight=distance in meters
   *   class_prefix.perspectiveDistance=value in meters
   *</PRE>
   *
   * @param aPrefix prefix of the properties that describes the projection properties.
   * @param aProperty the properties list.
   * @exception IllegalArgumentException for invalid arguments.
   */
  @Override
  public void loadProperties(String aPrefix, Properties aProperty) throws IllegalArgumentException {
    String property = null;
    try {
      // The prefix is aPrefix plus the simple class name, with no separator inserted. For example,
      // "x." with class Baz gives "x.Baz.originLat". A class with no package uses aPrefix alone.
      String path = getClass().getName();
      String prefix = aPrefix;
      int dot_index = path.lastIndexOf(".");
      if (dot_index > 0) {
        prefix += path.substring(dot_index + 1);
      }

      // The property variable is updated before each read so the error message names the key that
      // failed.
      property = prefix + ".originLat";
      String s_orig_lat = aProperty.getProperty(property);
      // A missing key yields null from getProperty, and new Double(null) then throws. It is
      // wrapped below.
      Double orig_lat = new Double(s_orig_lat);

      property = prefix + ".originLon";
      String s_orig_lon = aProperty.getProperty(property);
      Double orig_lon = new Double(s_orig_lon);

      property = prefix + ".perspectiveDistance";
      String s_per_dist = aProperty.getProperty(property);
      Double per_dist = new Double(s_per_dist);

      property = prefix + ".originHeight";
      String s_orig_height = aProperty.getProperty(property);
      Double orig_height = new Double(s_orig_height);

      // Every value is parsed first, so a failure leaves all four fields untouched. On success,
      // four separate recalculations and events occur.
      setOriginLat(orig_lat);
      setOriginLon(orig_lon);
      setOriginHeight(orig_height);
      setPerspectiveDistance(per_dist);

    } catch (Exception ex) {
      // Exceptions from setters or listeners land here too, and they are labelled with the last
      // key read, "originHeight".
      throw new IllegalArgumentException("ALcdPerspective.loadProperties: " +
                                         aProperty.toString() +
                                         " doesn't contain a correct value for [" + property + "] (" + ex.getMessage() + ")", ex);
    }
  }

  /**
   * This method is invoked whenever a property of this projection changes and can be
   * used to calculate/recalculate any cached values or variables used to speed up the transformation.
   * The default implementation does nothing.
   */
  protected void calculateCachedValues() {
  }

  @Override
  public int hashCode() {
    // XOR over the same four fields used by equals, so equal instances get equal hashes.
    return
        hashDouble(originLon) ^
        hashDouble(originLat) ^
        hashDouble(originHeight) ^
        hashDouble(perspectiveDistance);
  }

  @Override
  public boolean equals(Object aObject) {
    if (aObject == null) {
      return false;
    }
    if (aObject == this) {
      return true;
    }
    // An exact runtime class match is required, so a subclass never equals a base instance with
    // identical values.
    if (aObject.getClass() == getClass()) {
      ALcdPerspective perspective = (ALcdPerspective) aObject;
      // The == comparison makes 0.0 equal to -0.0 and makes a NaN field unequal across instances.
      return (getOriginLon() == perspective.getOriginLon() &&
              getOriginLat() == perspective.getOriginLat() &&
              getOriginHeight() == perspective.getOriginHeight() &&
              getPerspectiveDistance() == perspective.getPerspectiveDistance());
    }
    return false;
  }

  @Override
  public Object clone() {
    ALcdPerspective clone = (ALcdPerspective) super.clone();
    // The origin is copied so that the clone's setters do not move the original's point.
    clone.origin = (TLcdLonLatHeightPoint) clone.origin.clone();
    return clone;
  }
}
