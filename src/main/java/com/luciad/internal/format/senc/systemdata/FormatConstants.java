package com.luciad.internal.format.senc.systemdata;

/**
 * SENC binary format constants
 */
public class FormatConstants {
  /**
   * Holds constants only and cannot be instantiated.
   */
  private FormatConstants() {
  }
  //The magic number that is used to write the header and to check
  //whether a given stream contains valid senc or not.
  public static final byte[] MAGIC = new byte[] {
      'L', 'u', 'c', 'i', 'a', 'd', 'S', 'D'
  };

  public static final byte[] VERSION = new byte[] {
      0x01, 0x00
  };

  /**
   * Byte values that encode boolean flags in the stream.
   */
  public static final byte FLAG_FALSE = (byte) 0;
  public static final byte FLAG_TRUE = (byte) 1;
}
