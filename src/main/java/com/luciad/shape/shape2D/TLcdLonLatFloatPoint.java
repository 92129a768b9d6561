package com.luciad.shape.shape2D;

import com.luciad.internal.shape.shape2D.TLinLonLatBoundsUtil;
import com.luciad.internal.shape.shape2D.TLinLonLatUtil;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightBounds;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.util.TLcdConstant;
import com.luciad.util.TLcdLonLatCoord;

/**
 * <p>Implementation of <code>ILcd2DEditablePoint</code>
 * as a point in geographic coordinates, with  x = longitude and y = latitude, in degrees.
 * The coordinates are stored as floats.
 * </p>
 */
public class TLcdLonLatFloatPoint extends ALcd2DEditablePoint implements ILcd2DEditablePoint {

  static final long serialVersionUID = -2244832672386781560L;

  /**
   * Both coordinates are floats, so they keep about seven significant digits.
   */
  private float longitude = 0.0f;
  private float latitude = 0.0f;

  /**
   * Creates a geographic point with position (0,0) : x = 0, y = 0.
   */
  public TLcdLonLatFloatPoint() {
  }

  /**
   * Creates a geographic point with position <code>aX</code>, <code>aY</code>.
   *
   * @param aX The longitude.
   * @param aY The latitude
   *
   */
  public TLcdLonLatFloatPoint( float aX,
                               float aY ) {
    longitude = aX;
    latitude = aY;
  }

  /**
   * Creates a geographic point with position <code>aX</code>, <code>aY</code>.
   * Note that the double values will be cast to floats.
   *
   * @param aX The longitude.
   * @param aY The latitude
   *
   */
  public TLcdLonLatFloatPoint( double aX,
                               double aY ) {
    this( (float) aX, (float) aY );
  }

  /**
   * Creates a geographic point with the position of <code>aPoint</code>. Every
   * <code>ILcdPoint</code> has x (longitude) and y (latitude) ordinate but does not
   * necessarily contain valid longitude or latitude values.
   *
   * @param aPoint Contains the longitude and latitude values.
   */
  public TLcdLonLatFloatPoint( ILcdPoint aPoint ) {
    // Only x and y are copied and any z of the source is dropped; the values are not normalized
    // here, unlike in move2D.
    this( (float) aPoint.getX(), (float) aPoint.getY() );
  }

  @Override
  public final double getX() {
    return longitude;
  }

  @Override
  public final double getY() {
    return latitude;
  }

  @Override
  public final double getZ() {
    return 0.0;
  }

  // DEG2RAD converts degrees to radians.

  @Override
  public final double getCosX() {
    // The float degree value is widened to double before conversion, so these results carry the
    // float rounding of the stored value.
    return Math.cos( longitude * TLcdConstant.DEG2RAD );
  }

  @Override
  public final double getCosY() {
    return Math.cos( latitude * TLcdConstant.DEG2RAD );
  }

  @Override
  public final double getSinX() {
    return Math.sin( longitude * TLcdConstant.DEG2RAD );
  }

  @Override
  public final double getSinY() {
    return Math.sin( latitude * TLcdConstant.DEG2RAD );
  }

  @Override
  public final double getTanX() {
    return Math.tan( longitude * TLcdConstant.DEG2RAD );
  }

  @Override
  public final double getTanY() {
    return Math.tan( latitude * TLcdConstant.DEG2RAD );
  }

  @Override
  public final ILcd2DEditablePoint cloneAs2DEditablePoint() {
    return (ILcd2DEditablePoint) clone();
  }

  @Override
  public final ILcd3DEditablePoint cloneAs3DEditablePoint() {
    return new TLcdLonLatHeightPoint( getX(), getY(), getZ() );
  }

  @Override
  public final void move2D( double aX,
                            double aY ) {
    // The coordinates are normalized to the geographic
    // longitude and latitude intervals.
    longitude = (float) TLcdLonLatCoord.normalizeLon( aX );
    latitude = (float) TLcdLonLatCoord.normalizeLat( aY );
  }

  @Override
  public boolean contains2D( double aLon,
                             double aLat ) {
    // A point contains only an exact point, so this delegates with zero width and height.
    return contains2D( aLon, aLat, 0.0, 0.0 );
  }

  @Override
  public boolean interacts2D( double aLon,
                              double aLat,
                              double aWidth,
                              double aHeight ) {
    // The point is treated as bounds of zero size at its own position.
    return TLinLonLatBoundsUtil.interacts2D(
        longitude, latitude, 0.0, 0.0,
        aLon, aLat, aWidth, aHeight );
  }

  @Override
  public boolean contains2D( double aLon,
                             double aLat,
                             double aWidth,
                             double aHeight ) {
    // Equality is tested at float precision, and only a zero-size box, after casting to float, can
    // be contained.
    return
        TLinLonLatUtil.equalLonLatPointFloat( longitude, latitude, 0f,
                                              (float) aLon, (float) aLat, 0.0f ) &&
        ( (float) aWidth ) == 0f && ( (float) aHeight ) == 0f;
  }

  @Override
  public final ILcd2DEditableBounds cloneAs2DEditableBounds() {
    // The resulting bounds have zero width and height at this point.
    return new TLcdLonLatFloatBounds( this );
  }

  @Override
  public final ILcd3DEditableBounds cloneAs3DEditableBounds() {
    return new TLcdLonLatHeightBounds( this );
  }

  @Override
  public String toString() {
    // The longitude and latitude texts are joined with no separator.
    return TLcdLonLatCoord.toLonDegMinSec( longitude ) + TLcdLonLatCoord.toLatDegMinSec( latitude );
  }

  @Override
  public Object clone() {
    return super.clone();
  }

}
