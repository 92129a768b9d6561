/*
 * Writes back records that the size-limited cache evicts. A record whose state is DIRTY and whose
 * tile has point data goes to the store's delegate; other records are simply dropped.
 */
package com.luciad.internal.format.tiled3d.pointcloud;

import com.luciad.fusion.tiling.TileIndex;

import java.io.IOException;

class WritingTileCache extends SizeLimitedTileCache {
  final CachingTileStore store;
  private boolean sizeLogged = false;

  WritingTileCache(CachingTileStore aStore, long aMaxBytes) {
    super(aMaxBytes);
    store = aStore;
  }

  protected void storeEvicted(TileIndex aKey, TileRecord aValue) {
    super.entryRemoved(aKey, aValue);
    try {
      // Raw tiles return null points, so they are never written here even when dirty.
      if (aValue.state == TileState.DIRTY && aValue.tile.getPoints() != null) {
        CachingTileStore.LOG.traceLazy(() -> "Storing " + aKey);
        store.delegate.writeTile(aValue.tile);
      }

      // Logs the cache size only once, on the first eviction.
      if (!sizeLogged) {
        sizeLogged = true;
        CachingTileStore.LOG.debug("Tile cache grew to " + size() + " tiles");
      }
    } catch (IOException aE) {
      // entryRemoved cannot throw checked exceptions, so a write failure surfaces unchecked.
      throw new RuntimeException(aE);
    }
  }

  //used to allow safe implicit type conversion
  @SuppressWarnings("unchecked")
  @Override
  protected void entryRemoved(Object aKey, Object aValue) {
    storeEvicted((TileIndex) aKey, (TileRecord) aValue);
  }
}
