package com.luciad.internal.view.gxy.painter.imaging.quadtree;

/**
 * An identifier of a tile range in an {@link com.luciad.internal.view.gxy.painter.imaging.quadtree.ILinQuadTreeTileSet}.
 */
public class TLinQuadTreeTileRange {

  private final int level;
  private final long startX;
  private final long startY;
  private final long endX;
  private final long endY;

  public TLinQuadTreeTileRange(int aLevel, long aX0, long aY0, long aX1, long aY1) {
    level = aLevel;
    startX = aX0;
    startY = aY0;
    // The ends are clamped to at least the starts, but the starts are not swapped. Arguments X0 =
    // 5 and X1 = 2 give the empty range [5, 5), not [2, 5).
    endX = Math.max(aX0, aX1);
    endY = Math.max(aY0, aY1);
  }

  public long getStartX() {
    return startX;
  }

  public long getStartY() {
    return startY;
  }

  /**
   * The end value indicates the first <b>excluded</b> value that is an end-point for this range.
   */
  public long getEndX() {
    return endX;
  }

  /**
   * The end value indicates the first <b>excluded</b> value that is an end-point for this range.
   */
  public long getEndY() {
    return endY;
  }

  /**
   * Checks whether the given tile is inside this range.
   * @param aQuadTreeTileX the tile index to check in the x direction
   * @param aQuadTreeTileY the tile index to check in the y direction
   * @return {@code true} if the tile is inside the range, {@code false} otherwise
   */
  public boolean contains(long aQuadTreeTileX, long aQuadTreeTileY) {
    // Both ends are exclusive, so an empty range contains nothing. The level is not checked here,
    // although equals compares it.
    return aQuadTreeTileX >= getStartX() && aQuadTreeTileX < getEndX()
           && aQuadTreeTileY >= getStartY() && aQuadTreeTileY < getEndY();
  }

  @Override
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

  @Override
  public int hashCode() {
    int result = level;
    result = 31 * result + (int) (startX ^ (startX >>> 32));
    result = 31 * result + (int) (startY ^ (startY >>> 32));
    result = 31 * result + (int) (endX ^ (endX >>> 32));
    result = 31 * result + (int) (endY ^ (endY >>> 32));
    return result;
  }

  @Override
  public String toString() {
    return "(" + startX + "," + startY + ") -> (" + endX + "," + endY + ") @ " + level;
  }
}
