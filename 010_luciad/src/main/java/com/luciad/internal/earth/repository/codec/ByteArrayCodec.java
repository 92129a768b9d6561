/*
 * Passes tile data through as raw byte arrays: decode reads a whole stream into one array, encode
 * writes an array back out, and the two descriptor methods tag the data with the format name given
 * at construction.
 */
package com.luciad.internal.earth.repository.codec;

import com.luciad.earth.tile2.TileDescriptor;
import com.luciad.earth.repository.format.TileDataCodec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * <p>
 * Encoder-decoder that deals with raw <code>byte</code> data.
 * </p>
 */
public class ByteArrayCodec implements TileDataCodec {

  private final String formatName;

  public ByteArrayCodec(String aFormatName) {
    this.formatName = aFormatName;
  }

  @Override
  public Object decode(InputStream aInputStream) throws IOException {
    // A ByteArrayInputStream reports its remaining length exactly, so its bytes can be copied with
    // one read instead of through the buffered loop.
    if (aInputStream instanceof ByteArrayInputStream) {
      ByteArrayInputStream bais = (ByteArrayInputStream) aInputStream;
      byte[] bytes = new byte[bais.available()];
      if (bais.read(bytes, 0, bytes.length) != bytes.length || bais.available() != 0) {
        // fall through; the following block of code handles the generic case
      } else {
        return bytes;
      }
    }

    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
    byte[] buffer = new byte[2048];
    int i;
    // Reading stops when read returns 0 or -1, and each chunk of up to 2048 bytes is appended in
    // order.
    while ((i = aInputStream.read(buffer)) > 0) {
      byteArrayOutputStream.write(buffer, 0, i);
    }

    return byteArrayOutputStream.toByteArray();
  }

  @Override
  public void encode(Object aObject, OutputStream aOutputStream) throws IOException {
    // The object must be a byte array; anything else throws ClassCastException.
    aOutputStream.write((byte[]) aObject);
    aOutputStream.flush();
  }

  @Override
  public TileDescriptor getDataType() {
    return new TileDescriptor(formatName, byte[].class);
  }

  @Override
  public TileDescriptor getDescriptor() {
    return new TileDescriptor(formatName);
  }

  @Override
  public String toString() {
    return "ByteArrayCodec{" +
           "FormatName='" + formatName + '\'' +
           '}';
  }
}
