package com.luciad.internal.view.layer.style;

import com.luciad.internal.util.cache.Cache;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.painter.PaintStrategy;

/**
 * Paint strategy for tile styles.
 */
public interface TileStyleProvider extends PaintStrategy {

  /**
   * Returns the cache.
   */
  Cache getCache();

  /**
   * Replaces the cache returned by getCache; CompositeStyleLayer passes both calls straight to its
   * delegate.
   */
  void setCache(Cache aCache);

  /**
   * Adds a listener that is informed of removed, added and updated objects.
   */
  void addStyleListener(StyleEventListener aListener);

  /**
   * Compute the tile statistics for the given tile object.
   */
  TileStatistics computeTileStats(Object aObject, TLspContext aViewRef);
}
