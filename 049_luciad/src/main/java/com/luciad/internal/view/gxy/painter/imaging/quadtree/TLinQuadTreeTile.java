package com.luciad.internal.view.gxy.painter.imaging.quadtree;

/**
 * A tile in a quad tree, identified by its level and tile coordinates, together with associated data.
 * Source tiles of this type are stored in a {@link TLinQuadTreeGXYViewRaster}.
 */
public class TLinQuadTreeTile {
  /**
   * There is no equals override. Cache.update compares by identity, so a new instance with the
   * same level and coordinates still clears the cache.
   */
  private final int level; //level of the tile in the quadTree.
  private final long fTileX; //x reference of the tile in the quadTree
  private final long fTileY; //y reference of the tile in the quadTree
  private final Object fData; //reference to the data of the tile

  public TLinQuadTreeTile( int aLevel, long aTileX, long aTileY, Object aData ) {
    level = aLevel;
    fTileX = aTileX;
    fTileY = aTileY;
    fData = aData;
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

  /**
   * Gets additional information for this tile.
   *
   * @return additional information for this tile
   */
  public Object getData() {
    return fData;
  }
}
