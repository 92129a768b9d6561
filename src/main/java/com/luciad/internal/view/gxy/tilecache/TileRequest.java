/*
 * Identifies a request for one tile by level, column, row and listener. The hash is computed once
 * from the coordinates only, while equality also compares listeners, so requests for one tile from
 * different listeners share a hash but stay distinct.
 */
package com.luciad.internal.view.gxy.tilecache;

/**
 * Simple class to uniquely identify a tile request.
 */
public class TileRequest {

  protected final int level;
  protected final long tileX;
  protected final long tileY;
  protected final TileListener listener;

  private final int hash;

  public TileRequest(int level, long tileX, long tileY, TileListener listener) {
    this.level = level;
    this.tileX = tileX;
    this.tileY = tileY;
    this.listener = listener;
    hash = hashOf(level, tileX, tileY);
  }

  public TileRequest(Tile t, TileListener listener) {
    this(t.getLevel(), t.getTileX(), t.getTileY(), listener);
  }

  /**
   * Folds each 64-bit index into 32 bits by XOR of its halves, so column 1L<<32 hashes like column
   * 1.
   */
  protected static int hashOf(int level, long tileX, long tileY) {
    int hash = level;
    hash = 31 * hash + (int) (tileX ^ (tileX >>> 32));
    hash = 31 * hash + (int) (tileY ^ (tileY >>> 32));
    return hash;
  }

  public int getLevel() {
    return level;
  }

  public long getTileX() {
    return tileX;
  }

  public long getTileY() {
    return tileY;
  }

  public TileListener getListener() {
    return listener;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o)
      return true;
    if (o == null)
      return false;
    // Any TileRequest subclass compares by coordinates and listener, so a CachedTileRequest equals
    // another regardless of its primary flag.
    if (o instanceof TileRequest) {
      TileRequest r = (TileRequest) o;
      return equalsRequest(r);
    }
    return false;
  }

  protected final boolean equalsRequest(TileRequest r) {
    if (level != r.level)
      return false;
    if (tileX != r.tileX)
      return false;
    if (tileY != r.tileY)
      return false;
    if (!listener.equals(r.listener))
      return false;
    return true;
  }

  /**
   * Final, so subclasses keep hashing consistent with equalsRequest.
   */
  @Override
  final public int hashCode() {
    return hash;
  }

  @Override
  public String toString() {
    return "TLcdQuadTreeTileRequest" +
           "{fLevel=" + level +
           ", fTileX=" + tileX +
           ", fTileY=" + tileY +
           '}';
  }

  /**
   * Compares coordinates only; the listener is ignored.
   */
  public boolean matchesTile(Tile t) {
    return level == t.getLevel() && tileX == t.getTileX() && tileY == t.getTileY();
  }

  public boolean matchesCoords(int level, long tileX, long tileY) {
    return this.level == level && this.tileX == tileX && this.tileY == tileY;
  }

}
