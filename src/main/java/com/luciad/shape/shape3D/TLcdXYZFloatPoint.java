/*
 * Holds a 3D point as three floats. Every way of setting the coordinates goes through move3D,
 * which rounds them to float, and the getters widen them back to double. The clone methods return
 * a plain copy for this exact class and fall back to clone() for subclasses. The bounds
 * conversions build new TLcdXYBounds or TLcdXYZFloatBounds objects from this point cast to
 * ILcdBounds.
 */
package com.luciad.shape.shape3D;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYBounds;

/**
 * <p>A {@link ILcdPoint point} in 3D space, consisting of an x, y, and z coordinate, that keeps its
 * coordinates in single (float) precision to save memory.</p>
 * <p>This class implements the {@link ILcd3DEditablePoint} interface.</p>
 */
public class TLcdXYZFloatPoint
  extends ALcd3DEditablePoint
  implements ILcd3DEditablePoint {

  static final long serialVersionUID = 1L;

  protected float fX;
  protected float fY;
  protected float fZ;

  /**
   * Constructs a TLcdXYZFloatPoint with x, y, and z coordinates equal to 0.
   */
  public TLcdXYZFloatPoint() {
    this( 0, 0, 0 );
  }

  /**
   * Constructs a TLcdXYZFloatPoint with the x, y and z location of the specified point.
   *
   * @param aPoint ILcdPoint that specifies the x, y and z location.
   */
  public TLcdXYZFloatPoint( ILcdPoint aPoint ) {
    this( aPoint.getX(), aPoint.getY(), aPoint.getZ() );
  }

  /**
   * Constructs a TLcdXYZFloatPoint using the x and y location of the point and the given z value.
   *
   * @param aPoint ILcdPoint that specifies the x and y location.
   * @param aZ     The z coordinate of this point.
   */
  public TLcdXYZFloatPoint( ILcdPoint aPoint, double aZ ) {
    this( aPoint.getX(), aPoint.getY(), aZ );
  }

  /**
   * Constructs a TLcdXYZFloatPoint using the specified coordinates, rounded to float precision.
   *
   * @param aX The x coordinate of this point.
   * @param aY The y coordinate of this point.
   * @param aZ The z coordinate of this point.
   */
  public TLcdXYZFloatPoint( double aX, double aY, double aZ ) {
    // Routes through move3D, so a subclass that overrides move3D also receives the constructor's
    // values.
    move3D( aX, aY, aZ );
  }

  @Override
  public void move3D( double aX, double aY, double aZ ) {
    // This is where rounding happens: 0.1 is stored as the nearest float, and getX then returns
    // 0.10000000149011612.
    this.fX = (float) aX;
    this.fY = (float) aY;
    this.fZ = (float) aZ;
  }

  @Override
  public double getX() {
    return this.fX;
  }

  @Override
  public double getY() {
    return this.fY;
  }

  @Override
  public double getZ() {
    return this.fZ;
  }

  @Override
  public ILcd2DEditablePoint cloneAs2DEditablePoint() {
    // For the exact class the copy constructor gives a new point with the same coordinates; a
    // subclass goes through clone() so that its type and extra fields survive.
    if ( getClass().equals( TLcdXYZFloatPoint.class ) ) {
      return new TLcdXYZFloatPoint( this );
    } else {
      return (ILcd2DEditablePoint) clone();
    }
  }

  @Override
  public ILcd3DEditablePoint cloneAs3DEditablePoint() {
    if ( getClass().equals( TLcdXYZFloatPoint.class ) ) {
      return new TLcdXYZFloatPoint( this );
    } else {
      return (ILcd3DEditablePoint) clone();
    }
  }

  @Override
  public ILcd2DEditableBounds cloneAs2DEditableBounds() {
    return new TLcdXYBounds( (ILcdBounds) this );
  }

  @Override
  public ILcd3DEditableBounds cloneAs3DEditableBounds() {
    return new TLcdXYZFloatBounds( (ILcdBounds) this );
  }

}
