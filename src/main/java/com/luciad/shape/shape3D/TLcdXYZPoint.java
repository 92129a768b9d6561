package com.luciad.shape.shape3D;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYBounds;

/**
 * <p>A {@link ILcdPoint point} represents a point location in 3D space,
 * consisting of an x, y, and z coordinate.</p>
 * <p>This class implements the {@link ILcd3DEditablePoint} interface.</p>
 */
public class TLcdXYZPoint
  extends ALcd3DEditablePoint
  implements ILcd3DEditablePoint {

  /**
   * Fixed serialization id; changing it breaks reading instances serialized with the current class
   * layout.
   */
  static final long serialVersionUID = -3533017370381495318L;

  protected double fX;
  protected double fY;
  protected double fZ;

  /**
   * Constructs an empty TLcdXYZPoint with x, y, and z coordinates equal to 0.
   */
  public TLcdXYZPoint() {
    // The default point is the origin.
    this( 0, 0, 0 );
  }

  /**
   * Constructs a TLcdXYZPoint with the x, y and z location of the specified point.
   *
   * @param aPoint     ILcdPoint that specifies the x, y and z location.
   */
  public TLcdXYZPoint( ILcdPoint aPoint ) {
    // The point is copied by value, so later changes to aPoint do not affect this point.
    this( aPoint.getX(), aPoint.getY(), aPoint.getZ() );
  }

  /**
   * Constructs a TLcdXYZPoint using the x and y location specified by the point and the z location
   * specified by the z value.
   *
   * @param aPoint    ILcdPoint that specifies the x and y location.
   * @param aZ  The z coordinate of this point.
   */
  public TLcdXYZPoint( ILcdPoint aPoint, double aZ ) {
    this( aPoint.getX(), aPoint.getY(), aZ );
  }

  /**
   * Constructs a TLcdXYZPoint using the specified coordinates.
   *
   * @param aX The x coordinate of this point.
   * @param aY The y coordinate of this point.
   * @param aZ the z coordinate of this point.
   */
  public TLcdXYZPoint( double aX, double aY, double aZ ) {
    this.fX = aX;
    this.fY = aY;
    this.fZ = aZ;
  }

  @Override
  public void move3D( double aX, double aY, double aZ ) {
    // This replaces the coordinates; it does not offset them.
    this.fX = aX;
    this.fY = aY;
    this.fZ = aZ;
  }

  @Override
  public final double getX() {
    return this.fX;
  }

  @Override
  public final double getY() {
    return this.fY;
  }

  @Override
  public final double getZ() {
    return this.fZ;
  }

  @Override
  public ILcd2DEditablePoint cloneAs2DEditablePoint() {
    // Only the exact class takes the copy-constructor path; subclasses use clone so their own type
    // and fields are kept.
    if ( getClass().equals( TLcdXYZPoint.class ) ) {
      return new TLcdXYZPoint( this );
    } else {
      return (ILcd2DEditablePoint) clone();
    }
  }

  @Override
  public ILcd3DEditablePoint cloneAs3DEditablePoint() {
    if ( getClass().equals( TLcdXYZPoint.class ) ) {
      return new TLcdXYZPoint( this );
    } else {
      return (ILcd3DEditablePoint) clone();
    }
  }

  @Override
  public ILcd2DEditableBounds cloneAs2DEditableBounds() {
    // Relies on the point also being ILcdBounds; the resulting bounds are zero-size and lie at
    // this point.
    return new TLcdXYBounds( (ILcdBounds) this );
  }

  @Override
  public ILcd3DEditableBounds cloneAs3DEditableBounds() {
    return new TLcdXYZBounds( (ILcdBounds) this );
  }

}
