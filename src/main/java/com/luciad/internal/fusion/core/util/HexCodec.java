/*
 * Converts between bytes and lowercase hexadecimal characters, two characters per byte with the
 * high nibble first. Both directions walk the input from its limit down to its position, taking
 * one element at a time by lowering the limit. They write into a new output buffer from its end
 * downward. The private loops then restore the original limits and move the positions to them, so
 * the input reads as fully consumed. The public methods flip the output so it can be read from the
 * start.
 */
package com.luciad.internal.fusion.core.util;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.util.Arrays;

/**
 * A HEX codec using the alphabet {@code 0-9a-f}, as used by the {@link Integer#toHexString(int)} method.
 * <p>
 * The buffers are processed from their limit backwards, without copying the data to intermediate byte arrays.
 * </p>
 */
public final class HexCodec {

  public static final String ALPHABET;

  /**
   * Maps a character code below 128 to its nibble value, or to -1 for any character outside
   * ALPHABET; uppercase letters are not included.
   */
  private static final byte[] decodeTable;

  static {
    StringBuilder sb = new StringBuilder();
    for (int i = '0'; i <= '9'; i++) {
      sb.append((char) i);
    }
    for (int i = 'a'; i <= 'f'; i++) {
      sb.append((char) i);
    }
    ALPHABET = sb.toString();

    decodeTable = new byte[128];
    Arrays.fill(decodeTable, (byte) -1);
    final int n = ALPHABET.length();
    for (int i = 0; i != n; i++) {
      decodeTable[ALPHABET.charAt(i)] = (byte) i;
    }
  }

  private HexCodec() {
  }

  public static CharBuffer encode(final ByteBuffer aInput) {
    // Example: the two remaining bytes 0x0F, 0xA0 give a four-character buffer "0fa0".
    final int capacity = aInput.remaining() * 2;       // 2 char per byte
    final CharBuffer output = CharBuffer.allocate(capacity);
    HexCodec.encode(aInput, output);
    output.flip();
    return output;
  }

  private static void encode(final ByteBuffer aInput, final CharBuffer aOutput) {
    final int initialInputLimit = aInput.limit();
    final int initialOutputLimit = aOutput.limit();

    while (aInput.hasRemaining()) {
      HexCodec.encodeByte(aInput, aOutput);
    }

    // Moving the position to the restored limit marks the whole input as read.
    aInput.limit(initialInputLimit).position(initialInputLimit);
    aOutput.limit(initialOutputLimit).position(initialOutputLimit);
  }

  private static void encodeByte(final ByteBuffer aInput, final CharBuffer aOutput) {
    final byte input0 = HexCodec.takeLastByte(aInput);
    HexCodec.pushChar(aOutput, ALPHABET.charAt(input0 & 0x0F));
    // The byte widens to a sign-extended int, so the mask is needed: 0xA0 becomes 0xFFFFFFA0,
    // shifts to 0x0FFFFFFA and masks to 10, giving 'a'.
    HexCodec.pushChar(aOutput, ALPHABET.charAt((input0 >>> 4) & 0x0F));
  }

  public static ByteBuffer decode(final CharBuffer aInput) {
    final int capacity = aInput.remaining() / 2;       // 1 byte / 2 hex char
    final ByteBuffer output = ByteBuffer.allocate(capacity);
    HexCodec.decode(aInput, output);
    output.flip();
    return output;
  }

  private static void decode(final CharBuffer aInput, final ByteBuffer aOutput) {
    final int initialInputLimit = aInput.limit();
    final int initialOutputLimit = aOutput.limit();

    while (aInput.hasRemaining()) {
      HexCodec.decodeByte(aInput, aOutput);
    }

    aInput.limit(initialInputLimit).position(initialInputLimit);
    aOutput.limit(initialOutputLimit).position(initialOutputLimit);
  }

  private static void decodeByte(final CharBuffer aInput, final ByteBuffer aOutput) {
    final byte input0 = HexCodec.decodeTable[HexCodec.takeLastChar(aInput)];
    final byte input1 = HexCodec.decodeTable[HexCodec.takeLastChar(aInput)];
    // The last character read is the low nibble and the one before it is the high nibble; a -1
    // from the table masks to 15.
    final byte output0 = (byte) (input0 & 0x0F | (input1 & 0x0F) << 4);
    HexCodec.pushByte(aOutput, output0);
  }

  private static byte takeLastByte(final ByteBuffer aBuffer) {
    final int decrementedLimit = aBuffer.limit() - 1;
    final byte last = aBuffer.get(decrementedLimit);
    aBuffer.limit(decrementedLimit);
    return last;
  }

  private static void pushChar(final CharBuffer aBuffer, final char aChar) {
    final int decrementedLimit = aBuffer.limit() - 1;
    aBuffer.put(decrementedLimit, aChar);
    aBuffer.limit(decrementedLimit);
  }

  private static char takeLastChar(final CharBuffer aBuffer) {
    final int decrementedLimit = aBuffer.limit() - 1;
    final char last = aBuffer.get(decrementedLimit);
    aBuffer.limit(decrementedLimit);
    return last;
  }

  private static void pushByte(final ByteBuffer aBuffer, final byte aByte) {
    final int decrementedLimit = aBuffer.limit() - 1;
    aBuffer.put(decrementedLimit, aByte);
    aBuffer.limit(decrementedLimit);
  }
}
