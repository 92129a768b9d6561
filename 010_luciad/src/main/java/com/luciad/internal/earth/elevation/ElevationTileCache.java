package com.luciad.internal.earth.elevation;

import com.luciad.earth.tile2.FeatureCoverage;
import com.luciad.earth.tileset.Tile;
import com.luciad.earth.tile2.TileSet;
import com.luciad.internal.earth.bounds.CoverageLookup;
import com.luciad.internal.earth.tiles.TileIndex3;
import com.luciad.reference.ILcdGeoReference;

import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;

/**
 * Elevation that produces tiles on first request and keeps them in a map. Nothing in this class
 * removes entries.
 */
public class ElevationTileCache extends AbstractTiledElevation {

  /**
   * This key is reused for every lookup, so retrieveTile must not run concurrently on one
   * instance.
   */
  private final TileIndex3 lookupKey = new TileIndex3();
  private final HashMap<TileIndex3, Tile> tilesByKey;

  /**
   * Creates a new {@link ElevationTileCache} that shares the given tile map and copies the settings of the
   * given elevation. The interpolation setting is not copied.
   *
   * @param other         the elevation to copy the settings from
   * @param cacheContents the cache contents
   */
  public ElevationTileCache(AbstractTiledElevation other, HashMap<TileIndex3, Tile> cacheContents) {
    // The map is shared, not copied, so tiles produced through either instance are visible to
    // both.
    super(other);
    this.tilesByKey = cacheContents;
  }

  /**
   * Creates a new {@link ElevationTileCache} with an empty tilecache using the given tileSet.
   *
   * @param tileSet                 the tileSet to draw tiles from
   * @param coverage                the coverage to draw tiles from
   * @param sampleReferenceCoverage the reference in which all lookups will be fed
   */
  public ElevationTileCache(TileSet tileSet, FeatureCoverage coverage, ILcdGeoReference sampleReferenceCoverage) {
    super(tileSet, coverage, coverage, sampleReferenceCoverage);
    tilesByKey = new HashMap<TileIndex3, Tile>();
  }

  @Override
  protected Tile retrieveTile(int level, long column, long row) {
    lookupKey.setCoordinates(level, column, row);
    // The containsKey test also treats a stored null as cached. A tile that produceTile returned
    // as null is therefore not requested again.
    if (getTile(lookupKey) == null && !tilesByKey.containsKey(lookupKey)) {
      Tile tile;
      try {
        tile = getTileSet().produceTile(getCoverage(), level, column, row, getGeoReference(), CoverageLookup.GRID_FORMAT, null);
      } catch (IOException iox) {
        // retrieveTile declares no checked exceptions, so I/O failures surface unchecked.
        throw new RuntimeException(iox);
      }

      // The reusable key is overwritten on the next call, so the map needs its own copy.
      tilesByKey.put(lookupKey.copy(), tile);
    }
    return getTile(lookupKey);
  }

  /**
   * Returns the tile having this index in the tile cache.
   *
   * @param tileIndex the index of the requested tile
   * @return the tile, or {@code null} if this tile was not produced yet.
   */
  public Tile getTile(TileIndex3 tileIndex) {
    return tilesByKey.get(tileIndex);
  }

  /**
   * Returns all tiles which are currently in the cache.
   *
   * @return the currently available tiles
   */
  public Collection<Tile> getTiles() {
    // This is a live view of the map, so tiles produced later also appear in it.
    return tilesByKey.values();
  }

}
