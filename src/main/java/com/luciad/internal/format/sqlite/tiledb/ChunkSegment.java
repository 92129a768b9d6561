/*
 * Bytes that ChunkWritingOutputStream.finish writes: all of prefix, then length bytes of data
 * starting at offset.
 */
package com.luciad.internal.format.sqlite.tiledb;

class ChunkSegment {
  final byte[] prefix;
  final byte[] data;
  final int offset;
  final int length;

  ChunkSegment(byte[] prefix, byte[] data, int offset, int length) {
    this.prefix = prefix;
    this.data = data;
    this.offset = offset;
    this.length = length;
  }
}
