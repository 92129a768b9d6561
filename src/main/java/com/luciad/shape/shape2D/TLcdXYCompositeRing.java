/*
 * Keeps a closed ring in the plane as an ordered list of sub curves that callers edit directly
 * through getCurves(), while the superclass provides the ring's geometry. Next to the curves it
 * keeps an optional cache of attached objects, created on the first insert and dropped when
 * emptied or cleared. clone() copies every sub curve, so the copy and this ring can be edited
 * independently.
 */
package com.luciad.shape.shape2D;

import com.luciad.internal.shape.shape2D.ALinXYEditableCompositeRing;
import com.luciad.shape.ILcdCurve;
import com.luciad.util.ILcdCache;
import com.luciad.util.TLcdCache;

import java.util.ArrayList;
import java.util.List;

/**
 * An editable composite ring in Cartesian XY coordinates: a closed curve made of a list of sub curves,
 * each starting where the previous one ends, the last one ending where the first one starts.
 * The sub curves are edited through the live list that {@link #getCurves()} returns.
 */
public class TLcdXYCompositeRing extends ALinXYEditableCompositeRing implements ILcdCache {

  /**
   * The sub curves, in the order in which the ring traverses them.
   */
  private ArrayList<ILcdCurve> fCurves = new ArrayList<>();

  /**
   * Transient, so attached objects are not serialized; null while nothing is cached.
   */
  private transient TLcdCache fCache;

  /**
   * Creates an empty ring in Cartesian XY coordinates; its curves are added through {@link #getCurves()}.
   */
  public TLcdXYCompositeRing() {
  }

  /**
   * Returns the live list of sub curves of this ring: changes made to it change this ring.
   *
   * @return the sub curves of this ring
   */
  @Override
  public List<ILcdCurve> getCurves() {
    return fCurves;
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
      if (fCache.size() == 0) {
        // An emptied cache is dropped, leaving the ring with no cache object until the next
        // insert.
        fCache = null;
      }
    }
    return value;
  }

  @Override
  public void clearCache() {
    fCache = null;
  }

  /**
   * Returns a deep copy: the clone holds clones of the sub curves, and no cached objects.
   */
  @Override
  public Object clone() {
    TLcdXYCompositeRing clone = (TLcdXYCompositeRing) super.clone();
    // A new list filled with cloned curves, so neither the list nor its curves are shared with
    // this ring.
    clone.fCurves = new ArrayList<>();
    for (ILcdCurve curve : fCurves) {
      clone.fCurves.add((ILcdCurve) curve.clone());
    }
    clone.fCache = null;
    return clone;
  }
}
