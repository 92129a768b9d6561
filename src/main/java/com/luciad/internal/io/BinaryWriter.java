package com.luciad.internal.io;

/**
 * Writes values into byte arrays.
 */
public final class BinaryWriter {

  private BinaryWriter() {
  }

  /**
   * Writes the low 8 bits of the value at the offset, for example 255 as the byte 0xFF.
   */
  public static void writeByte(int aValue, byte[] aTarget, int aOffset) {
    aTarget[aOffset] = (byte) aValue;
  }
}
