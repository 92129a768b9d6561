package com.luciad.internal.view.gxy.painter.imaging.quadtree;

import com.luciad.internal.util.TLinMath;

/**
 * Defines a range of tiles in a quad tree, for a specific level. The range of tiles is defined by a tile id and a
 * width and a height.
 *
 * <p>Note that this class is mutable.</p>
 */
public class TLinMutableTileRange implements Cloneable {

  /**
   * A default-constructed range has width 0, which isEmpty() does not count as empty. Call
   * setUndefined() to get an empty range.
   */
  private int level;
  private long fTileX;
  private long fTileY;
  private long width;
  private long height;

  public TLinMutableTileRange() {
  }

  /**
   * Width and height are stored as given. Unlike setWidth and setHeight, they are not clamped to
   * the tile set's column and row counts.
   */
  public TLinMutableTileRange(int aLevel, long aTileX, long aTileY, long aWidth, long aHeight) {
    level = aLevel;
    fTileX = aTileX;
    fTileY = aTileY;
    width = aWidth;
    height = aHeight;
  }

  /**
   * The level of this tile range (corresponding to a level in a quad tree)
   *
   * @return The level of this tile range
   */
  public int getLevel() {
    return level;
  }

  /**
   * The level of this tile range (corresponding to a level in a quad tree)
   *
   * @param aLevel The level of this tile range
   */
  public void setLevel(int aLevel) {
    level = aLevel;
  }

  /**
   * Sets the tile range equal to the given coordinates.
   *
   * @param aTileX  The leftmost tile x coordinate.
   * @param aTileY  The leftmost tile y coordinate.
   * @param aWidth  The width of the tile range.
   * @param aHeight The height of the tile range.
   */
  public void set(long aTileX, long aTileY, long aWidth, long aHeight) {
    fTileX = aTileX;
    fTileY = aTileY;
    width = aWidth;
    height = aHeight;
  }

  /**
   * Sets this tile range equal to the given tile range. The two tile ranges must be on the same level.
   *
   * @param aClipRegion The tile range whose values must be copied.
   */
  public void set(TLinMutableTileRange aClipRegion) {
    // This check runs only with assertions enabled. The coordinates are copied as they are, with
    // no conversion between levels.
    assert aClipRegion.getLevel() == getLevel();
    set(aClipRegion.fTileX, aClipRegion.fTileY, aClipRegion.width, aClipRegion.height);
  }

  /**
   * The leftmost tile x coordinate of the range.
   *
   * @return The leftmost tile x coordinate of the range.
   */
  public long getTileX() {
    return fTileX;
  }

  /**
   * Sets the leftmost tile x coordinate of the range.
   *
   * @param aTileX The leftmost tile x coordinate.
   */
  public void setTileX(long aTileX) {
    fTileX = aTileX;
  }

  /**
   * The top tile y coordinate of the range.
   *
   * @return The top tile y coordinate of the range.
   */
  public long getTileY() {
    return fTileY;
  }

  /**
   * Sets the top tile y coordinate of the range.
   *
   * @param aTileY The top tile y coordinate.
   */
  public void setTileY(long aTileY) {
    fTileY = aTileY;
  }

  /**
   * The width of the tile range.
   *
   * @return The width of the tile range.
   */
  public long getWidth() {
    return width;
  }

  /**
   * Set the width of the tile range. The width of a tile range may never exceed the total number of horizontal tiles
   * of the quad tree, as defined by the tile set.
   *
   * @param aWidth The new width value.
   */
  public void setWidth(long aWidth) {
    // Until init is called the column count is Long.MAX_VALUE, so no clamping happens.
    width = Math.min(tileColumnCount, aWidth);
  }

  /**
   * The height of the tile range.
   *
   * @return The height of the tile range.
   */
  public long getHeight() {
    return height;
  }

  /**
   * Set the height of the tile range. The height of a tile range may never exceed the total number of vertical tiles of
   * the quad tree, as defined by the tile set.
   *
   * @param aHeight The new height value.
   */
  public void setHeight(long aHeight) {
    height = aHeight;
    // Until init is called the row count is Long.MAX_VALUE, so no clamping happens.
    height = Math.min(tileRowCount, aHeight);
  }

  @Override
  public TLinMutableTileRange clone() {
    try {
      return (TLinMutableTileRange) super.clone();
    } catch (CloneNotSupportedException e) {
      // This cannot happen, because the class implements Cloneable. All fields are primitives, so
      // the clone shares no state.
      throw new RuntimeException(e);
    }
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    TLinMutableTileRange that = (TLinMutableTileRange) o;

    if (level != that.level) return false;
    if (fTileX != that.fTileX) return false;
    if (fTileY != that.fTileY) return false;
    if (width != that.width) return false;
    if (height != that.height) return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result = level;
    result = 31 * result + (int) (fTileX ^ (fTileX >>> 32));
    result = 31 * result + (int) (fTileY ^ (fTileY >>> 32));
    result = 31 * result + (int) (width ^ (width >>> 32));
    result = 31 * result + (int) (height ^ (height >>> 32));
    return result;
  }

  @Override
  public String toString() {
    return "TileRange{" +
        "Level=" + level +
        ", TileX=" + fTileX +
        ", TileY=" + fTileY +
        ", Width=" + width +
        ", Height=" + height +
        '}';
  }

  // The number of columns and the number of rows of the tile set that this tile range relates to. We allow for no tiles,
  // but do it using Long.MAX_VALUE, so the maximum index of the tiles (Long.MAX_VALUE - 1, due to starting from 0)
  // doesn't wrap back to zero.
  private long tileColumnCount = Long.MAX_VALUE;
  private long tileRowCount = Long.MAX_VALUE;

  /**
   * Initializes this instance for the given tile set and level.
   */
  public void init(ILinQuadTreeTileSet aTileSet, int aLevel) {
    // Only the level and counts change. An existing width or height may now exceed the new counts.
    level = aLevel;
    tileColumnCount = aTileSet.getTileColumnCount(aLevel);
    tileRowCount = aTileSet.getTileRowCount(aLevel);
  }

  /**
   * Sets a tile range to an undefined value.
   * width and height are -1.
   */
  public void setUndefined() {
    // The tile coordinates are left as they are. isEmpty() looks only at the width.
    height = -1;
    width = -1;
  }

  /**
   * Checks if a tile range is empty.
   * Returns {@code true} if the width is smaller than 0, {@code false} otherwise.
   */
  public boolean isEmpty() {
    // The height is not checked, and a width of 0 is not empty.
    return width < 0;
  }

  /**
   * Returns the tile x value that results from offsetting the tile range's leftmost tile x value with
   * the given value.
   *
   * @return The tile x value.
   */
  public long getTileX(long aX) {
    // X wraps around the tile set. With 8 columns, fTileX 6 and aX 3, the result is 9, which wraps
    // to 1.
    return wrapTileX(fTileX + aX);
  }

  /**
   * Returns the tile y value that results from offsetting the tile range's top tile y value with
   * the given value.
   *
   * @return The tile y value.
   */
  public long getTileY(long aY) {
    // Y never wraps, so the result can lie outside the tile set.
    return fTileY + aY;
  }

  /**
   * Returns horizontal tile offset from the range's leftmost tile.
   *
   * @return The horizontal tile offset.
   */
  public long getOffsetX(long aTileX) {
    // An empty range returns Long.MAX_VALUE, so any test of offset < width fails. With 8 columns
    // and fTileX 6, tile 1 gets offset 1 + 8 - 6 = 3.
    if (isEmpty()) {
      return Long.MAX_VALUE;
    }

    // Make sure that the computed offset always lies in range [0,tileColumnCount]
    return aTileX < fTileX ? aTileX + tileColumnCount - fTileX : aTileX - fTileX;
  }

  /**
   * Returns vertical tile offset from the range's top tile.
   *
   * @return The vertical tile offset.
   */
  public long getOffsetY(long aTileY) {
    if (isEmpty()) {
      return Long.MAX_VALUE;
    }

    // Y does not wrap, so tiles above the range give a negative offset.
    return aTileY - fTileY;
  }

  /**
   * Extends the tile range as needed so that it includes the given tile range.
   *
   * @param aTileRange The tile range to be included.
   */
  public void include(TLinMutableTileRange aTileRange) {
    if (aTileRange.isEmpty()) {
      return;
    }
    // A positive delta means the given range is on a finer level, so its tiles shift right to this
    // level. With delta 2, tile 13 becomes 3.
    int levelDelta = aTileRange.getLevel() - level;
    if (levelDelta < 0) {
      // A coarser range is mapped to its first tile on this level. With delta -2, tile 3 becomes
      // 12.
      include(aTileRange.fTileX << -levelDelta, aTileRange.fTileY << -levelDelta);
      include(((aTileRange.getTileX(aTileRange.getWidth() - 1) + 1) << -levelDelta) - 1, ((aTileRange.getTileY(aTileRange.getHeight() - 1) + 1) << -levelDelta) - 1);
    } else {
      include(aTileRange.fTileX >> levelDelta, aTileRange.fTileY >> levelDelta);
      // The far corner comes from getTileX(width - 1), which wraps using the given range's column
      // count.
      include(aTileRange.getTileX(aTileRange.getWidth() - 1) >> levelDelta, aTileRange.getTileY(aTileRange.getHeight() - 1) >> levelDelta);
    }
  }

  /**
   * Extends the tile range as needed so that it includes the given tile.
   *
   * @param aTileX The local x coordinate of the tile to include.
   * @param aTileY The local y coordinate of the tile to include.
   */
  public void include(long aTileX, long aTileY) {
    // An empty range becomes the single given tile.
    if (isEmpty()) {
      set(aTileX, aTileY, 1, 1);
    } else {
      if (!containsTileX(aTileX)) {
        // dx0 is the distance leftwards from the range start, and dx1 is the distance rightwards
        // from the range end. With 8 columns, tiles 6-7, and tile 0: dx0 = 6 and dx1 = 1, so the
        // range grows right to cover 6, 7 and 0.
        long dx0 = getWrappedDistanceX(aTileX, fTileX);
        long dx1 = getWrappedDistanceX(wrapTileX(fTileX + width - 1), aTileX);

        // On a tie the range grows to the right.
        if (dx0 < dx1) {
          // expand to the left
          fTileX = wrapTileX(fTileX - dx0);
          width += dx0;
        } else {
          // expand to the right
          width += dx1;
        }
      }

      // y1 must be read before fTileY changes. The result is the union of the old rows and the
      // given row.
      long y1 = fTileY + height;
      fTileY = Math.min(fTileY, aTileY);
      height = Math.max(y1, aTileY + 1) - fTileY;
    }
  }

  /**
   * Translates the top left of the tile range over the given delta.
   *
   * @param aDx The x-distance to translate the range.
   * @param aDy The y-distance to translate the range.
   */
  public void translate(long aDx, long aDy) {
    // An empty range is not moved.
    if (isEmpty()) {
      return;
    }
    fTileX = wrapTileX(fTileX+aDx);
    // The vertical step is limited to between -fTileY and tileRowCount - fTileY - height, so the
    // range stays inside the rows. With 10 rows, fTileY 7, height 2 and aDy 5, the range moves by
    // 1.
    fTileY = fTileY + TLinMath.clamp(aDy, -fTileY, tileRowCount - fTileY - height);
  }

  /**
   * Checks whether the tile range contains the given tile range.
   *
   * @param aTileRange The tile range to test.
   *
   * @return {@code true} if the tile range contains the given tile range, {@code false} otherwise.
   */
  public boolean contains(TLinMutableTileRange aTileRange) {
    // An empty range contains nothing, not even another empty range.
    if (isEmpty()) {
      return false;
    }

    // It's always the case that a tile range contains an empty tile range. However, we'll treat it separately
    // from the *non-empty* tile range case, so that we don't need to take the 'undefined' state into account
    // (see setUndefined()) in what follows.
    if (aTileRange.isEmpty()) {
      return true;
    }

    int levelDelta = aTileRange.getLevel() - level;
    if (levelDelta < 0) {
      // A coarser range is scaled up to this level, including its width and height.
      return containsTileBlock(
          aTileRange.fTileX << -levelDelta, aTileRange.fTileY << -levelDelta, aTileRange.width << -levelDelta, aTileRange.height << -levelDelta);
    } else {
      return containsTileBlock(aTileRange.fTileX >> levelDelta, aTileRange.fTileY >> levelDelta, ((aTileRange.fTileX + aTileRange.width - 1) >> levelDelta) - (aTileRange.fTileX >> levelDelta) + 1, ((aTileRange.fTileY + aTileRange.height - 1) >> levelDelta) - (aTileRange.fTileY >> levelDelta) + 1);
    }
  }

  // Extra optimization that is only possible if we're sure the given tile block isn't empty. If it is, the caller is responsible for
  // working around the operations below, which will likely not produce the desired results.
  private boolean containsTileBlock(long aTileX, long aTileY, long aWidth, long aHeight) {
    // Check that at least the dimensions and translation are within limits
    if (
        !(
            containsTileY(aTileY) &&
                containsTileY(aTileY + aHeight - 1)
        )
    ) {
      return false;
    }

    // If the clip range doesn't span the entire horizontal range of tiles, also check the horizontal offsets
    if (width < tileColumnCount) {
      // offX0 <= offX1 rejects a block that wraps past the start of this range.
      long offX0 = getOffsetX(aTileX);
      long offX1 = getOffsetX(wrapTileX(aTileX + aWidth - 1));
      return
          offX0 >= 0 &&
              offX0 <= offX1 &&
              offX1 < width;
    }

    // A range spanning every column contains every x.
    return true;
  }

  /**
   * Checks if the tile range contains the given tile.
   *
   * @param aTileX The x coordinate of the tile to check.
   * @param aTileY The y coordinate of the tile to check.
   *
   * @return {@code true} if the tile range contains the given point, {@code false} otherwise.
   */
  public boolean contains(long aTileX, long aTileY) {
    return !isEmpty() && containsTileX(aTileX) && containsTileY(aTileY);
  }

  private boolean containsTileX(long aTileX) {
    // This assumes aTileX lies in [0, tileColumnCount). With 8 columns, fTileX 6 and width 3, tile
    // 0 gives relX -6 + 8 = 2, which is contained.
    long relX = aTileX - fTileX;
    if (relX < 0) {
      relX += tileColumnCount;
    }
    return relX < width;
  }

  /**
   * Y does not wrap.
   */
  private boolean containsTileY(long aTileY) {
    return
        aTileY >= fTileY &&
            aTileY < fTileY + height;
  }

  /**
   * The result lies in (0, tileColumnCount]. Equal tiles give tileColumnCount, not 0. With 8
   * columns, going from 7 to 0 gives -7 + 8 = 1.
   */
  private long getWrappedDistanceX(long aTileX0, long aTileX1) {
    long dx = aTileX1 - aTileX0;
    return dx > 0 ? dx : tileColumnCount + dx;
  }

  /**
   * With 8 columns, 9 becomes 1 and -1 becomes 7.
   */
  private long wrapTileX(long aX) {
    return aX >= tileColumnCount ? aX - tileColumnCount * (aX / tileColumnCount) : aX < 0 ? aX - tileColumnCount * (aX / tileColumnCount - 1) : aX;
  }
}
