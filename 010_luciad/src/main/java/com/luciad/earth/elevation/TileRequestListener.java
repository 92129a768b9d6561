/*
 * Receives the outcome of one tile production and writes it into the owning TileCache, which it
 * holds only weakly so that an outstanding callback does not keep the cache alive. On success, the
 * tile enters the tile cache and leaves the failed set; on failure the reverse happens, and the
 * exception is passed to the cache's handler. In both cases the pending entry is removed, but only
 * when a request is attached.
 */
package com.luciad.earth.elevation;

import com.luciad.earth.tile2.Tile;
import com.luciad.earth.tile2.TileDescriptor;
import com.luciad.earth.tile2.TileListener;
import com.luciad.earth.tile2.TileSetCoverage;
import com.luciad.internal.earth.tiles.TileIndex3;
import com.luciad.reference.ILcdGeoReference;

import java.lang.ref.WeakReference;

class TileRequestListener implements TileListener {

  private final WeakReference<TileCache> owner;

  private Tile result;
  private TileRequest request;

  public TileRequestListener(WeakReference<TileCache> aOwner) {
    owner = aOwner;
  }

  @Override
  public void tileReady(Tile aTile, Object aUserObject) {
    TileCache cache = owner.get();
    if (cache == null) {
      // The owning cache has been garbage collected.
      return;
    }

    // Set only after the owner check, so getResult stays null if the cache has already been
    // collected.
    result = aTile;

    // Keyed by the tile's own coordinates, which matches the key retrieveTile used for the lookup
    // and the pending entry.
    TileIndex3 index = new TileIndex3(aTile.getLevel(), aTile.getTileX(), aTile.getTileY());
    synchronized (cache.lock) {
      cache.failedTiles.remove(index);
      cache.tiles.put(index, aTile);

      if (request != null) {
        cache.pendingRequests.remove(index);
      }
    }
  }

  @Override
  public void tileFailed(int aLevel, long aColumn, long aRow, TileSetCoverage aCoverage, ILcdGeoReference aGeoReference, TileDescriptor aFormat, Object aUserObject, String aMessage, Exception aException) {
    TileCache cache = owner.get();
    if (cache == null) {
      // The owning cache has been garbage collected.
      return;
    }

    TileIndex3 index = new TileIndex3(aLevel, aColumn, aRow);
    synchronized (cache.lock) {
      cache.failedTiles.put(index, index);
      cache.tiles.remove(index);

      if (request != null) {
        cache.pendingRequests.remove(index);
      }
    }

    if (aException != null) {
      cache.getExceptionHandler().handleException(aException);
    }
  }

  public Tile getResult() {
    return result;
  }

  public void setRequest(TileRequest aRequest) {
    request = aRequest;
  }

}
