package com.luciad.internal.view.gxy.painter.imaging.quadtree;

import java.util.Map;

/**
 * Holder class that contains a set of data that is useful to process quadtree tiles.
 */
public class TLinQuadTreeTileContext {

  /**
   * The map and the count are stored as given; the map is not copied, so later changes by the
   * caller show through.
   */
  private final ILinQuadTreeTileSet tileSet;
  private final Map<TLinQuadTreeTileID, TLinQuadTreeTile> tiles;
  private final int pendingTileCount;

  public TLinQuadTreeTileContext(ILinQuadTreeTileSet aTileSet,
                                 Map<TLinQuadTreeTileID, TLinQuadTreeTile> aTiles,
                                 int aPendingTileCount) {
    tileSet = aTileSet;
    tiles = aTiles;
    pendingTileCount = aPendingTileCount;
  }

  public Map<TLinQuadTreeTileID, TLinQuadTreeTile> getTiles() {
    return tiles;
  }

  public int getPendingTileCount() {
    return pendingTileCount;
  }

}
