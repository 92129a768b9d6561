package com.luciad.format.asterix;

import com.luciad.internal.format.asterix.pcap.util.ByteUtil;

import java.nio.ByteOrder;

/**
 * Each record's length sits big-endian in bytes 1 and 2 of that record. A zero length marks where
 * padding starts.
 */
final class PaddingCheck {

  /**
   * Checks the given block of the buffer for zero-padding.
   * @param aData the buffer
   * @param aOffset the offset at which the zero-padded block starts
   * @return true if the padding is facilitated by empty records, false otherwise
   */
  public static boolean isZeroPadded(byte[] aData, int aOffset) {
    // If the lengths step past the end of the buffer, the result is false. Trailing bytes too
    // short to hold a length must all be zero.
    byte[] data = aData;
    int offset;

    int length;
    for (offset = aOffset; offset <= data.length - 3; offset += length) {
      length = ByteUtil.readUint16(data, offset + 1, ByteOrder.BIG_ENDIAN);
      if (length == 0) {
        // padding reached -> test if just zeros till end of block
        return isAllZero(data, offset);
      }
    }

    // end of buffer reached during looping -> see if anything left is not 0x00
    return (offset <= data.length) && isAllZero(data, offset);
  }

  private PaddingCheck() {
  }

  private static boolean isAllZero(byte[] aBuffer, int aOffset) {
    for (int i = aOffset; i < aBuffer.length; i++) {
      if (aBuffer[i] != 0x00) {
        return false;
      }
    }
    return true;
  }

}
