/*
 * Passes tile data through unchanged as a byte array, with no transformation between the stored
 * bytes and the decoded value. Decoding reads the whole source into one array, and encoding writes
 * that array back out as is.
 */
package com.luciad.internal.earth.repository.codec;

import com.luciad.earth.repository.codec.ILcdEarthTileDataCodec;
import com.luciad.earth.tileset.TLcdEarthTileFormat;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The TLinByteArrayCodec handles decoded data of type byte[],
 * and encodes that data as-is.
 */
public class TLinByteArrayCodec implements ILcdEarthTileDataCodec {

  /**
   * The file format name associated with this codec.
   */
  private final String formatName;

  /**
   * Creates a byte array codec with the given file format name.
   */
  public TLinByteArrayCodec(String aFormatName) {
    formatName = aFormatName;
  }

  @Override
  @SuppressWarnings("resource")
  public Object decodeTileData(InputStream aSource) throws IOException {
    // For a ByteArrayInputStream, available() gives the exact number of remaining bytes, so a
    // single array of that size is filled without copying through a buffer.
    if (aSource instanceof ByteArrayInputStream) {
      ByteArrayInputStream bais = (ByteArrayInputStream) aSource;
      byte[] ret = new byte[bais.available()];
      if (bais.read(ret, 0, ret.length) == ret.length) {
        if (bais.available() == 0) {
          return ret;
        }
      }
    }

    ByteArrayOutputStream stream = new ByteArrayOutputStream();
    byte[] buffer = new byte[2048];

    int len;
    // The loop stops when read returns -1 at end of stream. The chunks are gathered in the output
    // stream, which grows as needed.
    while ((len = aSource.read(buffer)) > 0) {
      stream.write(buffer, 0, len);
    }

    return stream.toByteArray();
  }

  @Override
  public void encodeTileData(Object aTile, OutputStream aDestination) throws IOException {
    // Only byte[] tiles are accepted; any other type fails at this cast. The destination is
    // flushed but left open for the caller.
    aDestination.write((byte[]) aTile);
    aDestination.flush();
  }

  @Override
  public TLcdEarthTileFormat getDecodedTileFormat() {
    // The decoded format carries byte[] as its type, while the encoded format names only the
    // format.
    return new TLcdEarthTileFormat(formatName, byte[].class);
  }

  @Override
  public TLcdEarthTileFormat getEncodedDataFormat() {
    return new TLcdEarthTileFormat(formatName);
  }

  @Override
  public String toString() {
    return "ByteArrayCodec{" +
           "FormatName='" + formatName + '\'' +
           '}';
  }
}
