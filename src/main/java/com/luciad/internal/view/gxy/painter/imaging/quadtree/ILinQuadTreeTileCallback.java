package com.luciad.internal.view.gxy.painter.imaging.quadtree;

/**
 * Callback for {@link ILinQuadTreeTileSet#produceTile}.
 */
public interface ILinQuadTreeTileCallback {

  /**
   * Called with the requested tile.
   *
   * @param aTile Tile.
   */
  void tileAvailable(TLinQuadTreeTile aTile);

  /**
   * Called when no tile with the requested level/tileX/tileY is available.
   *
   * @param aLevel The level of the tile.
   * @param aTileX The X-coordinate of the tile on its level.
   * @param aTileY The Y-coordinate of the tile on its level.
   * @param aCause The cause of failure or {@code null} if there was no failure.
   */
  void tileNotAvailable(int aLevel, long aTileX, long aTileY, Exception aCause);
}
