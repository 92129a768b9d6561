package com.luciad.internal.format.senc.model;

/**
 * Contains various constants relevant to the SENC file format.
 */
public class SencConstants {

  /**
   * These are shared array instances; writing into one changes the constant for every user.
   */
  public static final byte[] HEADER_MAGIC = new byte[]{0x4C, 0x75, 0x63, 0x69, 0x61, 0x64, 0x53, 0x44};
  public static final byte[] HEADER_VERSION = new byte[]{0x01, 0x00};

  public static final byte FLAG_CLEAR = 0x00;
  public static final byte FLAG_SET = 0x01;

  private SencConstants() {
  }
}
