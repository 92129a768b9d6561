/*
 * Presents a Sphere through a thin wrapper that forwards centre, radius, containment and bounds
 * queries to the wrapped instance unchanged. The Cache methods pass through only if the wrapped
 * sphere is itself a Cache; otherwise insert and clear do nothing and lookups return null. Cloning
 * copies the wrapped sphere as well, and equality and hash codes come straight from it.
 */
package com.luciad.internal.shape;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.Sphere;
import com.luciad.util.Cache;

import java.util.Objects;

/* package-private */ class CircleDelegate implements Sphere, Cache {
  private Sphere circle;

  public CircleDelegate(Sphere circle) {
    this.circle = circle;
  }

  @Override
  public ILcdPoint getCenter() {
    return circle.getCenter();
  }

  @Override
  public double getRadius() {
    return circle.getRadius();
  }

  @Override
  public ILcdPoint getFocusPoint() {
    return circle.getFocusPoint();
  }

  @Override
  public boolean contains2D(ILcdPoint aPoint) {
    return circle.contains2D(aPoint);
  }

  @Override
  public boolean contains2D(double aX, double aY) {
    return circle.contains2D(aX, aY);
  }

  @Override
  public boolean contains3D(ILcdPoint aPoint) {
    return circle.contains3D(aPoint);
  }

  @Override
  public boolean contains3D(double aX, double aY, double aZ) {
    return circle.contains3D(aX, aY, aZ);
  }

  @Override
  public ILcdBounds getBounds() {
    return circle.getBounds();
  }

  @Override
  public void insertIntoCache(Object aKey, Object aValue) {
    if (circle instanceof Cache){
      ((Cache) circle).insertIntoCache(aKey, aValue);
    }
  }

  @Override
  public Object getCachedObject(Object aKey) {
    // A null result does not tell a missing key apart from a wrapped sphere that keeps no cache at
    // all.
    return circle instanceof Cache ?
           ((Cache) circle).getCachedObject(aKey) :
           null;
  }

  @Override
  public Object removeCachedObject(Object aKey) {
    return circle instanceof Cache ?
           ((Cache) circle).removeCachedObject(aKey) :
           null;
  }

  @Override
  public void clearCache() {
    if (circle instanceof Cache){
      ((Cache) circle).clearCache();
    }
  }

  @Override
  public Object clone() {
    try {
      CircleDelegate clone = (CircleDelegate) super.clone();
      // Without this line the copy would share the very same sphere reference as the original,
      // because super.clone() copies fields shallowly.
      clone.circle = (Sphere) circle.clone();
      return clone;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  public boolean equals(Object aO) {
    if (this == aO) return true;
    if (aO == null || getClass() != aO.getClass()) return false;

    CircleDelegate that = (CircleDelegate) aO;

    // Two delegates are equal when their wrapped spheres are equal; for example, two wrappers
    // around one sphere instance compare true.
    return Objects.equals(circle, that.circle);
  }

  @Override
  public int hashCode() {
    return circle.hashCode();
  }
}
