/*
 * Receives tile-load results for one quad node and records them in that node's tile loader. A
 * loaded tile goes to the layer level one below the node's, updates the node's seams, and is
 * stored under its level and X/Y. A failed tile is stored as null. Either way its key leaves the
 * node's pending set. A cancelled listener stores through storeCancelled instead of store. The
 * layer is told to update only when the stored tile object changed.
 */
package com.luciad.internal.view.tilecache;

import com.luciad.earth.tile.TileCallback;
import com.luciad.earth.tile.TileDataModel;
import com.luciad.earth.tileset.TLcdEarthTile;
import com.luciad.earth.tile.TileInfo;
import com.luciad.reference.ILcdGeoReference;

import java.lang.ref.WeakReference;

class TileRetrievalListener implements TileCallback {
  /**
   * Weak, so the listener does not keep the node alive; once it is cleared, both callbacks return
   * without doing anything.
   */
  private WeakReference<TileQuadNode> nodeRef;
  private boolean cancelled = false;

  TileRetrievalListener(WeakReference<TileQuadNode> nodeRef) {
    this.nodeRef = nodeRef;
  }

  @Override
  public void onTileLoaded(TLcdEarthTile tile, Object context) {
    TileQuadNode node = nodeRef.get();
    if (node == null) {
      return;
    }
    boolean tilesChanged = false;

    if (node.level != 0) {
      node.layer.getLevel(node.level - 1).addTile(tile);
    }

    node.updateSeams(tile);

    // Both callbacks take tileLoader then pendingTiles in the same order; lookupKey is one shared
    // mutable key, so it is only set and used while both locks are held.
    synchronized (node.tileLoader) {
      synchronized (node.pendingTiles) {
        // Identity check: storing the same tile instance again leaves tilesChanged false and skips
        // updateTiles.
        tilesChanged = node.tileLoader.getTile(tile.getLevel(), tile.getTileX(), tile.getTileY()) != tile;
        if (isCancelled()) {
          node.tileLoader.storeCancelled(tile.getLevel(), tile.getTileX(), tile.getTileY(), tile);
        } else {
          node.tileLoader.store(tile.getLevel(), tile.getTileX(), tile.getTileY(), tile);
        }
        node.lookupKey.setXY(tile.getTileX(), tile.getTileY());
        node.pendingTiles.remove(node.lookupKey);
      }
    }

    // Runs after both locks are released.
    if (tilesChanged) {
      node.layer.updateTiles();
    }
  }

  @Override
  public void onTileFailed(int level, long tileX, long tileY, TileInfo tileInfo, ILcdGeoReference reference, TileDataModel dataModel, Object context, String data, Exception e) {
    TileQuadNode node = nodeRef.get();
    if (node == null) {
      return;
    }
    synchronized (node.tileLoader) {
      synchronized (node.pendingTiles) {
        if (isCancelled()) {
          node.tileLoader.storeCancelled(level, tileX, tileY, null);
        } else {
          node.tileLoader.store(level, tileX, tileY, null);
        }
        node.lookupKey.setXY(tileX, tileY);
        node.pendingTiles.remove(node.lookupKey);
      }
    }

    // Failures after cancel are logged at trace, other failures at warn; a null exception logs
    // nothing.
    if (e != null) {
      if (isCancelled()) {
        TileQuadNode.logger.trace("Error while retrieving tile (cancelled)", e);
      } else {
        TileQuadNode.logger.warn("Error while retrieving tile", e);
      }
    }
  }

  /**
   * Synchronized so a cancel from another thread is seen by the callback threads.
   */
  public synchronized boolean isCancelled() {
    return cancelled;
  }

  public synchronized void cancel() {
    cancelled = true;
  }
}
