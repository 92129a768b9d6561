package com.luciad.projection;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.GeodesicPoint;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.beans.PropertyChangeEvent;
import java.util.Properties;

/**
 * Abstract class to manage the conic-specific parameters:
 * <UL>
 * <LI> an origin latitude.
 * <LI> an origin longitude.
 * <LI> a first parallel.
 * <LI> a second parallel.
 * </UL>
 */
public abstract class ALcdConic extends ALcdProjection implements ILcdConic, Cloneable {

  private static final Logger logger = LoggerFactory.getLogger(ALcdConic.class);

  /**
   * In degrees; out-of-range values are kept and only logged.
   */
  private double originLat; // Latitude of origin point.
  private double originLon; // Longitude of origin point.
  private double firstParallel;
  private double secondParallel;

  // The origin point, kept in sync with the origin latitude and longitude.
  private GeodesicPoint shape = new GeodesicPoint();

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
    // The shape is moved before subclasses are notified so they see the new origin point.
    shape.move2D(originLon, originLat);
    // Subclass hook runs before the event, so listeners see recomputed state.
    onParameterChanged();
    // Property names here start with a capital letter, unlike the lower-case names used by
    // ALcdAzimuthal.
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
    shape.move2D(originLon, originLat);
    onParameterChanged();
    firePropertyChangeEvent(new PropertyChangeEvent(this, "OriginLon", oldLongitude, originLon));
  }

  /**
   * Sets the first parallel.
   * <p>
   * A value outside [-90 .. +90] is logged as suspicious but still accepted.
   * @param aParallel  the first parallel.
   */
  @Override
  public void setFirstParallel(double aParallel) {
    if (aParallel > 90 || aParallel < -90) {
      logger.warn("Suspicious first parallel value: " + aParallel);
    }
    double oldFirstParallel = firstParallel;
    // Parallels do not affect the shape, which tracks only the origin.
    firstParallel = aParallel;
    onParameterChanged();
    firePropertyChangeEvent(new PropertyChangeEvent(this, "FirstParallel", oldFirstParallel, firstParallel));
  }

  /**
   * Sets the second parallel.
   * <p>
   * A value outside [-90 .. +90] is logged as suspicious but still accepted.
   * @param aParallel  the second parallel.
   */
  @Override
  public void setSecondParallel(double aParallel) {
    if (aParallel > 90 || aParallel < -90) {
      logger.warn("Suspicious second parallel value: " + aParallel);
    }
    double oldSecondParallel = secondParallel;
    secondParallel = aParallel;
    onParameterChanged();
    firePropertyChangeEvent(new PropertyChangeEvent(this, "SecondParallel", oldSecondParallel, secondParallel));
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
  public double getFirstParallel() {
    return firstParallel;
  }

  @Override
  public double getSecondParallel() {
    return secondParallel;
  }

  @Override
  public boolean isValid() {
    return true;
  }

  /**
   * Load the parameters of this projection from a Properties object.
   * <p>
   * The following keys are needed:
   * <UL>
   * <LI>For the latitude origin: prefix.originLat
   * <LI>For the longitude origin: prefix.originLon
   * <LI>For the first parallel: prefix.firstParallel
   * <LI>For the second parallel: prefix.secondParallel
   * </UL>
   * Where the prefix is the given prefix followed by the simple class name.
   *
   * @param aPrefix  the prefix used to prepend the keys to use to load the properties.
   * @param aProps   a Properties object in which the required properties can be found.
   * @throws IllegalArgumentException if the properties don't have the correct format.
   */
  @Override
  public void loadProperties(String aPrefix, Properties aProps) throws IllegalArgumentException {
    String key = null;
    try {
      // prepare clean prefix
      String classname = getClass().getName();
      String cleanPrefix = aPrefix;
      // Key example: prefix "p." and class Lambert give "p.Lambert.firstParallel".
      int index = classname.lastIndexOf(".");
      if (index > 0) {
        cleanPrefix += classname.substring(index + 1);
      }

      key = cleanPrefix + ".originLat";
      // A missing key makes parseDouble(null) throw; the key variable tells the message which one
      // failed.
      double lat = Double.parseDouble(aProps.getProperty(key));
      key = cleanPrefix + ".originLon";
      double lon = Double.parseDouble(aProps.getProperty(key));
      key = cleanPrefix + ".firstParallel";
      double parall1 = Double.parseDouble(aProps.getProperty(key));
      key = cleanPrefix + ".secondParallel";
      double parall2 = Double.parseDouble(aProps.getProperty(key));

      // All four values are parsed first, so a bad entry leaves every parameter unchanged; each
      // setter then fires its own event.
      setOriginLat(lat);
      setOriginLon(lon);
      setFirstParallel(parall1);
      setSecondParallel(parall2);
    } catch (Exception e) {
      throw new IllegalArgumentException(
          "ALcdConic.loadProperties: "
          + aProps.toString()
          + " doesn't contain a correct value for [" + key + "] ("
          + e.getMessage() + ")", e
      );
    }
  }

  /**
   * Write the parameters of this projection in a Properties object.
   * <p>
   * The following keys are used:
   * <UL>
   * <LI>For the latitude origin: prefix.originLat
   * <LI>For the longitude origin: prefix.originLon
   * <LI>For the first parallel: prefix.firstParallel
   * <LI>For the second parallel: prefix.secondParallel
   * </UL>
   * Where the prefix is the given prefix followed by the simple class name.
   *
   * @param aPrefix   the prefix used to prepend the keys to use to write the properties.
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
    aPropertiesSFCT.put(cleanPrefix + ".firstParallel", Double.toString(getFirstParallel()));
    aPropertiesSFCT.put(cleanPrefix + ".secondParallel", Double.toString(getSecondParallel()));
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
    // XOR of four hashes; equal parameter sets in a different order collide, which is allowed.
    return hashDouble(originLon) ^ hashDouble(originLat) ^ hashDouble(firstParallel) ^ hashDouble(secondParallel);
  }

  @Override
  public boolean equals(Object aOther) {
    if (aOther == null) {
      return false;
    }
    if (aOther == this) {
      return true;
    }
    // Requires the exact same runtime class.
    if (aOther.getClass() == getClass()) {
      ALcdConic other = (ALcdConic) aOther;
      // Double comparison by ==, so NaN parameters make an instance unequal to itself.
      return getOriginLon() == other.getOriginLon() &&
             getOriginLat() == other.getOriginLat() &&
             getFirstParallel() == other.getFirstParallel() &&
             getSecondParallel() == other.getSecondParallel();
    } else {
      return false;
    }
  }

  @Override
  public Object clone() {
    ALcdConic obj = (ALcdConic) super.clone();
    // Each clone gets its own origin point so later setter calls do not move the original's shape.
    obj.shape = (GeodesicPoint) shape.clone();
    return obj;
  }

}
