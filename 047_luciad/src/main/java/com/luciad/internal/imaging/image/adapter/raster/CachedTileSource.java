/*
 * Serves the tiles of a tiled image through a TileCache owned by each instance, with subclasses
 * supplying only loadTile. A null from loadTile becomes the EMPTY_TILE sentinel in
 * getTileOrDefault, and getTile turns the sentinel back into null.
 */
package com.luciad.internal.imaging.image.adapter.raster;

import com.luciad.internal.imaging.cache.TileCache;
import com.luciad.internal.imaging.cache.TileProvider;
import com.luciad.internal.imaging.raster.TiledImageBase;

import java.awt.image.Raster;

public abstract class CachedTileSource extends TiledImageBase implements TileProvider {
  private final TileCache cache = new TileCache();

  @Override
  public Raster getTile(int tx, int ty) {
    // Missing tiles are cached as EMPTY_TILE and reported as null.
    Raster tile = cache.getOrLoad(this, tx, ty, this);
    return tile == TileCache.EMPTY_TILE ? null : tile;
  }

  @Override
  public final Raster getTileOrDefault(int tx, int ty) {
    Raster tile = loadTile(tx, ty);
    // The sentinel keeps a missing tile distinct from a real one, and the method is final so
    // subclasses cannot skip this mapping.
    return tile != null ? tile : TileCache.EMPTY_TILE;
  }

  protected abstract Raster loadTile(int tx, int ty);
}
