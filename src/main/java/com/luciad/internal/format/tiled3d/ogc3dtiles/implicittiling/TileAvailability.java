package com.luciad.internal.format.tiled3d.ogc3dtiles.implicittiling;

import com.luciad.fusion.tiling.TileIndex;

/**
 * Tells which tiles of a subtree of an implicit tiling are available.
 */
public interface TileAvailability {

  /**
   * Returns whether the given tile, relative to the subtree root, is available.
   */
  boolean isAvailable(TileIndex aTile, SubdivisionScheme aScheme);
}
