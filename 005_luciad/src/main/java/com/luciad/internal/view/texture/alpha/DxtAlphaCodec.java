/*
 * Encodes and decodes the alpha of 4×4 texel blocks in two 8-byte DXT forms: explicit 4-bit alpha
 * with two texels per byte, or two endpoints followed by sixteen 3-bit palette indices. Pixels are
 * RGBA, four bytes per texel with alpha at byte 3, and a 16-bit mask selects which texels count.
 * The interpolated encoder tries two palettes, keeps the one with the smaller squared error and
 * orders the endpoints so the decoder rebuilds the same palette.
 */
package com.luciad.internal.view.texture.alpha;

/**
 * DXT alpha codec: explicit 4-bit alpha and interpolated alpha blocks.
 */
class DxtAlphaCodec {

  private DxtAlphaCodec() {
  }

  public static void encode4BitAlpha(byte[] aRawData,
                                     int aMask,
                                     byte[] aStorageBuffer,
                                     int aStorageOffset) {
    // Byte i covers texels 2i and 2i+1, whose alphas sit at raw bytes 8i+3 and 8i+7, and mask bits
    // 2i and 2i+1 guard that pair.
    for (int i = 0; i < 8; ++i) {
      // Quantize down to 4 bits.
      float alpha0 = (aRawData[8 * i + 3] & 0xff) * (1.0f / 17.0f);
      float alpha1 = (aRawData[8 * i + 7] & 0xff) * (1.0f / 17.0f);

      // Scaling by 1/17 maps 0..255 onto roughly 0..15; for example, 136 becomes about 8.
      int quant0 = AlphaQuantizer.quantize(alpha0, 15);
      int quant1 = AlphaQuantizer.quantize(alpha1, 15);

      // Set alpha to zero where masked.
      int bit0 = 1 << (2 * i);
      int bit1 = 1 << (2 * i + 1);
      if ((aMask & bit0) == 0) quant0 = 0;
      if ((aMask & bit1) == 0) quant1 = 0;

      // Example: quantized values 3 and 12 pack into 0xC3.
      aStorageBuffer[aStorageOffset + i] = (byte) (quant0 | (quant1 << 4));
    }
  }

  public static void decode4BitAlpha(byte[] aPixels,
                                     byte[] aStorageBuffer,
                                     int aStorageOffset) {
    for (int i = 0; i < 8; ++i) {
      byte bank = aStorageBuffer[aStorageOffset + i];
      // Low bits are the left texel.
      byte topA = (byte) (bank & 0xf);
      // High bits are the right texel.
      byte bottomA = (byte) (bank & 0xf0);
      // Expand 4 to 8 bits.
      aPixels[8 * i + 3] = (byte) (topA | (topA << 4));
      // Each nibble is repeated into a full byte, so nibble 0xA decodes to 0xAA (170) in either
      // position; masking with 0xff before the shift keeps sign extension out.
      aPixels[8 * i + 7] = (byte) (bottomA | ((bottomA & 0xff) >> 4));
    }
  }

  // Helper to select the best palette option for each texel; returns the total squared error.
  private static int selectIndices(byte[] aRawData,
                                   int aMask,
                                   int[] aPalette,
                                   byte[] aIndices) {
    int totalError = 0;

    for (int i = 0; i < 16; ++i) {
      // A masked-out texel gets index 0 and adds no error.
      if ((aMask & (1 << i)) == 0) {
        aIndices[i] = 0;
        continue;
      }

      int a = aRawData[4 * i + 3] & 0xff;
      int minDist = Integer.MAX_VALUE;
      int itr = 0;
      // Picks the nearest entry by squared distance; the strict comparison keeps the lowest index
      // on a tie.
      for (int j = 0; j < 8; ++j) {
        int dist = a - aPalette[j];
        int distSq = dist * dist;
        if (distSq < minDist) {
          minDist = distSq;
          itr = j;
        }
      }

      aIndices[i] = (byte) itr;
      totalError += minDist;
    }

    return totalError;
  }

  // Helper to write an alpha block: the two endpoints followed by the packed indices.
  private static void writeAlphaBlock(int aAlpha0,
                                      int aAlpha1,
                                      byte[] aIndices,
                                      byte[] aStorageBuffer,
                                      int aStorageOffset) {
    aStorageBuffer[aStorageOffset + 0] = (byte) aAlpha0;
    aStorageBuffer[aStorageOffset + 1] = (byte) aAlpha1;

    byte[] d = aStorageBuffer;
    int dOffset = aStorageOffset + 2;
    byte[] s = aIndices;
    int sOffset = 0;
    // Two groups of eight 3-bit indices, each packed into three bytes.
    for (int j = 0; j < 2; ++j) {
      int buffer = 0;
      for (int i = 0; i < 8; ++i) {
        int entry = s[sOffset++];
        // Index i of a group sits at bits 3i, and the 24 bits are written low byte first, so
        // indices 1 then 2 give a first byte of 0x11.
        buffer |= (entry << (3 * i));
      }

      for (int i = 0; i < 3; ++i) {
        int mask = 0xff;
        int shift = 8 * i;
        d[dOffset++] = (byte) ((buffer >> shift) & mask);
      }
    }
  }

  // Helper to write an alpha block, swapping endpoints if need be.
  private static void writeAlphaBlockSwapped(int aAlpha0,
                                             int aAlpha1,
                                             byte[] aIndices,
                                             byte[] aStorageBuffer,
                                             int aStorageOffset) {
    // The decoder reads a first endpoint no greater than the second as the palette with four
    // in-between values plus 0 and 255, so a larger first endpoint is swapped. Indices are
    // remapped to match: 0 and 1 trade places, 2 to 5 reverse as 7 minus the index, and 6 and 7
    // (the fixed 0 and 255) stay.
    if (aAlpha0 > aAlpha1) {
      byte[] newIndices = new byte[16];
      for (int i = 0; i < 16; ++i) {
        byte src = aIndices[i];
        if (src == 0) {
          newIndices[i] = 1;
        } else if (src == 1) {
          newIndices[i] = 0;
        } else if (src <= 5) {
          newIndices[i] = (byte) (7 - src);
        } else {
          newIndices[i] = src;
        }
      }

      writeAlphaBlock(aAlpha1, aAlpha0, newIndices, aStorageBuffer, aStorageOffset);
    } else {
      writeAlphaBlock(aAlpha0, aAlpha1, aIndices, aStorageBuffer, aStorageOffset);
    }
  }

  // Helper to write a flipped alpha block, swapping endpoints if need be.
  private static void writeAlphaBlockAlt(int aAlpha0,
                                         int aAlpha1,
                                         byte[] aIndices,
                                         byte[] aStorageBuffer,
                                         int aStorageOffset) {
    // The six-value palette needs the first endpoint greater than the second, so a smaller first
    // endpoint is swapped. Indices 0 and 1 trade places, and 2 to 7 reverse as 9 minus the index,
    // so 2 becomes 7.
    if (aAlpha0 < aAlpha1) {
      byte[] newIndices = new byte[16];
      for (int i = 0; i < 16; ++i) {
        byte src = aIndices[i];
        if (src == 0) {
          newIndices[i] = 1;
        } else if (src == 1) {
          newIndices[i] = 0;
        } else {
          newIndices[i] = (byte) (9 - src);
        }
      }

      writeAlphaBlock(aAlpha1, aAlpha0, newIndices, aStorageBuffer, aStorageOffset);
    } else {
      writeAlphaBlock(aAlpha0, aAlpha1, aIndices, aStorageBuffer, aStorageOffset);
    }
  }

  public static void encodeAlphaBlock(byte[] aRawData,
                                      int aMask,
                                      byte[] aStorageBuffer,
                                      int aStorageOffset) {
    // Initialize the endpoints on outer values.
    int minEndpointA = 0xff;
    int maxEndpointA = 0x00;

    int minEndpointB = 0xff;
    int maxEndpointB = 0x00;

    // Pair A, for the palette with explicit 0 and 255, ignores texels at those extremes, while
    // pair B spans every masked texel.
    for (int i = 0; i < 16; ++i) {
      if ((aMask & (1 << i)) != 0) {
        int a = aRawData[4 * i + 3] & 0xff;

        // Update both min/max candidates here.
        if (a < minEndpointB) minEndpointB = a;
        if (a > maxEndpointA) maxEndpointA = a;
        if (a != 0 && a < minEndpointA) minEndpointA = a;
        if (a != 0xff && a > maxEndpointB) maxEndpointB = a;
      }
    }

    // With no usable texels a minimum can stay above its maximum, as with an empty mask or, for
    // pair A, only alphas of 0 and 255; the minimum is then pulled down to the maximum.
    if (minEndpointA > maxEndpointB) minEndpointA = maxEndpointB;
    if (minEndpointB > maxEndpointA) minEndpointB = maxEndpointA;

    // Pair A is widened to a gap of at least 5, upward first and downward if 255 caps it; for
    // example, all alphas at 253 give endpoints 250 and 255.
    if (maxEndpointB - minEndpointA < 5) {
      maxEndpointB = Math.min(minEndpointA + 5, 0xff);
    }

    if (maxEndpointB - minEndpointA < 5) {
      minEndpointA = Math.max(0x00, maxEndpointB - 5);
    }

    // Pair B likewise gets a gap of at least 7, so its endpoints always differ and select the
    // six-value mode after ordering.
    if (maxEndpointA - minEndpointB < 7) {
      maxEndpointA = Math.min(minEndpointB + 7, 255);
    }

    if (maxEndpointA - minEndpointB < 7) {
      minEndpointB = Math.max(0x00, maxEndpointA - 7);
    }

    // Build the two candidate palettes.
    int[] paletteA = new int[8];
    paletteA[0] = minEndpointA;
    paletteA[1] = maxEndpointB;

    // Example: endpoints 100 and 120 give the in-between values 104, 108, 112 and 116.
    for (int j = 1; j < 5; ++j) {
      paletteA[1 + j] = ((5 - j) * minEndpointA + j * maxEndpointB) / 5;
    }

    paletteA[6] = 0x00;
    paletteA[7] = 0xff;

    int[] paletteB = new int[8];
    paletteB[0] = minEndpointB;
    paletteB[1] = maxEndpointA;

    for (int j = 1; j < 7; ++j) {
      paletteB[1 + j] = ((7 - j) * minEndpointB + j * maxEndpointA) / 7;
    }

    // Test which palette minimizes the total alpha error.
    byte[] indicesA = new byte[16];
    byte[] indicesB = new byte[16];

    int errorA = selectIndices(aRawData, aMask, paletteA, indicesA);
    int errorB = selectIndices(aRawData, aMask, paletteB, indicesB);

    // A tie chooses palette A. Example: alphas 0, 100, 120 and 255 fit palette A exactly with
    // error 0, while palette B is off by 202.
    if (errorA <= errorB) {
      writeAlphaBlockSwapped(minEndpointA, maxEndpointB, indicesA, aStorageBuffer, aStorageOffset);
    } else {
      writeAlphaBlockAlt(minEndpointB, maxEndpointA, indicesB, aStorageBuffer, aStorageOffset);
    }
  }

  public static void decodeAlphaBlock(byte[] aPixels,
                                      byte[] aStorageBuffer,
                                      int aStorageOffset) {
    // Read the endpoints.
    int endpoint0 = aStorageBuffer[aStorageOffset + 0] & 0xff;
    // The endpoint order alone tells the decoder which palette the encoder chose.
    int endpoint1 = aStorageBuffer[aStorageOffset + 1] & 0xff;

    int[] palette = new int[8];
    palette[0] = endpoint0;
    palette[1] = endpoint1;

    if (endpoint0 <= endpoint1) {
      // 4 interpolated values.
      for (int i = 1; i < 5; ++i) {
        palette[1 + i] = (int) (((5 - i) * endpoint0 + i * endpoint1) / 5.0f);
      }

      palette[6] = 0x00;
      palette[7] = 0xff;
    } else {
      // 6 interpolated values.
      for (int i = 1; i < 7; ++i) {
        palette[1 + i] = (int) (((7 - i) * endpoint0 + i * endpoint1) / 7.0f);
      }
    }

    // Read the texels.
    byte[] indices = new byte[16];
    byte[] s = aStorageBuffer;
    int sOffset = aStorageOffset + 2;
    byte[] dIndices = indices;
    int dIndicesOffset = 0;
    for (int j = 0; j < 2; ++j) {
      int buffer = 0;
      for (int i = 0; i < 3; i++) {
        // Each group of eight indices is read from three bytes, low byte first, mirroring
        // writeAlphaBlock.
        buffer |= (0xff & s[sOffset++]) << (8 * i);
      }

      for (int i = 0; i < 8; ++i) {
        int mask = 0x07;
        int shift = 3 * i;
        dIndices[dIndicesOffset++] = (byte) ((buffer >> shift) & mask);
      }
    }

    for (int i = 0; i < 16; ++i) {
      // Only the alpha byte of each texel is written, so aPixels must hold 64 bytes.
      aPixels[4 * i + 3] = (byte) palette[indices[i]];
    }
  }
}
