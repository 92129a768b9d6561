/*
 * Checks a buffer for ASTERIX data by testing the first block's header and leaving the rest of the
 * buffer to PaddingCheck.
 */
package com.luciad.format.asterix;

import com.luciad.internal.format.asterix.pcap.util.ByteUtil;

import java.nio.ByteOrder;

/**
 * Tells whether a buffer looks like ASTERIX data: a data block (a non-zero category byte and a
 * big-endian length of at least the three header bytes) at the given offset, followed by further
 * blocks that fill the buffer up to its end or up to a zero padding.
 */
final class BlockValidator {

  private static final int HEADER_LENGTH = 3;

  private BlockValidator() {
  }

  /**
   * @param aData the buffer
   * @param aOffset the offset of the first block
   * @return true if the buffer holds ASTERIX blocks from the given offset on
   */
  static boolean isValidBlock(byte[] aData, int aOffset) {
    if (aData.length - aOffset < HEADER_LENGTH) {
      return false;
    }
    int length = ByteUtil.readUint16(aData, aOffset + 1, ByteOrder.BIG_ENDIAN);
    // The category must be non-zero and the length at least 3, since the length counts the
    // category byte and the two length bytes; e.g. bytes 0x30 0x00 0x02 fail on the length. Block
    // contents are not checked here.
    return aData[aOffset] != 0 && length >= HEADER_LENGTH && PaddingCheck.isZeroPadded(aData, aOffset);
  }
}
