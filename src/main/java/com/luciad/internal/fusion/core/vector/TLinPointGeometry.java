/*
 * Wraps a 3D point, created for the given georeference, together with the feature element it
 * belongs to. Every point and shape query is delegated to that wrapped point. The class adds a
 * lazily created cache that is released again when it becomes empty.
 */
package com.luciad.internal.fusion.core.vector;

import com.luciad.internal.earth.util.TLinEarthTileSetUtil;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.ILcdCache;
import com.luciad.util.TLcdCache;

public class TLinPointGeometry implements ILcdPoint, ILcdShape, ILcdCache {

  private final TLinFeatureElementId elementId;
  private final ILcdPoint point;
  /**
   * Null until the first insert, and reset to null when cleared or emptied.
   */
  private TLcdCache cache;

  public TLinPointGeometry(TLinFeatureElementId aElementId, double aX, double aY, double aZ, ILcdGeoReference aReference) {
    elementId = aElementId;
    // The point is created once and, since the field is final and no setter exists, this object
    // always reports the same coordinates.
    point = TLinEarthTileSetUtil.create3DPoint(aReference, aX, aY, aZ);
  }

  public TLinFeatureElementId getId() {
    return elementId;
  }

  @Override
  public ILcd2DEditablePoint cloneAs2DEditablePoint() {
    return point.cloneAs2DEditablePoint();
  }

  @Override
  public ILcd3DEditablePoint cloneAs3DEditablePoint() {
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
  public boolean contains2D(ILcdPoint aPoint) {
    return point.contains2D(aPoint);
  }

  @Override
  public boolean contains2D(double aX, double aY) {
    return point.contains2D(aX, aY);
  }

  @Override
  public boolean contains3D(ILcdPoint aPoint) {
    return point.contains3D(aPoint);
  }

  @Override
  public boolean contains3D(double aX, double aY, double aZ) {
    return point.contains3D(aX, aY, aZ);
  }

  @Override
  public ILcdPoint getFocusPoint() {
    return point.getFocusPoint();
  }

  @Override
  public ILcdBounds getBounds() {
    return point.getBounds();
  }

  @Override
  public TLinPointGeometry clone() {
    try {
      // Object.clone copies fields shallowly, so a clone shares the wrapped point, the element id
      // and the cache object with the original.
      return (TLinPointGeometry) super.clone();
    } catch (CloneNotSupportedException e) {
      // A CloneNotSupportedException is rethrown as an unchecked exception.
      throw new UnsupportedOperationException(e);
    }
  }

  @Override
  public void insertIntoCache(Object aKey, Object aObject) {
    if (cache == null) {
      cache = new TLcdCache();
    }
    cache.insertIntoCache(aKey, aObject);
  }

  @Override
  public Object getCachedObject(Object aKey) {
    return cache == null ? null : cache.getCachedObject(aKey);
  }

  @Override
  public Object removeCachedObject(Object aKey) {
    Object value = null;
    if (cache != null) {
      value = cache.removeCachedObject(aKey);
      // The cache is dropped once its last entry is removed.
      if (cache.size() == 0) {
        cache = null;
      }
    }
    return value;
  }

  @Override
  public void clearCache() {
    cache = null;
  }

  @Override
  public String toString() {
    // Prints the feature id and element index, then X, Y and Z, for example
    // PointGeometry(7:0,4.5,51.2,0.0).
    return "PointGeometry(" + getId().getFeatureId() + ":" + getId().getElementIndex() + "," + getX() + "," + getY() + "," + getZ() + ")";
  }
}
