package com.luciad.internal.view.gxy.painter.imaging.quadtree;

/**
 * Data structure for a tile in an {@link ILinQuadTreeTileSet}.
 */
public class TLinQuadTreeTile {

  /**
   * Instances are immutable. No equals is defined, so two tiles with the same level and
   * coordinates are still different objects, and Cache.update treats them as a change.
   */
  private final int level;
  private final long fTileX;
  private final long fTileY;
  /**
   * The content that this tileSet has retrieved. This content is implementation dependent.
   */
  private final Object fData;

  public TLinQuadTreeTile(int aLevel, long aTileX, long aTileY, Object aData) {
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

  public Object getData() {
    return fData;
  }

}
