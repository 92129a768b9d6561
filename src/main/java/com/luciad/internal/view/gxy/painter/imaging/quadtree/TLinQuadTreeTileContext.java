/*
 * Bundles a tile set with a map of its tiles keyed by tile ID and a count of pending tiles; the
 * map is stored and returned as given, not copied.
 */
package com.luciad.internal.view.gxy.painter.imaging.quadtree;

import java.util.Map;

public class TLinQuadTreeTileContext {

  private final ILinQuadTreeTileSet tileSet;
  private final Map<TLinQuadTreeTileID, TLinQuadTreeTile> tiles;
  /**
   * Number of tiles still pending, as passed in by the creator.
   */
  private final int pendingTileCount;

  public TLinQuadTreeTileContext(ILinQuadTreeTileSet aTileSet, Map<TLinQuadTreeTileID, TLinQuadTreeTile> aTiles, int aPendingTileCount) {
    tileSet = aTileSet;
    tiles = aTiles;
    pendingTileCount = aPendingTileCount;
  }

  public ILinQuadTreeTileSet getTileSet() {
    return tileSet;
  }

  public Map<TLinQuadTreeTileID, TLinQuadTreeTile> getTiles() {
    return tiles;
  }

  public int getPendingTileCount() {
    return pendingTileCount;
  }

}
