/*
 * Holds the central meridian shared by cylindrical projections, in degrees, and mirrors it as an
 * origin point on the equator. setCentralMeridian stores the value, moves that point, calls the
 * calculateCachedValues hook, then fires a property change event; loadProperties reads the value
 * from a Properties object and routes it through that setter. Equality needs the same runtime
 * class and an equal central meridian, which is also the only input to the hash code.
 */
package com.luciad.projection;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.beans.PropertyChangeEvent;
import java.util.Properties;

/**
 * Abstract base class for cylindrical projection classes. A cylindrical
 * projection is defined by its central meridian.
 */

public abstract class ALcdCylindrical extends ALcdProjection implements ILcdCylindrical, Cloneable {

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(ALcdCylindrical.class);

  /** Central meridian (deg) */
  private double centralMeridian;

  private TLcdLonLatPoint origin = new TLcdLonLatPoint();

  @Override
  public void setCentralMeridian(double aLongitude){
    // Values beyond plus or minus 360 are only logged and are still used.
    if((aLongitude > 360.0) || (aLongitude < -360.0)) {
      LOGGER.warn("Suspicious central meridian value: " + aLongitude);
    }
    double old_lon = centralMeridian;
    centralMeridian = aLongitude;
    // The origin latitude is fixed at 0, so a meridian of 12.5 gives the origin point (12.5, 0).
    origin.move2D(centralMeridian, 0.0);
    calculateCachedValues();
    PropertyChangeEvent event = new PropertyChangeEvent(this, "CentralMeridian", old_lon, centralMeridian);
    firePropertyChangeEvent(event);
  }

  @Override
  public double getCentralMeridian() {
    return centralMeridian;
  }

  @Override
  public ILcdPoint getOrigin() {
    return origin;
  }

  @Override
  public void loadProperties(String aPrefix, Properties aProperty)
      throws IllegalArgumentException {
    String property = null;

    try {
      String path = getClass().getName();
      String prefix = aPrefix;
      int dot_index = path.lastIndexOf( "." );
      if ( dot_index > 0 ) {
        // With prefix "p." and a subclass named Bar, the key read is "p.Bar.centralMeridian".
        prefix += path.substring( dot_index+1 );
      }
      property = prefix+".centralMeridian";
      // A missing key yields null, and Double.valueOf then throws; like a malformed number this
      // becomes the IllegalArgumentException below, which names the key.
      double central_meridian = Double.valueOf(aProperty.getProperty(property)).doubleValue();
      setCentralMeridian(central_meridian);
    } catch (Exception ex) {
      throw new IllegalArgumentException
          ("ALcdCylindrical.loadProperties: "+aProperty.toString()+
               " doesn't contain a correct value for ["+property+"] (" + ex.getMessage() + ")", ex);
    }
  }

  /**
   * Empty hook called after every meridian change; subclasses can override it to recompute derived
   * values.
   */
  protected void calculateCachedValues() {
  }

  @Override
  public int hashCode() {
    return hashDouble(centralMeridian);
  }

  @Override
  public boolean equals(Object aObject) {
    if (aObject == null) return false;
    if (aObject == this) return true;
    if (aObject.getClass() == this.getClass() ) {
      ALcdCylindrical cylindrical = (ALcdCylindrical) aObject;
      return getCentralMeridian() == cylindrical.getCentralMeridian();
    }
    else return false;
  }

  @Override
  public Object clone() {
    ALcdCylindrical clone = (ALcdCylindrical) super.clone();
    // The copy gets its own point built from this origin's coordinates, so setting its meridian
    // does not move this instance's origin.
    clone.origin = new TLcdLonLatPoint(origin.getX(), origin.getY());
    return clone;
  }
}
