/*
 * Gives a read-only point view that forwards every ILcdPoint method to the point returned by the
 * abstract getPoint(). getPoint() is called anew on each access, so the view always follows
 * whatever point the subclass returns at that moment.
 */
package com.luciad.internal.shape;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;

public abstract class ALinPointWrapper implements ILcdPoint {

  /**
   * Every method dereferences this result, so returning null makes each call fail.
   */
  protected abstract ILcdPoint getPoint();

  public double getX() {
    return getPoint().getX();
  }

  public double getY() {
    return getPoint().getY();
  }

  public double getZ() {
    return getPoint().getZ();
  }

  public double getCosX() {
    return getPoint().getCosX();
  }

  public double getCosY() {
    return getPoint().getCosY();
  }

  public double getSinX() {
    return getPoint().getSinX();
  }

  public double getSinY() {
    return getPoint().getSinY();
  }

  public double getTanX() {
    return getPoint().getTanX();
  }

  public double getTanY() {
    return getPoint().getTanY();
  }

  /**
   * Equality and hash come from the wrapped point, so the wrapper compares with o as the wrapped
   * point would.
   */
  public boolean equals( Object o ) {
    return getPoint().equals( o );
  }

  public int hashCode() {
    return getPoint().hashCode();
  }

  public ILcd2DEditablePoint cloneAs2DEditablePoint() {
    return getPoint().cloneAs2DEditablePoint();
  }

  public ILcd3DEditablePoint cloneAs3DEditablePoint() {
    return getPoint().cloneAs3DEditablePoint();
  }

  public ILcdPoint getFocusPoint() {
    return getPoint().getFocusPoint();
  }

  public boolean contains2D( ILcdPoint aILcdPoint ) {
    return getPoint().contains2D( aILcdPoint );
  }

  public boolean contains2D( double aX, double aY ) {
    return getPoint().contains2D( aX, aY );
  }

  public boolean contains3D( ILcdPoint aILcdPoint ) {
    return getPoint().contains3D( aILcdPoint );
  }

  public boolean contains3D( double aX, double aY, double aZ ) {
    return getPoint().contains3D( aX, aY, aZ );
  }

  public ILcdBounds getBounds() {
    return getPoint().getBounds();
  }

  /**
   * Returns a clone of the wrapped point, not a new wrapper.
   */
  public Object clone() {
    return getPoint().clone();
  }
}
