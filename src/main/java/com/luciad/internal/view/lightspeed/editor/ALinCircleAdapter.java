/*
 * Presents a shape as a circle whose center, radius and geometry are recomputed on every call
 * through the subclass's compute methods, so the circle always follows the current state of that
 * shape. Bounds and containment queries build a fresh concrete circle through createCircle and
 * forward to it, which leaves the lon-lat or XY geometry to that circle.
 */
package com.luciad.internal.view.lightspeed.editor;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.ILcdPoint;

/**
 * A circle derived from another shape on every access: subclasses compute its center and radius
 * from that shape, and create the concrete circle (for instance a lon-lat or an XY circle) that does
 * the geometry.
 */
public abstract class ALinCircleAdapter implements ILcdCircle {

  protected abstract double computeRadius();

  protected abstract ILcdPoint computeCenter();

  /**
   * Creates the circle with the given center and radius, in the reference of the shape.
   */
  protected abstract ILcdCircle createCircle(ILcdPoint aCenter, double aRadius);

  /**
   * Nothing is cached: each call computes center and radius again and creates a new circle, so
   * results never go stale but each query pays for the construction.
   */
  private ILcdCircle getCircle() {
    return createCircle(computeCenter(), computeRadius());
  }

  @Override
  public ILcdPoint getCenter() {
    return computeCenter();
  }

  @Override
  public double getRadius() {
    return computeRadius();
  }

  @Override
  public ILcdPoint getFocusPoint() {
    return computeCenter();
  }

  @Override
  public ILcdBounds getBounds() {
    return getCircle().getBounds();
  }

  @Override
  public boolean contains2D(ILcdPoint aPoint) {
    return getCircle().contains2D(aPoint);
  }

  @Override
  public boolean contains2D(double aX, double aY) {
    return getCircle().contains2D(aX, aY);
  }

  @Override
  public boolean contains3D(ILcdPoint aPoint) {
    return getCircle().contains3D(aPoint);
  }

  @Override
  public boolean contains3D(double aX, double aY, double aZ) {
    return getCircle().contains3D(aX, aY, aZ);
  }

  /**
   * The clone is derived from the same shape.
   */
  @Override
  public Object clone() {
    try {
      // Object.clone copies the fields shallowly, so the clone computes from the same source
      // objects; the checked exception is rethrown unchecked.
      return super.clone();
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }
}
