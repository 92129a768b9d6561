/*
 * Base for LAS writers, which accept record chunks and raw data; copyBytes is a shared helper.
 */
package com.luciad.internal.format.las;

import java.io.IOException;

public abstract class AbstractLasWriter {

  public abstract void writeRecord(byte[] aDataChunk);

  public abstract void writeData(byte[] aData) throws IOException;

  /**
   * Copies the first aLength bytes of aData into the start of aDest and returns aDest.
   */
  public static byte[] copyBytes(byte[] aDest, byte[] aData, int aLength) {
    System.arraycopy(aData, 0, aDest, 0, aLength);
    return aDest;
  }
}
