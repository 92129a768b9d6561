package com.luciad.shape.geodesic;


import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.TLcdLonLatHeightBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.internal.shape.shape2D.PointEquality;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.GeoBox2D;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.TLcdConstant;
import com.luciad.util.TLcdLonLatCoord;

/**
 * A point in 3D space using geodetic (longitude, latitude) coordinates in decimal degrees and a height.
 */
public class GeodesicPoint3D extends AbstractPoint3D implements ILcd3DEditablePoint {

  static final long serialVersionUID = -8453868961812296682l;

  private double lon; // longitude (in degrees)
  private double lat; // latitude (in degrees)
  private double altitude; // height

  /**
   * Trigonometric caches; any value above 1 marks the entry as stale, since sine and cosine stay
   * within [-1,1].
   */
  private double cosLatCache;
  private double cosLonCache;
  private double sinLatCache;
  private double sinLonCache;

  /**
   * Constructor
   *
   * @param aLon   the longitude (in degrees)
   * @param aLat   the latitude (in degrees)
   * @param aAltitude the height
   */
  public GeodesicPoint3D( double aLon, double aLat, double aAltitude ) {
    // Coordinates are normalized on entry, so getX and getY may differ from the values passed in.
    lon = TLcdLonLatCoord.normalizeLon( aLon );
    lat = TLcdLonLatCoord.normalizeLat( aLat );

    altitude = aAltitude;

    resetCaches();
  }

  /**
   * Default constructor. The point is at <code>lon,lat</code> 0,0 (in degrees) with height 0.
   */
  public GeodesicPoint3D() {
    this( 0.0, 0.0, 0.0 );
  }

  /**
   * Constructor
   *
   * @param aPoint a point whose x, y and z coordinates are copied
   */
  public GeodesicPoint3D( ILcdPoint aPoint ) {
    this( aPoint.getX(), aPoint.getY(), aPoint.getZ() );
  }

  /**
   * Constructor
   *
   * @param aPoint    A point for the x,y coordinates, ignoring any Z input.
   * @param aAltitude the height.
   */
  public GeodesicPoint3D( ILcdPoint aPoint, double aAltitude ) {
    this( aPoint.getX(), aPoint.getY(), aAltitude );
  }

  public final double getLon() {
    return lon;
  }

  public final double getLat() {
    return lat;
  }

  @Override
  public final double getX() {
    return lon;
  }

  @Override
  public final double getY() {
    return lat;
  }

  @Override
  public final double getZ() {
    return altitude;
  }

  @Override
  public final double getCosY() {
    // Multiplying by the constant converts degrees to radians before the cosine, e.g. 60 degrees
    // gives about 1.047 radians and a cosine of 0.5.
    if ( cosLatCache > 1.0 ) {
      cosLatCache = Math.cos( lat * TLcdConstant.DEG2RAD );
    }
    return cosLatCache;
  }

  @Override
  public final double getCosX() {
    if ( cosLonCache > 1.0 ) {
      cosLonCache = Math.cos( lon * TLcdConstant.DEG2RAD );
    }
    return cosLonCache;
  }

  @Override
  public final double getSinY() {
    if ( sinLatCache > 1.0 ) {
      sinLatCache = Math.sin( lat * TLcdConstant.DEG2RAD );
    }
    return sinLatCache;
  }

  @Override
  public final double getSinX() {
    if ( sinLonCache > 1.0 ) {
      sinLonCache = Math.sin( lon * TLcdConstant.DEG2RAD );
    }
    return sinLonCache;
  }

  @Override
  public final double getTanY() {
    // At latitude 90 or -90 the cosine is near zero, so the tangent becomes very large or
    // infinite.
    return  getSinY() / getCosY();
  }

  @Override
  public final double getTanX() {
    return getSinX() / getCosX();
  }

  @Override
  public void move3D( double aX, double aY, double aZ ) {
    // The altitude is always replaced, but each angle is normalized and its caches cleared only
    // when its raw value changes.
    altitude = aZ;

    // The comparison uses the raw argument, so passing an unnormalized value equal to the stored
    // one still counts as a change and re-normalizes.
    if ( lon != aX ) {
      lon = TLcdLonLatCoord.normalizeLon( aX );
      invalidateLonCaches();
    }
    if ( lat != aY ) {
      lat = TLcdLonLatCoord.normalizeLat( aY );
      invalidateLatCaches();
    }
  }

  private void resetCaches() {
    cosLatCache = cosLonCache = sinLatCache = sinLonCache = 2.0; // to force a recalculation in a cache getter,
    // because the allowed range is [-1,1] only.
  }

  private void invalidateLonCaches() {
    cosLonCache = sinLonCache = 2.0;
  }

  private void invalidateLatCaches() {
    cosLatCache = sinLatCache = 2.0;
  }

  @Override
  public boolean interacts2D( double aStartX, double aStartY, double aEndX, double aEndY ) {
    // A point is tested as a rectangle of zero width and height at its own lon and lat.
    return TLcdLonLatCoord.interacts2D( lon, lat, 0, 0, aStartX, aStartY, aEndX, aEndY );
  }

  @Override
  public boolean contains2D( double aX, double aY ) {
    return contains2D( aX, aY, 0, 0 );
  }

  /**
   * Determines whether this point covers the given rectangle, which is only the case for a rectangle of zero
   * width and height at this point's lon and lat.
   *
   * @param aX      the x coordinate of the rectangle.
   * @param aY      the y coordinate of the rectangle.
   * @param aWidth  the width of the rectangle.
   * @param aHeight the height of the rectangle.
   * @return true if this point has the same lon and lat as the rectangle and the rectangle has zero width and height, false otherwise
   */
  @Override
  public boolean contains2D( double aX, double aY, double aWidth, double aHeight ) {
    return ( PointEquality.equalCoordinates( lon, lat, 0.0, aX, aY, 0.0 ) && aWidth == 0.0 && aHeight == 0.0 );
  }

  @Override
  public boolean equals( Object aObject ) {
    if ( this == aObject ) {
      return true;
    }
    else if ( aObject == null || !getClass().equals( aObject.getClass() ) ) {
      // Only objects of exactly the same class can be equal, so a subclass instance never equals a
      // GeodesicPoint3D.
      return false;
    }
    else {
      return PointEquality.equalPoints( this, ( ILcdPoint ) aObject );
    }
  }

  @Override
  public ILcd2DEditablePoint cloneAs2DEditablePoint() {
    // The exact class is copied through the constructor; subclasses go through clone so their own
    // fields survive.
    return getClass().equals( GeodesicPoint3D.class ) ?
           new GeodesicPoint3D( this ) : ( ILcd2DEditablePoint ) clone();
  }

  @Override
  public ILcd3DEditablePoint cloneAs3DEditablePoint() {
    return getClass().equals( GeodesicPoint3D.class ) ? new GeodesicPoint3D( this ) : ( ILcd3DEditablePoint ) clone();
  }

  @Override
  public ILcd2DEditableBounds cloneAs2DEditableBounds() {
    return new GeoBox2D( ( ILcdBounds ) this );
  }

  @Override
  public ILcd3DEditableBounds cloneAs3DEditableBounds() {
    return new TLcdLonLatHeightBounds( ( ILcdBounds ) this );
  }

  @Override
  public double getHeight() {
    return super.getHeight();
  }
}
