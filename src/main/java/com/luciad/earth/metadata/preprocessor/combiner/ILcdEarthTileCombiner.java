package com.luciad.earth.metadata.preprocessor.combiner;

import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.earth.tileset.TLcdEarthTileFormat;

/**
 * The implementation of this interface knows how to combine four tiles into a new tile.
 */
public interface ILcdEarthTileCombiner {
  /**
   * Returns the TLcdEarthTileFormat instance that describes the format of the data in the output tiles.
   * @return The format of the output tile data.
   */
  public TLcdEarthTileFormat getDataFormat();

  /**
   * Combines four <code>ALcdEarthTile</code>s in a two dimensional array into a new <code>ALcdEarthTile</code>.
   * If a given part of data cannot be provided, the corresponding entry in the array should be set to <code>null</code>.
   * When providing input tiles, this convention will be used:
   * <br>
   * <code>aInputs[0][0]</code> is the lower left tile
   * <br>
   * <code>aInputs[1][0]</code> is the lower right tile
   * <br>
   * <code>aInputs[1][1]</code> is the upper right tile
   * <br>
   * <code>aInputs[0][1]</code> is the upper left tile
   * @param aInputs The tiles to combine.
   * @return The combined tile with the next lower level.
   */
  public ALcdEarthTile combineTiles( ALcdEarthTile[][] aInputs );

  /**
   * Combines four <code>ALcdEarthTile</code>s in a two dimensional array into a new <code>ALcdEarthTile</code>.
   * The difference with the method {@link #combineTiles(ALcdEarthTile[][])} is that this method has an extra contextual
   * parameter holding tiles adjacent to the tiles that are given in the two-dimensional array.
   * The input tiles follow the same convention as in {@link #combineTiles(ALcdEarthTile[][])}.
   * @param aInputs  The tiles to combine
   * @param aTiles   The neighboring tiles next to the data to combine
   * @return The combined tile with the next lower level
   */
  public ALcdEarthTile combineTiles( ALcdEarthTile[][] aInputs, ALcdEarthTile[] aTiles );
}
