package com.luciad.internal.view.gxy.tilecache;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.Cache;

import java.util.Arrays;

/**
 * TileGrid represents a grid of tiles of a specific tile level.
 */
public class TileGrid<T> implements Cache {

  // Represents the level of the tile grid
  private final int level;

  // Represents the first column of the tile grid
  private final long firstColumn;

  // Represents the first row of the tile grid
  private final long firstRow;

  // Represents the column next to the last column of the tile grid
  private final long endColumn;

  // Represents the amount of tile columns in total
  private final long columnCount;

  // Specifies the bounds of the tile grid, in absolute world coordinates
  private final ILcd2DEditableBounds bounds;

  /**
   * Computed lazily on the first call to getMaxCorner and then reused, because the bounds are
   * fixed after construction.
   */
  private ILcdPoint maxCorner;

  private final double tileWidth;
  private final double tileHeight;

  // Contains all the data of the tiles
  private final T[][] tiles;

  // Basic information for each tile
  private final Tile[][] tileInfos;

  // The state of the tiles
  private final TileState[][] tileStates;

  // Store count for each tile state
  private final int[] stateCounts = new int[TileState.values().length];

  private TileRefCache cache;

  /**
   * Create a new tile grid.
   *
   * @param level        the level of the tiles
   * @param firstColumn  the left column of the new grid
   * @param firstRow     the bottom row
   * @param columnCount  the total amount of columns in the map
   * @param columnAmount the amount of columns of the grid
   * @param rowAmount    the amount of rows of the grid
   * @param newTileWidth the width (in world coordinates) of a tile
   * @param newTileHeight the height (in world coordinates) of a tile
   * @param representationBounds the bounds (in world coordinates) whose location is the origin of the tiles
   */
  public TileGrid(int level, long firstColumn, long firstRow, long columnCount, int columnAmount, int rowAmount, double newTileWidth, double newTileHeight, ILcdBounds representationBounds) {
    this.level = level;
    this.firstColumn = firstColumn;
    this.columnCount = columnCount;

    this.tileWidth = newTileWidth;
    this.tileHeight = newTileHeight;

    bounds = representationBounds.cloneAs2DEditableBounds();
    // The grid origin is the representation origin shifted by whole tiles. For example,
    // firstColumn 3 with a tile width of 2.5 moves the origin 7.5 units in x.
    bounds.move2D(representationBounds.getLocation().getX() + ((double)firstColumn * tileWidth), representationBounds.getLocation().getY() + (firstRow * tileHeight));
    bounds.setWidth(columnAmount * tileWidth);
    bounds.setHeight(rowAmount * tileHeight);

    // Generic arrays cannot be created directly, so an Object array is cast. Tile data must
    // therefore only be read through T.
    tiles = (T[][]) new Object[rowAmount][columnAmount];
    tileInfos = new Tile[rowAmount][columnAmount];
    tileStates = new TileState[rowAmount][columnAmount];

    // Grids that run past the last map column wrap around, so endColumn holds the wrapped
    // exclusive end column. For example, with 10 columns, firstColumn 8 and 4 grid columns,
    // endColumn is 2.
    if (firstColumn + getTileColumnCount() > columnCount) {
      endColumn = (firstColumn + getTileColumnCount()) - this.columnCount;
    } else {
      endColumn = firstColumn + getTileColumnCount();
    }
    this.firstRow = firstRow;
  }

  /**
   * Returns the number of rows in the tile grid.
   * @return the number of rows in the tile grid.
   */
  public int getTileRowCount() {
    return tiles.length;
  }

  /**
   * Returns the number of columns in the tile grid.
   * @return the number of columns in the tile grid.
   */
  public int getTileColumnCount() {
    return tiles.length != 0 ? tiles[0].length : 0;
  }

  /**
   * Returns the tile at the given row, column position.
   *
   * @param row    the row
   * @param column the column
   * @return the tile represented by the given coordinates (row, column), or null if no tile is set there.
   */
  public T getTile(int row, int column) {
    return tiles[row][column];
  }

  public Tile getTileInfo(int row, int column) {
    return tileInfos[row][column];
  }

  /**
   * Returns the bounds of the complete tile grid, in absolute world coordinates.
   * @return the bounds of the complete tile grid, in absolute world coordinates.
   */
  public ILcdBounds getBounds() {
    return bounds;
  }

  public ILcdPoint getMaxCorner(){
      if (maxCorner == null) {
          ILcd2DEditablePoint tmp = bounds.getLocation().cloneAs2DEditablePoint();
          tmp.translate2D(bounds.getWidth(), bounds.getHeight());
          maxCorner = tmp;
      }
      return maxCorner;
  }

  /**
   * Returns the tile width, in world coordinates
   * @return the tile width.
   */
  public double getTileWidth() {
    return tileWidth;
  }

  /**
   * Returns the tile height, in world coordinates
   * @return the tile height.
   */
  public double getTileHeight() {
    return tileHeight;
  }

  /**
   * Returns the tile level for this grid.
   * @return the tile level for this grid.
   */
  public int getLevel() {
    return level;
  }

  /**
  * Returns the left column of the grid.
   * @return the left column of the grid.
  */
  public long getFirstColumn() {
    return firstColumn;
  }

  /**
   * Returns the lowest row of the grid.
   * @return the lowest row of the grid.
   */
  public long getFirstRow() {
    return firstRow;
  }

  /**
   * Returns the column index, within the grid, of the given tile column, or -1 if the column is outside the map.
   *
   * @param column the column
   * @return the column index corresponding to the given column.
   */
  public int columnIndex(long column) {
    if (column < 0 || column >= columnCount) {
      return -1;
    } else {
      // Columns before firstColumn belong to the wrapped part of the grid. For example, with
      // endColumn 2 and 4 grid columns, column 1 maps to index 1 - (2 - 4) = 3.
      if (column < firstColumn) {
        return (int) (column - (endColumn - getTileColumnCount()));
      } else {
        return (int) (column - firstColumn);
      }
    }
  }

  /**
   * Returns the row index, within the grid, of the given tile row.
   *
   * @param row    the row
   * @return the row index corresponding to the given row, relative to firstRow.
   */
  public int rowIndex(long row) {
    // Index 0 holds the top row, so the row order is flipped. For example, with firstRow 5 and 3
    // rows, row 7 maps to index 0 and row 5 to index 2.
    return (int) ((getTileRowCount() + firstRow) - row - 1);
  }

  /**
   * Given a column index in the grid, returns the corresponding tile column.
   *
   * @param index the column index to lookup
   * @return the tile column corresponding to the given column index.
   */
  public long columnToTileX(int index) {
    long x = index + firstColumn;
    if (x >= columnCount) {
      return x - columnCount;
    } else if (x < 0) {
      return x + columnCount;
    }
    return x;
  }

  /**
   * Given a row index in the grid, returns the corresponding tile row.
   *
   * @param index the row index to lookup
   * @return the tile row corresponding to the given row index.
   */
  public long rowToTileY(int index) {
    return (getTileRowCount() + firstRow) - index - 1;
  }

  /**
   * Returns the state of the tile at the given row, column position.
   *
   * @param row    the row
   * @param column the column
   * @return the state of the tile represented by the given coordinates (row, column).
   */
  public TileState getState(int row, int column) {
    return tileStates[row][column];
  }

  public void setTile(long column, long row, Tile info, T tile, TileState state) {
    setTile(rowIndex(row), columnIndex(column), info, tile, state);
  }

  /**
   * Associates the given tile with the tile represented by the given row, column position in the grid.
   *
   * @param row    the row
   * @param column the column
   * @param info   the basic information of the tile
   * @param tile   the tile
   * @param state  the state of the given tile
   */
  public void setTile(int row, int column, Tile info, T tile, TileState state) {
    // The state counts must be updated before the old state is overwritten, so that the previous
    // state's count is decremented correctly.
    updateStateCount(tileStates[row][column], state);

    tileInfos[row][column] = info;
    tiles[row][column] = tile;
    tileStates[row][column] = state;
  }

  private void updateStateCount(TileState old, TileState newValue) {
    if (old == newValue) {
      return;
    }
    if (old != null) {
      stateCounts[old.ordinal()]--;
    }
    if (newValue != null) {
      stateCounts[newValue.ordinal()]++;
    }
  }

  public void clearTiles() {
    for (int i = 0; i < tiles.length; i++) {
      Arrays.fill(tileInfos[i], null);
      Arrays.fill(tiles[i], null);
      Arrays.fill(tileStates[i], null);
    }

    Arrays.fill(stateCounts, 0);
  }

  public int getAvailableCount() {
    return getStateCount(TileState.AVAILABLE);
  }

  public int getAvailableFallbackCount() {
    return getStateCount(TileState.AVAILABLE_FALLBACK);
  }

  public int getRequestingNewCount() {
    return getStateCount(TileState.REQUESTING_NEW);
  }

  public int getStateCount(TileState state) {
    return stateCounts[state.ordinal()];
  }

  /**
   * Returns the total amount of tiles in this grid.
   * @return the total amount of tiles in this grid.
   */
  public int getTileCount() {
    return getTileRowCount() * getTileColumnCount();
  }

  /**
   * Returns whether the grid at this moment contains the requested tile.
   * @param tileX the x-coordinate of the tile
   * @param tileY the y-coordinate of the tile
   * @return true if the tile grid contains the tile represented by the given column/rowcoordinates, false if not
   */
  public boolean containsTile(long tileX, long tileY) {
    return containsIndex(rowIndex(tileY), columnIndex(tileX));
  }

  public boolean containsIndex(int row, int column) {
    return column >= 0 && column < getTileColumnCount() && row >= 0 && row < getTileRowCount();
  }

  public boolean isAvailable(int row, int column) {
    return tileStates[row][column] == TileState.AVAILABLE || tileStates[row][column] == TileState.AVAILABLE_FALLBACK;
  }

  public boolean hasState(int row, int column, TileState... states) {
    for (TileState state : states) {
      if (tileStates[row][column] == state) {
        return  true;
      }
    }
    return false;
  }

  /**
   * Updates or creates the tiles cache
   *
   * @param tileRefCache the cache to attach
   * @return the cache that was attached
   */
  public TileRefCache attachCache(TileRefCache tileRefCache) {
    // The existing cache is kept only if its dimensions match. A null cache or a size mismatch
    // causes a fresh one to be built.
    if (tileRefCache == null || !tileRefCache.updateRefs(tileInfos)) {
      tileRefCache = new TileRefCache(tileInfos);
    }
    cache = tileRefCache;

    return cache;
  }

  @Override
  public void insertIntoCache(Object key, Object object) {
    if (cache != null) {
      cache.insertIntoCache(key, object);
    }
  }

  @Override
  public Object getCachedObject(Object key) {
    return cache != null ? cache.getCachedObject(key) : null;
  }

  @Override
  public Object removeCachedObject(Object key) {
    return cache != null ? cache.removeCachedObject(key) : null;
  }

  @Override
  public void clearCache() {
    if (cache != null) {
      cache.clearCache();
    }
  }
}
