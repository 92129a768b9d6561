package com.luciad.earth.repository.codec;

import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.earth.tileset.TLcdEarthTileFormat;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Interface for decoding and encoding {@link ALcdEarthTile#getData() tile data} in an
 * <code>ILcdEarthRepository</code>.
 *
 * @see ILcdEarthRepository
 */
public interface ILcdEarthTileDataCodec {

  /**
   * Decodes an encoded tile data stream.
   *
   * @param aSource the stream from which the encoded tile data is read.
   *
   * @return a decoded tile of the format as returned by {@link #getDecodedTileFormat()}.
   *
   * @throws IOException in case of I/O errors.
   */
  Object decodeTileData(InputStream aSource) throws IOException;

  /**
   * Encodes tile data for storage.
   *
   * @param aTile         the tile of the format as returned by {@link #getDecodedTileFormat()} that should be encoded.
   * @param aDestination  the stream to write the encoded tile data to.
   *
   * @throws IOException in case of I/O errors.
   */
  void encodeTileData(Object aTile, OutputStream aDestination) throws IOException;

  /**
   * Encodes only the tile's data object, so the tile's other properties are not written; the data
   * must be of the decoded format this codec expects.
   */
  default void encodeTile(ALcdEarthTile aTile, final OutputStream aDestination)
      throws IOException {
    // A null tile fails here with a NullPointerException before anything is written to the
    // destination.
    encodeTileData(aTile.getData(), aDestination);
  }

  /**
   * Describes the format of the tile data that is returned by {@link #decodeTileData}.
   *
   * @return the tile format, as supported by this codec implementation.
   */
  TLcdEarthTileFormat getDecodedTileFormat();

  /**
   * Describes the format of the tile data that is stored and encoded by this codec.
   *
   * @return the encoded tile data format, as supported by this codec implementation.
   */
  TLcdEarthTileFormat getEncodedDataFormat();
}
