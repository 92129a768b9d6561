/*
 * Models a surface as one exterior ring with interior rings that act as holes. Containment tests
 * the exterior ring and then excludes each hole, while bounds come from the exterior ring alone
 * and the focus point is the centre of those bounds. A cache object is created on the first insert
 * and dropped when cleared or emptied by removal; replacing the exterior ring clears it. Clones
 * copy every ring and start without a cache.
 */
package com.luciad.shape;

import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.util.ILcdCache;
import com.luciad.util.TLcdCache;

import java.util.ArrayList;
import java.util.List;

/**
 * A default implementation of ILcdSurface.
 */
public class TLcdSurface extends ALcdShape implements ILcdEditableSurface, ILcdCache {

  private ILcdRing fExteriorRing;
  /**
   * Returned as-is by getInteriorRings, so callers add or remove holes by editing this list
   * directly.
   */
  private List<ILcdRing> fInteriorRings = new ArrayList<>();
  /**
   * Transient, so it is not serialized; it stays null until insertIntoCache first runs.
   */
  private transient TLcdCache fCache;

  @Override
  public ILcdPoint getFocusPoint() {
    ILcdBounds bounds = getBounds();
    // The location is cloned so translating it leaves the bounds untouched; bounds at (10, 20)
    // with width 4 and height 6 give focus (12, 23).
    ILcd2DEditablePoint p = bounds.getLocation().cloneAs2DEditablePoint();
    p.translate2D(bounds.getWidth() / 2.0, bounds.getHeight() / 2.0);
    return p;
  }

  @Override
  public boolean contains2D(double aX, double aY) {
    // Points inside the exterior ring but inside any interior ring are holes and count as outside.
    // Without an exterior ring nothing is contained.
    if (fExteriorRing != null && fExteriorRing.contains2D(aX, aY)) {
      for (ILcdRing interiorRing : fInteriorRings) {
        if (interiorRing.contains2D(aX, aY)) {
          return false;
        }
      }
      return true;
    } else {
      return false;
    }
  }

  @Override
  public boolean contains3D(double aX, double aY, double aZ) {
    // The bounds test adds the z range, since contains2D ignores z.
    return (getBounds().contains3D(aX, aY, aZ) && contains2D(aX, aY));
  }

  @Override
  public ILcdBounds getBounds() {
    // With no exterior ring, new empty bounds are returned each call.
    return fExteriorRing != null ? fExteriorRing.getBounds() : new TLcdXYBounds();
  }

  @Override
  public void setExteriorRing(ILcdRing aRing) {
    fExteriorRing = aRing;
    if (fCache != null) {
      fCache.clearCache();
    }
  }

  @Override
  public ILcdRing getExteriorRing() {
    return fExteriorRing;
  }

  @Override
  public List<ILcdRing> getInteriorRings() {
    return fInteriorRings;
  }

  @Override
  public Object clone() {
    TLcdSurface clone = (TLcdSurface) super.clone();
    clone.fExteriorRing = fExteriorRing != null ? (ILcdRing) fExteriorRing.clone() : null;
    clone.fInteriorRings = new ArrayList<>();
    for (ILcdRing interiorRing : fInteriorRings) {
      clone.fInteriorRings.add((ILcdRing) interiorRing.clone());
    }
    // Cached values of the original must not carry over to the copy.
    clone.fCache = null;
    return clone;
  }

  @Override
  public boolean equals(Object aObject) {
    if (this == aObject) return true;
    if (!super.equals(aObject)) return false;

    TLcdSurface surface = (TLcdSurface) aObject;

    // Interior rings are compared in list order.
    return fInteriorRings.equals(surface.getInteriorRings()) &&
           (fExteriorRing == null ? surface.getExteriorRing() == null : fExteriorRing.equals(surface.getExteriorRing()));
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + (fExteriorRing != null ? fExteriorRing.hashCode() : 0);
    result = 31 * result + fInteriorRings.hashCode();
    return result;
  }

  @Override
  public void insertIntoCache(Object aKey, Object aObject) {
    if (fCache == null) {
      fCache = new TLcdCache();
    }
    fCache.insertIntoCache(aKey, aObject);
  }

  @Override
  public Object getCachedObject(Object aKey) {
    return fCache == null ? null : fCache.getCachedObject(aKey);
  }

  @Override
  public Object removeCachedObject(Object aKey) {
    Object value = null;
    if (fCache != null) {
      value = fCache.removeCachedObject(aKey);
      // Emptying the cache discards it, as if never filled.
      if (fCache.size() == 0) {
        fCache = null;
      }
    }
    return value;
  }

  @Override
  public void clearCache() {
    fCache = null;
  }
}
