package com.luciad.internal.fusion.core.codec;

/**
 * Represents a single chunk, consisting of a header and some data.
 */
class Chunk {
  /**
   * The arrays are stored by reference, so chunks from wrap share the caller's alpha array.
   */
  final byte[] header;
  final byte[] data;
  final int dataOffset;
  final int dataLength;

  Chunk( byte[] aHeader, byte[] aData, int aDataOffset, int aDataLength ) {
    header = aHeader;
    data = aData;
    dataOffset = aDataOffset;
    dataLength = aDataLength;
  }
}
