package com.luciad.projection;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;

import java.beans.PropertyChangeEvent;
import java.util.Properties;

/**
 * This abstract reference implementation of the <code>ILcdPerspective</code> interface can be used
 * as a base class for all projections that support a perspective effect.
 */
public abstract class ALcdPerspective
    extends ALcdProjection
    implements ILcdPerspective, Cloneable {

  /**
   * The four origin and distance fields are the projection parameters compared by equals and
   * hashed by hashCode, so a new parameter must be added to both.
   */
  private double originLat;
  private double originLon;
  private double originHeight;
  private double perspectiveDistance;
  /**
   * Mirrors originLon, originLat and originHeight; every origin setter moves it so getOrigin never
   * returns stale coordinates.
   */
  private TLcdLonLatHeightPoint origin = new TLcdLonLatHeightPoint();

  /**
   * Sets the latitude of the origin of the perspective effect.
   * @param aLatitude the latitude of the origin of the perspective effect.
   */
  public void setOriginLat( double aLatitude ) {
    double old_lat = originLat;
    originLat = aLatitude;
    // The point is updated before calculateCachedValues runs, so subclasses that read getOrigin
    // while recomputing see the new latitude.
    origin.move3D( originLon, originLat, originHeight );
    calculateCachedValues();
    // The event is fired only after the cache is recomputed, so listeners that query the
    // projection see consistent values.
    PropertyChangeEvent event = new PropertyChangeEvent( this,
                                                         "OriginLat",
                                                         old_lat,
                                                         originLat );
    firePropertyChangeEvent( event );
  }

  /**
   * Sets the longitude of the origin of the perspective effect.
   * @param aLongitude the longitude of the origin of the perspective effect.
   */
  public void setOriginLon( double aLongitude ) {
    double old_lon = originLon;
    originLon = aLongitude;
    origin.move3D( originLon, originLat, originHeight );
    calculateCachedValues();
    PropertyChangeEvent event = new PropertyChangeEvent( this,
                                                         "OriginLon",
                                                         old_lon,
                                                         originLon );
    firePropertyChangeEvent( event );
  }

  /**
   * Sets the height of the origin of the perspective effect.
   * @param aHeight the height of the origin of the perspective effect.
   */
  public void setOriginHeight( double aHeight ) {
    double old_height = originHeight;
    originHeight = aHeight;
    origin.move3D( originLon, originLat, originHeight );
    calculateCachedValues();
    PropertyChangeEvent event = new PropertyChangeEvent( this,
                                                         "OriginHeight",
                                                         old_height,
                                                         originHeight );
    firePropertyChangeEvent( event );
  }

  /**
   * Sets the distance between the origin of the perspective effect and the Earth center point.
   * @param aDistance the distance between the origin of the perspective effect and the Earth center point.
   */
  public void setPerspectiveDistance( double aDistance ) {
    double old_distance = perspectiveDistance;
    perspectiveDistance = aDistance;
    // The distance is not part of the origin point, so only the cached values need refreshing
    // here.
    calculateCachedValues();
    PropertyChangeEvent event = new PropertyChangeEvent( this,
                                                         "PerspectiveDistance",
                                                         old_distance,
                                                         perspectiveDistance );
    firePropertyChangeEvent( event );
  }

  /**
   * Returns the internal point itself; callers that modify it bypass the setters, so the cached
   * values and the separate fields are not updated.
   */
  public ILcdPoint getOrigin() {
    return origin;
  }

  public double getOriginLat() {
    return originLat;
  }

  public double getOriginLon() {
    return originLon;
  }

  public double getOriginHeight() {
    return originHeight;
  }

  public double getPerspectiveDistance() {
    return perspectiveDistance;
  }

  /**
   * Indicates that a <code>ALcdPerspective</code> is always continuous.
   * @return <code>true</code>
   */
  public boolean isContinuous() {
    return true;
  }

  /**
   * Loads a <code>ALcdPerspective</code> from a set of <code>Properties</code>.
   * The following properties are loaded:
   * <ol>
   * <li>originLat</li>
   * <li>originLon</li>
   * <li>perspectiveDistance</li>
   * <li>originHeight</li>
   * </ol>
   *
   * @param aPrefix  a prefix indicating the properties for this projection in the <code>Properties</code>.
   * @param aProperty the <code>Properties</code> from which to load the <code>ALcdPerspective</code>.
   *
   * @throws IllegalArgumentException if the <code>Properties</code> don't contain correct properties to load
   * a <code>ALcdPerspective</code>.
   */
  public void loadProperties( String aPrefix, Properties aProperty )
      throws IllegalArgumentException {
    // Holds the key being read so the error message can name the property that failed to parse.
    String property = null;
    try {
      // The key prefix is aPrefix followed by the simple class name, e.g. prefix "map." on a class
      // named X gives keys like "map.X.originLat", so two subclasses do not share keys.
      String path = getClass().getName();
      String prefix = aPrefix;
      int dot_index = path.lastIndexOf( "." );
      if ( dot_index > 0 ) {
        prefix = prefix + path.substring( dot_index + 1 );
      }
      property = prefix + ".originLat";
      String s_orig_lat = aProperty.getProperty( property );
      // A missing key yields null here and the Double constructor then throws, which the catch
      // turns into an IllegalArgumentException naming that key.
      Double orig_lat = new Double( s_orig_lat );
      property = prefix + ".originLon";
      String s_orig_lon = aProperty.getProperty( property );
      Double orig_lon = new Double( s_orig_lon );
      property = prefix + ".perspectiveDistance";
      String s_per_dist = aProperty.getProperty( property );
      Double per_dist = new Double( s_per_dist );
      property = prefix + ".originHeight";
      String s_orig_height = aProperty.getProperty( property );
      Double orig_height = new Double( s_orig_height );
      // All four values are parsed before any setter runs, so a bad entry leaves the projection
      // unchanged; each setter still fires its own event and recomputes the cache.
      setOriginLat( orig_lat );
      setOriginLon( orig_lon );
      setOriginHeight( orig_height );
      setPerspectiveDistance( per_dist );
    }
    catch ( Exception ex ) {
      throw new IllegalArgumentException( "ALcdPerspective.loadProperties: " +
                                          aProperty.toString() +
                                          " doesn't contain a correct value for [" +
                                          property + "] (" + ex.getMessage() + ")", ex
      );
    }
  }

  /**
   * Writes a <code>ALcdPerspective</code> to a set of <code>Properties</code>.
   * The following properties are written:
   * <ol>
   * <li>originLat</li>
   * <li>originLon</li>
   * <li>perspectiveDistance</li>
   * <li>originHeight</li>
   * </ol>
   *
   * @param aPrefix  a prefix indicating the properties for this projection in the <code>Properties</code>.
   * @param aPropertySFCT the <code>Properties</code> to which to write the <code>ALcdPerspective</code>.
   */
  public void writePropertiesSFCT( String aPrefix, Properties aPropertySFCT ) {
    // Builds the same prefix as loadProperties; both must stay in step or written properties
    // cannot be read back.
    String path = getClass().getName();
    String prefix = aPrefix;
    int dot_index = path.lastIndexOf( "." );
    if ( dot_index > 0 ) {
      prefix = prefix + path.substring( dot_index + 1 );
    }
    String property = prefix + ".originLat";
    // Double.toString output is read back exactly by the Double constructor, so a write followed
    // by a load round-trips the values.
    aPropertySFCT.put( property, Double.toString( getOriginLat() ) );
    property = prefix + ".originLon";
    aPropertySFCT.put( property, Double.toString( getOriginLon() ) );
    property = prefix + ".perspectiveDistance";
    aPropertySFCT.put( property, Double.toString( getPerspectiveDistance() ) );
    property = prefix + ".originHeight";
    aPropertySFCT.put( property, Double.toString( getOriginHeight() ) );
  }

  /**
   * Recalculates cached values which depend on the transformation parameters.
   */
  protected void calculateCachedValues() {
  }

  /**
   * Calculates a hash code for this object. ALcdPerspective objects that are <code>equal</code>
   * should have the same hash code.
   *
   * @return a hash code representing this <code>ALcdPerspective</code> object.
   */
  public int hashCode() {
    // XOR of per-field hashes; uses the same four fields as equals, so equal objects get equal
    // hashes.
    return hashDouble(originLon) ^ hashDouble(originLat) ^ hashDouble(originHeight) ^ hashDouble(perspectiveDistance);
  }

  /**
   * Returns whether this <code>ALcdPerspective</code> is considered equal to another object.
   *
   * @param aObject  the <code>Object</code> to compare with this <code>ALcdPerspective</code>.
   * @return <code>true</code> if the given object is the same object or a
   * <code>ALcdPerspective</code> with the same over all projection parameters (i.e. origin lon,
   * origin lat, origin height and perspective distance) as this <code>ALcdPerspective</code>, <code>false</code>
   * otherwise.
   */
  public boolean equals( Object aObject ) {
    if ( aObject == null ) {
      return false;
    }
    if ( aObject == this ) {
      return true;
    }
    // Exact class match rather than instanceof, so two different subclasses with identical
    // parameters are never equal.
    if ( aObject.getClass() == getClass() ) {
      ALcdPerspective perspective = (ALcdPerspective) aObject;
      // Uses primitive ==, so NaN parameters make an object unequal to itself except through the
      // identity check above.
      return getOriginLon() == perspective.getOriginLon() &&
             getOriginLat() == perspective.getOriginLat() &&
             getOriginHeight() == perspective.getOriginHeight() &&
             getPerspectiveDistance() == perspective.getPerspectiveDistance();
    }
    return false;
  }

  /**
   * Creates a clone of this <code>ALcdPerspective</code> object.
   *
   * @return a clone of this <code>ALcdPerspective</code> object.
   */
  public Object clone() {
    ALcdPerspective clone = (ALcdPerspective) super.clone();
    // Without this copy the clone and the original would share one origin point, and a setter on
    // either would move the other's origin.
    clone.origin = (TLcdLonLatHeightPoint) clone.origin.clone();
    return clone;
  }

}
