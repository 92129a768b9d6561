package com.luciad.internal.io;

import java.nio.ByteBuffer;

/**
 * Writes primitive values into a byte array at an offset, in a given byte order. Each value takes
 * its full width: 8 bytes for a long or double, 4 for an int or float, 2 for a short.
 */
public final class ByteArrayWriter {

  private ByteArrayWriter() {
  }

  private static ByteBuffer wrap(ByteOrders aOrder, byte[] aTarget, int aOffset) {
    return ByteBuffer.wrap(aTarget, aOffset, aTarget.length - aOffset).order(aOrder.getByteOrder());
  }

  public static void put(ByteOrders aOrder, long aValue, byte[] aTarget, int aOffset) {
    wrap(aOrder, aTarget, aOffset).putLong(aValue);
  }

  public static void put(ByteOrders aOrder, int aValue, byte[] aTarget, int aOffset) {
    wrap(aOrder, aTarget, aOffset).putInt(aValue);
  }

  public static void putInt(ByteOrders aOrder, int aValue, byte[] aTarget, int aOffset) {
    put(aOrder, aValue, aTarget, aOffset);
  }

  public static void put(ByteOrders aOrder, short aValue, byte[] aTarget, int aOffset) {
    wrap(aOrder, aTarget, aOffset).putShort(aValue);
  }

  public static void put(ByteOrders aOrder, float aValue, byte[] aTarget, int aOffset) {
    wrap(aOrder, aTarget, aOffset).putFloat(aValue);
  }

  public static void put(ByteOrders aOrder, double aValue, byte[] aTarget, int aOffset) {
    wrap(aOrder, aTarget, aOffset).putDouble(aValue);
  }

  /**
   * Writes the low 8 bits of the value, for example 200 as the byte 0xC8.
   */
  public static void putUnsignedByte(int aValue, byte[] aTarget, int aOffset) {
    aTarget[aOffset] = (byte) aValue;
  }
}
