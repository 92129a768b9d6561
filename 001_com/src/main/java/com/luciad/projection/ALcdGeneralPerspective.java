package com.luciad.projection;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.beans.PropertyChangeEvent;
import java.util.Properties;

/**
 * <P>ALcdGeneralPerspective implements the <B><I>ILcdGeneralPerspective</I></B>
 * interface. It makes use of <B><I>TLcdLonLatHeightPoint</I></B> objects to specify
 * the origin lon, lat and height values.</P>
 *
 * @see ILcdGeneralPerspective
 */
public abstract class ALcdGeneralPerspective
    extends ALcdProjection
    implements ILcdGeneralPerspective, Cloneable {

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(ALcdGeneralPerspective.class);

  /**
   * These six fields are the whole state that equals and hashCode compare. The origin point below
   * only mirrors the first three.
   */
  private double originLat;
  private double originLon;
  private double originHeight;
  private double perspectiveDistance;
  private double azimuth;
  private double tilt;

  /**
   * The fields default to 0, so the origin starts at lon 0, lat 0, height 0. Every setter of an
   * origin field moves this point to keep it in step.
   */
  private TLcdLonLatHeightPoint origin = new TLcdLonLatHeightPoint();

  /**
   * Sets the origin latitude of this projection.
   * @param aLatitude latitude in degrees to be set
   */
  public void setOriginLat(double aLatitude) {
    // This check only logs a warning. The value is still stored, so a latitude of 95 is accepted.
    if (aLatitude > 90 || aLatitude < -90) {
      LOGGER.warn("Suspicious latitude origin value: " + aLatitude);
    }
    double old_lat = originLat;
    originLat = aLatitude;
    // The point is moved before calculateCachedValues and the event, so subclasses and listeners
    // see the new origin.
    origin.move3D(originLon, originLat, originHeight);
    // The cached values must be recalculated before the event fires, because listeners may
    // transform with this projection right away.
    calculateCachedValues();
    // Listeners must match the exact name "OriginLat", which is capitalised unlike the getter.
    PropertyChangeEvent event = new PropertyChangeEvent(this, "OriginLat", old_lat, originLat);
    firePropertyChangeEvent(event);
  }

  /**
   * Sets the origin longitude of this projection.
   * @param aLongitude in degrees to be set
   */
  public void setOriginLon(double aLongitude) {
    // The longitude range allows plus or minus 360 rather than 180. Values outside it are only
    // logged and are kept.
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
    // This setter does not move the origin, since the origin point holds only lon, lat and height.
    double old_distance = perspectiveDistance;
    perspectiveDistance = aDistance;
    calculateCachedValues();
    PropertyChangeEvent event = new PropertyChangeEvent(this, "PerspectiveDistance", old_distance, perspectiveDistance);
    firePropertyChangeEvent(event);
  }

  /**
   * Sets the azimuth for this projection.
   * @param aAzimuth the azimuth in degrees to be set.
   */
  public void setAzimuth(double aAzimuth) {
    double old_azimuth = azimuth;
    azimuth = aAzimuth;
    calculateCachedValues();
    PropertyChangeEvent event = new PropertyChangeEvent(this, "Azimuth", old_azimuth, azimuth);
    firePropertyChangeEvent(event);
  }

  /**
   * Sets the tilt angle for this projection.
   * @param aTiltAngle the tilt angle in degrees to be set.
   */
  public void setTilt(double aTiltAngle) {
    double old_tilt_angle = tilt;
    tilt = aTiltAngle;
    calculateCachedValues();
    // The event name is "TiltAngle", not "Tilt", so listeners keyed on the getter name will not
    // match.
    PropertyChangeEvent event = new PropertyChangeEvent(this, "TiltAngle", old_tilt_angle, tilt);
    firePropertyChangeEvent(event);
  }

  /**
   * @return the origin as a ILcdPoint with lon, lat and height values.
   */
  @Override
  public ILcdPoint getOrigin() {
    // This returns the same point instance that the setters move, not a copy.
    return origin;
  }

  /**
   * Returns the origin latitude in degrees
   * @return origin latitude in degrees
   */
  public double getOriginLat() {
    return originLat;
  }

  /**
   * Returns the origin longitude in degrees
   * @return origin longitude in degrees
   */
  public double getOriginLon() {
    return originLon;
  }

  /**
   * Returns the origin height in meters
   * @return origin height in meters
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
   * Returns the azimuth of this projection in degrees.
   * @return the azimuth
   */
  public double getAzimuth() {
    return azimuth;
  }


  /**
   * Returns the tilt of the perspective projection in degrees.
   * @return the tilt
   */
  public double getTilt() {
    return tilt;
  }

  /**
   * Loads projection parameters from a properties list.<br>
   * The properties have to be organized as follows:<br>
   * <PRE>
   *   class_prefix.originLat=angle in degrees
   *   class_prefix.originLon=angle in degrees
   *   class_prefix.originHeight=distance in meters
   *   class_prefix.perspectiveDistance=value in meters
   *   class_prefix.azimuth=angle in degrees
   *   class_prefix.tilt=angle in degrees
   *</PRE>
   *
   * @param aPrefix prefix of the properties that describes the projection properties.
   * @param aProperty the properties list.
   *
   * @exception IllegalArgumentException for invalid arguments.
   */
  @Override
  public void loadProperties(String aPrefix, Properties aProperty) throws IllegalArgumentException {
    String property = null;
    try {
      // The key prefix is aPrefix followed directly by the simple class name, with no separator
      // added. For example, aPrefix "map." with a class named Foo gives "map.Foo.originLat". A
      // class with no package uses aPrefix alone.
      String path = getClass().getName();
      String prefix = aPrefix;
      int dot_index = path.lastIndexOf(".");
      if (dot_index > 0) {
        prefix += path.substring(dot_index + 1);
      }

      // The property variable always holds the key being read, so the error message names the
      // failing key.
      property = prefix + ".originLat";
      String s_orig_lat = aProperty.getProperty(property);
      // A missing key makes getProperty return null, and new Double(null) then throws. That
      // exception is wrapped below.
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

      property = prefix + ".azimuth";
      String s_azimuth = aProperty.getProperty(property);
      Double azimuth = new Double(s_azimuth);

      property = prefix + ".tilt";
      String s_tilt_angle = aProperty.getProperty(property);
      Double tilt_angle = new Double(s_tilt_angle);

      // All six values are parsed before any setter runs, so a bad or missing value leaves the
      // projection unchanged. Each setter recalculates and fires its own event, which makes six
      // events per load.
      setOriginLat(orig_lat);
      setOriginLon(orig_lon);
      setOriginHeight(orig_height);
      setPerspectiveDistance(per_dist);
      setAzimuth(azimuth);
      setTilt(tilt_angle);
    } catch (Exception ex) {
      // Exceptions thrown by the setters or by listeners are also wrapped here, and they report
      // the last key read, "tilt".
      throw new IllegalArgumentException(
          "ALcdGeneralPerspective.loadProperties: " + aProperty.toString() +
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
    // Because of the XOR, swapping two fields with equal hashes, or two equal fields cancelling
    // out, gives colliding hashes. This stays consistent with equals, which compares the same six
    // fields.
    return
        hashDouble(originLon) ^
        hashDouble(originLat) ^
        hashDouble(originHeight) ^
        hashDouble(perspectiveDistance) ^
        hashDouble(azimuth) ^
        hashDouble(tilt);
  }

  @Override
  public boolean equals(Object aObject) {
    if (aObject == null) {
      return false;
    }
    if (aObject == this) {
      return true;
    }
    // An exact class match is required, so a subclass instance never equals a base or sibling
    // instance with the same values.
    if (aObject.getClass() == getClass()) {

      ALcdGeneralPerspective general_perspective = (ALcdGeneralPerspective) aObject;
      // The == comparison treats 0.0 and -0.0 as equal. It makes a NaN field unequal to any other
      // instance, though the identity check above still returns true.
      return
          (getOriginLon() == general_perspective.getOriginLon()) &&
          (getOriginLat() == general_perspective.getOriginLat()) &&
          (getOriginHeight() == general_perspective.getOriginHeight()) &&
          (getPerspectiveDistance() == general_perspective.getPerspectiveDistance()) &&
          (getAzimuth() == general_perspective.getAzimuth()) &&
          (getTilt() == general_perspective.getTilt());
    }
    return false;
  }

  @Override
  public Object clone() {
    ALcdGeneralPerspective clone = (ALcdGeneralPerspective) super.clone();
    // The origin is copied so that setters on the clone do not move the original's point.
    clone.origin = (TLcdLonLatHeightPoint) clone.origin.clone();
    return clone;
  }
}
