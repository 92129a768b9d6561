package com.luciad.internal.util;

/**
 * Utility methods for bit string operations.
 */
public class TLinEnumUtil {

  /**
   * Same as aSourceBitString & ~aBitStringToRemove. Example: 0b1101 minus 0b0110 gives 0b1001.
   */
  public static int bitwiseRemove(int aSourceBitString, int aBitStringToRemove) {
    return (aSourceBitString ^ aBitStringToRemove)        // remove 1 bits that overlap
           & ~aBitStringToRemove;                             // clear the bits the XOR set that were not in the source
  }

}
