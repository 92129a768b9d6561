package com.luciad.internal.view.gxy.painter.imaging.quadtree;

/**
 * Abstract base class for factories that create sub-tiles of quad tree tiles.
 *
 * @param <T> the tile type
 */
public abstract class ALinQuadTreeSubTileFactory<T> {

  private final boolean reverseY;

  protected ALinQuadTreeSubTileFactory(boolean aReverseY) {
    this.reverseY = aReverseY;
  }

  public T newSubTile(long aOldTileX,
                      long aOldTileY,
                      int aOldWidth,
                      int aOldHeight,
                      T aOldTile,
                      int aLevelDelta,
                      long aNewTileX,
                      long aNewTileY) {
    //Calculate the new width and height
    int w = aOldWidth >> aLevelDelta;
    // Each level halves the size, e.g. width 256 with delta 2 gives 64. It reaches 0 once the
    // delta passes log2 of the size.
    int h = aOldHeight >> aLevelDelta;

    //Calculate the x coordinate
    long relTileX = aNewTileX - (aOldTileX << aLevelDelta);
    int x;
    if (w != 0) {
      // The sub-tile column is relative to the first child of the old tile, e.g. old x 3, delta 2,
      // new x 13 gives rel 1 and x = 64.
      x = (((int) relTileX) * w);
    } else {
      w = 1;
      // When the sub-tile is under one pixel wide, a 1-pixel slice is used, placed proportionally,
      // e.g. width 2, delta 3, rel 5 gives x = 1.
      x = (int) (((double) relTileX) * aOldWidth / (1 << aLevelDelta));
    }
    //Calculate the y coordinate
    long relTileY = aNewTileY - (aOldTileY << aLevelDelta);
    int y;
    if (h != 0) {
      // With reverseY, row 0 of the tile is at the bottom, so the relative row is mirrored, e.g.
      // delta 2 and rel 0 gives row 3 times h.
      y = reverseY ? ((1 << aLevelDelta) - 1 - (int) relTileY) * h : (int) relTileY * h;
    } else {
      h = 1;
      //Divide the tile coordinate by 2**aLevelDelta, taking decimals into account
      y = reverseY ?
          aOldHeight - 1 - (int) (((double) relTileY) * aOldHeight / (1 << aLevelDelta)) :
          (int) (((double) relTileY) * aOldHeight / (1 << aLevelDelta));
    }
    return createSubTile(x, y, w, h, aOldTile);
  }

  protected abstract T createSubTile(int aX, int aY, int aWidth, int aHeight, T aOldTile);

}
