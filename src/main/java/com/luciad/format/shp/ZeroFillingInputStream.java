package com.luciad.format.shp;

import java.io.ByteArrayInputStream;
import java.util.Arrays;

/**
 * Subclasses ByteArrayInputStream to return the requested length from read(byte[], int, int), with zero-filling.
 */
class ZeroFillingInputStream extends ByteArrayInputStream {

  final TLcdSHPModelDecoder decoder;

  ZeroFillingInputStream(TLcdSHPModelDecoder decoder, byte[] data) {
    super(data);
    this.decoder = decoder;
  }

  @Override
  public int read(byte[] b, int off, int len) {
    int result = super.read(b, off, len);

    // At end of data this fills only the requested range and returns len.
    // Callers therefore never see -1.
    if (result < 0) {
      // EOF; zero-fill the buffer...
      Arrays.fill(b, off, off + len, (byte) 0);
      // ...and return the requested length
      result = len;
    }

    return result;
  }
}
