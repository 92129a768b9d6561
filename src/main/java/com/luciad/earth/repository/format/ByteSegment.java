/*
 * Holds a byte array together with an offset and a length, keeping a reference to the array rather
 * than a copy; readAlpha uses it to pass along only the filled part of its buffer.
 */
package com.luciad.earth.repository.format;

/**
 * Internal class used to store a number of bytes in a raw byte array and store
 * the start location and length of that byte array.
 */
class ByteSegment {
  private final byte[] bytes;
  private final int fOffset;
  private final int length;

  public ByteSegment(byte[] aBytes, int aOffset, int aLength) {
    bytes = aBytes;
    fOffset = aOffset;
    length = aLength;
  }

  public byte[] getBytes() {
    return bytes;
  }

  public int getOffset() {
    return fOffset;
  }

  public int getLength() {
    return length;
  }
}
