package com.luciad.earth.util;

/**
 * A simple class encapsulating all the data required to
 * uniquely identify an (Earth) tile.
 *
 */
public class TLcdEarthTileID {

  /**
   * The level, X and Y together form the identity. The class is immutable, so it can be used as a
   * key.
   */
  private final int level;
  private final long fTileX;
  private final long fTileY;

  /**
   * Creates an {@code TLcdEarthTileID} instance with the given properties.
   *
   * @param aLevel The tile's LOD level.
   * @param aTileX The tile's X-displacement level.
   * @param aTileY The tile's Y-displacement level.
   */
  public TLcdEarthTileID( int aLevel, long aTileX, long aTileY ) {
    level = aLevel;
    fTileX = aTileX;
    fTileY = aTileY;
  }

  /**
   * Returns the tile's LOD level.
   */
  public int getLevel() {
    return level;
  }

  /**
   * Returns the tile's X-displacement level.
   */
  public long getTileX() {
    return fTileX;
  }

  /**
   * Returns the tile's Y-displacement level.
   */
  public long getTileY() {
    return fTileY;
  }

  @Override
  public boolean equals( Object o ) {
    if ( this == o ) {
      return true;
    }
    if ( o == null || getClass() != o.getClass() ) {
      return false;
    }

    TLcdEarthTileID that = (TLcdEarthTileID) o;

    if ( level != that.level ) {
      return false;
    }
    if ( fTileX != that.fTileX ) {
      return false;
    }
    if ( fTileY != that.fTileY ) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    int result = level;
    // The longs are folded into the hash in the same way as Long.hashCode, so it stays consistent
    // with equals.
    result = 31 * result + (int) ( fTileX ^ ( fTileX >>> 32 ) );
    result = 31 * result + (int) ( fTileY ^ ( fTileY >>> 32 ) );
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
