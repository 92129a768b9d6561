package com.luciad.internal.io;

/**
 * Enum indicating the endianness of primitives in a byte sequence.
 */
public enum Endianness {

  /**
   * Big endian: the most significant byte of a 16-bit unsigned integer is located at the lowest position,
   * and the least significant byte is located at the highest position.
   */
  BIG_ENDIAN,

  /**
   * Little endian: the least significant byte of a 16-bit unsigned integer is located at the lowest position,
   * and the most significant byte is located at the highest position.
   */
  LITTLE_ENDIAN
}
