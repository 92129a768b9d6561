/*
 * Wraps TileProvider so that getTile remembers the coordinates and raster of the last tile it
 * returned, and a repeated request for the same coordinates skips super.getTile. The raster is
 * held through a SoftReference, so the garbage collector may clear it and force a new decode. The
 * lock guards only the cache reads and writes, not the decode, so two threads asking for a new
 * tile may both decode it.
 */
package com.luciad.internal.format.nitf;

import com.luciad.internal.imaging.tile.TileProvider;

import java.awt.image.Raster;
import java.lang.ref.SoftReference;

// Keeps the most recently requested tile softly reachable so a repeated request skips decoding.
class CachingTileProvider extends TileProvider {
  private com.luciad.internal.imaging.util.TileKey lastTileKey;
  private SoftReference<Raster> cachedTile;

  public CachingTileProvider(com.luciad.internal.imaging.tile.TileSource source) {
    super(source);
  }

  @Override
  public Raster getTile(int tileX, int tileY) {
    synchronized(this) {
      // lastTileKey and cachedTile are always assigned together in the same locked block, so a
      // non-null key implies a non-null reference, although the raster behind it may already be
      // cleared.
      if (this.lastTileKey != null && this.lastTileKey.getTileX() == tileX && this.lastTileKey.getTileY() == tileY) {
        Raster cached = this.cachedTile.get();
        if (cached != null) {
          return cached;
        }
      }
    }

    Raster tile = super.getTile(tileX, tileY);
    synchronized(this) {
      this.lastTileKey = new com.luciad.internal.imaging.util.TileKey(this, tileX, tileY);
      this.cachedTile = new SoftReference<>(tile);
    }
    return tile;
  }
}
