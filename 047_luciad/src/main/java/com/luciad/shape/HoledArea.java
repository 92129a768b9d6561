/*
 * Models a 2D area as an optional outline minus any number of holes, and also serves as a small
 * key-value cache for objects derived from it. Point tests check the outline first and then reject
 * points that fall inside any hole. Bounds and the focus point come from the outline alone, so
 * holes never change them. Replacing the outline through setOutline empties the cache, and clone
 * gives the copy no cache at all.
 */
package com.luciad.shape;


import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

import java.util.ArrayList;
import java.util.List;

/**
 * An area with an outline and a list of holes.
 */
public class HoledArea extends ALcdShape implements HoleContainer, com.luciad.util.ILcdCache {

  /**
   * A null outline makes the area empty: contains2D returns false and getBounds returns a new
   * TLcdXYBounds.
   */
  private AreaShape outline;
  /**
   * getHoles hands out this list itself, so callers add or remove holes through it; such edits do
   * not clear the cache, while setOutline does.
   */
  private List<AreaShape> holes = new ArrayList<>();
  /**
   * Transient, so it is not serialized; it stays null until the first insertIntoCache, and null
   * means no entries.
   */
  private transient com.luciad.util.ReferenceCache cache;

  /**
   * Returns a focus point of the shape: the center of its bounds.
   *
   * @return a focus point of the shape.
   */
  @Override
  public ILcdPoint getFocusPoint() {
    // The focus point is the bounds location moved by half the width and half the height; for
    // example, bounds at (10, 20) of size 4 by 6 give (12, 23).
    ILcdBounds b = getBounds();
    ILcd2DEditablePoint ptfoc = b.getLocation().cloneAs2DEditablePoint();
    ptfoc.translate2D(b.getWidth() / 2, b.getHeight() / 2);
    return ptfoc;
  }

  @Override
  public boolean contains2D(double width, double height) {
    // A point outside the outline, or any point when there is no outline, is rejected before the
    // holes are looked at.
    if (outline == null || !outline.contains2D(width, height)) {
      return false;
    }
    for (AreaShape hole : holes) {
      if (hole.contains2D(width, height)) {
        return false;
      }
    }
    return true;
  }

  /**
   * The bounds test covers the height argument, which contains2D ignores; the lon/lat test against
   * the outline and holes follows only if it passes.
   */
  @Override
  public boolean contains3D(double lon, double lat, double height) {
    return getBounds().contains3D(lon, lat, height) && contains2D(lon, lat);
  }

  @Override
  public ILcdBounds getBounds() {
    return outline != null ? outline.getBounds() : new TLcdXYBounds();
  }

  @Override
  public void setOutline(AreaShape polygon) {
    outline = polygon;
    if (cache != null) {
      cache.clearCache();
    }
  }

  @Override
  public AreaShape getOutline() {
    return outline;
  }

  @Override
  public List<AreaShape> getHoles() {
    return holes;
  }

  @Override
  public Object clone() {
    // The clone gets its own holes list holding clones of each hole, so adding or removing holes
    // on one object does not affect the other.
    HoledArea clone = (HoledArea) super.clone();
    if (outline != null) {
      clone.outline = (AreaShape) outline.clone();
    }
    clone.holes = new ArrayList<>();
    for (AreaShape hole : holes) {
      clone.holes.add((AreaShape) hole.clone());
    }
    clone.cache = null;
    return clone;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!super.equals(obj)) {
      return false;
    }
    HoledArea hArea = (HoledArea) obj;
    // List equality is ordered, so two areas with the same holes in a different order are not
    // equal; a null outline equals only another null outline.
    return holes.equals(hArea.getHoles()) &&
           (outline == null ? hArea.getOutline() == null : outline.equals(hArea.getOutline()));
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + (outline != null ? outline.hashCode() : 0);
    result = 31 * result + holes.hashCode();
    return result;
  }

  @Override
  public void insertIntoCache(Object aKey, Object aObject) {
    // The cache is created lazily on the first insert.
    if (cache == null) {
      cache = new com.luciad.util.ReferenceCache();
    }
    cache.insertIntoCache(aKey, aObject);
  }

  @Override
  public Object getCachedObject(Object aKey) {
    return cache == null ? null : cache.getCachedObject(aKey);
  }

  @Override
  public Object removeCachedObject(Object aKey) {
    Object object = null;
    if (cache != null) {
      object = cache.removeCachedObject(aKey);
      // An emptied cache returns to null, the same state that getCachedObject and insertIntoCache
      // treat as having no entries.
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
}
