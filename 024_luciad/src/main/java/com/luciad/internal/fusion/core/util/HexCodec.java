/*
 * Converts between bytes and lowercase hex text held in NIO buffers. Both directions fill the
 * output from its end backward. Each step takes the last unread input element by shrinking the
 * source limit, then writes into the last free output slot by shrinking the destination limit. The
 * output therefore ends up in input order.
 */
package com.luciad.internal.fusion.core.util;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.util.Arrays;

public final class HexCodec {

  public static final String HEX_DIGITS = "0123456789abcdef";
  private static final byte[] HEX_VALUES;

  static {
    // The lookup table covers character codes 0 to 127. Every character outside HEX_DIGITS,
    // uppercase letters included, keeps the value -1, which the 0xf mask in decodeChar turns into
    // 15.
    HEX_VALUES = new byte['\u0080'];

    Arrays.fill(HEX_VALUES, (byte) -1);

    int len = HEX_DIGITS.length();
    for (int i = 0; i != len; ++i) {
      HEX_VALUES[HEX_DIGITS.charAt(i)] = (byte) i;
    }
  }

  private HexCodec() {
  }

  public static CharBuffer encodeHex(ByteBuffer bytes) {
    CharBuffer result = CharBuffer.allocate(2 * bytes.remaining());
    encodeBytes(bytes, result);
    result.flip();
    return result;
  }

  private static void encodeBytes(ByteBuffer src, CharBuffer dst) {
    int srcLimit = src.limit();
    int dstLimit = dst.limit();
    while (src.hasRemaining()) {
      encodeByte(src, dst);
    }
    // The loop has shrunk both limits down to their positions. Restoring each limit and moving the
    // position to it leaves the source fully consumed and lets flip expose the whole destination.
    src.limit(srcLimit).position(srcLimit);
    dst.limit(dstLimit).position(dstLimit);
  }

  private static void encodeByte(ByteBuffer src, CharBuffer dst) {
    int b = takeLastByte(src);
    // The low nibble goes in the last slot and the high nibble in the slot before it, so byte 0x3a
    // becomes '3' followed by 'a'.
    putLastChar(dst, HEX_DIGITS.charAt((b & 0xf)));
    putLastChar(dst, HEX_DIGITS.charAt((b >>> 4) & 0xf));
  }

  public static ByteBuffer decodeHex(CharBuffer hex) {
    ByteBuffer result = ByteBuffer.allocate(hex.remaining() / 2);
    decodeChars(hex, result);
    result.flip();
    return result;
  }

  private static void decodeChars(CharBuffer src, ByteBuffer dst) {
    int srcLimit = src.limit();
    int dstLimit = dst.limit();
    while (src.hasRemaining()) {
      decodeChar(src, dst);
    }
    src.limit(srcLimit).position(srcLimit);
    dst.limit(dstLimit).position(dstLimit);
  }

  private static void decodeChar(CharBuffer src, ByteBuffer dst) {
    int a = HEX_VALUES[takeLastChar(src)] & 0xf;
    int b = HEX_VALUES[takeLastChar(src)] & 0xf;
    putLastByte(dst, (byte) (a | (b << 4)));
  }

  private static byte takeLastByte(ByteBuffer src) {
    int last = src.limit() - 1;
    byte r = src.get(last);
    src.limit(last);
    return r;
  }

  private static void putLastChar(CharBuffer dst, char c) {
    int last = dst.limit() - 1;
    dst.put(last, c);
    dst.limit(last);
  }

  private static char takeLastChar(CharBuffer src) {
    int lastChar = src.limit() - 1;
    char r = src.get(lastChar);
    src.limit(lastChar);
    return r;
  }

  private static void putLastByte(ByteBuffer dst, byte b) {
    int last = dst.limit() - 1;
    dst.put(last, b);
    dst.limit(last);
  }

}
