/*
 * Extends TileLoader so that tile production reuses a MappedTerrainTileSet cache. Cache entries
 * that isCachedTile rejects are refreshed through the tile set rather than produced again. When
 * production ends with exactly the cached tiles, the cache itself is delivered instead of a new
 * result.
 */
package com.luciad.internal.earth.elevation;

import com.luciad.earth.tile2.ExecutionMode;
import com.luciad.earth.tile2.FeatureCoverage;
import com.luciad.earth.tile.Tile;
import com.luciad.earth.tile2.TileDescriptor;
import com.luciad.earth.tile2.TileListener;
import com.luciad.earth.tile2.TileSet;
import com.luciad.internal.earth.tiles.CancellableTask;
import com.luciad.internal.earth.tiles.TileIndex3;
import com.luciad.internal.earth.tiles.TileRequestData;
import com.luciad.reference.ILcdGeoReference;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Specialized task that produces a tile by using a previously generated (cached) tile or create a tile.
 */
public class CachedTileProducer extends TileLoader {
  private final MappedTerrainTileSet tileCache;

  public CachedTileProducer(TileRequestData aTD, ExecutionMode options, WeakReference<TileRequestContext> aContext, Tile aTile, boolean autoRefresh) {
    super(aTD, options, aContext, autoRefresh);
    // The given tile must be a MappedTerrainTileSet, otherwise this cast throws
    // ClassCastException.
    tileCache = (MappedTerrainTileSet) aTile;
  }

  @Override
  protected void produceTile(TileSet aTileSet, TileIndex3 aKey, FeatureCoverage aLayer, ILcdGeoReference aRef, TileDescriptor aType, ExecutionMode aOptions, TileListener aListener, Object aUserObject) {
    Tile result = tileCache.getTile(aKey);

    // A cache hit that isCachedTile rejects is refreshed through updateTile; a miss, or a hit that
    // isCachedTile accepts, goes through TileLoader's normal production.
    if (result != null && !isCachedTile(result)) {
      aTileSet.updateTile(result, aOptions, aListener, aUserObject);
    } else {
      super.produceTile(aTileSet, aKey, aLayer, aRef, aType, aOptions, aListener, aUserObject);
    }
  }

  @Override
  protected CancellableTask completionTask(TileRequestContext aContext, TileRequestData aTD, HashMap<TileIndex3, Tile> aTiles) {
    if (hasChangedTiles(aTiles)) {
      return super.completionTask(aContext, aTD, aTiles);
    } else {
      return new CachedTileDeliveryTask(tileCache, aTD);
    }
  }

  /**
   * Compares by identity: any entry whose tile is not the very instance the cache holds for that
   * key counts as changed. An empty map yields false, so the cache is delivered.
   */
  private boolean hasChangedTiles(HashMap<TileIndex3, Tile> aTiles) {
    for (Map.Entry<TileIndex3, Tile> entry : aTiles.entrySet()) {
      if (entry.getValue() != tileCache.getTile(entry.getKey())) {
        return true;
      }
    }
    return false;
  }
}
