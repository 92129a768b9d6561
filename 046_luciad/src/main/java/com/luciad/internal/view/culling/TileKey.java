/*
 * Identifies a quadtree tile by level and column and row indices, and carries the tile's bounds.
 * Equality, hashing and ancestry use only the indices. This lets the culling strategies use keys
 * as cache keys, whatever bounds instance a key holds.
 */
package com.luciad.internal.view.culling;

import com.luciad.internal.earth.tiles.TileBounds;
import com.luciad.internal.earth.tiles.TileGrid;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;

/**
 * A path that identifies a tile
 */
public class TileKey implements ILcdBounded {

  private final int level;
  private final int x;
  private final int y;
  private final TileBounds tileBounds;

  public TileKey(int aLevel, int aX, int aY, TileBounds aTileBounds) {
    level = aLevel;
    x = aX;
    y = aY;
    tileBounds = aTileBounds;
  }

  public int getLevel() {
    return level;
  }

  public int getX() {
    return x;
  }

  public int getY() {
    return y;
  }

  public TileBounds getTileBounds() {
    return tileBounds;
  }

  /**
   * TileBounds takes its arguments in the order minY, minX, maxY, maxX, plus the grid's geodetic
   * flag.
   */
  public static TileKey create(int aLevel, int aX, int aY, TileGrid aTileGrid) {
    TileBounds tileBounds = new TileBounds(
        aTileGrid.getMinY(aLevel, aY),
        aTileGrid.getMinX(aLevel, aX),
        aTileGrid.getMaxY(aLevel, aY),
        aTileGrid.getMaxX(aLevel, aX),
        aTileGrid.isGeodetic());

    return new TileKey(aLevel, aX, aY, tileBounds);
  }

  /**
   * Returns true if this tile is an ancestor of the other tile.
   *
   * @param aOther   some other tile
   * @return true if this tile is an ancestor of the other tile
   */
  public boolean containsTile(TileKey aOther) {
    int delta = aOther.getLevel() - level;
    // The other tile's indices are shifted down by the level difference. For this at (1,1,0) and
    // other at (3,5,2), 5>>2 = 1 and 2>>2 = 0, so the result is true. A same-level tile gives
    // false, so a tile is not its own ancestor.
    return delta > 0 && (aOther.x >> delta) == x && (aOther.y >> delta) == y;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    TileKey tileKey = (TileKey) o;

    if (y != tileKey.y) return false;
    if (level != tileKey.level) return false;
    if (x != tileKey.x) return false;

    return true;
  }

  @Override
  public int hashCode() {
    // For level 2, x 1 and y 3: (2 * 31 + 1) * 31 + 3 = 1956.
    int result = level;
    result = 31 * result + x;
    result = 31 * result + y;
    return result;
  }

  @Override
  public String toString() {
    // Produces "level:x,y", for example "3:5,2".
    StringBuilder builder = new StringBuilder(30);
    builder.append(level);
    builder.append(':');
    builder.append(x);
    builder.append(',');
    builder.append(y);
    return builder.toString();
  }

  @Override
  public ILcdBounds getBounds() {
    return getTileBounds();
  }
}
