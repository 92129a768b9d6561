package com.luciad.internal.view.gxy.tilecache;

import com.luciad.internal.util.MathUtil;

/**
 * TileRange represents a contiguous range of tiles in a single tile level. Columns wrap around the ends of the map.
 */
public class TileRange implements Cloneable {

  private int level;

  /**
   * Both counts start at Long.MAX_VALUE, so widths and heights are not clamped and columns do not
   * wrap until setLevelFromGrid supplies the real counts.
   */
  private long columnCount = Long.MAX_VALUE;
  private long rowCount = Long.MAX_VALUE;

  private long tileX;
  private long tileY;
  private long width;
  private long height;

  public TileRange() {
  }

  public TileRange(int level, long tileX, long tileY, long width, long height) {
    this.level = level;
    this.tileX = tileX;
    this.tileY = tileY;
    this.width = width;
    this.height = height;
  }

  /**
   * Returns the level of the range.
   * @return the level of the range
   */
  public int getLevel() {
    return level;
  }

  /**
   * Sets the level of the range. Does not update location or bounds.
   * @param level the new level
   */
  public void setLevel(int level) {
    this.level = level;
  }

  public void set(long tileX, long tileY, long width, long height) {
    this.tileX = tileX;
    this.tileY = tileY;
    this.width = width;
    this.height = height;
  }

  public void copyFrom(TileRange other) {
    assert (other.getLevel() == this.getLevel());
    set(other.tileX, other.tileY, other.width, other.height);
  }

  /**
   * Returns the x-coordinate of the range.
   * @return the x-coordinate of the range
   */
  public long getTileX() {
    return tileX;
  }

  /**
   * Sets the x-coordinate of the range.
   * @param tileX the new x-coordinate
   */
  public void setTileX(long tileX) {
    this.tileX = tileX;
  }

  /**
   * Returns the y-coordinate of the range.
   * @return the y-coordinate of the range
   */
  public long getTileY() {
    return tileY;
  }

  /**
   * Sets the y-coordinate of the range.
   * @param tileY the new y-coordinate
   */
  public void setTileY(long tileY) {
    this.tileY = tileY;
  }

  /**
   * Returns the width of the range.
   * @return the width of the range
   */
  public long getWidth() {
    return width;
  }

  /**
   * Sets the width of the range.
   * @param width the new width
   */
  public void setWidth(long width) {
    // the width is limited to the column count
    this.width = Math.min(columnCount, width);
  }

  /**
   * Returns the height of the range.
   * @return the height of the range
   */
  public long getHeight() {
    return height;
  }

  /**
   * Sets the height of the range.
   * @param height the new height
   */
  public void setHeight(long height) {
    this.height = height;
    this.height = Math.min(rowCount, height);
  }
  
  /**
   * Returns a copy of this instance. The returned instance is independent of this one.
   * @return a copy of this instance.
   */
  public TileRange copy() {
    try {
      return (TileRange) super.clone();
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }
  
  @Override
  public boolean equals(Object o1) {
    if (this == o1) return true;
    if (o1 == null || getClass() != o1.getClass()) return false;

    TileRange that = (TileRange) o1;

    if (level != that.level) return false;
    if (tileX != that.tileX) return false;
    if (tileY != that.tileY) return false;
    if (width != that.width) return false;
    return height == that.height;
  }

  @Override
  public int hashCode() {
    int result = level;
    result = 31 * result + (int) (tileX ^ (tileX >>> 32));
    result = 31 * result + (int) (tileY ^ (tileY >>> 32));
    result = 31 * result + (int) (width ^ (width >>> 32));
    result = 31 * result + (int) (height ^ (height >>> 32));
    return result;
  }

  @Override
  public String toString() {
    return "TileRange{" + "Level=" + level +
           ", TileX=" + tileX +
           ", TileY=" + tileY +
           ", Width=" + width +
           ", Height=" + height + "}";
  }

  /**
   * Must be called before the wrap, clamp and distance helpers are used, because they all read
   * columnCount and rowCount.
   */
  public void setLevelFromGrid(TileMatrix grid, int displayLevel) {
    this.level = displayLevel;
    this.columnCount = grid.getTileColumnCount(level);
    this.rowCount = grid.getTileRowCount(level);
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    return copy();
  }


  /**
   * A negative width marks the range as empty; isEmpty only checks the width, so setting the width
   * alone is enough to empty it.
   */
  public void setEmpty() {
    height = -1;
    width = -1;
  }

  public boolean isEmpty() {
    return width < 0;
  }

  /**
   * Returns the column at the given offset from the start column, wrapped around the ends of the map.
   *
   * @param x the offset from the start column
   * @return the resulting wrapped column
   */
  public long wrapX(long x) {
    return wrapColumn(tileX + x);
  }

  /**
   * Returns the row at the given offset from the start row. The result is not wrapped or checked.
   *
   * @param y the offset from the start row
   * @return the resulting row
   */
  public long offsetY(long y) {
    return tileY + y;
  }

  /**
   * Returns the distance from the start column to the supplied column, wrapping around the ends of the map. Returns Long.MAX_VALUE if the tile
   * range is empty.
   */
  public long columnDistance(long column) {
    if (isEmpty()) {
      return Long.MAX_VALUE;
    }

    // When the column lies before tileX, one full column count is added so the distance runs
    // forward across the seam. For example, with 10 columns, tileX 8 and column 1 the distance is
    // 1 + 10 - 8 = 3.
    long d1 = column < tileX ? (column + columnCount) - tileX : column - tileX;
    return d1;
  }

  /**
   * Returns the distance from the start row to the supplied row. Returns Long.MAX_VALUE if the tile range is empty.
   */
  public long rowDistance(long row) {
    return isEmpty() ? Long.MAX_VALUE : row - tileY;
  }

  /**
   * Merges r into this tile range, taking into account level differences
   *
   * @param r the range to merge into this one
   */
  public void mergeRange(TileRange r) {
    if (r.isEmpty()) {
      return;
    }

    // A negative difference means r is coarser, so its tile indices are shifted left to reach this
    // level. A positive difference means r is finer, so they are shifted right.
    int levelDiff = r.getLevel() - level;
    if (levelDiff < 0) {
      extendTo(r.tileX << -levelDiff, r.tileY << -levelDiff);
      extendTo(((r.wrapX(r.getWidth() - 1) + 1) << -levelDiff) - 1, ((r.offsetY(r.getHeight() - 1) + 1) << -levelDiff) - 1);
    } else {
      extendTo(r.tileX >> levelDiff, r.tileY >> levelDiff);
      extendTo(r.wrapX(r.getWidth() - 1) >> levelDiff, r.offsetY(r.getHeight() - 1) >> levelDiff);
    }
  }

  public void extendTo(long tx, long ty) {
    if (isEmpty()) {
      set(tx, ty, 1, 1);
    } else {
      // For a column outside the range, the range grows towards whichever side is closer around
      // the wrap, so that it stays as narrow as possible.
      if (!inTileColumns(tx)) { // this point may be outside the column range, so update them
        // calculate the distance to each side, and make the shortest one win
        long dMin = wrapDistance(tx, tileX);
        long dMax = wrapDistance(wrapColumn(tileX + width - 1), tx);
        if (dMin < dMax) { // min has the shortest distance
          tileX = wrapColumn(tileX - dMin); // negative offset, wrap to keep in range
          width += dMin;
        } else { // max has the shortest distance
          width += dMax;
        }
      }
      // Rows never wrap, so the range is simply widened to include ty. For example, tileY 2 with
      // height 3 extended to ty 7 gives tileY 2 and height 6.
      long oldMax = tileY + height;
      tileY = Math.min(tileY, ty);
      height = Math.max(oldMax, ty + 1) - tileY;
    }
  }

  public void shift(long offsetColumns, long offsetRows) {
    if (isEmpty()) {
      return;
    }
    tileX = wrapColumn(tileX + offsetColumns);
    // The row offset is clamped so the range stays within rows 0 to rowCount.
    tileY += MathUtil.clampLong(offsetRows, -tileY, rowCount - tileY - height);
  }

  public boolean containsRange(TileRange r) {
    if (isEmpty()) {
      return false;
    }
    if (r.isEmpty()) {
      return true;
    }
    int levelDiff = r.getLevel() - level;
    // Both the origin and the size are rescaled to this level before the comparison.
    return levelDiff < 0 ? containsRangeRaw(r.tileX << -levelDiff, r.tileY << -levelDiff, r.width << -levelDiff, r.height << -levelDiff) : containsRangeRaw(
        r.tileX >> levelDiff, r.tileY >> levelDiff, ((r.tileX + r.width - 1) >> levelDiff) - (r.tileX >> levelDiff) + 1, ((r.tileY + r.height - 1) >> levelDiff) - (r.tileY >> levelDiff) + 1);
  }

  private boolean containsRangeRaw(long x, long y, long w, long h) {
    if (!(inTileRows(y) && inTileRows(y + h - 1))) {
      return false;
    }

    // A range whose width covers every column contains any column span, so only the rows need to
    // be checked.
    if (width < columnCount) {
      long lowerColDistance = columnDistance(x);
      long higherColDistance = columnDistance(wrapColumn(x + w - 1));

      return lowerColDistance >= 0 && lowerColDistance <= higherColDistance && higherColDistance < width;
    } else {
      return true;
    }
  }

  public boolean containsTile(long tx, long ty) {
    return !isEmpty() && inTileColumns(tx) && inTileRows(ty);
  }

  private boolean inTileColumns(long tx) {
    long dx = tx - tileX;
    if (dx < 0) {
      dx += columnCount;
    }
    return dx < width;
  }

  private boolean inTileRows(long ty) {
    return ty >= tileY && ty < tileY + height;
  }

  private long wrapDistance(long tileStart, long tileEnd) {
      long d = tileEnd - tileStart;
      return d > 0 ? d : columnCount + d;
  }

  // wraps the column into the range [0, columnCount)
  private long wrapColumn(long column) {
    // Maps any column into [0, columnCount). For example, with 10 columns, -3 becomes -3 - 10 * (0
    // - 1) = 7, and 23 becomes 3.
    return column >= columnCount ?
           column - columnCount * (column / columnCount) :
           column < 0 ?
           column - columnCount * (column / columnCount - 1) :
           column;
  }
}
