/*
 * Presents another EllipsoidalSizedShape with its width multiplied by a fixed scale and its bounds
 * enlarged when the scale exceeds 1. Every other call is forwarded unchanged, so point editing,
 * containment and the focus point act on the wrapped shape at its own, unscaled width. The scale
 * is fixed at construction.
 */
package com.luciad.internal.symbology.common.support;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.internal.shape.shape2D.EllipsoidalSizedShape;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;

class ScaledShape implements EllipsoidalSizedShape {
  private final EllipsoidalSizedShape wrapped;
  private final double scale;

  ScaledShape(EllipsoidalSizedShape aSrc, double aScale) {
    wrapped = aSrc;
    scale = aScale;
  }

  @Override
  public double getWidth() {
    // With scale 2, a wrapped width of 10 is reported as 20, and setWidth(20) stores 10, so
    // getWidth returns what was set.
    return wrapped.getWidth() * scale;
  }

  @Override
  public void setWidth(double aWidth) {
    wrapped.setWidth(aWidth / scale);
  }

  @Override
  public Ellipsoid getEllipsoid() {
    return wrapped.getEllipsoid();
  }

  @Override
  public void move2D(ILcdPoint aPoint) {
    wrapped.move2D(aPoint);
  }

  @Override
  public void move2D(double aX, double aY) {
    wrapped.move2D(aX, aY);
  }

  @Override
  public void translate2D(double aDX, double aDY) {
    wrapped.translate2D(aDX, aDY);
  }

  @Override
  public void move2DPoint(int aIndex, double aX, double aY) {
    wrapped.move2DPoint(aIndex, aX, aY);
  }

  @Override
  public void translate2DPoint(int aIndex, double aDX, double aDY) {
    wrapped.translate2DPoint(aIndex, aDX, aDY);
  }

  @Override
  public void insert2DPoint(int aIndex, double aX, double aY) {
    wrapped.insert2DPoint(aIndex, aX, aY);
  }

  @Override
  public void removePointAt(int aIndex) {
    wrapped.removePointAt(aIndex);
  }

  @Override
  public int getPointCount() {
    return wrapped.getPointCount();
  }

  @Override
  public ILcdPoint getPoint(int aIndex) throws IndexOutOfBoundsException {
    return wrapped.getPoint(aIndex);
  }

  @Override
  public boolean contains2D(ILcdPoint aPointInMap2) {
    return wrapped.contains2D(aPointInMap2);
  }

  @Override
  public boolean contains2D(double aX, double aY) {
    return wrapped.contains2D(aX, aY);
  }

  @Override
  public boolean contains3D(ILcdPoint aPointInMap) {
    return wrapped.contains3D(aPointInMap);
  }

  @Override
  public boolean contains3D(double aGeoX, double aGeoY, double aGeoZ) {
    return wrapped.contains3D(aGeoX, aGeoY, aGeoZ);
  }

  @Override
  public ILcdPoint getFocusPoint() {
    return wrapped.getFocusPoint();
  }

  @Override
  public ILcdBounds getBounds() {
    ILcdBounds bounds = wrapped.getBounds();
    // Scales of 1 or less return the wrapped bounds as they are.
    if (scale > 1) {
      // The changes are made on the editable clone, not on the wrapped shape's own bounds object.
      ILcd2DEditableBounds mBounds = bounds.cloneAs2DEditableBounds();
      // Example: bounds at x 0 with width 10 and scale 1.5 move left by 10 * 0.5 = 5 and get width
      // 10 * (1 + 2 * 0.5) = 20. They then span -5 to 15, growing by the same amount on each side;
      // the height changes the same way.
      mBounds.translate2D(-bounds.getWidth() * (scale - 1), -bounds.getHeight() * (scale - 1));
      mBounds.setWidth(bounds.getWidth() * (1 + 2 * (scale - 1)));
      mBounds.setHeight(bounds.getHeight() * (1 + 2 * (scale - 1)));
      bounds = mBounds;
    }
    return bounds;
  }

  @Override
  public Object clone() {
    try {
      // Only the wrapped shape is cloned, so this wrapper's scale is not carried into the result.
      return wrapped.clone();
    } catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }

  // Rethrows the given throwable unchanged, also when it is a checked exception.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable aThrowable) throws T {
    throw (T) aThrowable;
  }
}
