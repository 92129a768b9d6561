/*
 * Keeps bytes in an array that grows as writes go past its end, with size marking one past the
 * highest byte written so far. Reads at or past size return -1, and toByteArray copies only the
 * first size bytes.
 */
package com.luciad.internal.format.sqlite.tiledb;

import java.io.IOException;
import java.util.Arrays;

/**
 * Byte buffer that grows on demand and supports reading and writing at arbitrary positions.
 */
class GrowableByteBuffer {

  private byte[] bytes;
  private int size;

  public GrowableByteBuffer() {
    bytes = new byte[8192];
    size = 0;
  }

  public void clear() throws IOException {
    size = 0;
  }

  public int read(int aPosition) throws IOException {
    if ( aPosition >= size ) {
      return -1;
    }
    return (int) bytes[aPosition] & 255;
  }

  public int readInto(int aPosition, byte[] aBuffer, int aOffset, int aLength) throws IOException {
    if ( aPosition >= size ) {
      return -1;
    }
    // Clips the copy at size: position 10, length 8 and size 14 copy 4 bytes.
    int tLength = Math.min(aPosition + aLength, size) - aPosition;
    System.arraycopy(bytes, aPosition, aBuffer, aOffset, tLength);
    return tLength;
  }

  public void writeByte(int aPosition, int aByte) throws IOException {
    int tNewSize = aPosition + 1;
    ensureCapacity(tNewSize);
    bytes[aPosition] = (byte) aByte;
    // Size only grows, so overwriting earlier bytes keeps the current end.
    if ( tNewSize > size ) {
      size = tNewSize;
    }
  }

  public void writeBytes(int aPosition, byte[] aBytes, int aOffset, int aLength) throws IOException {
    int tNewSize = aPosition + aLength;
    ensureCapacity(tNewSize);
    System.arraycopy(aBytes, aOffset, bytes, aPosition, aLength);
    if ( tNewSize > size ) {
      size = tNewSize;
    }
  }

  private void ensureCapacity(int aCapacity) {
    if ( aCapacity > bytes.length ) {
      // Doubles the array, or grows straight to the need if that is larger: a capacity of 8192
      // that must hold 20000 becomes max(16384, 20000) = 20000.
      bytes = Arrays.copyOf(bytes, Math.max(bytes.length << 1, aCapacity));
    }
  }

  public byte[] toByteArray() {
    byte[] tArray = new byte[size];
    System.arraycopy(bytes, 0, tArray, 0, size);
    return tArray;
  }
}
