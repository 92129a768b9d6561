package com.luciad.internal.view.gxy.painter.imaging.quadtree;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.ILcdCache;
import com.luciad.util.TLcdCache;

import java.lang.ref.WeakReference;

/**
 * A mutable raster of quad tree tiles. It keeps track of the tile states for faster state updates.
 * This class is not thread safe, it is meant to work in a single thread.
 *
 * @param <T> The type of tile this raster uses.
 */
public class TLinQuadTreeGXYViewRaster<T> implements ILcdCache {

  public enum TileStatus {
    AVAILABLE,
    AVAILABLE_FALLBACK,
    UNAVAILABLE,
    REQUESTING,
    REQUESTING_NEW
  }

  private final int quadTreeLevel;

  // start and end do not represent QuadTree tile indexes here.
  // If startQuadTreeTileX + getTileColumnCount() > quadTreeColumnCount, then we will have crossed
  // the anti meridian.
  // For example, if we are at level 1, with a total of 2 tiles on each row, then the last tile
  // column would be index 1, with an expected end of 2. However, when crossing the anti meridian,
  // then the end value should be -1. This way the end would refer to the QuadTree tile on the other
  // side of the anti meridian.
  private final long startQuadTreeTileX;
  private final long startQuadTreeTileY;
  private final long endQuadTreeTileX;
  private final long quadTreeColumnCount;

  private final double tileWidth;
  private final double tileHeight;
  private final ILcd2DEditableBounds bounds;

  private final T[][] tiles;
  private final TLinQuadTreeTile[][] sourceTiles;
  private final TileStatus[][] tileStatuses;

  // keeps track of the # of occurrences of each status
  private final int[] tileStatusCounts = new int[TileStatus.values().length];

  private Cache cache;

  public TLinQuadTreeGXYViewRaster(int aQuadTreeLevel, long aStartQuadTreeTileX, long aStartQuadTreeTileY, long aQuadTreeColumnCount,
                                   int aWidth, int aHeight, double aTileW, double aTileH, ILcdBounds aTileSetBounds) {
    quadTreeLevel = aQuadTreeLevel;
    startQuadTreeTileX = aStartQuadTreeTileX;
    quadTreeColumnCount = aQuadTreeColumnCount;
    tileWidth = aTileW;
    tileHeight = aTileH;
    bounds = aTileSetBounds.cloneAs2DEditableBounds();
    // The raster's bounds start at the first covered tile. For example, a tile set at x = 0 with
    // tiles 10 wide and start column 3 gives a raster x of 30, and its width is the column count
    // times the tile width.
    bounds.move2D(aTileSetBounds.getLocation().getX() + (aStartQuadTreeTileX * aTileW), aTileSetBounds.getLocation().getY() + (aStartQuadTreeTileY * aTileH));
    bounds.setWidth(aWidth * aTileW);
    bounds.setHeight(aHeight * aTileH);
    // Rows come first and columns second, matching every [row][col] access below. Java cannot
    // create a generic array, so an Object array is cast to T.
    tiles = (T[][]) new Object[aHeight][aWidth];
    sourceTiles = new TLinQuadTreeTile[aHeight][aWidth];
    tileStatuses = new TileStatus[aHeight][aWidth];
    // This must run after tiles is assigned, because getTileColumnCount reads it. With 8 quad tree
    // columns, start 6 and 4 raster columns, 6 + 4 > 8, so the end becomes 2: the raster covers
    // tiles 6, 7, 0 and 1.
    if (aStartQuadTreeTileX + getTileColumnCount() > aQuadTreeColumnCount) {
      endQuadTreeTileX = aStartQuadTreeTileX + getTileColumnCount() - quadTreeColumnCount;
    } else {
      endQuadTreeTileX = aStartQuadTreeTileX + getTileColumnCount();
    }
    startQuadTreeTileY = aStartQuadTreeTileY;
  }

  public int getTileRowCount() {
    return tiles.length;
  }

  public int getTileColumnCount() {
    return tiles.length != 0 ? tiles[0].length : 0;
  }

  public T retrieveTile(int aRasterY, int aRasterX) {
    return tiles[aRasterY][aRasterX];
  }

  public TLinQuadTreeTile retrieveSourceTile(int aRasterY, int aRasterX) {
    return sourceTiles[aRasterY][aRasterX];
  }

  public ILcdBounds getBounds() {
    return bounds;
  }

  public double getTileWidth() {
    return tileWidth;
  }

  public double getTileHeight() {
    return tileHeight;
  }

  public int getQuadTreeLevel() {
    return quadTreeLevel;
  }

  public long getStartQuadTreeTileX() {
    return startQuadTreeTileX;
  }

  public long getStartQuadTreeTileY() {
    return startQuadTreeTileY;
  }

  public int tileToRasterX(long aQuadTreeTileX) {
    // The -1 returned for a column outside the tile set is rejected by containsTile.
    if (aQuadTreeTileX < 0 || aQuadTreeTileX >= quadTreeColumnCount) {
      return -1;
    }

    // Two cases:
    // 1. No anti meridian crossing: simply return the difference with startQuadTreeTileX
    // 2. Anti meridian crossing:
    //   a) If tileX is out of range of the anti meridian boundary: subtract from the start
    //   b) If tileX is in range of the anti meridian boundary: return the tileX - the end tile number
    if (aQuadTreeTileX < startQuadTreeTileX) {
      // Columns left of the start can only be the wrapped part. In the 8-column example (start 6,
      // end 2, width 4), tile 1 gives 1 - (2 - 4) = 3. Without wrapping, end - width equals start,
      // so the result is negative and falls outside the raster.
      return (int) (aQuadTreeTileX - (endQuadTreeTileX - getTileColumnCount()));
    } else {
      // This can be the column count or more for tiles past the raster's right edge; containsTile
      // filters those.
      return (int) (aQuadTreeTileX - startQuadTreeTileX);
    }
  }

  public int tileToRasterY(long aQuadTreeTileY) {
    // Rows are flipped: row 0 holds the highest tile Y. With 3 rows and start Y 10, tile 12 maps
    // to row 0 and tile 10 to row 2.
    return (int) (getTileRowCount() + startQuadTreeTileY - aQuadTreeTileY - 1);
  }

  public long rasterToTileX(int aRasterX) {
    // The result is wrapped by at most one full set of columns.
    long tileX = aRasterX + startQuadTreeTileX;
    // We are not taking into account if we are more than 1 tile across the anti meridian, so we just verify we are not outside of the range
    // by subtracting the total amount of tiles OR adding the total amount of tiles
    if (tileX >= quadTreeColumnCount) {
      tileX -= quadTreeColumnCount;
    } else if (tileX < 0) {
      tileX += quadTreeColumnCount;
    }
    return tileX;
  }

  public long rasterToTileY(int aRasterY) {
    return getTileRowCount() + startQuadTreeTileY - aRasterY - 1;
  }

  public TileStatus retrieveTileStatus(int aRow, int aCol) {
    return tileStatuses[aRow][aCol];
  }

  public void setTile(int aRow, int aCol, TLinQuadTreeTile aSourceTile, T aTile, TileStatus aTileStatus) {
    // The old status must be read before it is overwritten, or the counts drift.
    updateStatusCount(tileStatuses[aRow][aCol], aTileStatus);
    sourceTiles[aRow][aCol] = aSourceTile;
    tiles[aRow][aCol] = aTile;
    tileStatuses[aRow][aCol] = aTileStatus;
  }

  /**
   * A null status is not counted. Fresh cells start as null with all counts at zero, so the counts
   * never include unset cells.
   */
  private void updateStatusCount(TileStatus aOldTileStatus, TileStatus aNewTileStatus) {
    if (aOldTileStatus == aNewTileStatus) {
      return;
    }

    if (aOldTileStatus != null) {
      tileStatusCounts[aOldTileStatus.ordinal()]--;
    }

    if (aNewTileStatus != null) {
      tileStatusCounts[aNewTileStatus.ordinal()]++;
    }
  }

  public int getAvailableTileCount() {
    return getTileCount(TileStatus.AVAILABLE);
  }

  public int getFallbackTileCount() {
    return getTileCount(TileStatus.AVAILABLE_FALLBACK);
  }

  public int getNewRequestTileCount() {
    return getTileCount(TileStatus.REQUESTING_NEW);
  }

  /**
   * Passing a null status throws a NullPointerException here.
   */
  public int getTileCount(TileStatus aAvailable) {
    return tileStatusCounts[aAvailable.ordinal()];
  }

  public int getTotalTileCount() {
    return getTileRowCount() * getTileColumnCount();
  }

  /**
   * Checks whether the given tile is inside this raster.
   *
   * @param aQuadTreeTileX the tile index to check in the x direction
   * @param aQuadTreeTileY the tile index to check in the y direction
   *
   * @return {@code true} if the tile is inside the raster, {@code false} otherwise
   */
  public boolean containsQuadTreeTile(long aQuadTreeTileX, long aQuadTreeTileY) {
    return containsTile(tileToRasterY(aQuadTreeTileY), tileToRasterX(aQuadTreeTileX));
  }

  /**
   * Checks whether the given tile is inside this raster.
   *
   * @param aRow the tile row index to check
   * @param aCol the tile column index to check
   *
   * @return {@code true} if the tile is inside the raster, {@code false} otherwise
   */
  public boolean containsTile(int aRow, int aCol) {
    return aCol >= 0 && aCol < getTileColumnCount() && aRow >= 0 && aRow < getTileRowCount();
  }

  /**
   * Indices are not range-checked here; check with containsTile first.
   */
  public boolean hasTile(int aRow, int aCol) {
    return tileStatuses[aRow][aCol] == TileStatus.AVAILABLE ||
           tileStatuses[aRow][aCol] == TileStatus.AVAILABLE_FALLBACK;
  }

  /**
   * A null among the given statuses matches a cell that has never been set.
   */
  public boolean hasTileStatus(int aRow, int aCol, TileStatus... aTileStatuses) {
    for (TileStatus tileStatus : aTileStatuses) {
      if (tileStatuses[aRow][aCol] == tileStatus) {
        return true;
      }
    }
    return false;
  }

  /**
   * The given cache is kept when its dimensions match this raster; its values survive only if
   * every source tile is the identical object. Otherwise a fresh cache replaces it.
   */
  public Cache initCache(Cache aCache) {
    if (aCache == null ||
        !aCache.update(sourceTiles)) {
      aCache = new Cache(sourceTiles);
    }
    cache = aCache;
    return cache;
  }

  /**
   * Until initCache is called, inserts are dropped and lookups return null.
   */
  @Override
  public void insertIntoCache(Object aKey, Object aObject) {
    if (cache != null) {
      cache.insertIntoCache(aKey, aObject);
    }
  }

  @Override
  public Object getCachedObject(Object aKey) {
    return cache != null ? cache.getCachedObject(aKey) : null;
  }

  @Override
  public Object removeCachedObject(Object aKey) {
    return cache != null ? cache.removeCachedObject(aKey) : null;
  }

  @Override
  public void clearCache() {
    if (cache != null) {
      cache.clearCache();
    }
  }

  /**
   * A cache whose values are kept for as long as the source tiles of the raster remain the same.
   * <p/>
   * It holds weak references to the source tiles and a {@link TLcdCache}. When
   * {@link #update(TLinQuadTreeTile[][])} finds that any of the tiles changed, all cached values are removed.
   */
  public static class Cache implements ILcdCache {
    private final TLcdCache tileCache = new TLcdCache();

    // Weak reference to avoid that the tiles stay alive while the cache exists
    private final WeakReference<TLinQuadTreeTile>[][] weakTiles;

    @SuppressWarnings("unchecked")
    public Cache(TLinQuadTreeTile[][] aTiles) {
      // At least one row is required, because row 0 is read to get the width.
      int height = aTiles.length;
      int width = aTiles[0].length;
      weakTiles = new WeakReference[height][width];
      for (int j = 0; j < height; j++) {
        for (int i = 0; i < width; i++) {
          weakTiles[j][i] = new WeakReference<>(aTiles[j][i]);
        }
      }
    }

    /**
     * Makes sure that the cache takes the given array of tiles into account.
     *
     * @param aTiles the new set of tiles
     *
     * @return true if the cache was updated with the new tiles, false otherwise (if the tile array has different dimensions)
     */
    public boolean update(TLinQuadTreeTile[][] aTiles) {
      int height = aTiles.length;
      int width = aTiles[0].length;

      // A cache built for a raster of a different size cannot be reused; the caller then creates a
      // new one.
      if (height != weakTiles.length || width != weakTiles[0].length) {
        return false;
      }

      boolean changed = false;
      for (int j = 0; j < height; j++) {
        for (int i = 0; i < width; i++) {
          WeakReference<TLinQuadTreeTile> ref = weakTiles[j][i];
          // A tile that has been garbage collected reads as null here. It counts as changed unless
          // the new cell is also null.
          TLinQuadTreeTile cacheTile = ref != null ? ref.get() : null;
          TLinQuadTreeTile actualTile = aTiles[j][i];
          // Tiles are compared by identity, not by equals, so a new tile object with the same
          // coordinates still invalidates the cache.
          if (cacheTile != actualTile) {
            weakTiles[j][i] = new WeakReference<>(actualTile);
            changed = true;
          }
        }
      }

      // Any single change drops every cached value. The method still returns true, because the
      // cache now matches the new tiles.
      if (changed) {
        // One of the tiles changed, remove all data associated with the previous tiles
        clearCache();
      }
      return true;
    }

    @Override
    public void insertIntoCache(Object aKey, Object aValue) {
      tileCache.insertIntoCache(aKey, aValue);
    }

    @Override
    public Object getCachedObject(Object aKey) {
      return tileCache.getCachedObject(aKey);
    }

    @Override
    public Object removeCachedObject(Object aKey) {
      return tileCache.removeCachedObject(aKey);
    }

    @Override
    public void clearCache() {
      tileCache.clearCache();
    }
  }

}
