package com.luciad.internal.earth.util;

import com.luciad.internal.earth.tileset.util.TLinEarthEditableTileID;

import java.util.Set;

/**
 * Represents a range of tile coordinates [start, end[
 */
public class TLinEarthTileRange {
  private final int level;
  private final long startX;
  private final long startY;
  private final long endX;
  private final long endY;

  /**
   * End values are raised to at least the start, so width and height are never negative. An
   * inverted input becomes empty: x0 = 5, x1 = 2 gives endX = 5 and width 0.
   */
  public TLinEarthTileRange(int aLevel, long aX0, long aY0, long aX1, long aY1) {
    level = aLevel;
    startX = aX0;
    startY = aY0;
    endX = Math.max(aX0, aX1);
    endY = Math.max(aY0, aY1);
  }

  public int getLevel() {
    return level;
  }

  public long getStartX() {
    return startX;
  }

  public long getStartY() {
    return startY;
  }

  public long getEndX() {
    return endX;
  }

  public long getEndY() {
    return endY;
  }

  public long getWidth() {
    return endX - startX;
  }

  public long getHeight() {
    return endY - startY;
  }

  /**
   * Checks wether this tile range is inside the given tile range by checking wether
   * its upper left and lower right tile coordinate lie within that range.
   * @param aRange the range to verify this range against
   * @return <code>true</code> if this range is inside the given range, <code>false</code> otherwise.
   */
  public boolean isInside(TLinEarthTileRange aRange) {
    // Levels are not compared here.
    return getStartX() >= aRange.getStartX() &&
           getStartY() >= aRange.getStartY() &&
           getEndX() <= aRange.getEndX() &&
           getEndY() <= aRange.getEndY();
  }

  public boolean contains(int aLevel, long aX, long aY) {
    return getLevel() == aLevel && contains(aX, aY);
  }

  public boolean contains(long aX, long aY) {
    return aX >= getStartX() && aX < getEndX() && aY >= getStartY() && aY < getEndY();
  }

  public TLinEarthTileRange getIntersection(TLinEarthTileRange aTileRange) {
    if (getLevel() != aTileRange.getLevel()) {
      // Ranges on different levels have no common tiles, so an empty range at this range's start
      // is returned.
      return new TLinEarthTileRange(
          getLevel(), getStartX(), getStartY(), getStartX(), getStartY());
    } else {
      // Disjoint ranges become empty through the constructor's clamp: [0,3[ and [5,8[ give start 5
      // and end max(5, 3) = 5.
      return new TLinEarthTileRange(
          getLevel(),
          Math.max(getStartX(), aTileRange.getStartX()),
          Math.max(getStartY(), aTileRange.getStartY()),
          Math.min(getEndX(), aTileRange.getEndX()),
          Math.min(getEndY(), aTileRange.getEndY()));
    }
  }

  /**
   * Check if this tile range overlaps with the given tile range.
   * This relation is symmetric.
   *
   * @param aTileRange the other range to check
   * @return <code>true</code> when the ranges overlap, <code>false</code> otherwise.
   */
  public boolean overlaps(TLinEarthTileRange aTileRange) {
    // Ends are exclusive, so ranges that only touch do not overlap: [0,2[ and [2,4[ share no tile.
    // Levels are not compared.
    return getStartX() < aTileRange.getEndX() &&
           getEndX() > aTileRange.getStartX() &&
           getStartY() < aTileRange.getEndY() &&
           getEndY() > aTileRange.getStartY();
  }

  public boolean isEmpty() {
    return getWidth() == 0 || getHeight() == 0;
  }

  public long getTileCount() {
    return getWidth() * getHeight();
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Comparing classes means an instance of a subclass never equals a TLinEarthTileRange.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    TLinEarthTileRange tileRange = (TLinEarthTileRange) o;

    if (level != tileRange.level) {
      return false;
    }
    if (startX != tileRange.startX) {
      return false;
    }
    if (endX != tileRange.endX) {
      return false;
    }
    if (startY != tileRange.startY) {
      return false;
    }
    if (endY != tileRange.endY) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    int result = level;
    result = 31 * result + (int) (startX ^ (startX >>> 32));
    result = 31 * result + (int) (startY ^ (startY >>> 32));
    result = 31 * result + (int) (endX ^ (endX >>> 32));
    result = 31 * result + (int) (endY ^ (endY >>> 32));
    return result;
  }

  /**
   * Adds one tile ID per (x, y) in the half-open range; an empty range adds nothing.
   */
  public void getTiles(Set<TLinEarthEditableTileID> aTilesSFCT) {
    for (long x = getStartX(); x < getEndX(); x++) {
      for (long y = getStartY(); y < getEndY(); y++) {
        aTilesSFCT.add(new TLinEarthEditableTileID(level, x, y));
      }
    }
  }


  @Override
  public String toString() {
    return "(" + startX + "," + startY + ") -> (" + endX + "," + endY + ") @ " + level;
  }
}
