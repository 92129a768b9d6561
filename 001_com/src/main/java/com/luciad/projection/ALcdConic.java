package com.luciad.projection;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.beans.PropertyChangeEvent;
import java.util.Properties;

/**
 * Abstract base class for conic projection classes. A conic projection is
 * defined by its origin and its first and second standard parallels.
 */
public abstract class ALcdConic extends ALcdProjection implements ILcdConic, Cloneable {

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(ALcdConic.class);

  /**
   * Origin latitude (deg)
   */
  private double originLat;

  /**
   * Origin longitude (deg)
   */
  private double originLon;

  /**
   * First standard parallel (deg)
   * <p/>
   * NOTE: Latitude (in degrees) of the first standard
   * parallel.
   */
  private double firstParallel;

  /**
   * Second standard parallel (deg)
   * NOTE: Latitude (in degrees) of the second standard
   * parallel.
   */
  private double secondParallel;

  private TLcdLonLatPoint origin = new TLcdLonLatPoint();

  @Override
  public void setOriginLat(double aLatitude) {
    // Out-of-range values are only logged; the value is still stored.
    if ((aLatitude > 90.0) || (aLatitude < -90.0)) {
      LOGGER.warn("Suspicious latitude origin value: " + aLatitude);
    }
    double old_lat = originLat;
    originLat = aLatitude;
    origin.move2D(originLon, originLat);
    calculateCachedValues();
    // Property names here start with a capital letter, unlike in ALcdAzimuthal, and listeners must
    // match the exact string.
    PropertyChangeEvent event = new PropertyChangeEvent(this, "OriginLat", old_lat, originLat);
    firePropertyChangeEvent(event);
  }

  @Override
  public void setOriginLon(double aLongitude) {
    if ((aLongitude > 360.0) || (aLongitude < -360.0)) {
      LOGGER.warn("Suspicious longitude origin value: " + aLongitude);
    }
    double old_lon = originLon;
    originLon = aLongitude;
    origin.move2D(originLon, originLat);
    calculateCachedValues();
    PropertyChangeEvent event = new PropertyChangeEvent(this, "OriginLon", old_lon, originLon);
    firePropertyChangeEvent(event);
  }

  /**
   * Sets the latitude value of the first parallel.
   *
   * @param aLat the new latitude value.
   */
  public void setFirstParallel(double aLat) {
    if ((aLat > 90.0) || (aLat < -90.0)) {
      LOGGER.warn("Suspicious first parallel value: " + aLat);
    }
    double old_lat = firstParallel;
    firstParallel = aLat;
    // Parallels do not touch the origin point, only the cached values.
    calculateCachedValues();
    PropertyChangeEvent event = new PropertyChangeEvent(this, "FirstParallel", old_lat, firstParallel);
    firePropertyChangeEvent(event);
  }

  /**
   * Sets the latitude value of the second parallel.
   *
   * @param aLat the new latitude value.
   */
  public void setSecondParallel(double aLat) {
    if ((aLat > 90.0) || (aLat < -90.0)) {
      LOGGER.warn("Suspicious second parallel value: " + aLat);
    }
    double old_lat = secondParallel;
    secondParallel = aLat;
    calculateCachedValues();
    PropertyChangeEvent event = new PropertyChangeEvent(this, "SecondParallel", old_lat, secondParallel);
    firePropertyChangeEvent(event);
  }

  @Override
  public ILcdPoint getOrigin() {
    return origin;
  }

  @Override
  public double getOriginLat() {
    return originLat;
  }

  @Override
  public double getOriginLon() {
    return originLon;
  }

  /**
   * Returns the latitude of the first standard parallel, in degrees.
   *
   * @return the latitude of the first standard parallel.
   */
  public double getFirstParallel() {
    return firstParallel;
  }

  /**
   * Returns the latitude of the second standard parallel, in degrees.
   *
   * @return the latitude of the second standard parallel.
   */
  public double getSecondParallel() {
    return secondParallel;
  }

  @Override
  public void loadProperties(String aPrefix, Properties aProperty)
      throws IllegalArgumentException {
    String property = null;
    try {
      String path = getClass().getName();
      String prefix = aPrefix;
      // Keys take the form "<prefix><SimpleName>.originLat" and so on for the other three values.
      int dot_index = path.lastIndexOf( "." );
      if ( dot_index > 0 ) {
        prefix += path.substring( dot_index+1 );
      }

      property = prefix+".originLat";
      String s_orig_lat = aProperty.getProperty(property);
      // A missing key gives a null string, which makes parsing fail and is reported as
      // IllegalArgumentException naming that key.
      Double orig_lat = new Double(s_orig_lat);

      property = prefix+".originLon";
      String s_orig_lon = aProperty.getProperty(property);
      Double orig_lon = new Double(s_orig_lon);

      property = prefix+".firstParallel";
      String s_first_parallel = aProperty.getProperty(property);
      Double first_parallel = new Double(s_first_parallel);

      property = prefix+".secondParallel";
      String s_second_parallel = aProperty.getProperty(property);
      Double second_parallel = new Double(s_second_parallel);

      // All four values are parsed before any setter runs, so a parse failure leaves the
      // projection unchanged; each setter still fires its own event.
      setOriginLat(orig_lat.doubleValue());
      setOriginLon(orig_lon.doubleValue());
      setFirstParallel(first_parallel.doubleValue());
      setSecondParallel(second_parallel.doubleValue());

    } catch (Exception ex) {
      throw new IllegalArgumentException
          ("ALcdConic.loadProperties: "+aProperty.toString()+
               " doesn't contain a correct value for ["+property+"] (" + ex.getMessage() + ")", ex);
    }
  }


  /**
   * Hook run after every parameter change, before the change event is fired.
   */
  protected void calculateCachedValues() {
  }

  @Override
  public int hashCode() {
    // XOR makes the hash order-insensitive, so swapping the two parallels gives the same hash;
    // equals still distinguishes them.
    return hashDouble(originLon) ^
        hashDouble(originLat) ^
        hashDouble(firstParallel) ^
        hashDouble(secondParallel);
  }

  @Override
  public boolean equals(Object aObject) {
    if (aObject == null) return false;
    if (aObject == this) return true;
    // Exact class equality keeps different subclasses unequal.
    if (aObject.getClass() == this.getClass() ) {
      ALcdConic conic = (ALcdConic) aObject;
      return (getOriginLon() == conic.getOriginLon()) &&
          (getOriginLat() == conic.getOriginLat()) &&
          (getFirstParallel() == conic.getFirstParallel()) &&
          (getSecondParallel() == conic.getSecondParallel());
    }
    else return false;
  }

  @Override
  public Object clone() {
    ALcdConic clone = (ALcdConic) super.clone();
    // The origin point is copied so that the clone and this projection do not share one mutable
    // point.
    clone.origin = (TLcdLonLatPoint) origin.clone();
    return clone;
  }
}
