package com.luciad.format.raster;

import com.luciad.util.ILcdBuffer;
import com.luciad.util.TLcdCodecException;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * <p>
 * Decodes tiles in ASCII grid format as implemented in
 * <code>ArcView GRID</code> as well as all formats derived from it.
 * </p>
 *
 * <p> This format is not very compact. The decoding process is
 * correspondingly simple. Just parse a value and write it into the
 * buffer.  Although, the tile must support random access. Therefor
 * the tile input stream is passed on to a {@link TLcdArcInfoASCIIGridFileRepresentation
 * TLcdArcInfoASCIIGridFileRepresentation}
 * </p>
 */
class TLcdASCIIGridTileDecoder extends ALcdTileDecoder implements ILcdTileDecoder {
  private TLcdArcInfoASCIIGridFileRepresentation representation;

  /**
   * Creates a decoder that reads its tiles through the given file representation.
   *
   * @param aRepresentation the file representation that decodes the sub tiles
   */
  public TLcdASCIIGridTileDecoder( TLcdArcInfoASCIIGridFileRepresentation aRepresentation ) {
    representation = aRepresentation;
  }

  /**
   * Reads a tile in ASCII grid format from the given stream.
   *
   * @param aInputStream input stream containing the tile to be read
   * @return the decoded tile
   * @throws TLcdCodecException an exception is thrown: when the file
   *                            cannot be opened, when it cannot be decoded or when there is insufficient memory available.
   */
  @Override
  protected ILcdTileInfo readTileFromStream( InputStream aInputStream,
                                             int aImageIndex,
                                             int aSubTileWidth,
                                             int aSubTileHeight,
                                             int aSubTileRowIndex,
                                             int aSubTileColumnIndex,
                                             ILcdBuffer aBuffer ) throws TLcdCodecException {
    // The tokenizer pulls one byte per call, so the stream is wrapped for buffering unless it
    // already is.
    if ( !( aInputStream instanceof BufferedInputStream ) ) {
      aInputStream = new BufferedInputStream( aInputStream );
    }
    ILcdTileInfo tile_info;
    try {
      // Only the stream, sub-tile row and column and buffer are passed on; the sub-tile size comes
      // from the representation's own fields.
      tile_info = representation.decodeSubTile( aInputStream, aSubTileRowIndex, aSubTileColumnIndex, aBuffer );
    } catch ( IOException e ) {
      // The message is kept but the cause is not attached.
      throw new TLcdCodecException( e.getMessage() );
    }
    return tile_info;
  }
}
