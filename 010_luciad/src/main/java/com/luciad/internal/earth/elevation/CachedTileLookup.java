/*
 * Serves elevation tiles straight from the tile cache that a DtedTileLayer keeps for one tile set,
 * instead of producing them.
 */
package com.luciad.internal.earth.elevation;

import com.luciad.earth.tile2.FeatureCoverage;
import com.luciad.earth.tile.Tile;
import com.luciad.earth.tile2.TileSet;
import com.luciad.earth.painter.DtedTileLayer;
import com.luciad.earth.util.TileId;
import com.luciad.reference.ILcdGeoReference;

/**
 * Tile set that looks up tiles in a tile set cache.
 */
public class CachedTileLookup extends AbstractTiledElevation {
  private final TileSet tileSet3;
  private final DtedTileLayer cache;

  public CachedTileLookup(TileSet aTileSet2, FeatureCoverage aTileSetType, DtedTileLayer aCache, ILcdGeoReference aReference) {
    super(aTileSet2, aTileSetType, aTileSetType, aReference);

    tileSet3 = aTileSet2;
    cache = aCache;
  }

  @Override
  protected Tile produceTile2(int aLevel, long aTx, long aTy) {
    // Looks up the tile for this level and x/y index in the cache kept for tileSet3, keyed by a
    // TileId built from the three values, and casts the result to Tile.
    return (Tile) cache.getCache(tileSet3).getTiles().get(new TileId(aLevel, aTx, aTy));
  }
}
