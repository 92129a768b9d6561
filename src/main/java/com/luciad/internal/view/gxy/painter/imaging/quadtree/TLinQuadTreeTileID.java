/*
 * Value key naming one tile by level and x/y index; equals and hashCode cover all three fields, so
 * equal IDs find the same entry in a hash map.
 */
package com.luciad.internal.view.gxy.painter.imaging.quadtree;

public class TLinQuadTreeTileID {
  private final int level;
  private final long fTileX;
  private final long fTileY;

  public TLinQuadTreeTileID(int aLevel, long aTileX, long aTileY) {
    level = aLevel;
    fTileX = aTileX;
    fTileY = aTileY;
  }

  public int getLevel() {
    return level;
  }

  public long getTileX() {
    return fTileX;
  }

  public long getTileY() {
    return fTileY;
  }

  public boolean equals(Object o) {
    if (this == o) return true;
    // getClass rather than instanceof, so a subclass instance never equals a base instance.
    if (o == null || getClass() != o.getClass()) return false;

    TLinQuadTreeTileID that = (TLinQuadTreeTileID) o;

    if (level != that.level) return false;
    if (fTileX != that.fTileX) return false;
    if (fTileY != that.fTileY) return false;

    return true;
  }

  /**
   * Folds each long's high and low 32 bits with XOR; for level 2, x 3, y 5 the result is 2, then
   * 65, then 2020.
   */
  public int hashCode() {
    int result = level;
    result = 31 * result + (int) (fTileX ^ (fTileX >>> 32));
    result = 31 * result + (int) (fTileY ^ (fTileY >>> 32));
    return result;
  }

  public String toString() {
    return "TileID{" +
           "Level=" + level +
           ", TileX=" + fTileX +
           ", TileY=" + fTileY +
           '}';
  }
}
