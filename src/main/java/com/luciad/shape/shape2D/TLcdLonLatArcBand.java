package com.luciad.shape.shape2D;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.shape.shape2D.TLinArcBandUtil;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.ILcdCache;
import com.luciad.util.TLcdCache;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

/**
 * ILcd2DEditableShape implementation that represents an arc band shape in the
 * Lon/Lat space.
 */
public class TLcdLonLatArcBand extends ALcd2DEditableShape implements ILcd2DEditableArcBand, ILcdCache {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLcdLonLatArcBand.class.getName() );

  static final long serialVersionUID = -5635190798380003736L;

  private ILcd2DEditablePoint center;
  private double minRadius;
  private double maxRadius;
  private double startAngle;
  private double arcAngle;

  private ILcdEllipsoid fEllipsoid;
  private ILcd2DEditableBounds fBounds;
  private transient TLcdCache cache;

  /**
   * Creates a new TLcdLonLatArcBand centered at (0, 0) with an inner radius of 0 and outer radius of 0. The
   * arc band will start at angle 0 and span 0 degrees.
   * The default ellipsoid is used.
   */
  public TLcdLonLatArcBand() {
    this( 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, TLcdEllipsoid.DEFAULT );
  }

  /**
   * Creates a new TLcdLonLatArcBand with the given parameters.
   *
   * @param aCenterLon  the center longitude.
   * @param aCenterLat  the center latitude.
   * @param aMinRadius  the radius of the inner edge of the band, in meters.
   * @param aMaxRadius  the radius of the outer edge of the band, in meters.
   * @param aStartAngle the angle at which the arc band starts, in degrees.
   * @param aArcAngle   the size of the arc band, in degrees.
   * @param aEllipsoid  the surface to use.
   * @throws IllegalArgumentException if one of the radii is negative
   */
  public TLcdLonLatArcBand( double aCenterLon, double aCenterLat,
                            double aMinRadius, double aMaxRadius,
                            double aStartAngle, double aArcAngle, ILcdEllipsoid aEllipsoid ) {

    center = new TLcdLonLatPoint( aCenterLon, aCenterLat );

    checkMinRadius( aMinRadius );
    checkMaxRadius( aMaxRadius );

    minRadius = aMinRadius;
    maxRadius = aMaxRadius;

    startAngle = aStartAngle;
    arcAngle = aArcAngle;

    fEllipsoid = aEllipsoid;
  }

  /**
   * Creates a copy of the given arc band: the same center, dimensions and angles on the same ellipsoid.
   *
   * @param aArcBand the arc band to copy
   */
  public TLcdLonLatArcBand(TLcdLonLatArcBand aArcBand) {
    this(aArcBand.getCenter().getX(), aArcBand.getCenter().getY(), aArcBand.getMinRadius(), aArcBand.getMaxRadius(), aArcBand.getStartAngle(), aArcBand.getArcAngle(), aArcBand.getEllipsoid());
  }

  /**
   * Returns the ellipsoid of this arc.
   *
   * @return the ellipsoid of this arc.
   */
  public ILcdEllipsoid getEllipsoid() {
    return fEllipsoid;
  }

  /**
   * Sets the ellipsoid to use for computing the arcband corners.
   *
   * @param aEllipsoid the ellipsoid to use for computing the arcband corners.
   */
  public void setEllipsoid(ILcdEllipsoid aEllipsoid) {
    fEllipsoid = aEllipsoid;
    clearCache();
    invalidateBounds();
  }

  /**
   * Returns the (longitude, latitude)-oriented center of the arc band.
   *
   * @return the center of this arc band.
   */
  public final ILcdPoint getCenter() {
    return center;
  }

  /**
   * Sets the inner radius of the arc band.
   *
   * @param aMinRadius the new inner radius
   * @throws IllegalArgumentException if the specified radius is negative.
   */
  public void setMinRadius( double aMinRadius ) {
    checkMinRadius( aMinRadius );
    minRadius = aMinRadius;

    clearCache();
    invalidateBounds();
  }

  private void checkMinRadius( double aRadius ) {
    if ( aRadius < 0.0 ) {
      throw new IllegalArgumentException( "Invalid radius," + aRadius +
                                          ": an arcband cannot have a negative minimum radius." );
    }
  }

  private void checkMaxRadius( double aRadius ) {
    if ( aRadius < 0.0 ) {
      throw new IllegalArgumentException( "Invalid radius," + aRadius +
                                          ": an arcband cannot have a negative maximum radius." );
    }
  }

  /**
   * Returns the inner radius of the arc band.
   *
   * @return The inner radius of this arc band, in meters.
   */
  public final double getMinRadius() {
    return minRadius;
  }

  /**
   * Sets the outer radius of the arc band.
   *
   * @param aMaxRadius the new outer radius
   * @throws IllegalArgumentException if the specified radius is negative.
   */
  public void setMaxRadius( double aMaxRadius ) {
    checkMaxRadius( aMaxRadius );
    maxRadius = aMaxRadius;

    clearCache();
    invalidateBounds();
  }

  /**
   * Returns the outer radius of the arc band.
   *
   * @return The outer radius of this arc band, in meters.
   */
  public final double getMaxRadius() {
    return maxRadius;
  }

  /**
   * Returns the start angle of the arc band.
   *
   * @return The start angle of this arc band, in degrees. Angles
   *         are oriented asuming an X increasing East, and
   *         Y increasing North; angle 0 is the East direction.
   */
  public final double getStartAngle() {
    return startAngle;
  }

  /**
   * Sets the start angle of the arc band.
   *
   * @param aStartAngle the new start angle
   */
  public void setStartAngle( double aStartAngle ) {
    startAngle = aStartAngle;

    clearCache();
    invalidateBounds();
  }

  /**
   * Returns the angular size of the arc band.
   *
   * @return The angular size of this arc band, in degrees.
   */
  public final double getArcAngle() {
    return arcAngle;
  }

  /**
   * Sets the arc angle of the arc band.
   *
   * @param aArcAngle the new arc angle
   */
  public void setArcAngle( double aArcAngle ) {
    arcAngle = aArcAngle;

    clearCache();
    invalidateBounds();
  }

  /**
   * Fills the given {@link ILcd2DEditablePoint point} with the coordinates of one of
   * the four corner points of a arc band.
   *
   * @param corner      the corner to get, from 0 to 3. Other values leave the point unchanged.
   * @param aPointSFCT  the point to compute the result in.
   */
  public void corner2DEditablePointSFCT( int corner, ILcd2DEditablePoint aPointSFCT ) {
    switch ( corner ) {
      case 0:
        // Angles are measured counter-clockwise from East, while geodesic azimuths run clockwise
        // from North, so 90 - angle converts one to the other; for example, angle 0 (East) becomes
        // azimuth 90.
        fEllipsoid.geodesicPointSFCT( center, minRadius, 90.0 - startAngle, aPointSFCT );
        break;
      case 1:
        fEllipsoid.geodesicPointSFCT( center, maxRadius, 90.0 - startAngle, aPointSFCT );
        break;
      case 2:
        // Corners 2 and 3 lie on the end ray at startAngle + arcAngle; for example, start 30 and
        // arc 60 gives azimuth 90 - 90 = 0, which is due North.
        fEllipsoid.geodesicPointSFCT( center, minRadius, 90.0 - ( startAngle + arcAngle ), aPointSFCT );
        break;
      case 3:
        fEllipsoid.geodesicPointSFCT( center, maxRadius, 90.0 - ( startAngle + arcAngle ), aPointSFCT );
        break;
    }
  }

  /**
   * Moves one of the four corners of the arc band to the two given coordinates in its coordinate system.
   *
   * @param aCorner the corner to move, from 0 to 3.
   * @param aX      the new x-coordinate for the given corner
   * @param aY      the new y-coordinate for the given corner
   */
  public void moveCornerPoint2D( int aCorner, double aX, double aY ) {

    // Construct a new TLcdLonLatPoint around the given position.
    TLcdLonLatPoint corner_point = new TLcdLonLatPoint( aX, aY );

    // Compute the angle between this arc's center and this point, in the ellipsoid
    // (as opposed to the shape 2D coordinate system), and use this angle.
    double azimuth_in_rad = fEllipsoid.forwardAzimuth2D( center, corner_point );
    // This converts a clockwise-from-North azimuth in radians back to a
    // counter-clockwise-from-East angle in degrees, the convention the arc band angles use; for
    // example, an azimuth of PI/2 (East) gives angle 0.
    double angle = 90.0 - ( 180.0 / Math.PI ) * azimuth_in_rad;

    // Compute the distance between this arc's center and this point, and use this distance.
    double radius = fEllipsoid.geodesicDistance( center, corner_point );

    // Now use the TLinArcBandUtil to move the corner point.
    TLinArcBandUtil.moveCornerPoint2D( this, aCorner, angle, radius );
  }

  /**
   * Returns a point from this shape to be used as a focus point.
   *
   * @return the center of this arc band.
   */
  public ILcdPoint getFocusPoint() {
    return getCenter();
  }

  private synchronized void invalidateBounds() {
    fBounds = null;
  }

  private synchronized void calculateBounds() {

    // Only 13 rays are sampled across the arc, so the edges between samples can bulge past them;
    // the 4% margin added below is meant to cover that gap.
    int steps = 12;

    // A negative arcAngle gives a negative step, so the sweep then runs the other way; a zero
    // arcAngle samples the start ray 12 times.
    double dangle = arcAngle / steps;
    double azimuth = 90.0 - startAngle;

    TLcdLonLatPoint llp = new TLcdLonLatPoint();

    // Start the bounds at the outer point at the start angle.
    fEllipsoid.geodesicPointSFCT( center, maxRadius, azimuth, llp );
    // An existing bounds object is reused, so callers holding the value returned by getBounds see
    // it change after a recompute.
    if ( fBounds == null ) fBounds = new TLcdLonLatBounds();
    fBounds.move2D( llp );
    // Width and height are reset so that values left over from an earlier computation do not widen
    // the new result.
    fBounds.setWidth( 0.0 );
    fBounds.setHeight( 0.0 );
    fEllipsoid.geodesicPointSFCT( center, minRadius, azimuth, llp );
    fBounds.setToIncludePoint2D( llp );

    // Try a few points to adjust the initial bounds.
    for ( int i = 0; i < steps; ++i ) {
      azimuth -= dangle;

      // The Max radius point:
      fEllipsoid.geodesicPointSFCT( center, maxRadius, azimuth, llp );
      fBounds.setToIncludePoint2D( llp );

      // The Min radius point:
      fEllipsoid.geodesicPointSFCT( center, minRadius, azimuth, llp );
      fBounds.setToIncludePoint2D( llp );
    }

    // Add 4% safeness margin around the found bounds.
    double min_lon = fBounds.getMinX();
    double min_lat = fBounds.getMinY();

    double width = fBounds.getWidth();
    double height = fBounds.getHeight();

    double f = 0.04;

    double newminlon = min_lon - f * width;
    double newmaxlon = min_lon + width + f * width;

    // The latitude margin is clamped to [-90, 90], because setToIncludePoint2D would otherwise
    // receive latitudes past the poles.
    double newminlat = Math.max( min_lat - f * height, -90.0 );
    double newmaxlat = Math.min( min_lat + ( 1 + f ) * height, 90.0 );

    // Using setToIncludePoint2D only grows the bounds, so the margin never shrinks what the
    // sampling found. For example, a width of 10 degrees adds 0.4 degrees on each side.
    fBounds.setToIncludePoint2D( newminlon, newminlat );
    fBounds.setToIncludePoint2D( newmaxlon, newmaxlat );

    // If the arc band contains a pole, extend the bounds over all longitudes up to that pole.
    if ( contains2D( 0.0, 90.0 ) ) {
      fBounds.setWidth( 360.0 );
      fBounds.setHeight( 90.0 - fBounds.getMinY() );
    } else if ( contains2D( 0.0, -90.0 ) ) {
      fBounds.setWidth( 360.0 );
      // The top of the bounds is kept in the variable height, and the box is then rebuilt from -90
      // up to that top.
      height = fBounds.getMinY() + fBounds.getHeight();
      fBounds.setHeight( height + 90.0 );
      fBounds.move2D( fBounds.getMinX(), -90.0 );
    }
  }

  /**
   * Returns the bounds of this arc band. Note that the bounds is
   * a conservative estimate: it may be a bit larger than strictly
   * necessary, but it has to be at least the size of the arc band.
   */
  public synchronized ILcdBounds getBounds() {
    // Bounds are built lazily and reset to null by any change to the shape; this method and the
    // reset are synchronized, so the box is never read while it is half built.
    if ( fBounds == null )
      calculateBounds();
    return fBounds;
  }

  /**
   * Indicates whether the location (x, y) lies within the bounds of this shape; that
   * is, the area between the outer and inner radius, from the start angle to the
   * end angle.
   *
   * @param x the input location's x-coordinate, in the Lon/Lat space.
   * @param y the input location's y-coordinate, in the Lon/Lat space.
   * @return <code>true</code> if the location (x,y) is inside this arc band;
   *         <code>false</code> otherwise.
   */
  public boolean contains2D( double x, double y ) {
    return contains2D( new TLcdLonLatPoint( x, y ) );
  }

  /**
   * Indicates whether the given point lies within the bounds of this shape; that
   * is, the area between the outer and inner radius, from the start angle to the
   * end angle.
   *
   * @param aLLP the input point.
   * @return <code>true</code> if the location (x,y) is inside this arc band;
   *         <code>false</code> otherwise.
   */
  public boolean contains2D( ILcdPoint aLLP ) {
    double azimuth = fEllipsoid.forwardAzimuth2D( center, aLLP ) * ( 180.0 / Math.PI );
    double angle = 90.0 - azimuth;

    // The azimuth from the center to itself has no defined direction, so the center point is
    // accepted explicitly; it is still inside only when minRadius is 0.
    boolean containsAngle = TLcdCartesian.containsAngle( startAngle, arcAngle, angle ) || aLLP.equals( center );
    if ( containsAngle ) {
      double d = fEllipsoid.geodesicDistance( center, aLLP );
      // Both radii are inclusive, so points lying exactly on the inner or outer edge count as
      // inside.
      return d <= maxRadius && d >= minRadius;
    } else {
      return false;
    }
  }

  /**
   * Translates this arc band by the given parameters. This method merely calls translate2D
   * on the center point.
   *
   * @param x the amount to translate along the X-axis (the longitude)
   * @param y the amount to translate along the Y-axis (the latitude)
   */
  public void translate2D( double x, double y ) {
    center.translate2D( x, y );
    clearCache();
    invalidateBounds();
  }

  /**
   * Sets the absolute location of this arc band.
   * This method merely calls move2D on the center point.
   *
   * @param x the new longitude.
   * @param y the new latitude.
   */
  public void move2D( double x, double y ) {
    center.move2D( x, y );
    clearCache();
    invalidateBounds();
  }

  /**
   * Inserts a cached object into this arc band using the key provided.
   *
   * @param aKey the new object's key.
   * @param aObject the object to cache.
   */
  public void insertIntoCache( Object aKey, Object aObject ) {
    if ( cache == null ) cache = new TLcdCache();
    cache.insertIntoCache( aKey, aObject );
  }

  /**
   * Returns the object associated with the key, if stored in the cache. Returns <code>null</code> otherwise.
   * @param aKey the object's key.
   *
   * @return The object associated with the key, if stored in the cache. Returns <code>null</code> otherwise.
   */
  public Object getCachedObject( Object aKey ) {
    return cache == null ? null : cache.getCachedObject( aKey );
  }

  /**
   * Removes an object from the cache and returns the removed object's pointer. Returns <code>null</code>
   * when the object could not be found.
   *
   * @param aKey the object's key.
   *
   * @return the removed object's pointer, or <code>null</code> when the object could not be found.
   */
  public Object removeCachedObject( Object aKey ) {
    Object value = null;
    if ( cache != null ) {
      value = cache.removeCachedObject( aKey );
      if ( cache.size() == 0 ) {
        // An empty cache is dropped so it costs no memory; insertIntoCache creates a new one when
        // needed.
        cache = null;
      }
    }
    return value;
  }

  /**
   * Clears the complete cache. Be careful when you call this method: maybe not all cached objects belong to you!
   */
  public void clearCache() {
    // The cache is transient and is cleared by every setter and every move, because cached objects
    // may be derived from the band's geometry.
    cache = null;
  }

  /**
   * Returns a deep copy of this shape.
   *
   * @return a clone of this shape.
   */
  public Object clone() {
    try {
      TLcdLonLatArcBand arc = (TLcdLonLatArcBand) super.clone();
      // The center is cloned so that moving the copy does not move the original. The bounds and
      // cache are reset because they describe the original object.
      arc.center = (ILcd2DEditablePoint) center.clone();
      arc.fBounds = null;
      arc.cache = null;
      return arc;
    } catch ( Throwable e ) {
      // The throwable is rethrown without being wrapped, so the caller sees the original exception
      // type.
      throw rethrow( e );
    }
  }

  public boolean equals( Object aObject ) {
    if ( this == aObject ) {
      return true;
    }
    // If the superclass's equals check passes, the cast below is assumed to be valid.
    if ( !super.equals( aObject ) ) {
      return false;
    }
    TLcdLonLatArcBand other = (TLcdLonLatArcBand) aObject;
    return getCenter().equals( other.getCenter() ) &&
           getMinRadius() == other.getMinRadius() &&
           getMaxRadius() == other.getMaxRadius() &&
           getStartAngle() == other.getStartAngle() &&
           getArcAngle() == other.getArcAngle() &&
           getEllipsoid().equals( other.getEllipsoid() );

  }

  public int hashCode() {
    // Each field is multiplied by its own factor before XOR-ing, so that equal values in different
    // fields do not cancel out.
    long bits = Double.doubleToLongBits( 3.0 * getMinRadius() ) ^
                Double.doubleToLongBits( 5.0 * getMaxRadius() ) ^
                Double.doubleToLongBits( 11.0 * getStartAngle() ) ^
                Double.doubleToLongBits( 13.0 * getArcAngle() );
    return super.hashCode() ^
           getCenter().hashCode() ^
           ( (int) ( bits ^ ( bits >>> 32 ) ) ) ^
           getEllipsoid().hashCode();
  }

  public String toString() {
    return getClass().getName() + "(center = " + getCenter() +
            ", minRadius = " + getMinRadius() +
            ", maxRadius = " + getMaxRadius() +
            ", startAngle = " + getStartAngle() +
            ", arcAngle = " + getArcAngle() + ")";
  }

  // Rethrows the given throwable unchanged, without declaring it.
  @SuppressWarnings( "unchecked" )
  private static <T extends Throwable> RuntimeException rethrow( Throwable aThrown ) throws T {
    throw (T) aThrown;
  }
}
