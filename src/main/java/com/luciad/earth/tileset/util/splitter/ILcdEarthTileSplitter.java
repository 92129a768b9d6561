package com.luciad.earth.tileset.util.splitter;

import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.earth.tileset.TLcdEarthTileFormat;

import java.io.IOException;

/**
 * Interface for objects that are able to split view tiles into smaller sub-tiles.
 */
public interface ILcdEarthTileSplitter {
  /**
   * Returns a sub-tile of the given <code>aTile</code>.
   *
   * @param aTile The tile of which a sub-tile has to be extracted.
   * @param aResultingLevel The required level of the resulting tile.
   * @param aSubTileX The indent level of the required sub-tile with respect to the longitude axis.
   * @param aSubTileY The indent level of the required sub-tile with respect to the latitude axis.
   *
   * @return a newly created sub-tile of the given <code>aTile</code>.
   * @throws IOException in case the software is unable to read the data contained in the parameter
   * tile.
   */
  ALcdEarthTile getSubTile(ALcdEarthTile aTile, int aResultingLevel, long aSubTileX, long aSubTileY) throws IOException;

  /**
   * Returns the type of data that this splitter is able to work with.
   *
   * @return The supported data format for this splitter.  This return value must
   * not be {@code null}.
   *
   * @see TLcdEarthTileFormat
   */
  TLcdEarthTileFormat getDataFormat();

}
