/*
 * Keeps one element per tile in an array at slot tile id minus 1, so tile 1 uses slot 0. The
 * primitive id is ignored.
 */
package com.luciad.format.vpf;

/**
 * Caches one element per tile, indexed by tile id.
 */
class VpfTileGrid implements ElementCache {

  private VpfDataObject[] tiles;

  /**
   * Tile ids must lie from 1 to this size, or the array access throws.
   */
  VpfTileGrid(int aPrimitiveCount) {
    tiles = new VpfDataObject[aPrimitiveCount];
  }

  @Override
  public VpfDataObject getCached(int aPrimitiveId, int aTileId) {
    return tiles[aTileId - 1];
  }

  @Override
  public void putCached(int aPrimitiveId, int aTileId, VpfDataObject aElement) {
    tiles[aTileId - 1] = aElement;
  }
}
