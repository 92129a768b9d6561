/*
 * Mutable cache key for whole tiles and tile sub-regions, compared on all four fields. Whole-tile
 * keys set both sub-coordinates to -1, so they never equal a sub-region key of the same tile with
 * non-negative coordinates. Because callers mutate it between lookups, a copy is what gets stored
 * in the cache.
 */
package com.luciad.internal.imaging.raster;

class TileKey
{
  private long tileX;
  private long tileY;
  private int subX;
  private int subY;

  public TileKey()
  {
  }

  public TileKey( long tileX, long tileY, int subX, int subY )
  {
    this.tileX = tileX;
    this.tileY = tileY;
    this.subX = subX;
    this.subY = subY;
  }

  void setTile( long tileX, long tileY )
  {
    this.tileX = tileX;
    this.tileY = tileY;
    this.subX = this.subY = -1;
  }

  void setTileAndSub( long tileX, long tileY, int subX, int subY )
  {
    this.tileX = tileX;
    this.tileY = tileY;
    this.subX = subX;
    this.subY = subY;
  }

  TileKey copy()
  {
    return new TileKey( tileX, tileY, subX, subY );
  }

  @Override
  public boolean equals( Object o )
  {
    if ( !( o instanceof TileKey ) ) {
      return false;
    }
    TileKey key = (TileKey) o;
    return tileX == key.tileX && tileY == key.tileY &&
           subX == key.subX && subY == key.subY;
  }

  @Override
  public int hashCode()
  {
    int result = 0;
    result = 31 * result + (int) ( tileX ^ ( tileX >>> 32 ) );
    result = 31 * result + (int) ( tileY ^ ( tileY >>> 32 ) );
    result = 31 * result + subX;
    result = 31 * result + subY;
    return result;
  }
}
