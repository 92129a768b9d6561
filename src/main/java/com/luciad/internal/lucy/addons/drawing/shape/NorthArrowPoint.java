/*
 * Wraps a 3D editable point so it can also report an orientation, forwarding the coordinate,
 * trigonometric, containment, bounds, movement and clone-as-point calls to the wrapped point while
 * reporting a fixed orientation of 0. The copy constructor gives the new wrapper its own copy of
 * the source's point, and clone gives the clone its own cloned delegate. Equality and hashing
 * depend only on the delegate.
 */
package com.luciad.internal.lucy.addons.drawing.shape;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.ILcdOriented;

/**
 * A NorthArrowPoint wraps a delegate <code>ILcd3DEditablePoint</code> and is also
 * {@link ILcdOriented}; its orientation is always 0.
 */
public class NorthArrowPoint implements ILcd3DEditablePoint, ILcdOriented {

  /**
   * All coordinate state lives in this delegate; the wrapper adds none of its own, so every move
   * or translate changes the delegate directly.
   */
  private ILcd3DEditablePoint delegate;

  /**
   * Wrap the given point in a {@link NorthArrowPoint}.
   *
   * @param aDelegatePoint the point to wrap.
   */
  public NorthArrowPoint( ILcd3DEditablePoint aDelegatePoint ) {
    // The given point is stored as is, so moves made through either this wrapper or the original
    // reference are seen by both.
    this.delegate = aDelegatePoint;
  }

  /**
   * Wrap a copy of the point of the specified {@link NorthArrowPoint}.
   *
   * @param aNorthArrowPointShape the point to copy and wrap.
   */
  public NorthArrowPoint( NorthArrowPoint aNorthArrowPointShape ) {
    // The private no-arg constructor leaves the delegate null until one of the branches below
    // assigns it.
    this();
    // Only a TLcdXYZPoint delegate keeps its concrete type; any other delegate type is copied into
    // a new TLcdLonLatHeightPoint built from the source delegate.
    if ( aNorthArrowPointShape.delegate instanceof TLcdXYZPoint ) {
      this.delegate = new TLcdXYZPoint( aNorthArrowPointShape.delegate );
    } else {
      this.delegate = new TLcdLonLatHeightPoint( aNorthArrowPointShape.delegate );
    }
  }

  private NorthArrowPoint() {
  }

  @Override
  public double getX() {
    return delegate.getX();
  }

  @Override
  public double getY() {
    return delegate.getY();
  }

  @Override
  public double getZ() {
    return delegate.getZ();
  }

  @Override
  public double getCosX() {
    return delegate.getCosX();
  }

  @Override
  public double getCosY() {
    return delegate.getCosY();
  }

  @Override
  public double getSinX() {
    return delegate.getSinX();
  }

  @Override
  public double getSinY() {
    return delegate.getSinY();
  }

  @Override
  public double getTanX() {
    return delegate.getTanX();
  }

  @Override
  public double getTanY() {
    return delegate.getTanY();
  }

  @Override
  public ILcd2DEditablePoint cloneAs2DEditablePoint() {
    return delegate.cloneAs2DEditablePoint();
  }

  @Override
  public ILcd3DEditablePoint cloneAs3DEditablePoint() {
    return delegate.cloneAs3DEditablePoint();
  }

  @Override
  public ILcdPoint getFocusPoint() {
    // Returns the wrapper rather than the delegate, so a caller using the focus point still has an
    // oriented object.
    return this;
  }

  @Override
  public boolean contains2D( ILcdPoint aPoint ) {
    return delegate.contains2D( aPoint );
  }

  @Override
  public boolean contains2D( double aX, double aY ) {
    return delegate.contains2D( aX, aY );
  }

  @Override
  public boolean contains3D( ILcdPoint aPoint ) {
    return delegate.contains3D( aPoint );
  }

  @Override
  public boolean contains3D( double aX, double aY, double aZ ) {
    return delegate.contains3D( aX, aY, aZ );
  }

  @Override
  public ILcdBounds getBounds() {
    return delegate.getBounds();
  }

  @Override
  public void move2D( ILcdPoint aPoint ) {
    delegate.move2D( aPoint );
  }

  @Override
  public void move2D( double aX, double aY ) {
    delegate.move2D( aX, aY );
  }

  @Override
  public void translate2D( double aDeltaX, double aDeltaY ) {
    delegate.translate2D( aDeltaX, aDeltaY );
  }

  @Override
  public void move3D( ILcdPoint aPoint ) {
    delegate.move3D( aPoint );
  }

  @Override
  public void move3D( double aX, double aY, double aZ ) {
    delegate.move3D( aX, aY, aZ );
  }

  @Override
  public void translate3D( double aDeltaX, double aDeltaY, double aDeltaZ ) {
    delegate.translate3D( aDeltaX, aDeltaY, aDeltaZ );
  }

  @Override
  public Object clone() {
    try {
      NorthArrowPoint clone = (NorthArrowPoint) super.clone();
      // super.clone is shallow; without this line the clone and the original would share one
      // delegate and move together.
      clone.delegate = (ILcd3DEditablePoint) this.delegate.clone();
      return clone;
    } catch ( CloneNotSupportedException e ) {
      // This should not occur.
      throw new RuntimeException( e );
    }
  }

  @Override
  public boolean equals( Object o ) {
    if ( this == o ) return true;
    // Comparing classes means an instance of a subclass is never equal to a NorthArrowPoint, even
    // with an equal delegate.
    if ( o == null || getClass() != o.getClass() ) return false;

    NorthArrowPoint that = (NorthArrowPoint) o;

    return delegate.equals( that.delegate );
  }

  @Override
  public int hashCode() {
    // Matches equals, so equal delegates give equal hash codes.
    return delegate.hashCode();
  }

  @Override
  public double getOrientation() {
    return 0;
  }
}
