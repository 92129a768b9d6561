/*
 * Forwards every read-only point query to the point returned by getPoint, which subclasses supply.
 * A subclass can override single methods and keep the rest. Because getPoint is called anew on
 * each access, the delegate may change between calls.
 */
package com.luciad.internal.shape;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

/**
 * Base class to delegate shape support methods of a point to a delegate.
 * Allows to change some methods of the delegate in an efficient way.
 */
public abstract class DelegatingPoint implements ILcdPoint {
  /**
   * Each forwarding method calls this, so its result decides every answer; if it returns null,
   * each of those methods throws a NullPointerException.
   */
  protected abstract ILcdPoint getPoint();

  /* Point2 interface: */

  @Override
  public double getX() {
    return getPoint().getX();
  }

  @Override
  public double getY() {
    return getPoint().getY();
  }

  @Override
  public double getZ() {
    return getPoint().getZ();
  }

  @Override
  public double getCosX() {
    return getPoint().getCosX();
  }

  @Override
  public double getCosY() {
    return getPoint().getCosY();
  }

  @Override
  public double getSinX() {
    return getPoint().getSinX();
  }

  @Override
  public double getSinY() {
    return getPoint().getSinY();
  }

  @Override
  public double getTanX() {
    return getPoint().getTanX();
  }

  @Override
  public double getTanY() {
    return getPoint().getTanY();
  }

  @Override
  public boolean equals(Object other) {
    // Equality and hash code both come from the delegate, which keeps the two consistent with each
    // other for hashed collections.
    return getPoint().equals(other);
  }

  @Override
  public int hashCode() {
    return getPoint().hashCode();
  }

  @Override
  public ILcd2DEditablePoint cloneAs2DEditablePoint() {
    return getPoint().cloneAs2DEditablePoint();
  }

  @Override
  public ILcd3DEditablePoint cloneAs3DEditablePoint() {
    return getPoint().cloneAs3DEditablePoint();
  }

  @Override
  public ILcdPoint getFocusPoint() {
    return getPoint().getFocusPoint();
  }

  @Override
  public boolean contains2D(ILcdPoint aPoint) {
    return getPoint().contains2D(aPoint);
  }

  @Override
  public boolean contains2D(double aX, double aY) {
    return getPoint().contains2D(aX, aY);
  }

  @Override
  public boolean contains3D(ILcdPoint aPoint) {
    return getPoint().contains3D(aPoint);
  }

  @Override
  public boolean contains3D(double aX, double aY, double aZ) {
    return getPoint().contains3D(aX, aY, aZ);
  }

  @Override
  public ILcdBounds getBounds() {
    return getPoint().getBounds();
  }

  /* Object interface: */

  @Override
  public Object clone() {
    // Returns the delegate's clone rather than a new DelegatingPoint, so methods overridden in a
    // subclass do not carry over to the copy.
    return getPoint().clone();
  }
}
