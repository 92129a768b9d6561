package com.luciad.internal.earth.tileset.util;

import com.luciad.util.ILcdCloneable;

/**
 * An editable representation of a tile id for a particular tile. This class overrides the <code>equals</code> and the <code>hashCode</code> method
 * to check whether this tile id is a representation of the same tile.
 */
public class TLinEarthEditableTileID implements ILcdCloneable {
  private int level;
  private long fTileX;
  private long fTileY;
  /**
   * -1 marks "not computed". A hash that really equals -1 is simply recomputed on each call.
   */
  private int cachedHash = -1;

  public TLinEarthEditableTileID() {
  }

  public TLinEarthEditableTileID(int aLevel, long aTileX, long aTileY) {
    level = aLevel;
    fTileX = aTileX;
    fTileY = aTileY;
  }

  /**
   * Resets the cached hash. An instance must not be changed while it is a key in a hash-based
   * collection; store a copy instead.
   */
  public final void set(int aLevel, long aTileX, long aTileY) {
    level = aLevel;
    fTileX = aTileX;
    fTileY = aTileY;
    cachedHash = -1;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof TLinEarthEditableTileID)) {
      return false;
    }

    TLinEarthEditableTileID tileKey = (TLinEarthEditableTileID) o;

    if (level != tileKey.level) {
      return false;
    }
    if (fTileX != tileKey.fTileX) {
      return false;
    }
    if (fTileY != tileKey.fTileY) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    if (cachedHash == -1) {
      cachedHash = computeHash();
    }
    return cachedHash;
  }

  private int computeHash() {
    int result = level;
    // Folds each 64-bit index into 32 bits, as Long.hashCode does.
    result = 31 * result + (int) (fTileX ^ (fTileX >>> 32));
    result = 31 * result + (int) (fTileY ^ (fTileY >>> 32));
    return result;
  }

  @Override
  public String toString() {
    return "L" + level + " [" + fTileX + "," + fTileY + "]";
  }

  /**
   * Returns a copy of this object.
   *
   * @return a copy of this object.
   */
  public TLinEarthEditableTileID copy() {
    return new TLinEarthEditableTileID(level, fTileX, fTileY);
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
   * Returns <code>true</code> if the tile with the given tile id is a descendant (child or descendants of child) of this tile (or
   * descendants of this tile).
   *
   * @param aTileID a tile id.
   *
   * @return <code>true</code> if <code>aTileID</code> is a descendant of this tile.
   */
  public final boolean isParentOf(TLinEarthEditableTileID aTileID) {
    // Strict: a tile is never its own parent. Example: L2 [1,3] is parent of L4 [5,13], since 5 >>
    // 2 = 1 and 13 >> 2 = 3.
    int levelDelta = aTileID.getLevel() - level;
    return
        levelDelta > 0
        && (aTileID.getTileX() >> levelDelta) == fTileX
        && (aTileID.getTileY() >> levelDelta) == fTileY;
  }

  /**
   * Returns <code>true</code> if this tile is a descendant (child or descendants of child) of the tile with the given tile id (or
   * descendants of the tile with the given tile id).
   *
   * @param aTileID a tile id.
   *
   * @return <code>true</code> if this tile is a descendant of the tile with tile id <code>aTileID</code>.
   */
  public final boolean isChildOf(TLinEarthEditableTileID aTileID) {
    return aTileID.isParentOf(this);
  }

  @Override
  public TLinEarthEditableTileID clone() {
    return copy();
  }
}
