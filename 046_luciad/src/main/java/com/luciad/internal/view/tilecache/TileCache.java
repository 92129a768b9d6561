/*
 * Stores earth tiles in a resource cache keyed by level, column and row, wrapping each tile in a
 * CachedResource whose cost comes from the tile's byte count. A null tile is stored as the shared
 * UNAVAILABLE_TILE marker at a fixed cost, so a lookup returning that marker means the tile was
 * recorded as unavailable, while null means there is no entry. Lookups reuse one mutable key under
 * the object's monitor, while inserts and replacements allocate a fresh TileIndex because the
 * shared key is overwritten by later lookups.
 */
package com.luciad.internal.view.tilecache;

import com.luciad.earth.tileset.SimpleTileEntry;
import com.luciad.earth.tileset.TLcdEarthTile;
import com.luciad.internal.earth.tileset.index.TileIndex;
import com.luciad.internal.lightspeed.view.cache.CachedResource;
import com.luciad.internal.lightspeed.view.resource.cache.DefaultQueryAccessor;
import com.luciad.internal.lightspeed.view.resource.cache.ResourceCache;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.ILspLayer;

/**
 * A cache specifically for TileEntry objects.
 */
public class TileCache extends ResourceCache<TileIndex> {

  /**
   * Entry that represents an unavailable tile.
   */
  public static final TLcdEarthTile UNAVAILABLE_TILE = new SimpleTileEntry(
      null,
      "Unavailable",
      -1,
      -1L,
      -1L,
      null,
      null,
      null,
      null
  );

  //Unavailable tiles get a default cost assigned.
  private static final int DEFAULT_COST = 100;

  /**
   * Only touched inside synchronized (this) blocks, since concurrent callers would otherwise
   * overwrite each other's level, column and row before the lookup runs.
   */
  private final TileIndex lookupKey = new TileIndex();

  public TileCache(DefaultQueryAccessor accessor, Object[] request, ILspView view, ILspLayer layer) {
    super(accessor, request, view, layer);
  }

  public void putTile(int level, long column, long row, TLcdEarthTile entry) {
    // A null entry becomes UNAVAILABLE_TILE at DEFAULT_COST; any other tile costs its byte count,
    // floored at 100.
    CachedResource cachedResource = entry == null ? new CachedResource(UNAVAILABLE_TILE, getResourceType(), DEFAULT_COST) : new CachedResource(entry, getResourceType(), computeCost(entry));
    putEntry(new TileIndex(level, column, row), cachedResource);
  }

  public void putTileWithCost(int level, long column, long row, TLcdEarthTile entry) {
    CachedResource cachedResource = entry == null ? new CachedResource(UNAVAILABLE_TILE, getResourceType(), DEFAULT_COST) : new CachedResource(entry, getResourceType(), computeCost(entry));
    putEntryWithCost(new TileIndex(level, column, row), cachedResource);
  }

  public TLcdEarthTile getTile(int level, long column, long row) {
    CachedResource cachedResource;
    synchronized (this) {
      lookupKey.set(level, column, row);
      cachedResource = getEntry(lookupKey);
    }
    // Only setting the key and the lookup need the lock; the payload is unwrapped outside it.
    return cachedResource != null ? (TLcdEarthTile) cachedResource.getPayload() : null;
  }

  public TLcdEarthTile findTile(int level, long column, long row) {
    synchronized (this) {
      lookupKey.set(level, column, row);
      CachedResource cachedResource = findEntry(lookupKey);
      return cachedResource != null ? (TLcdEarthTile) cachedResource.getPayload() : null;
    }
  }

  /**
   * Updates the tile cost of a tile entry in the cache.
   *
   * The cost of an entry may change throughout its lifetime.
   *
   * @param level The tile level
   * @param column The tile column
   * @param row the tile row
   */
  public void updateTileCost(int level, long column, long row) {
    synchronized (this) {
      lookupKey.set(level, column, row);
      CachedResource resource = findEntry(lookupKey);
      if (resource != null) {

        long computedCost = computeCost((TLcdEarthTile) resource.getPayload());
        // The entry is replaced only when the cost changed, e.g. a tile stored at 100 that now
        // reports 4000 bytes gets a new entry of cost 4000 with the same payload and resource
        // type.
        if (computedCost != resource.getBytes()) {
          CachedResource newResource = new CachedResource(resource.getPayload(), resource.getResourceType(), computedCost);
          replaceEntry(new TileIndex(level, column, row), newResource);
        }
      }
    }
  }

  /**
   * A tile reporting 40 bytes costs 100, the same as DEFAULT_COST; one reporting 5000 costs 5000.
   */
  private static long computeCost(TLcdEarthTile tileEntry) {
    return Math.max(TileBytes.getTileBytes(tileEntry), 100L);
  }
}
