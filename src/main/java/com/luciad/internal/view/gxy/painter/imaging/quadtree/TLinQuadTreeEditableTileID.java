/*
 * Holds a mutable quad tree tile identifier made of a level and tile x and y coordinates, and
 * compares and hashes by those values. Parent and child tests shift the deeper tile's coordinates
 * right by the level difference.
 */
package com.luciad.internal.view.gxy.painter.imaging.quadtree;

import com.luciad.util.ILcdCloneable;

public class TLinQuadTreeEditableTileID
    implements ILcdCloneable {

  private int level;
  private long fTileX;
  private long fTileY;

  public TLinQuadTreeEditableTileID() {
  }

  public TLinQuadTreeEditableTileID(int aLevel, long aTileX, long aTileY) {
    level = aLevel;
    fTileX = aTileX;
    fTileY = aTileY;
  }

  /**
   * Changing these fields alters the hash code, so an instance should not be changed while it is
   * stored as a hash key.
   */
  public final void set(int aLevel, long aTileX, long aTileY) {
    level = aLevel;
    fTileX = aTileX;
    fTileY = aTileY;
  }

  public boolean equals(Object o) {
    if (this == o) return true;
    // Because this uses instanceof, a subclass instance can compare equal to a plain instance.
    if (!(o instanceof TLinQuadTreeEditableTileID)) return false;

    TLinQuadTreeEditableTileID tileKey = (TLinQuadTreeEditableTileID) o;

    if (level != tileKey.level) return false;
    if (fTileX != tileKey.fTileX) return false;
    if (fTileY != tileKey.fTileY) return false;
    return true;
  }

  public int hashCode() {
    int result = level;
    result = 31 * result + (int) (fTileX ^ (fTileX >>> 32));
    result = 31 * result + (int) (fTileY ^ (fTileY >>> 32));
    return result;
  }

  public String toString() {
    return "L" + level +
           " [" + fTileX +
           "," + fTileY + "]";
  }

  public TLinQuadTreeEditableTileID copy() {
    return new TLinQuadTreeEditableTileID(level, fTileX, fTileY);
  }

  public final int getLevel() {
    return level;
  }

  public final long getTileX() {
    return fTileX;
  }

  public final long getTileY() {
    return fTileY;
  }

  /**
   * Returns true only when the given tile is deeper. For example, if this is level 1 (2,1) and the
   * given tile is level 2 (5,3), shifting by 1 gives (2,1), so the result is true. Equal levels
   * give false.
   */
  public final boolean isParentOf(TLinQuadTreeEditableTileID aTileID) {
    int levelDelta = aTileID.getLevel() - level;
    return
        levelDelta > 0 &&
        (aTileID.getTileX() >> levelDelta) == fTileX &&
        (aTileID.getTileY() >> levelDelta) == fTileY;
  }

  public final boolean isChildOf(TLinQuadTreeEditableTileID aTileID) {
    return aTileID.isParentOf(this);
  }

  @Override
  public TLinQuadTreeEditableTileID clone() {
    return copy();
  }
}
