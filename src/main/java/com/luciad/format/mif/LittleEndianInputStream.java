/*
 * Wraps any input stream so that multi-byte numbers and words are read with the least significant
 * byte first.
 */
package com.luciad.format.mif;

import com.luciad.io.TLcdDataInputStream;

import java.io.InputStream;

/**
 * Data input stream that reads values in little-endian byte and word order.
 */
class LittleEndianInputStream extends TLcdDataInputStream {
  public LittleEndianInputStream( InputStream aInputStream ) {
    super( aInputStream );
    setLittleEndianMode( true );
    setLittleEndianWordMode( true );
  }
}
