package com.luciad.format.raster;

import com.luciad.util.ApplicationException;
import com.luciad.util.Buffer2;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Tile decoder for ASCII grid data.
 */
class TLcdASCIIGridTileDecoder extends ALcdTileDecoder implements ImageDecoder {

  /**
   * The grid does the actual reading and may be shared with other decoders.
   */
  private ArcInfoAsciiGrid grid;

  /**
   * Creates a new instance.
   *
   * @param aGrid the shared object which is responsible for decoding.
   */
  public TLcdASCIIGridTileDecoder(ArcInfoAsciiGrid aGrid) {
    super();
    grid = aGrid;
  }


  @Override
  protected DecodedRaster decode(InputStream aRawData, int aX, int aY, int aLevel, int aTileWidth, int aTileHeight, Buffer2 aBuffer) throws ApplicationException {

    // Wraps only when the stream is not already buffered. The tile position and level arguments
    // are not used; the stream alone determines which tile is read.
    InputStream lStream = aRawData instanceof BufferedInputStream ? aRawData : new BufferedInputStream(aRawData);
    try {
      DecodedRaster lResult = grid.readTile(lStream, aTileWidth, aTileHeight, aBuffer);
      return lResult;
    } catch (IOException e) {
      // Only the message is kept; the IOException is not attached as a cause.
      throw new ApplicationException(e.getMessage());
    }
  }
}
