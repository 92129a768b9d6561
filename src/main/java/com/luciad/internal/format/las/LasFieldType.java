/*
 * Field types, each with a fixed size, resolved by position through fromIndex.
 */
package com.luciad.internal.format.las;

public enum LasFieldType {
  BYTE(1),
  SHORT(16),
  INT(32),
  LONG(64),
  FLOAT(32),
  DOUBLE(64),
  POINT10(20),
  GPSTIME10(8),
  RGB12(6),
  WAVEPACKET13(29),
  POINT14(30),
  RGBNIR14(16);

  private int size;

  LasFieldType(int aSize) {
    this.size = aSize;
  }

  /**
   * Relies on declaration order, so reordering constants changes decoding; an index outside 0-11
   * throws.
   */
  public static LasFieldType fromIndex(int index) {
    return LasFieldType.values()[index];
  }

  public int getSize() {
    return size;
  }
}
