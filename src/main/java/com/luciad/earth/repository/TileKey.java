package com.luciad.earth.repository;

/**
 * Key for tiles in the tile repository. It identifies a tile by level and tileX and tileY
 * and is used in a JDBM treemap. The fields are visible to the JDBM serializer.
 */
class TileKey {
  /**
   * Package visible so that TileKeySerializer can read the fields directly.
   */
  int level;
  long tileX;
  long tileY;

  public TileKey(int level, long tileX, long tileY) {
    this.level = level;
    this.tileX = tileX;
    this.tileY = tileY;
  }

  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    TileKey tileKey = (TileKey) o;

    if (level != tileKey.level) return false;
    if (tileX != tileKey.tileX) return false;
    if (tileY != tileKey.tileY) return false;

    return true;
  }

  /**
   * Interleave the tileX and tileY bits as in a QuadKey.
   */
  public int hashCode() {
    int result = 31 * 21 + level;
    // Each coordinate is folded to 32 bits before the bits are interleaved.
    long x = (int) (tileX ^ (tileX >>> 32));
    long y = (int) (tileY ^ (tileY >>> 32));
    long tot = 0;
    // The for loop does an inter leaving of bits to calculate a quadKey.
    for (int i = 31; i >= 1; i--) {
      tot = 2 * (tot | ((x >>> i) & 1));
      tot = 2 * (tot | ((y >>> i) & 1));
    }
    return 31 * result + (int)(tot ^ (tot >>> 32));
  }

  public String toString() {
    return "L" + level + "; T[" + tileX + ", " + tileY + "]";
  }
}
