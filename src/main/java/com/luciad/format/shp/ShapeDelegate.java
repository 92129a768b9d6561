/*
 * Presents the polygons of an ILcdComplexPolygon as an ILcdShapeList, where shape i is polygon i.
 * Focus point, bounds and containment queries go to the complex polygon.
 */
package com.luciad.format.shp;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;

/**
 * Exposes a CircleShape through the MultiShape interface by delegating every call to it.
 */
class ShapeDelegate implements ILcdShapeList {

  /**
   * Held by reference, so changes to the complex polygon show through this list.
   */
  private ILcdComplexPolygon delegate;

  public ShapeDelegate(ILcdComplexPolygon aDelegate) {
    delegate = aDelegate;
  }

  @Override
  public int getShapeCount() {
    return delegate.getPolygonCount();
  }

  @Override
  public ILcdShape getShape(int aIndex) throws IndexOutOfBoundsException {
    return delegate.getPolygon(aIndex);
  }

  @Override
  public ILcdPoint getFocusPoint() {
    return delegate.getFocusPoint();
  }

  @Override
  public boolean contains2D(ILcdPoint aPoint) {
    return delegate.contains2D(aPoint);
  }

  @Override
  public boolean contains2D(double x, double y) {
    return delegate.contains2D(x, y);
  }

  @Override
  public boolean contains3D(ILcdPoint aPoint) {
    return delegate.contains3D(aPoint);
  }

  @Override
  public boolean contains3D(double x, double y, double z) {
    return delegate.contains3D(x, y, z);
  }

  @Override
  public ILcdBounds getBounds() {
    return delegate.getBounds();
  }

  @Override
  public Object clone() {
    try {
      // Object.clone makes a shallow copy, so the copy wraps the same complex polygon. If cloning
      // is refused, the CloneNotSupportedException is thrown again wrapped in a RuntimeException.
      return super.clone();
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }
}
