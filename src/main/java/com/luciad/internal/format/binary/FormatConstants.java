package com.luciad.internal.format.binary;

/**
 * Holds only static values, so the private constructor keeps the class from being instantiated.
 */
class FormatConstants {

  private FormatConstants() {}

  /**
   * The plain 0, 1, 2 and 3 numeric values
   */
  static final int ZERO_VALUE = 0x0;
  static final int ONE_VALUE = 0x1;
  static final int TWO_VALUE = 0x2;
  static final int THREE_VALUE = 0x3;

  /**
   * Alternate values for 0 and 1 (again as ints)
   */
  static final int ONE_ALT_VALUE = 0x1;
  static final int ZERO_ALT_VALUE = 0x0;

  /**
   * Alternate values for 0 and 1 (again as ints)
   */
  static final int ONE_ALT2_VALUE = 0x1;
  static final int ZERO_ALT2_VALUE = 0x0;
  /**
   * The sign bit of an int.
   */
  static final int SIGN_BIT = 0x80000000;

  /**
   * Bit 30 of an int.
   */
  static final int BIT_30 = 0x40000000;

  /**
   * Mask of the highest four bits of an int.
   */
  static final int HIGH_NIBBLE_MASK = 0xF0000000;

  /**
   * Mask of the lowest 28 bits of an int.
   */
  static final int LOW_28_BITS_MASK = 0x0FFFFFFF;

  /**
   * Bit 29 of an int.
   */
  static final int BIT_29 = 0x20000000;

  /**
   * Same numeric value as ZERO_VALUE; kept as its own name so marker checks read separately from
   * plain zeros.
   */
  static final int ZERO_MARKER = 0x0;

  /**
   * The integer 124
   */
  static final int CODE_124 = 0x7C;

  /**
   * The integer 105
   */
  static final int CODE_105 = 0x69;

  /**
   * 254
   */
  static final int CODE_254 = 0xFE;

  /**
   * 255
   */
  static final int CODE_255 = 0xFF;

  /**
   * The bytes of "LCD_" in ASCII
   */
  static final byte[] SIGNATURE_BYTES = {0x4c, 0x43, 0x44, 0x5F}; //LCD_ in Ascii
}
