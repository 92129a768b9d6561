/*
 * LineSegment variant built with the false flag that also holds a lazily created object cache.
 * Segments made through createSegment and copies made through copyTyped stay GeodesicRingChain.
 * invalidateObject runs the base invalidation and then drops the cache.
 */
package com.luciad.internal.fusion.core.points;

import java.util.List;

class GeodesicRingChain extends LineSegment implements com.luciad.util.ILcdCache {
  private com.luciad.util.ObjectCache cache;

  public GeodesicRingChain( SegmentIndex aSegmentIndex ) {
    super(aSegmentIndex, false);
  }

  public GeodesicRingChain( List<SegmentIndex> aIndexList ) {
    super(aIndexList, false);
  }

  public GeodesicRingChain copyTyped() {
    return (GeodesicRingChain)super.copySegment();
  }

  @Override
  protected LineSegment createSegment(List<SegmentIndex> aIndexList) {
    return new GeodesicRingChain(aIndexList);
  }

  @Override
  public void invalidateObject() {
    super.invalidateObject();
    // The cache is cleared after the base invalidation, so entries derived from the old geometry
    // are not served afterwards.
    clearCache();
  }

  public void insertIntoCache( Object key, Object value ) {
    if ( cache == null ) {
      cache = new com.luciad.util.ObjectCache();
    }
    cache.insertIntoCache(key, value);
  }

  public Object getCachedObject( Object key ) {
    return cache == null ? null : cache.getCachedObject(key);
  }

  public Object removeCachedObject( Object key ) {
    Object value = null;
    if ( cache != null ) {
      value = cache.removeCachedObject( key );
      // Drops the cache object once its last entry is removed, so null stays the only empty state.
      if ( cache.size() == 0 ) {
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
  public LineSegment copySegment() {
    return copyTyped();
  }

  @Override
  public Object clone() {
    return copyTyped();
  }
}
