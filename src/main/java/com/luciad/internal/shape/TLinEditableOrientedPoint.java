/*
 * Decorates a 3D editable point with a settable orientation value. Coordinates, trigonometric
 * values, containment, bounds and every move or translate call are forwarded to the wrapped point,
 * so edits change that shared point. The orientation lives only in this wrapper. The clone methods
 * copy the wrapped point and carry the orientation over, so a copy keeps its orientation but no
 * longer shares coordinates with the original.
 */
package com.luciad.internal.shape;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.ILcdOrientationSettable;

public class TLinEditableOrientedPoint implements ILcd3DEditablePoint, ILcdOrientationSettable {

  /**
   * The constructor stores this reference without copying it, so changes made through other
   * references to the same point show up here.
   */
  private final ILcd3DEditablePoint delegate;
  /**
   * Stored exactly as given, with no range check or normalisation.
   */
  private double orientation;

  public TLinEditableOrientedPoint( ILcd3DEditablePoint aDelegate, double aOrientation ) {
    this.delegate = aDelegate;
    this.orientation = aOrientation;
  }

  public double getOrientation() {
    return orientation;
  }

  public void setOrientation( double aOrientation ) {
    this.orientation = aOrientation;
  }

  /**
   * The cast is needed because clone() returns Object; the delegate's clone must be a 3D editable
   * point or a ClassCastException is thrown.
   */
  public Object clone() {
    return new TLinEditableOrientedPoint( ( ILcd3DEditablePoint ) delegate.clone(), orientation );
  }

  /**
   * Even the 2D copy wraps a 3D clone of the delegate, so it keeps Z and the orientation.
   */
  public ILcd2DEditablePoint cloneAs2DEditablePoint() {
    return new TLinEditableOrientedPoint( delegate.cloneAs3DEditablePoint(), orientation );
  }

  public ILcd3DEditablePoint cloneAs3DEditablePoint() {
    return new TLinEditableOrientedPoint( delegate.cloneAs3DEditablePoint(), orientation );
  }

  public double getCosX() {
    return delegate.getCosX();
  }

  public double getCosY() {
    return delegate.getCosY();
  }

  public double getSinX() {
    return delegate.getSinX();
  }

  public double getSinY() {
    return delegate.getSinY();
  }

  public double getTanX() {
    return delegate.getTanX();
  }

  public double getTanY() {
    return delegate.getTanY();
  }

  public double getX() {
    return delegate.getX();
  }

  public double getY() {
    return delegate.getY();
  }

  public double getZ() {
    return delegate.getZ();
  }

  public boolean contains2D( ILcdPoint aPoint ) {
    return delegate.contains2D( aPoint );
  }

  public boolean contains2D( double aX, double aY ) {
    return delegate.contains2D( aX, aY );
  }

  public boolean contains3D( ILcdPoint aPoint ) {
    return delegate.contains3D( aPoint );
  }

  public boolean contains3D( double aX, double aY, double aZ ) {
    return delegate.contains3D( aX, aY, aZ );
  }

  public ILcdPoint getFocusPoint() {
    return delegate.getFocusPoint();
  }

  public ILcdBounds getBounds() {
    return delegate.getBounds();
  }

  /**
   * Moving changes only the delegate's coordinates; the orientation is left as it is.
   */
  public void move2D( ILcdPoint aPoint ) {
    delegate.move2D( aPoint );
  }

  public void move2D( double aX, double aY ) {
    delegate.move2D( aX, aY );
  }

  public void translate2D( double aDeltaX, double aDeltaY ) {
    delegate.translate2D( aDeltaX, aDeltaY );
  }

  public void move3D( ILcdPoint aPoint ) {
    delegate.move3D( aPoint );
  }

  public void move3D( double aX, double aY, double aZ ) {
    delegate.move3D( aX, aY, aZ );
  }

  public void translate3D( double aDeltaX, double aDeltaY, double aDeltaZ ) {
    delegate.translate3D( aDeltaX, aDeltaY, aDeltaZ );
  }

}
