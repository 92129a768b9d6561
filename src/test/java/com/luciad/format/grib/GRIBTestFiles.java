/*
 * Builds GRIB edition 1 messages by hand for format tests. Each message is an indicator, fixed
 * product and grid definition sections, a binary data section with simple packing, and the end
 * marker, written one after another into a file.
 */
package com.luciad.format.grib;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Writes small GRIB (edition 1) files by hand: messages of a 4 x 3 latitude/longitude grid (longitudes 4
 * to 7, latitudes 52 down to 50, one degree apart), scanned from the north-west, whose value at
 * row r (from the north) and column c is 10 r + c + the message's offset, packed in 8 bits.
 */
public final class GRIBTestFiles {

  private GRIBTestFiles() {
  }

  /**
   * Writes one message for each of the given parameters (code table 2: 11 temperature, 33 u wind,
   * 34 v wind), the i-th with offset 100 i.
   */
  public static Path write(Path aDirectory, String aName, int... aParameters) throws Exception {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    for (int i = 0; i < aParameters.length; i++) {
      // The i-th parameter gets reference value 100 × i. For example the third message's value at
      // row 2, column 3 is 10 × 2 + 3 + 200 = 223.
      out.write(message(aParameters[i], 100 * i));
    }
    Path file = aDirectory.resolve(aName);
    Files.write(file, out.toByteArray());
    return file;
  }

  private static byte[] message(int aParameter, int aOffset) {
    // Fixed section bytes; only the parameter byte changes between messages.
    byte[] pds = {0, 0, 28, 3, 7, 0, (byte) 255, (byte) 0x80, (byte) aParameter, 1, 0, 0,
                  20, 1, 1, 0, 0, 1, 0, 0, 0, 0, 0, 0, 21, 0, 0, 0};
    byte[] gds = {0, 0, 32, 0, (byte) 255, 0, 0, 4, 0, 3, 0, (byte) 0xCB, 0x20, 0, 0x0F, (byte) 0xA0, (byte) 0x80,
                  0, (byte) 0xC3, 0x50, 0, 0x1B, 0x58, 0x03, (byte) 0xE8, 0x03, (byte) 0xE8, 0, 0, 0, 0, 0};
    // Simple packing: value = reference + packed value; the reference is an IBM float.
    byte[] bds = new byte[24];
    bds[2] = 24;
    bds[3] = 8; // 8 unused bits: the padding byte at the end
    // The message's offset becomes the data section's reference value, added to every packed
    // value.
    byte[] reference = ibmFloat(aOffset);
    System.arraycopy(reference, 0, bds, 6, 4);
    bds[10] = 8;
    for (int row = 0; row < 3; row++) {
      for (int column = 0; column < 4; column++) {
        // Values go row by row from the north, 12 bytes in all at offsets 11 to 22, one byte per
        // value at 8 bits.
        bds[11 + row * 4 + column] = (byte) (10 * row + column);
      }
    }
    // Total length 8 + 28 + 32 + 24 + 4 = 96, which fits in the single low byte written below.
    int length = 8 + pds.length + gds.length + bds.length + 4;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // The indicator carries the total length in three bytes (only the last is non-zero here)
    // followed by edition 1.
    out.writeBytes(new byte[]{'G', 'R', 'I', 'B', 0, 0, (byte) length, 1});
    out.writeBytes(pds);
    out.writeBytes(gds);
    out.writeBytes(bds);
    // Four '7' bytes end each message.
    out.writeBytes(new byte[]{'7', '7', '7', '7'});
    return out.toByteArray();
  }

  /**
   * Encodes a non-negative integer below 2^24 as an IBM single precision float.
   */
  private static byte[] ibmFloat(int aValue) {
    // Zero is returned as four zero bytes, since the normalising loop below would never end for a
    // zero mantissa.
    if (aValue == 0) {
      return new byte[4];
    }
    int exponent = 64;
    long mantissa = aValue;
    // Shifts whole hex digits out until the mantissa fits in 24 bits, raising the base-16 exponent
    // each time.
    while (mantissa >= (1 << 24)) {
      mantissa >>= 4;
      exponent++;
    }
    // Normalises so the top hex digit is non-zero, with the mantissa in [2^20, 2^24). For 100,
    // four shifts give 100 × 16^4 = 6553600 and exponent 60.
    while (mantissa < (1 << 20)) {
      mantissa <<= 4;
      exponent--;
    }
    // The mantissa is an integer equal to the fraction times 16^6, so 6 is added to the bias-64
    // exponent. For 100 the result is 66, and 6553600 / 2^24 × 16^(66−64) = 100.
    exponent += 6;
    return new byte[]{(byte) exponent, (byte) (mantissa >> 16), (byte) (mantissa >> 8), (byte) mantissa};
  }
}
