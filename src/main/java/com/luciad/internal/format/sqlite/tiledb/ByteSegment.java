/*
 * Bundles a prefix with a slice of data; ChunkTailOutputStream.finish writes the prefix, then
 * data[offset, offset+length).
 */
package com.luciad.internal.format.sqlite.tiledb;

class ByteSegment {
  final byte[] prefix;
  final byte[] data;
  final int offset;
  final int length;

  ByteSegment(byte[] aPrefix, byte[] aData, int aOffset, int aLength) {
    prefix = aPrefix;
    data = aData;
    offset = aOffset;
    length = aLength;
  }
}
