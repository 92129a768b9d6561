/*
 * Tracks the tiles a query still waits for and collects them as they arrive. A null callback
 * selects synchronous mode: loaded tiles fill readyTiles and awaitReady blocks until nothing is
 * pending or an error is recorded. Otherwise tiles are buffered, and after finishCollecting the
 * next change fires the callback at most once; drainBuffered and stopAndDrain hand the buffer to
 * the caller.
 */
package com.luciad.internal.fusion.tilestore.cache;

import com.luciad.fusion.tiles.TileId;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

class TileRequestTracker implements TileLoadListener {
  private final TileLoader loader;
  private final Set<TileId> pendingTiles = new HashSet<TileId>();
  private Map<TileId, VectorTile> readyTiles;
  private Map<TileId, VectorTile> bufferedTiles;
  private TileRequestListener callback;
  private boolean collecting = true;
  private RuntimeException failure = null;
  private boolean changed = false;
  private final boolean synchronous;

  TileRequestTracker(TileLoader aTileLoader, TileRequestListener aCallback) {
    loader = aTileLoader;
    callback = aCallback;
    synchronous = aCallback == null;
    readyTiles = isSynchronous() ? new HashMap<TileId, VectorTile>() : null;
    bufferedTiles = !isSynchronous() ? new HashMap<TileId, VectorTile>() : null;
  }

  public boolean isSynchronous() {
    return synchronous;
  }

  @Override
  public synchronized void onTileError(TileId aTileId, RuntimeException aRuntimeException) {
    complete(aTileId, null, aRuntimeException);
  }

  @Override
  public synchronized void onTileLoaded(TileId aTileId, VectorTile aTile) {
    complete(aTileId, aTile, null);
  }

  /**
   * A failed tile also leaves the pending set and marks the tracker changed; in buffered mode its
   * null tile is stored too.
   */
  private synchronized void complete(TileId aTileId, VectorTile aTile, RuntimeException aRuntimeException) {
    pendingTiles.remove(aTileId);
    if (aRuntimeException != null) {
      failure = aRuntimeException;
    }
    changed = true;
    if (isSynchronous()) {
      if (aTile != null) {
        readyTiles.put(aTileId, aTile);
      }
      if (pendingTiles.isEmpty()) {
        notifyAll();
      }
    } else if (bufferedTiles != null) {
      bufferedTiles.put(aTileId, aTile);
      if (!collecting) {
        notifyCallback(aTileId);
      }
    }
  }

  public synchronized void finishCollecting() {
    collecting = false;
    if (changed) {
      notifyCallback(null);
    }
  }

  /**
   * Clearing callback means the listener hears at most one onError or onTilesAvailable from this
   * tracker.
   */
  private void notifyCallback(TileId aTileId) {
    if (callback != null) {
      if (failure != null) {
        callback.onError(failure);
      } else {
        callback.onTilesAvailable();
      }
      callback = null;
    }
  }

  public synchronized Map<TileId, VectorTile> drainBuffered() {
    if (isSynchronous()) {
      return Collections.emptyMap();
    } else {
      Map<TileId, VectorTile> tmp = bufferedTiles;
      // A fresh map replaces the handed-over one, so the returned map is no longer touched here.
      bufferedTiles = new HashMap<TileId, VectorTile>();
      changed = false;
      return tmp;
    }
  }

  public synchronized Map<TileId, VectorTile> stopAndDrain() {
    if (isSynchronous()) {
      return Collections.emptyMap();
    } else {
      for (TileId tileId : pendingTiles) {
        loader.cancelRequest(tileId, this);
      }
      pendingTiles.clear();
      callback = null;
      Map<TileId, VectorTile> tmp = bufferedTiles;
      bufferedTiles = null;
      changed = false;
      return tmp;
    }
  }

  public VectorTile loadOrRegister(TileId aTileId) {
    VectorTile tile = loader.requestTile(aTileId, this);
    synchronized (this) {
      // Marks the tile pending only if the loader returned nothing and it has not already arrived
      // through a listener call made before this lock.
      if (tile == null && (readyTiles != null && !readyTiles.containsKey(aTileId) || bufferedTiles != null && !bufferedTiles.containsKey(aTileId))) {
        pendingTiles.add(aTileId);
      }
    }
    return tile;
  }

  public synchronized Map<TileId, VectorTile> awaitReady() throws InterruptedException {
    while (!pendingTiles.isEmpty() && failure == null) {
      // Waits in one-second slices, so the loop rechecks even without a notifyAll.
      wait(1000);
    }
    if (failure != null) {
      throw failure;
    } else {
      changed = false;
      Map<TileId, VectorTile> tiles = readyTiles;
      readyTiles = new HashMap<TileId, VectorTile>();
      return tiles;
    }
  }
}
