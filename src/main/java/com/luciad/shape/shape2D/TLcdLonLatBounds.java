package com.luciad.shape.shape2D;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.TLcdLonLatHeightBounds;
import com.luciad.util.TLcdLonLatCoord;

/**
 * <p>ILcd2DEditableBounds implementation that represents 2D bounds locations in the Lon/Lat space.
 * The <code>TLcdLonLatBounds</code> class implements the <code>ILcd2DEditableBounds</code> interface
 * and extends the <code>ALcd2DEditableBounds</code> class.</p>
 *
 * <p>Note that it is also possible to create 3D locations in Lon/Lat space. To this end use the
 * <code>TLcdLonLatHeightBounds</code> class.</p>
 */
public class TLcdLonLatBounds extends ALcd2DEditableBounds
    implements ILcd2DEditableBounds {

  static final long serialVersionUID = -2826800093684477558L;

  private double minX;
  private double minY;
  private double fWidth;
  private double fHeight;

  /**
   * Initializes a new <code>TLcdLonLatBounds</code> instance with the specified
   * longitude, latitude, width and height.
   *
   * @param aLon    the input bounds' longitude.
   * @param aLat    the input bounds' latitude.
   * @param aWidth  the input bounds' geographical width in degrees.
   * @param aHeight the input bounds' geographical height in degrees.
   */
  public TLcdLonLatBounds( double aLon, double aLat, double aWidth, double aHeight ) {
    move2D( aLon, aLat );
    setWidth( aWidth );
    setHeight( aHeight );
  }

  /**
   * Initializes a new undefined <code>TLcdLonLatBounds</code> instance
   * with a location (0, 0), and a size (0, 0).
   */
  public TLcdLonLatBounds() {
    this( 0.0, 0.0, 0.0, 0.0 );
    setDefined( false );
  }

  /**
   * Initializes a new <code>TLcdLonLatBounds</code> instance
   * with the same dimensions as the given bounds.
   *
   * @param aBounds the bounds that this newly constructed bounds will be based upon.
   */
  public TLcdLonLatBounds( ILcdBounds aBounds ) {
    this( aBounds.getMinX(), aBounds.getMinY(), aBounds.getWidth(), aBounds.getHeight() );
    setDefined( aBounds.isDefined() );
  }

  /**
   * Initializes a new <code>TLcdLonLatBounds</code> from the given point,
   * width, and height measurements.
   *
   * @param aPoint  the input location's longitudinal and latitudinal measurements, in degrees.
   * @param aWidth  the input width in degree units.
   * @param aHeight the input height in degree units.
   */
  public TLcdLonLatBounds( ILcdPoint aPoint, double aWidth, double aHeight ) {

    this( aPoint.getX(), aPoint.getY(), aWidth, aHeight );
  }

  /**
   * Initializes a new <code>TLcdLonLatBounds</code> from the given location.
   *
   * @param aPoint the input location.
   */
  public TLcdLonLatBounds( ILcdPoint aPoint ) {

    this( aPoint, 0, 0 );
  }

  public final ILcdPoint getLocation() {

    // A new point is returned on each call, so changes to it do not affect these bounds.
    return new TLcdLonLatPoint( minX, minY );
  }

  public double getMinX() {

    return minX;
  }

  public double getMinY() {

    return minY;
  }

  public double getMinZ() {

    return 0.0;
  }

  public double getMaxX() {

    return minX + fWidth;
  }

  public double getMaxY() {

    return minY + fHeight;
  }

  public double getMaxZ() {

    return 0.0;
  }

  public final double getWidth() {

    return fWidth;
  }

  /**
   * Sets the width of these lon/lat bounds and adjusts the width and location if the
   * width is negative or exceeds 360 degrees.
   *
   * @param aWidth the bounds' new width.
   */
  public void setWidth( double aWidth ) {

    if ( aWidth < 0 ) {
      // A negative width is read as extending left from minX. For example, minX 10 with width -20
      // gives minX -10 and width 20.
      minX = TLcdLonLatCoord.normalizeLon( minX + aWidth );
      aWidth = -aWidth;
    }
    // Any width over 360 is taken to cover the whole globe, so the bounds snap to the full range
    // starting at -180.
    if ( aWidth > 360 ) {
      aWidth = 360;
      minX = -180.0;
    }
    fWidth = aWidth;
    setDefined( true );
  }

  public final double getHeight() {

    return fHeight;
  }


  /**
   * Sets the height of these lon/lat bounds and clamps the height and location,
   * if necessary.
   */
  public void setHeight( double aHeight ) {

    if ( aHeight < 0 ) {
      minY = TLcdLonLatCoord.normalizeLat( minY + aHeight );
      aHeight = -aHeight;
    }
    // The height is clamped so that the box never extends past the North pole. For example, minY
    // 80 with height 20 gives height 10.
    if ( minY + aHeight > 90 ) {
      aHeight = 90 - minY;
    }
    fHeight = aHeight;
    setDefined( true );
  }


  public void move2D( double aLon, double aLat ) {

    minX = TLcdLonLatCoord.normalizeLon( aLon );
    minY = TLcdLonLatCoord.normalizeLat( aLat );
    // After a move, the height is trimmed so that the box still stays below 90 degrees.
    if ( minY + fHeight > 90 ) { // keep the bounds below the north pole
      fHeight = 90 - minY;
    }
    setDefined( true );
  }

  public ILcd2DEditableBounds cloneAs2DEditableBounds() {
    if ( getClass().equals( TLcdLonLatBounds.class ) ) {
      return new TLcdLonLatBounds( this );
    }
    return (ILcd2DEditableBounds) clone();
  }

  public ILcd3DEditableBounds cloneAs3DEditableBounds() {
    return new TLcdLonLatHeightBounds( this );
  }

  public Object clone() {
    return super.clone();
  }

  public boolean contains2D( double aLon, double aLat ) {

    double lon1 = minX;
    double lat1 = minY;
    // A tolerance of 1e-06 degrees is allowed on each side. A longitude left of minX is tested
    // against the part of the box that wraps past 180, by shifting its end down by 360.
    return isDefined() &&
           aLat >= lat1 - 1e-06 &&
           aLat <= lat1 + fHeight + 1e-06 &&
           ( aLon >= lon1 - 1e-06 ?
             aLon <= lon1 + fWidth + 1e-06 :
             aLon <= lon1 + fWidth - 360.0 + 1e-06 );
  }


  public boolean interacts2D( double aLon, double aLat, double aWidth,
                              double aHeight ) {

    double lon1 = minX;
    double lat1 = minY;
    // Longitudes overlap either directly or through a copy of this box shifted by 360 degrees in
    // either direction, so boxes that cross the 180 meridian are still handled.
    return isDefined() &&
           !( aLat > lat1 + getHeight() + 1e-06 ) &&
           !( aLat + aHeight < lat1 - 1e-06 ) &&
           ( !( aLon > lon1 + fWidth + 1e-06 ) &&
             !( aLon + aWidth < lon1 - 1e-06 ) ||
             !( aLon > lon1 + fWidth + 1e-06 - 360.0 ) ||
             !( aLon + aWidth < lon1 - 1e-06 + 360.0 ) );
  }

  public boolean contains2D( double aLon, double aLat, double aWidth, double aHeight ) {

    double lon1 = minX;
    double lat1 = minY;
    return isDefined() &&
           aLat >= lat1 - 1e-06 &&
           aLat + aHeight <= lat1 + getHeight() + 1e-06 &&
           ( fWidth >= 360.0 ||
             aLon >= lon1 - 1e-06 &&
             aLon + aWidth <= lon1 + fWidth + 1e-06 ||
             aLon + aWidth <= lon1 - 360 + fWidth + 1e-06 );
  }

  public void setTo2DIntersection( double aLon, double aLat, double aWidth, double aHeight ) {
    boolean isDefined = isDefined();

    aLon = TLcdLonLatCoord.normalizeLon( aLon );
    double lon = minX;
    double lat = minY;
    double lon1_max = lon + fWidth;
    double lon2_max = aLon + aWidth;
    double lon_min = lon1_max < lon2_max ? lon1_max : lon2_max;
    double width;

    // Each box is compared both as given and with one of them shifted by 360 degrees, so that
    // overlaps across the 180 meridian are found. If both comparisons overlap, the narrower input
    // is kept.
    if ( lon < aLon ) {
      width = lon_min - aLon;
      lon2_max -= 360;
      double width_shifted = ( lon1_max < lon2_max ? lon1_max : lon2_max ) - lon;
      if ( width < 0 )
        width = width_shifted;
      else if ( width_shifted < 0 ) {
        lon = aLon;
      } else if ( fWidth < aWidth ) {
        width = fWidth;
      } else {
        lon = aLon;
        width = aWidth;
      }
    } else {
      width = lon_min - lon;
      lon1_max -= 360;
      double width_shifted = ( lon1_max < lon2_max ? lon1_max : lon2_max ) - aLon;
      if ( width < 0 ) {
        lon = aLon;
        width = width_shifted;
      } else if ( !( width_shifted < 0 ) ) {
        if ( fWidth < aWidth ) {
          width = fWidth;
        } else {
          lon = aLon;
          width = aWidth;
        }
      }
    }
    double lat1_max = lat + fHeight;
    double lat2_max = aLat + aHeight;
    if ( lat < aLat ) {
      lat = aLat;
    }
    double height = ( lat1_max < lat2_max ? lat1_max : lat2_max ) - lat;
    // No overlap makes the result undefined with a size of zero. setDefined is called last because
    // move2D and the size setters always mark the bounds as defined.
    if ( width < 0 ||
         height < 0 ) {
      width = 0.0;
      height = 0.0;
      isDefined = false;
    }
    move2D( lon, lat );
    setWidth( width );
    setHeight( height );
    setDefined( isDefined );
  }

  public void setTo2DUnion( double aLon, double aLat, double aWidth, double aHeight ) {

    // Undefined bounds take on the input rectangle exactly, since there is nothing yet to combine
    // with.
    if ( !isDefined() ) {
      move2D( aLon, aLat );
      setWidth( aWidth );
      setHeight( aHeight );
      return;
    }
    aLon = TLcdLonLatCoord.normalizeLon( aLon );
    double lon = minX;
    double lat = minY;
    double lon1_max = lon + fWidth;
    double lon2_max = aLon + aWidth;
    double lon_max = lon1_max > lon2_max ? lon1_max : lon2_max;
    double width;
    if ( lon < aLon ) {
      width = lon_max - lon;
      lon1_max += 360;
      double width_shifted = ( lon1_max > lon2_max ? lon1_max : lon2_max ) - aLon;
      // Whichever union is narrower is chosen: the direct one, or the one that wraps around the
      // 180 meridian. For example, boxes at 170..175 and -175..-170 join as 170..190, 20 wide,
      // instead of a 345-wide box.
      if ( width_shifted < width ) {
        lon = aLon;
        width = width_shifted;
      }
    } else {
      width = lon_max - aLon;
      lon2_max += 360;
      double width_shifted = ( lon1_max > lon2_max ? lon1_max : lon2_max ) - lon;
      if ( width_shifted < width ) {
        width = width_shifted;
      } else {
        lon = aLon;
      }
    }
    // Unions that come within 1e-06 of 360 are snapped to the whole globe, so rounding does not
    // leave a tiny gap.
    if ( width >= 359.999999 ) {
      lon = -180.0;
      width = 360.0;
    }
    double lat1_max = lat + fHeight;
    double lat2_max = aLat + aHeight;
    if ( lat > aLat ) {
      lat = aLat;
    }
    double height = ( lat1_max > lat2_max ? lat1_max : lat2_max ) - lat;
    move2D( lon, lat );
    setWidth( width );
    setHeight( height );
  }
}
