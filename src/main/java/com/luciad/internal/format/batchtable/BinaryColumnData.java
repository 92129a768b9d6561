/*
 * Holds the encoded bytes of a table column together with an offsets array that is null for
 * fixed-size values. The arrays are stored and returned by reference, without copying.
 */
package com.luciad.internal.format.batchtable;

/**
 * The binary data of a batch or property table column: the encoded values and, for columns of
 * strings or arrays, the offsets of the values in them (unsigned 4-byte integers), else
 * {@code null}.
 */
public final class BinaryColumnData {

  final byte[] buffer;
  final byte[] offsets;

  public BinaryColumnData(byte[] aBuffer) {
    // Fixed-size values need no offsets, so offsets is null.
    this(aBuffer, null);
  }

  public BinaryColumnData(byte[] aBuffer, byte[] aOffsets) {
    buffer = aBuffer;
    // The arrays are kept as given, so changing them later changes this object.
    offsets = aOffsets;
  }

  /**
   * Returns the encoded values.
   */
  public byte[] getBytes() {
    return buffer;
  }

  /**
   * Returns the offsets of the values, or {@code null} for values of a fixed size.
   */
  public byte[] getOffsets() {
    return offsets;
  }
}
