/*
 * Value key that names one quad tree tile by level, column and row, with equality and hashing over
 * all three fields, so it can serve as the key of a tile map such as the one held by
 * TLinQuadTreeTileContext.
 */
package com.luciad.internal.view.gxy.painter.imaging.quadtree;

/**
 * An identifier of a tile in an {@link ILinQuadTreeTileSet}.
 */
public class TLinQuadTreeTileID {

  private final int level;
  private final long fTileX;
  private final long fTileY;

  public TLinQuadTreeTileID(int aLevel, long aTileX, long aTileY) {
    level = aLevel;
    fTileX = aTileX;
    fTileY = aTileY;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // An exact class match is required, so a subclass instance never equals an instance of this
    // class.
    if (o == null || getClass() != o.getClass()) return false;

    TLinQuadTreeTileID that = (TLinQuadTreeTileID) o;

    if (level != that.level) return false;
    if (fTileX != that.fTileX) return false;
    if (fTileY != that.fTileY) return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result = level;
    // XOR with the upper half folds all 64 bits into the int, so indices that differ only above
    // bit 31 still change the hash.
    result = 31 * result + (int) (fTileX ^ (fTileX >>> 32));
    result = 31 * result + (int) (fTileY ^ (fTileY >>> 32));
    return result;
  }

  @Override
  public String toString() {
    return "TileID{" +
           "Level=" + level +
           ", TileX=" + fTileX +
           ", TileY=" + fTileY +
           '}';
  }
}
