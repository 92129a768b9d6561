/*
 * Encodes bytes to text and back using the 64-character ALPHABET, with no padding. Each 3 input
 * bytes become 4 chars, a 1- or 2-byte tail becomes 2 or 3 chars, and decode reverses this. Bits
 * are packed low-order first, so the first char holds the low 6 bits of the first byte. The
 * allocating overloads size and flip their result; the buffer overloads write at the output's
 * position and need enough room.
 */
package com.luciad.internal.fusion.core.util;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.util.Arrays;

public final class TLinBase64Codec {

  public static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_";
  /**
   * Indexed by char code: each alphabet char maps to its 0-63 position and every other ASCII entry
   * stays -1.
   */
  private static final byte[] DECODE_TABLE = new byte[128];

  static {
    Arrays.fill(DECODE_TABLE, (byte) -1);
    for (int i = 0, n = ALPHABET.length(); i != n; i++) {
      DECODE_TABLE[ALPHABET.charAt(i)] = (byte) i;
    }
  }

  private TLinBase64Codec() {
  }

  public static CharBuffer encode(ByteBuffer aInput) {
    // Four chars per full triple plus ceil(4*tail/3) for the tail; e.g. 5 bytes give 4 + (8+2)/3 =
    // 7 chars.
    int capacity = (aInput.remaining()/3)*4 + ((aInput.remaining()%3)*4+3-1)/3;
    CharBuffer output = CharBuffer.allocate(capacity);
    encode(aInput, output);
    output.flip();
    return output;
  }

  public static void encode(ByteBuffer aInput, CharBuffer aOutput) {
    while (aInput.remaining() >= 3) {
      encodeBlock(aInput, aOutput);
    }
    if (aInput.hasRemaining()) {
      encodeTail(aInput, aOutput);
    }
  }

  private static void encodeBlock(ByteBuffer aInput, CharBuffer aOutput) {
    byte input0 = aInput.get();
    aOutput.put(ALPHABET.charAt((input0 & 0x3f)));
    byte input1 = aInput.get();
    aOutput.put(ALPHABET.charAt(((input0 & 0xc0) >>> 6) | ((input1 & 0xf)  << 2)));
    byte input2 = aInput.get();
    aOutput.put(ALPHABET.charAt(((input1 & 0xf0) >>> 4) | ((input2 & 0x3)  << 4)));
    aOutput.put(ALPHABET.charAt(((input2 & 0xfc) >>> 2)));
  }

  /**
   * A 1-byte tail yields 2 chars and a 2-byte tail yields 3, matching the capacity formula in
   * encode.
   */
  private static void encodeTail(ByteBuffer aInput, CharBuffer aOutput) {
    byte input0 = aInput.get();
    aOutput.put(ALPHABET.charAt((input0 & 0x3f)));
    if (aInput.hasRemaining()) {
      byte input1 = aInput.get();
      aOutput.put(ALPHABET.charAt(((input0 & 0xc0) >>> 6) | ((input1 & 0xf)  << 2)));
      if (!aInput.hasRemaining()) {
        aOutput.put(ALPHABET.charAt((input1 & 0xf0) >>> 4));
      }
    } else {
      aOutput.put(ALPHABET.charAt(((input0 & 0xc0) >>> 6)));
    }
  }

  public static ByteBuffer decode(CharBuffer aInput) {
    // E.g. 7 chars give 21/4 = 5 bytes: 3 from one block and 2 from a 3-char tail.
    int capacity = (aInput.remaining() * 3) / 4;
    ByteBuffer output = ByteBuffer.allocate(capacity);
    decode(aInput, output);
    output.flip();
    return output;
  }

  public static void decode(final CharBuffer aInput, final ByteBuffer aOutput) {
    while (aInput.remaining() >= 4) {
      decodeBlock(aInput, aOutput);
    }
    if (aInput.hasRemaining()) {
      decodeTail(aInput, aOutput);
    }
  }

  private static void decodeBlock(final CharBuffer aInput, final ByteBuffer aOutput) {
    byte input0 = DECODE_TABLE[aInput.get()];
    byte input1 = DECODE_TABLE[aInput.get()];
    aOutput.put((byte) (input0 | ((input1 & 0x3)  << 6)));
    byte input2 = DECODE_TABLE[aInput.get()];
    aOutput.put((byte) (((input1 & 0xfc) >>> 2) | ((input2 & 0xf)  << 4)));
    byte input3 = DECODE_TABLE[aInput.get()];
    aOutput.put((byte) (((input2 & 0xf0) >>> 4) | (input3 << 2)));
  }

  /**
   * Reads at least two chars, so the input must not end with a single leftover char; encode never
   * produces one.
   */
  private static void decodeTail(final CharBuffer aInput, final ByteBuffer aOutput) {
    byte input0 = DECODE_TABLE[aInput.get()];
    byte input1 = DECODE_TABLE[aInput.get()];
    aOutput.put((byte) (input0 | ((input1 & 0x3)  << 6)));
    if (aInput.hasRemaining()) {
      byte input2 = DECODE_TABLE[aInput.get()];
      aOutput.put((byte) (((input1 & 0xfc) >>> 2) | ((input2 & 0xf)  << 4)));
    }
  }
}
