package com.luciad.projection;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.GeodesicPoint3D;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.beans.PropertyChangeEvent;
import java.util.Properties;

/**
 * Abstract class to manage the perspective-specific parameters:
 * <UL>
 * <LI> an origin latitude.
 * <LI> an origin longitude.
 * <LI> an origin height.
 * <LI> a perspective distance.
 * <LI> an azimuth angle.
 * <LI> a tilt angle.
 * </UL>
 */
public abstract class ALcdGeneralPerspective extends ALcdProjection implements ILcdGeneralPerspective, Cloneable {

  private static final Logger logger = LoggerFactory.getLogger(ALcdGeneralPerspective.class);

  /**
   * In degrees; an out-of-range value is kept with only a warning.
   */
  private double originLat; // Latitude origin point.
  private double originLon; // Longitude origin point.
  private double originHeight; // Height origin point.
  private double perspectiveDistance;
  private double azimuth;
  private double tiltAngle;

  // The origin point, kept in sync with the origin longitude, latitude and height.

  private GeodesicPoint3D shape = new GeodesicPoint3D();

  /**
   * Sets the latitude origin.
   * <p>
   * A value outside [-90 .. +90] is logged as suspicious but still accepted.
   * @param aOriginLatitude  the latitude origin.
   */
  @Override
  public void setOriginLat(double aOriginLatitude) {
    if (aOriginLatitude > 90 || aOriginLatitude < -90) {
      logger.warn("Suspicious latitude origin value: " + aOriginLatitude);
    }
    double oldLatitude = originLat;
    originLat = aOriginLatitude;
    // Every origin setter moves all three coordinates so the shape keeps the current height too.
    shape.move3D(originLon, originLat, originHeight);
    onParameterChanged();
    firePropertyChangeEvent(new PropertyChangeEvent(this, "OriginLat", oldLatitude, originLat));
  }

  /**
   * Sets the longitude origin.
   * <p>
   * The longitude will <b>NOT</b> be normalized. A value outside [-360 .. +360]
   * is logged as suspicious but still accepted.
   * @param aOriginLongitude  the longitude origin.
   */
  @Override
  public void setOriginLon(double aOriginLongitude) {
    if (aOriginLongitude > 360 || aOriginLongitude < -360) {
      logger.warn("Suspicious longitude origin value: " + aOriginLongitude);
    }
    double oldLongitude = originLon;
    originLon = aOriginLongitude;
    shape.move3D(originLon, originLat, originHeight);
    onParameterChanged();
    firePropertyChangeEvent(new PropertyChangeEvent(this, "OriginLon", oldLongitude, originLon));
  }

  /**
   * Sets the height origin.
   * <p>
   * @param aOriginHeight  the height origin.
   */
  @Override
  public void setOriginHeight(double aOriginHeight) {
    double oldHeight = originHeight;
    originHeight = aOriginHeight;
    // Height has no range check; any value, including negative, is accepted silently.
    shape.move3D(originLon, originLat, originHeight);
    // Runs before the event so listeners see recomputed subclass state.
    onParameterChanged();
    firePropertyChangeEvent(new PropertyChangeEvent(this, "OriginHeight", oldHeight, originHeight));
  }

  /**
   * Sets the perspective distance.
   * @param aPerspectiveDistance  the perspective distance.
   */
  @Override
  public void setPerspectiveDistance(double aPerspectiveDistance) {
    double oldPerspectiveDistance = perspectiveDistance;
    perspectiveDistance = aPerspectiveDistance;
    // Distance, azimuth and tilt are not part of the shape and are stored without checks.
    onParameterChanged();
    firePropertyChangeEvent(new PropertyChangeEvent(this, "PerspectiveDistance", oldPerspectiveDistance, perspectiveDistance));
  }

  /**
   * Sets the azimuth angle.
   * @param aAzimuth  the azimuth angle.
   */
  @Override
  public void setAzimuth(double aAzimuth) {
    double oldAzimuth = azimuth;
    azimuth = aAzimuth;
    onParameterChanged();
    firePropertyChangeEvent(new PropertyChangeEvent(this, "Azimuth", oldAzimuth, azimuth));

  }

  @Override
  public void setTiltAngle(double aTiltAngle) {
    double oldTiltAngle = tiltAngle;
    tiltAngle = aTiltAngle;
    onParameterChanged();
    firePropertyChangeEvent(new PropertyChangeEvent(this, "TiltAngle", oldTiltAngle, tiltAngle));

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
  public double getOriginHeight() {
    return originHeight;
  }

  @Override
  public double getPerspectiveDistance() {
    return perspectiveDistance;
  }

  @Override
  public double getAzimuth() {
    return azimuth;
  }

  @Override
  public double getTiltAngle() {
    return tiltAngle;
  }

  @Override
  public boolean isValid() {
    return true;
  }

  /**
   * Load the parameters of this projection from a Properties object.
   * <p/>
   * The following keys are used:
   * <UL>
   * <LI> For the latitude origin: prefix.originLat
   * <LI> For the longitude origin: prefix.originLon
   * <LI> For the height origin: prefix.originHeight
   * <LI> For the perspective distance: prefix.perspectiveDistance
   * <LI> For the azimuth: prefix.azimuth
   * <LI> For the tilt angle: prefix.tilt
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
      int index = classname.lastIndexOf(".");
      if (index > 0) {
        cleanPrefix += classname.substring(index + 1);
      }
      key = cleanPrefix + ".originLat";
      // A missing key makes parseDouble(null) throw; the key tells the message which one failed.
      double lat = Double.parseDouble(aProps.getProperty(key));
      key = cleanPrefix + ".originLon";
      double lon = Double.parseDouble(aProps.getProperty(key));
      key = cleanPrefix + ".perspectiveDistance";
      double pd = Double.parseDouble(aProps.getProperty(key));
      key = cleanPrefix + ".originHeight";
      double oh = Double.parseDouble(aProps.getProperty(key));
      key = cleanPrefix + ".azimuth";
      double az = Double.parseDouble(aProps.getProperty(key));
      // The tilt angle is stored under the key "tilt", not "tiltAngle".
      key = cleanPrefix + ".tilt";
      double tilt = Double.parseDouble(aProps.getProperty(key));

      // All or nothing...
      setOriginLat(lat);
      // All six values are parsed before any setter runs, so a bad entry changes nothing; the
      // setters then fire one event each.
      setOriginLon(lon);
      setOriginHeight(oh);
      setPerspectiveDistance(pd);
      setAzimuth(az);
      setTiltAngle(tilt);
    } catch (Exception e) {
      throw new IllegalArgumentException(
          "ALcdGeneralPerspective.loadProperties: "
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
   * <LI> For the perspective distance: prefix.perspectiveDistance
   * <LI> For the height origin: prefix.originHeight
   * <LI> For the azimuth: prefix.azimuth
   * <LI> For the tilt angle: prefix.tilt
   * </UL>
   * Where the prefix is the given prefix followed by the simple class name.
   *
   * @param aPrefix         the prefix used to prepend the keys to use to write the properties.
   * @param aPropertiesSFCT a Properties object in which this projection writes its properties.
   */
  @Override
  public void writePropertiesSFCT(String aPrefix, Properties aPropertiesSFCT) {
    // prepare clean prefix
    String classname = getClass().getName();
    String cleanPrefix = aPrefix;
    // Appends the simple class name, e.g. "v." and class Vertical give "v.Vertical.tilt".
    int index = classname.lastIndexOf(".");
    if (index > 0) {
      cleanPrefix += classname.substring(index + 1);
    }
    aPropertiesSFCT.put(cleanPrefix + ".originLat", Double.toString(getOriginLat()));
    aPropertiesSFCT.put(cleanPrefix + ".originLon", Double.toString(getOriginLon()));
    // Keys written here must match the names read by loadProperties so properties round-trip.
    aPropertiesSFCT.put(cleanPrefix + ".perspectiveDistance", Double.toString(getPerspectiveDistance()));
    aPropertiesSFCT.put(cleanPrefix + ".originHeight", Double.toString(getOriginHeight()));
    aPropertiesSFCT.put(cleanPrefix + ".azimuth", Double.toString(getAzimuth()));
    aPropertiesSFCT.put(cleanPrefix + ".tilt", Double.toString(getTiltAngle()));
  }

  /**
   * Called after a projection parameter has changed, before the property change
   * event is fired. Does nothing by default.
   */
  protected void onParameterChanged() {
  }

  // Object generic support.

  @Override
  public int hashCode() {
    // XOR of six hashes, consistent with equals since equal fields give equal hashes.
    return hashDouble(originLon) ^ hashDouble(originLat) ^ hashDouble(originHeight) ^ hashDouble(perspectiveDistance) ^ hashDouble(azimuth) ^ hashDouble(tiltAngle);
  }

  @Override
  public boolean equals(Object aOther) {
    if (aOther == null) {
      return false;
    }
    if (aOther == this) {
      return true;
    }
    // Exact class match required for equality.
    if (aOther.getClass() == getClass()) {
      ALcdGeneralPerspective other = (ALcdGeneralPerspective) aOther;
      // All six doubles are compared with ==, so NaN never matches.
      return getOriginLon() == other.getOriginLon() &&
             getOriginLat() == other.getOriginLat() &&
             getOriginHeight() == other.getOriginHeight() &&
             getPerspectiveDistance() == other.getPerspectiveDistance() &&
             getAzimuth() == other.getAzimuth() &&
             getTiltAngle() == other.getTiltAngle();
    } else {
      return false;
    }
  }

  @Override
  public Object clone() {
    ALcdGeneralPerspective obj = (ALcdGeneralPerspective) super.clone();
    // The 3D origin point is copied so the clone and the original move independently.
    obj.shape = (GeodesicPoint3D) obj.shape.clone();
    return obj;
  }

}
