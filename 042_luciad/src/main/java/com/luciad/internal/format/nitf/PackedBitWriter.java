/*
 * Packs one sample per call into a shared byte buffer at a bit position, most significant bit
 * first, so a sample may straddle two or more bytes.
 */
package com.luciad.internal.format.nitf;

import com.luciad.internal.io.BitInputStream;

import java.io.IOException;

/**
 * Reads samples of the given bit size and packs them at bit positions in a byte buffer.
 */
class PackedBitWriter implements SampleReader {
  private final int bitCount;
  private final int xStride;
  private final int yStride;
  private final byte[] buffer;
  private final int offset;

  PackedBitWriter(int aBitCount, int aXStride, int aYStride, byte[] aBuffer, int aOffset) {
    bitCount = aBitCount;
    xStride = aXStride;
    yStride = aYStride;
    buffer = aBuffer;
    offset = aOffset;
  }

  @Override
  public void writeBlock(BitInputStream aIo, int aX, int aY, int aBand) throws IOException {
    // The offset and strides count bits, not bytes. Because + binds tighter than >>> and &, the
    // two lines below take (total) >>> 3 as the byte index and (total) & 7 as the bit within it.
    int outOffset = offset + yStride * aY + xStride * aX;
    int bandOff = bitCount * aBand;
    // The sample is left-aligned in the long. Each pass ORs the top 8 - bitOffset bits into the
    // low end of the current byte. For example, a 4-bit sample at bit 6 puts 2 bits into bits
    // 1..0, then 2 bits into bits 7..6 of the next byte. Bits already set in the buffer stay set.
    long sampleBits = aIo.readBits(bitCount) << 64 - bitCount;
    int outByteOffset = outOffset + bandOff >>> 3;
    int outBitOffset = outOffset + bandOff & 7;
    for (int remBitCount = bitCount; remBitCount > 0; ) {
      int sBitCount = 8 - outBitOffset;
      buffer[outByteOffset] |= (int) ((sampleBits & ~(-1L >>> sBitCount)) >>> 64 - sBitCount);
      sampleBits <<= sBitCount;
      remBitCount -= sBitCount;
      outBitOffset = 0;
      outByteOffset++;
    }
  }
}
