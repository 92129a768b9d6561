/*
 * Keeps a reference cache of arbitrary objects tied to one grid of tile infos, remembered through
 * weak references. updateRefs compares a new grid with those references and clears every cached
 * object when any cell differs. It returns false on a size mismatch, which TileGrid.attachCache
 * answers by building a new cache.
 */
package com.luciad.internal.view.gxy.tilecache;

import com.luciad.util.Cache;
import com.luciad.util.ReferenceCache;

import java.lang.ref.WeakReference;

public class TileRefCache implements Cache {
  private final ReferenceCache objectCache = new ReferenceCache();

  /**
   * Weak references let the cache detect replaced tiles without keeping the old tile infos
   * reachable.
   */
  private final WeakReference<Tile>[][] tileRefs;

  public TileRefCache(Tile[][] tileInfos) {
    int rows = tileInfos.length;
    // Reading row 0 requires at least one row.
    int columns = tileInfos[0].length;

    //noinspection unchecked
    tileRefs = new WeakReference[rows][columns];
    for (int c = 0; c < columns; c++) {
      for (int r = 0; r < rows; r++) {
        tileRefs[r][c] = new WeakReference<>(tileInfos[r][c]);
      }
    }
  }

  public boolean updateRefs(Tile[][] tileInfos) {
    int rows = tileInfos.length;
    int columns = tileInfos[0].length;

    // A different grid size cannot be compared cell by cell, so the caller must build a new cache.
    if (rows != tileRefs.length || columns != tileRefs[0].length) {
      return false;
    }

    boolean hasUpdatedRefs = false;
    for (int c = 0; c < columns; c++) {
      for (int r = 0; r < rows; r++) {
        WeakReference<Tile> ref = tileRefs[r][c];
        // A reference that has been collected reads as null, so any non-null new tile counts as
        // changed.
        Tile cached = (ref != null) ? ref.get() : null;
        Tile newTile = tileInfos[r][c];
        if (cached != newTile) {
          tileRefs[r][c] = new WeakReference<>(newTile);
          hasUpdatedRefs = true;
        }
      }
    }

    // A single changed cell drops all cached objects, not just those for that tile.
    if (hasUpdatedRefs) {
      clearCache();
    }

    return true;
  }

  @Override
  public void insertIntoCache(Object key, Object object) {
    objectCache.insertIntoCache(key, object);
  }

  @Override
  public Object getCachedObject(Object key) {
    return objectCache.getCachedObject(key);
  }

  @Override
  public Object removeCachedObject(Object key) {
    return objectCache.removeCachedObject(key);
  }

  @Override
  public void clearCache() {
    objectCache.clearCache();
  }
}
