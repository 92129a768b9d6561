package com.luciad.shape.shape2D;

import com.luciad.internal.shape.shape2D.TLinLonLatBoundsUtil;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.TLcdLonLatHeightBounds;
import com.luciad.util.TLcdLonLatCoord;

/**
 * Implementation of <code>ILcd2DEditableBounds</code>, expressed as minimum longitude and latitude,
 * width and height, in degrees.
 * <p/>
 * The minX, minY and width and height values are stored as floats, so this implementation is not
 * suited for high-precision work.
 * <p/>
 * The width is limited to 360 degrees and the bounds never extend beyond the north pole.
 */
public class TLcdLonLatFloatBounds extends ALcd2DEditableBounds implements ILcd2DEditableBounds {

  static final long serialVersionUID = -858330422065439628L;

  private float minLon;
  private float minLat;
  private float width;
  private float height;

  /**
   * Creates a new geographic bounding box, with minimum longitude, minimum latitude, width and
   * height respectively <code>aLon, aLat, aWidth, aHeight</code> (in degrees).
   */
  public TLcdLonLatFloatBounds( float aLon,
                                float aLat,
                                float aWidth,
                                float aHeight ) {
    // The position is set before width and height so that setHeight can clamp against the
    // normalized minimum latitude.
    move2D( aLon, aLat );
    setWidth( aWidth );
    setHeight( aHeight );
  }

  /**
   * Creates a new geographic bounding box, with minimum longitude, minimum latitude, width and
   * height respectively <code>aLon, aLat, aWidth, aHeight</code> (in degrees).
   * Note that the double values will be cast to floats.
   */
  public TLcdLonLatFloatBounds( double aLon,
                                double aLat,
                                double aWidth,
                                double aHeight ) {
    this( (float) aLon, (float) aLat, (float) aWidth, (float) aHeight );
  }

  /**
   * Creates a new TLcdLonLatFloatBounds with undefined bounds. After creation, you
   * need to call one of the 'set' methods to define the bounds, e.g.
   * setWidth, setHeight and  move2D.
   */
  public TLcdLonLatFloatBounds() {
    // The fields start at zero, so the undefined flag has to be cleared after the chained
    // constructor has marked the bounds defined.
    this( 0f, 0f, 0f, 0f );
    setDefined( false );
  }

  /**
   * Creates a new TLcdLonLatFloatBounds that has the initial x, y, width and height
   * as the given bounds. The definition state of the new bounds will be the same as the
   * given ones.
   */
  public TLcdLonLatFloatBounds( ILcdBounds aBounds ) {
    this( aBounds.getMinX(), aBounds.getMinY(), aBounds.getWidth(), aBounds.getHeight() );
    setDefined( aBounds.isDefined() );
  }

  // Implementations for ILcd2DBounds.

  @Override
  public final ILcdPoint getLocation() {
    return new TLcdLonLatFloatPoint( minLon, minLat );
  }

  @Override
  public double getMinX() {
    return minLon;
  }

  @Override
  public double getMinY() {
    return minLat;
  }

  @Override
  public double getMinZ() {
    return 0.0;
  }

  @Override
  public double getMaxX() {
    return minLon + width;
  }

  @Override
  public double getMaxY() {
    return minLat + height;
  }

  @Override
  public double getMaxZ() {
    return 0.0;
  }

  @Override
  public final double getWidth() {
    return width;
  }

  @Override
  public void setWidth( double width ) {
    // A negative width flips the box so that it ends at the old minimum, e.g. minLon 10 with width
    // -30 gives minLon -20 and width 30, and the new minimum is then clamped at -180.
    if ( width < 0.0 ) {
      minLon += width;
      width = -width;
      if ( minLon < -180.0f ) {
        minLon = -180.0f;
      }
    }
    // A width above 360 is clamped to a full band that starts at -180.
    if ( width > 360.0 ) {
      width = 360.0;
      minLon = -180.0f;
    }
    this.width = (float) width;
    setDefined( true );
  }

  @Override
  public final double getHeight() {
    return height;
  }

  @Override
  public void setHeight( double height ) {
    // A negative height flips the box the same way, clamped at the south pole.
    if ( height < 0.0 ) {
      minLat += height;
      height = -height;
      if ( minLat < -90.0f ) {
        minLat = -90.0f;
      }
    }
    // The box never extends past the north pole, e.g. minLat 80 with height 20 gives a height of
    // 10.
    if ( minLat + height > 90.0 ) {
      height = 90.0 - minLat;
    }
    this.height = (float) height;
    setDefined( true );
  }

  @Override
  public void move2D( double aX, double aY ) {
    // The coordinates are normalized first, so the pole clamp below compares against the stored
    // latitude and not against the raw argument.
    minLon = (float) TLcdLonLatCoord.normalizeLon( aX );
    minLat = (float) TLcdLonLatCoord.normalizeLat( aY );
    // Moving north can push the top past the pole, so the height shrinks to keep the pole limit.
    if ( minLat + height > 90.0f ) {
      height = 90.0f - minLat;
    }
    setDefined( true );
  }

  @Override
  public boolean contains2D( double aLon, double aLat ) {
    return TLinLonLatBoundsUtil.contains2D( this, aLon, aLat );
  }

  @Override
  public boolean interacts2D( double aLon, double aLat, double aWidth, double aHeight ) {
    return TLinLonLatBoundsUtil.interacts2D( this, aLon, aLat, aWidth, aHeight );
  }

  @Override
  public boolean contains2D( double aLon, double aLat, double aWidth, double aHeight ) {
    return TLinLonLatBoundsUtil.contains2D( this, aLon, aLat, aWidth, aHeight );
  }

  @Override
  public void setTo2DIntersection( double aLon, double aLat, double aWidth, double aHeight ) {
    TLinLonLatBoundsUtil.setTo2DIntersection( this, aLon, aLat, aWidth, aHeight );
  }

  @Override
  public void setTo2DUnion( double aLon, double aLat, double aWidth, double aHeight ) {
    TLinLonLatBoundsUtil.setTo2DUnion( this, aLon, aLat, aWidth, aHeight );
  }

  @Override
  public Object clone() {
    return super.clone();
  }

  @Override
  public ILcd2DEditableBounds cloneAs2DEditableBounds() {
    return (ILcd2DEditableBounds) clone();
  }

  @Override
  public ILcd3DEditableBounds cloneAs3DEditableBounds() {
    // Converts to 3D bounds built from these values.
    return new TLcdLonLatHeightBounds( this );
  }
}
