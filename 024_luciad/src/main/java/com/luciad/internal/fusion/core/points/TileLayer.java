package com.luciad.internal.fusion.core.points;

/**
 * Associates points with tiles. Each association is keyed by tile, point index and face, and
 * removeTile takes the same three to undo addTile.
 */
public interface TileLayer extends com.luciad.fusion.tilestore.model.a.a, com.luciad.shape.L, com.luciad.util.L {

  /**
   * Marks a point as part of a tile.
   *
   * @param aTileIndex    A tile that contains the point.
   * @param aPointIndex   The index of a point in this structure.
   * @param aDistinction  The distinction of the point in the tile.
   */
  void addTile(com.luciad.fusion.c.b aTileIndex, int aPointIndex, Face aDistinction);

  /**
   * Removes an association between a tile and a point.
   *
   * @see #addTile
   */
  void removeTile(com.luciad.fusion.c.b aTileIndex, int aPointIndex, Face aDistinction);

  String getInterpolation();

  com.luciad.shape.M getVertex(int aIndex);

  int getVertexCount();
}
