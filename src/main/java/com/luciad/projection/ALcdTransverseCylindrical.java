package com.luciad.projection;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;

import java.beans.PropertyChangeEvent;
import java.util.Properties;

/**
 * <p>This class is an abstract base class for transverse cylindrical projections,
 * defined by a central meridian and an origin latitude.
 * See also {@link ILcdTransverseCylindrical}.
 *
 * @see ALcdProjection
 */
public abstract class ALcdTransverseCylindrical extends ALcdProjection implements ILcdTransverseCylindrical, Cloneable {

  /**
   * Central meridian of projection. Default the value is equal to 0 degrees.
   */
  private double centralMeridian;

  /**
   * The latitude of the origin. The default value is
   * equal to 0 degrees.
   */
  private double originLat;

  /**
   * One point instance is kept and moved in place, so getOrigin() returns a live object that
   * follows later setter calls.
   */
  private TLcdLonLatPoint origin = new TLcdLonLatPoint();

  // implementations for ILcdTransverseCylindrical

  public void setCentralMeridian( double aLongitude ) {
    double old_lon = centralMeridian;
    centralMeridian = aLongitude;
    // The origin must be moved before calculateCachedValues() so subclasses see the new origin
    // while recomputing.
    origin.move2D(centralMeridian, originLat);
    calculateCachedValues();

    // The event fires only after the cached values are up to date, so listeners see a consistent
    // projection.
    PropertyChangeEvent event = new PropertyChangeEvent( this, "CentralMeridian", old_lon, centralMeridian );
    firePropertyChangeEvent( event );
  }

  public void setOriginLat( double aLatitude ) {
    double old_lat = originLat;
    originLat = aLatitude;
    origin.move2D(centralMeridian, originLat);
    calculateCachedValues();

    PropertyChangeEvent event = new PropertyChangeEvent( this, "OriginLat", old_lat, originLat );
    firePropertyChangeEvent( event );
  }

  public double getCentralMeridian() {
    return centralMeridian;
  }

  public double getOriginLat() {
    return originLat;
  }

  public ILcdPoint getOrigin() {
    return origin;
  }

  /**
   * This method returns always <code>true</code>.
   *
   * @return always <code>true</code>
   */
  public boolean isContinuous() {
    return true;
  }

  /**
   * Initializes the projection properties. The keys are the prefix followed by the
   * simple class name and <code>.centralMeridian</code> or <code>.originLat</code>.
   * A missing or empty origin latitude is read as 0.
   *
   * @param aPrefix   the prefix.
   * @param aProperty the giving properties
   * @throws IllegalArgumentException if the properties were not correctly initialized.
   */
  public void loadProperties( String aPrefix, Properties aProperty ) throws IllegalArgumentException {
    String property = null;
    try {
      // get the class name and remove the package prefix if it exists
      String path = getClass().getName();
      String prefix = aPrefix;
      // Only the simple class name goes into the key, e.g. prefix "p." with class a.b.Foo gives
      // "p.Foo.centralMeridian".
      int dot_index = path.lastIndexOf( "." );
      if ( dot_index > 0 ) {
        prefix += path.substring( dot_index + 1 );
      }
      // get the central meridian
      property = prefix + ".centralMeridian";
      // A missing central meridian passes null to Double.valueOf, which throws; that is rethrown
      // below as IllegalArgumentException naming the key.
      double central_meridian = Double.valueOf( aProperty.getProperty( property ) );
      // The setter is used rather than the field so the origin, cached values and listeners are
      // updated.
      setCentralMeridian( central_meridian );

      // get the origin latitude
      property = prefix + ".originLat";
      String s_orig_lat = aProperty.getProperty( property );
      // Origin latitude is optional, matching writePropertiesSFCT, which omits it when it is 0.
      if ( s_orig_lat == null || s_orig_lat.trim().length() == 0 ) {
        setOriginLat( 0.0 );
      } else {
        double orig_lat = Double.valueOf( s_orig_lat );
        setOriginLat( orig_lat );
      }
    } catch ( Exception ex ) {
      // property holds the key that was being read when parsing failed, so the message names the
      // bad entry.
      throw new IllegalArgumentException( "ALcdTransverseCylindrical.loadProperties: " +
                                          aProperty.toString() +
                                          " doesn't contain a correct value for [" +
                                          property +
                                          "] (" +
                                          ex.getMessage() +
                                          ")", ex );
    }
  }

  /**
   * Writes the projection properties, using the same keys as {@link #loadProperties}.
   * The origin latitude is only written when it differs from 0.
   *
   * @param aPrefix      the prefix to write the properties
   * @param aPropertySFCT the properties to SFCT the values to.
   */
  public void writePropertiesSFCT( String aPrefix, Properties aPropertySFCT ) {
    // get the class name and remove the package prefix if it exists
    String path = getClass().getName();
    String prefix = aPrefix;
    int dot_index = path.lastIndexOf( "." );
    if ( dot_index > 0 ) {
      prefix += path.substring( dot_index + 1 );
    }

    // write the central meridian
    String property;
    property = prefix + ".centralMeridian";
    aPropertySFCT.put( property, Double.toString( getCentralMeridian() ) );

    // write the origin latitude
    property = prefix + ".originLat";
    // A zero origin latitude is left out; loadProperties reads its absence back as 0.
    if ( getOriginLat() != 0.0 ) {
      aPropertySFCT.put( property, Double.toString( getOriginLat() ) );
    }
  }

  // implementations for ALcdTransverseCylindrical

  /**
   * Calculates the cached values as soon as a new central meridian or
   * a new origin latitude is set.
   * This method does nothing in this class.
   * The non-final subclasses may override this method to define
   * the necessary calculations.
   * This method should <b>NOT</b> be called directly.
   *
   * @see #setCentralMeridian
   * @see #setOriginLat
   */
  protected void calculateCachedValues() {
  }

  public int hashCode() {
    // Built from the same two values equals() compares, so equal projections hash alike.
    return hashDouble( centralMeridian ) ^
           hashDouble( originLat );
  }

  public boolean equals( Object aObject ) {
    if ( aObject == null ) {
      return false;
    } else if ( aObject == this ) {
      return true;
    } else if ( aObject.getClass() == getClass() ) {
      ALcdTransverseCylindrical transverse_cylindrical = (ALcdTransverseCylindrical) aObject;
      // Exact == on doubles: 0.0 and -0.0 count as equal, while NaN never equals itself.
      return getCentralMeridian() == transverse_cylindrical.getCentralMeridian() &&
             getOriginLat() == transverse_cylindrical.getOriginLat();
    }
    return false;
  }

  public Object clone() {
    ALcdTransverseCylindrical clone = (ALcdTransverseCylindrical) super.clone();
    // The origin point is mutable and moved by the setters, so without its own copy the clone and
    // the original would share one origin.
    clone.origin = (TLcdLonLatPoint) clone.origin.clone();
    return clone;
  }
}
