/*
 * Pairs a FeatureElementId with a point that PointFactory builds for the given reference and
 * coordinates, and forwards every ILcdPoint and ILcdShape query to that point. It also implements
 * ILcdCache through a Cache that is created on the first insert and released again once emptied or
 * cleared, so an instance that never caches holds no Cache object.
 */
package com.luciad.internal.fusion.core.points;

import com.luciad.internal.earth.geometry.PointFactory;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape3D.MutablePoint;
import com.luciad.util.Cache;
import com.luciad.util.ILcdCache;

public class PointGeometry implements ILcdPoint, ILcdShape, ILcdCache {
  private Cache cache;

  private final FeatureElementId source;

  private final ILcdPoint point;

  public FeatureElementId getSource() {
    return source;
  }

  public PointGeometry(FeatureElementId source, double x, double y, double z, ILcdGeoReference reference) {
    this.source = source;
    this.point = PointFactory.createPoint(reference, x, y, z);
  }

  @Override
  public ILcd2DEditablePoint cloneAs2DEditablePoint() {
    return point.cloneAs2DEditablePoint();
  }

  @Override
  public MutablePoint cloneAs3DEditablePoint() {
    return point.cloneAs3DEditablePoint();
  }

  @Override
  public double getCosX() {
    return point.getCosX();
  }

  @Override
  public double getCosY() {
    return point.getCosY();
  }

  @Override
  public double getSinX() {
    return point.getSinX();
  }

  @Override
  public double getSinY() {
    return point.getSinY();
  }

  @Override
  public double getTanX() {
    return point.getTanX();
  }

  @Override
  public double getTanY() {
    return point.getTanY();
  }

  @Override
  public double getX() {
    return point.getX();
  }

  @Override
  public double getY() {
    return point.getY();
  }

  @Override
  public double getZ() {
    return point.getZ();
  }

  @Override
  public boolean contains2D(ILcdPoint otherPoint) {
    return point.contains2D(otherPoint);
  }

  @Override
  public boolean contains2D(double x, double y) {
    return point.contains2D(x, y);
  }

  @Override
  public boolean contains3D(ILcdPoint otherPoint) {
    return point.contains3D(otherPoint);
  }

  @Override
  public boolean contains3D(double x, double y, double z) {
    return point.contains3D(x, y, z);
  }

  @Override
  public ILcdPoint getFocusPoint() {
    return point.getFocusPoint();
  }

  @Override
  public ILcdBounds getBounds() {
    return point.getBounds();
  }

  /**
   * Object.clone makes a shallow copy, so the copy shares source, point and the current cache
   * object with this instance; if cloning is not supported, the checked exception is rethrown as
   * UnsupportedOperationException.
   */
  public PointGeometry copyPoint() {
    try {
      return (PointGeometry) super.clone();
    } catch (CloneNotSupportedException e) {
      throw new UnsupportedOperationException(e);
    }
  }

  public void insertIntoCache(Object key, Object object) {
    if (cache == null) {
      cache = new Cache();
    }
    cache.insertIntoCache(key, object);
  }

  public Object getCachedObject(Object key) {
    // Before anything is inserted, every key yields null and no cache is created.
    return cache == null ? null : cache.getCachedObject(key);
  }

  public Object removeCachedObject(Object key) {
    Object object = null;
    if (cache != null) {
      object = cache.removeCachedObject(key);
      // Dropping the emptied cache puts the instance back in the uncached state, so the next
      // insert starts a fresh Cache.
      if (cache.size() == 0) {
        cache = null;
      }
    }
    return object;
  }

  @Override
  public void clearCache() {
    cache = null;
  }

  @Override
  public String toString() {
    // Prints the source feature id, element index and coordinates: a feature id of 7, element 2 at
    // (4.5, 51.0, 0.0) gives PointGeometry(7:2,4.5,51.0,0.0).
    return "PointGeometry(" + getSource().getFeatureId() +
           ":" + getSource().getElementIndex() + "," + getX() + "," + getY() + "," + getZ() + ")";
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    // Routing clone through copyPoint makes both return the same shallow copy.
    return copyPoint();
  }
}
