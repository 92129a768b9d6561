/*
 * Wraps an editable 3D point and forwards coordinates, trigonometric values, containment, bounds
 * and every move or translate call to it. Edits made through the wrapper therefore change the
 * wrapped point itself. The wrapper reports itself as its own focus point and a constant
 * orientation of zero. Copies come from the copy constructor, which builds a new point from the
 * other wrapper's point, or from clone, which clones the wrapped point.
 */
package com.luciad.internal.lucy.addons.drawing.shape;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.b.R;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.Q;

/**
 * A wrapper around a point.
 */
public class PointWrapper implements ILcd3DEditablePoint, Q {

  /**
   * The point every call is forwarded to; the first constructor stores the caller's object as
   * given rather than a copy.
   */
  private ILcd3DEditablePoint wrapped;

  public PointWrapper(ILcd3DEditablePoint aWrapped) {
    wrapped = aWrapped;
  }

  /**
   * Gives the new wrapper its own point instead of sharing the other's. A TLcdXYZPoint is copied
   * into a new TLcdXYZPoint, and any other point is passed to a new R.
   */
  public PointWrapper(PointWrapper aWrapper) {
    this();
    if (aWrapper.wrapped instanceof TLcdXYZPoint) {
      wrapped = new TLcdXYZPoint(aWrapper.wrapped);
    } else {
      wrapped = new R(aWrapper.wrapped);
    }
  }

  /**
   * Leaves wrapped null; only the copy constructor calls it, and that constructor sets wrapped
   * right afterwards.
   */
  private PointWrapper() {
  }

  /**
   * Returns wrapped.getX().
   */
  @Override
  public double getX() {
    return wrapped.getX();
  }

  /**
   * Returns wrapped.getY().
   */
  @Override
  public double getY() {
    return wrapped.getY();
  }

  /**
   * Returns wrapped.getZ().
   */
  @Override
  public double getZ() {
    return wrapped.getZ();
  }

  /**
   * Returns wrapped.getCosX().
   */
  @Override
  public double getCosX() {
    return wrapped.getCosX();
  }

  /**
   * Returns wrapped.getCosY().
   */
  @Override
  public double getCosY() {
    return wrapped.getCosY();
  }

  /**
   * Returns wrapped.getSinX().
   */
  @Override
  public double getSinX() {
    return wrapped.getSinX();
  }

  /**
   * Returns wrapped.getSinY().
   */
  @Override
  public double getSinY() {
    return wrapped.getSinY();
  }

  /**
   * Returns wrapped.getTanX().
   */
  @Override
  public double getTanX() {
    return wrapped.getTanX();
  }

  /**
   * Returns wrapped.getTanY().
   */
  @Override
  public double getTanY() {
    return wrapped.getTanY();
  }

  /**
   * Returns wrapped.cloneAs2DEditablePoint().
   */
  @Override
  public ILcd2DEditablePoint cloneAs2DEditablePoint() {
    return wrapped.cloneAs2DEditablePoint();
  }

  /**
   * Returns wrapped.cloneAs3DEditablePoint().
   */
  @Override
  public ILcd3DEditablePoint cloneAs3DEditablePoint() {
    return wrapped.cloneAs3DEditablePoint();
  }

  /**
   * Returns this.
   */
  @Override
  public ILcdPoint getFocusPoint() {
    // The focus point is the wrapper, not the wrapped point, so callers get back the object they
    // hold.
    return this;
  }

  /**
   * Returns wrapped.contains2D(aPoint).
   */
  @Override
  public boolean contains2D(ILcdPoint aPoint) {
    return wrapped.contains2D(aPoint);
  }

  /**
   * Returns wrapped.contains2D(aX, aY).
   */
  @Override
  public boolean contains2D(double aX, double aY) {
    return wrapped.contains2D(aX, aY);
  }

  /**
   * Returns wrapped.contains3D(aPoint).
   */
  @Override
  public boolean contains3D(ILcdPoint aPoint) {
    return wrapped.contains3D(aPoint);
  }

  /**
   * Returns wrapped.contains3D(aX, aY, aZ).
   */
  @Override
  public boolean contains3D(double aX, double aY, double aZ) {
    return wrapped.contains3D(aX, aY, aZ);
  }

  /**
   * Returns wrapped.getBounds().
   */
  @Override
  public ILcdBounds getBounds() {
    return wrapped.getBounds();
  }

  @Override
  public void move2D(ILcdPoint point) {
    // Moves the wrapped point itself, so anyone else holding that point sees the change.
    wrapped.move2D(point);
  }

  @Override
  public void move2D(double x, double y) {
    wrapped.move2D(x, y);
  }

  @Override
  public void translate2D(double dx, double dy) {
    wrapped.translate2D(dx, dy);
  }

  @Override
  public void move3D(ILcdPoint point) {
    wrapped.move3D(point);
  }

  @Override
  public void move3D(double x, double y, double z) {
    wrapped.move3D(x, y, z);
  }

  @Override
  public void translate3D(double dx, double dy, double dz) {
    wrapped.translate3D(dx, dy, dz);
  }

  /**
   * Clones this wrapper object as well as the wrapped object.
   */
  @Override
  public Object clone() {
    try {
      PointWrapper clone = (PointWrapper) super.clone();
      // The copy gets its own clone of the wrapped point, so moving one wrapper leaves the other
      // unchanged.
      clone.wrapped = (ILcd3DEditablePoint) wrapped.clone();
      return clone;
    } catch (CloneNotSupportedException e) {
      // Rethrown unchecked so that clone declares no checked exception.
      throw new RuntimeException(e);
    }
  }

  /**
   * Two PointWrappers are equal if their wrapped objects are equal.
   */
  @Override
  public boolean equals(Object other) {
    if (this == other) {
      return true;
    }
    // Requires exactly the same class, so an instance of a subclass never equals a plain
    // PointWrapper.
    if (other == null || getClass() != other.getClass()) {
      return false;
    }

    PointWrapper that = (PointWrapper) other;
    return wrapped.equals(that.wrapped);
  }

  /**
   * Returns wrapped.hashCode().
   */
  @Override
  public int hashCode() {
    // In line with equals, which also depends only on the wrapped point.
    return wrapped.hashCode();
  }

  @Override
  public double getOrientation() {
    // Always zero, whatever point is wrapped.
    return 0;
  }

}
