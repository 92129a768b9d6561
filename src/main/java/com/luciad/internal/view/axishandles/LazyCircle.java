/*
 * Every circle query first calls updateCache and then answers from the cached circle. updateCache
 * compares the cached circle with a freshly computed radius and center, and rebuilds it through
 * createCircle when there is no cached circle yet or either value differs. The circle methods are
 * final, so no query can skip this refresh.
 */
package com.luciad.internal.view.axishandles;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.ILcdPoint;

/**
 * Circle that is created lazily, and recreated whenever its computed center or radius changes.
 */
public abstract class LazyCircle implements ILcdCircle {

  private ILcdCircle cachedCircle;

  private void updateCache() {
    // Radius uses exact double inequality, so any tiny change triggers a rebuild, while the center
    // uses equals. The compute hooks run again for the rebuild, so they must return the same
    // values on repeated calls.
    if (cachedCircle == null || cachedCircle.getRadius() != computeRadius() || !computeCenter().equals(cachedCircle.getCenter())) {
      cachedCircle = createCircle(computeCenter(), computeRadius());
    }
  }

  private ILcdCircle getCachedCircle() {
    return cachedCircle;
  }

  // LAZY INTERFACE
  protected abstract double computeRadius();

  protected abstract ILcdPoint computeCenter();

  protected abstract ILcdCircle createCircle(ILcdPoint aCenter, double aRadius);

  // CIRCLE INTERFACE
  @Override
  public final ILcdPoint getCenter() {
    updateCache();
    return getCachedCircle().getCenter();
  }

  @Override
  public final double getRadius() {
    updateCache();
    return getCachedCircle().getRadius();
  }

  @Override
  public final ILcdPoint getFocusPoint() {
    updateCache();
    return getCachedCircle().getFocusPoint();
  }

  @Override
  public final boolean contains2D(ILcdPoint aPoint) {
    updateCache();
    return getCachedCircle().contains2D(aPoint);
  }

  @Override
  public final boolean contains2D(double aX, double aY) {
    updateCache();
    return getCachedCircle().contains2D(aX, aY);
  }

  @Override
  public final boolean contains3D(ILcdPoint aPoint) {
    updateCache();
    return getCachedCircle().contains3D(aPoint);
  }

  @Override
  public final boolean contains3D(double aX, double aY, double aZ) {
    updateCache();
    return getCachedCircle().contains3D(aX, aY, aZ);
  }

  @Override
  public final ILcdBounds getBounds() {
    updateCache();
    return getCachedCircle().getBounds();
  }

  @Override
  public final Object clone() {
    updateCache();
    // The copy comes from the cached circle as it stands after the refresh, not from this lazy
    // wrapper.
    return getCachedCircle().clone();
  }
}
