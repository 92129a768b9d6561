/*
 * Rectangle of tile indices at one quadtree level, half-open: start inclusive, end exclusive, so
 * width and tile count are end minus start. It offers containment, overlap and intersection tests
 * between ranges, and can expand itself into one editable tile ID per cell.
 */
package com.luciad.internal.view.gxy.painter.imaging.quadtree;

import java.util.Set;

public class TLinQuadTreeTileRange {

  private final int level;

  private final long startX;
  private final long startY;
  private final long endX;
  private final long endY;

  /**
   * End is clamped to at least start, so width is never negative: x0 5 with x1 2 gives end 5,
   * width 0, an empty range.
   */
  public TLinQuadTreeTileRange(int aLevel, long aX0, long aY0, long aX1, long aY1) {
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

  public boolean isInside(TLinQuadTreeTileRange aRange) {
    return (getStartX() >= aRange.getStartX()) &&
           (getStartY() >= aRange.getStartY()) &&
           (getEndX() <= aRange.getEndX()) &&
           (getEndY() <= aRange.getEndY());
  }

  public boolean contains(int aLevel, long aX, long aY) {
    return (getLevel() == aLevel) && contains(aX, aY);
  }

  /**
   * Half-open test: for range (0,0)->(2,2), index (1,1) is inside but (2,1) is not.
   */
  public boolean contains(long aX, long aY) {
    return (aX >= getStartX() &&
            aX < getEndX() &&
            aY >= getStartY() &&
            aY < getEndY());
  }

  /**
   * Ranges on different levels give an empty range at this start. Otherwise the constructor's
   * clamp turns disjoint inputs into an empty result: [0,4) with [6,8) gives start 6, end max(6,4)
   * = 6, width 0.
   */
  public TLinQuadTreeTileRange getIntersection(TLinQuadTreeTileRange aTileRange) {
    if (getLevel() != aTileRange.getLevel()) {
      return new TLinQuadTreeTileRange(getLevel(), getStartX(), getStartY(), getStartX(), getStartY());
    }
    return new TLinQuadTreeTileRange(getLevel(),
                                     Math.max(getStartX(), aTileRange.getStartX()),
                                     Math.max(getStartY(), aTileRange.getStartY()),
                                     Math.min(getEndX(), aTileRange.getEndX()),
                                     Math.min(getEndY(), aTileRange.getEndY()));
  }

  /**
   * Strict comparisons, so ranges that only touch, such as [0,2) and [2,4), do not overlap.
   */
  public boolean overlaps(TLinQuadTreeTileRange aTileRange) {
    return (getStartX() < aTileRange.getEndX()) && (getEndX() > aTileRange.getStartX())
           && (getStartY() < aTileRange.getEndY()) && (getEndY() > aTileRange.getStartY());
  }

  public boolean isEmpty() {
    return getWidth() == 0 || getHeight() == 0;
  }

  public long getTileCount() {
    return getWidth() * getHeight();
  }

  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    TLinQuadTreeTileRange tileRange = (TLinQuadTreeTileRange) o;

    if (level != tileRange.level) return false;
    if (startX != tileRange.startX) return false;
    if (endX != tileRange.endX) return false;
    if (startY != tileRange.startY) return false;
    if (endY != tileRange.endY) return false;

    return true;
  }

  public int hashCode() {
    int result = level;
    result = 31 * result + (int) (startX ^ (startX >>> 32));
    result = 31 * result + (int) (startY ^ (startY >>> 32));
    result = 31 * result + (int) (endX ^ (endX >>> 32));
    result = 31 * result + (int) (endY ^ (endY >>> 32));
    return result;
  }

  /**
   * Adds one editable ID per cell to the given set, x outer and y inner; range (1,1)->(3,2) adds
   * (1,1) and (2,1).
   */
  public void getTiles(Set<TLinQuadTreeEditableTileID> aTilesSFCT) {
    for (long x = getStartX(); x < getEndX(); x++) {
      for (long y = getStartY(); y < getEndY(); y++) {
        aTilesSFCT.add(new TLinQuadTreeEditableTileID(level, x, y));
      }
    }
  }

  public String toString() {
    return "(" + startX + "," + startY + ") -> (" + endX + "," + endY + ") @ " + level;
  }

}
