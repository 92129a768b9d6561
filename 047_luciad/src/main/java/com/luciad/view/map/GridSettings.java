/*
 * Holds the longitude/latitude grid spacing inherited from ForwardSampleMapper plus a separate
 * label spacing, and acts as an object cache keyed by world point. Changing a grid delta discards
 * the whole cache, while label deltas leave it alone. The cache is created on the first insert,
 * dropped when a removal empties it, and not carried into clones.
 */
package com.luciad.view.map;

import com.luciad.util.ObjectCache;
import com.luciad.util.ReferenceCache;

class GridSettings extends ForwardSampleMapper implements ObjectCache
{
  private int labelDeltaLon = 5; // in degrees
  private int labelDeltaLat = 5; // in degrees

  // Reference caching
  private transient ReferenceCache cache;


  // Override the delta setters to clear the cache if the deltas change
  @Override
  public void setDeltaLat(double deltaLatDegrees)
  {
    // Comparing first keeps the cache when the same value is set again, which GridLayer2 does on
    // every paint at an unchanged spacing.
    if (getDeltaLat() != deltaLatDegrees) {
      super.setDeltaLat(deltaLatDegrees);
      clearCache();
    }
  }

  @Override
  public void setDeltaLon(double deltaLonDegrees)
  {
    if (getDeltaLon() != deltaLonDegrees) {
      super.setDeltaLon(deltaLonDegrees);
      clearCache();
    }
  }

  public void setLabelDeltaLon(int deltaLon)
  {
    // Label deltas never touch the cache.
    if (labelDeltaLon != deltaLon) {
      this.labelDeltaLon = deltaLon;
    }
  }

  public void setLabelDeltaLat(int deltaLat)
  {
    if (labelDeltaLat != deltaLat) {
      this.labelDeltaLat = deltaLat;
    }
  }

  public int getLabelDeltaLon() {return labelDeltaLon;}
  public int getLabelDeltaLat() {return labelDeltaLat;}


  // Implements: ObjectCache
  @Override
  public void insertIntoCache(Object worldPointKey, Object pattern)
  {
    // Created lazily; getCachedObject returns null while no cache exists.
    if (cache == null) {
      cache = new ReferenceCache();
    }

    cache.insertIntoCache(worldPointKey, pattern);
  }

  @Override
  public Object getCachedObject(Object worldPointKey)
  {
    return cache == null
         ? null
         : cache.getCachedObject(worldPointKey);
  }

  @Override
  public Object removeCachedObject(Object worldPointKey)
  {
    Object cachedObject = null;

    if (this.cache != null) {
      cachedObject = this.cache.removeCachedObject(worldPointKey);

      // An emptied cache is dropped, so the object holds none until the next insert.
      if (this.cache.size() == 0) {
        this.cache = null;
      }
    }

    return cachedObject;
  }

  @Override
  public void clearCache()
  {
    this.cache = null;
  }

  @Override
  public Object clone()
  {
    GridSettings clone = (GridSettings)super.clone();
    // The clone starts without a cache, so inserts into either object are not seen by the other.
    clone.cache = null;
    return clone;
  }
}
