package com.luciad.projection;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.GeodesicPoint;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.beans.PropertyChangeEvent;
import java.util.Properties;

/**
 * Abstract class to implement the common parameters:
 * <UL>
 * <LI> an origin longitude, specified as the central meridian.
 * </UL>
 */
public abstract class ALcdCylindrical extends ALcdProjection implements ILcdCylindrical, Cloneable {

  private static final Logger logger = LoggerFactory.getLogger(ALcdCylindrical.class);

  /**
   * In degrees; never normalized, so 370 and 10 are different, unequal values.
   */
  private double centralMeridian;

  // The origin point, kept at (central meridian, 0).
  private GeodesicPoint shape = new GeodesicPoint();

  /**
   * Sets the longitude origin (= the central meridian).
   * <p>
   * The longitude will <b>NOT</b> be normalized. A value outside [-360 .. +360]
   * is logged as suspicious but still accepted.
   * @param aCentralMeridian  the longitude origin.
   */
  @Override
  public void setCentralMeridian(double aCentralMeridian) {
    // Out-of-range values are accepted with a warning only.
    if (aCentralMeridian > 360 || aCentralMeridian < -360) {
      logger.warn("Suspicious central meridian value: " + aCentralMeridian);
    }
    double oldCentralMeridian = centralMeridian;
    centralMeridian = aCentralMeridian;
    // The shape stays on the equator at latitude 0, e.g. a meridian of 5 puts it at (5, 0).
    shape.move2D(centralMeridian, 0);
    // Runs before the event so listeners see recomputed subclass state.
    onParameterChanged();
    firePropertyChangeEvent(new PropertyChangeEvent(this, "CentralMeridian", oldCentralMeridian, centralMeridian));
  }

  @Override
  public double getCentralMeridian() {
    return centralMeridian;
  }

  @Override
  public ILcdPoint getShape() {
    return shape;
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
   * <LI>For the central meridian: prefix.centralMeridian
   * </UL>
   * Where the prefix is the given prefix followed by the simple class name.
   *
   * @param aPrefix  the prefix used to prepend the keys to use to load the properties.
   * @param aProps   a Properties object in which the required properties can be found.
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

      key = cleanPrefix + ".centralMeridian";
      // A missing key makes parseDouble(null) throw and is reported with the key name.
      double cm = Double.parseDouble(aProps.getProperty(key));
      // The setter only runs after a successful parse, so bad input leaves the meridian unchanged.
      setCentralMeridian(cm);
    } catch (Exception e) {
      throw new IllegalArgumentException(
          "ALcdCylindrical.loadProperties: "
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
   * <LI>For the central meridian: prefix.centralMeridian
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
    // Appends the simple class name, e.g. "x." and class Mercator give
    // "x.Mercator.centralMeridian".
    int index = classname.lastIndexOf(".");
    if (index > 0) {
      cleanPrefix += classname.substring(index + 1);
    }

    aPropertiesSFCT.put(cleanPrefix + ".centralMeridian", Double.toString(getCentralMeridian()));
  }

  /**
   * Called after a projection parameter has changed, before the property change
   * event is fired. Does nothing by default.
   */
  protected void onParameterChanged() {
  }

  @Override
  public int hashCode() {
    return hashDouble(centralMeridian);
  }

  @Override
  public boolean equals(Object aObject) {
    if (aObject == null) {
      return false;
    }
    if (aObject == this) {
      return true;
    }
    // Only instances of exactly the same class can be equal.
    if (aObject.getClass() == getClass()) {
      ALcdCylindrical other = (ALcdCylindrical) aObject;
      // Compared with ==, so NaN never matches and -0.0 equals 0.0.
      return getCentralMeridian() == other.getCentralMeridian();
    } else {
      return false;
    }
  }

  @Override
  public Object clone() {
    ALcdCylindrical obj = (ALcdCylindrical) super.clone();
    // A fresh point built from the current coordinates, so the clone does not share the original's
    // shape.
    obj.shape = new GeodesicPoint(shape.getX(), shape.getY());
    return obj;
  }

}
