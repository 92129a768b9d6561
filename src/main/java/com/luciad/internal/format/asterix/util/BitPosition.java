/*
 * Tracks a bit-stream position as a byte offset plus a bit offset.
 */
package com.luciad.internal.format.asterix.util;

public class BitPosition {

  private int byteOffset = 0;
  private int fBitOffset = 0;

  public void setPosition(int aByteOffset, int aBitOffset) {
    this.byteOffset = aByteOffset;
    this.fBitOffset = aBitOffset;
  }

  /**
   * Carries whole bytes out of the bit offset: at byte 2 bit 6, advancing 11 gives byte 4 bit 1.
   */
  public void advance(int aBitCount) {
    this.fBitOffset += aBitCount;
    while (this.fBitOffset >= 8) {
      this.byteOffset ++;
      this.fBitOffset = this.fBitOffset - 8;
    }
  }

  public int getByteOffset() {
    return this.byteOffset;
  }

  public int getBitOffset() {
    return this.fBitOffset;
  }
}
