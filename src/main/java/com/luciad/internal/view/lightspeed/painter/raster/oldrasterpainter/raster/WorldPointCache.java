/*
 * Caches world points per TileId in a TLinLRUCache sized 10000; getWorldPoint returns whatever the
 * cache holds for the ID, and clear drops every entry.
 */
package com.luciad.internal.view.lightspeed.painter.raster.oldrasterpainter.raster;

import com.luciad.internal.earth.util.TLinVector3d;
import com.luciad.internal.util.TLinLRUCache;

class WorldPointCache {

  private final TLinLRUCache<TileId, TLinVector3d> cache = new TLinLRUCache<TileId, TLinVector3d>(10000);

  public void clear() {
    cache.clear();
  }

  public void cachePoint(TileId aID, TLinVector3d aWorldPoint) {
    cache.put(aID, aWorldPoint);
  }

  public TLinVector3d getWorldPoint(TileId aID) {
    return cache.get(aID);
  }
}
