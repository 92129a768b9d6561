/*
 * Stores an elevation range, plus optional exact values for chosen quantized codes, in a
 * fixed-size big-endian block, and parses it back. The codec's encoder writes this block next to
 * each quantized tile. Its decoder tries applySpecialValue for every pixel before falling back to
 * linear dequantization over the stored range.
 */
package com.luciad.internal.format.sqlite.tiledb;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

final class ElevationMetadata {

  private static final byte VERSION = 1;

  // Version: 1 byte
  // min elevation: double: 8 bytes
  // max elevation: double: 8 bytes
  // number of special values: char: 2 bytes
  // Per special value:
  //  short (2 bytes code)
  //  double (8 bytes value)
  private static final int ENCODED_LENGTH = 29;

  /**
   * Parallel arrays: the code in specialCodes[i] decodes to specialValues[i].
   */
  private final short[] specialCodes;
  private final double[] specialValues;

  private double minElevation = -1.0;
  private double maxElevation = -1.0;

  private ElevationMetadata(double minElevation, double maxElevation,
                            short[] specialCodes, double[] specialValues) {
    this.minElevation = minElevation;
    this.maxElevation = maxElevation;
    this.specialCodes = specialCodes;
    this.specialValues = specialValues;
  }

  public double getMinElevation() {
    return minElevation;
  }

  public double getMaxElevation() {
    return maxElevation;
  }

  /**
   * Scans the codes in order. On the first match it writes that code's value into result[index]
   * and returns true; otherwise it leaves result untouched and returns false.
   */
  public boolean applySpecialValue(short value, double[] result, int index) {
    for (int i = 0; i < specialCodes.length; i++) {
      if (value == specialCodes[i]) {
        result[index] = specialValues[i];
        return true;
      }
    }
    return false;
  }

  public static byte[] encodeMetadata(double[] elevations, double minElevation, double maxElevation) {
    ByteBuffer buffer = ByteBuffer.allocate(ENCODED_LENGTH);
    buffer.order(ByteOrder.BIG_ENDIAN);
    buffer.put(VERSION);
    buffer.putDouble(minElevation);
    buffer.putDouble(maxElevation);

    // When the range straddles zero, the code that 0 quantizes to is stored so that it decodes to
    // exactly 0.0. For example, min -100 and max 100 give 1 + (int)(32767 + 0.5) = 32768, which is
    // stored as short -32768.
    if (minElevation < 0 && maxElevation > 0) {
      buffer.putChar((char) 1);
      buffer.putShort(ElevationTileCodec.toUnsignedShort(0, minElevation, maxElevation));
      buffer.putDouble(0);
    } else {
      // The 29-byte buffer holds at most one entry; with a count of 0, its last ten bytes stay
      // zero and decoding ignores them.
      buffer.putChar((char) 0);
    }

    return buffer.array();
  }

  public static ElevationMetadata decodeMetadata(byte[] bytes) {
    ByteBuffer buffer = ByteBuffer.wrap(bytes);
    buffer.order(ByteOrder.BIG_ENDIAN);
    byte version = buffer.get();
    if (version == 1) {
      double minElevation = buffer.getDouble();
      double maxElevation = buffer.getDouble();
      char specialValueCount = buffer.getChar();
      short[] specialCodes = new short[specialValueCount];
      double[] specialValues = new double[specialValueCount];
      for (int i = 0; i < specialCodes.length; i++) {
        specialCodes[i] = buffer.getShort();
        specialValues[i] = buffer.getDouble();
      }
      return new ElevationMetadata(minElevation, maxElevation, specialCodes, specialValues);
    }
    // Any version other than 1 is rejected.
    throw new RuntimeException("Could not decode elevation metadata, invalid version number.");
  }
}
