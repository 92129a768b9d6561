package com.luciad.model;

import java.io.IOException;

/**
 * This interface is implemented by an object that can decode a tile.
 * <p/>
 * <br>
 * @see ILcdTileProvider
 * @see ILcd2DBoundsInteractable
 */
public interface ILcdTileDecoder {
  /**
   * Creates a model for the tile from the specified data source.
   *
   * @param aTileSource the source for a specific tile.
   * @return an ILcd2DBoundsInteractable model representation of the tile at
   *         <code>aTileSource</code>.
   * @throws IOException if the specified tile source can't be decoded.
   */
  public ILcd2DBoundsInteractable decodeTile(String aTileSource) throws IOException;
}
