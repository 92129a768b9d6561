package com.luciad.internal.earth.elevation;

import com.luciad.earth.tileset.Tile;
import com.luciad.shape.ILcdPoint;

/**
 * Defines a tile transformer.
 */
public interface TileTransformer {

  /**
   * Flushes the transformed values to the grid.
   *
   * @param elevation the elevation grid.
   */
  void flush(ElevationGrid elevation);

  /**
   * The tile transformer will transform the specified values.
   *
   * @param boundsSrc  the bounds of the source elevation
   * @param src        the source array.
   * @param boundsDest the bounds to which to transform
   * @param levelDest  the destination elevation level.
   * @param elevation  the destination elevation.
   */
  void transfer(ILcdPoint boundsSrc, float[] src, ILcdPoint boundsDest, int levelDest, ElevationGrid elevation);

  /**
   * Copies a tile's values to a destination tile.
   *
   * @param oTile      the origin tile.
   * @param oGrid      the origin value grid.
   * @param oData      the origin values.
   * @param dTile      the destination tile.
   * @param dGrid      the destination value grid.
   * @param dData      the destination values.
   * @param stitchEdge the stitch edges.
   */
  void copyValues(
      Tile oTile, GridBase oGrid, float[] oData,
      Tile dTile, GridBase dGrid, float[] dData,
      StitchEdges stitchEdge
  );
}
