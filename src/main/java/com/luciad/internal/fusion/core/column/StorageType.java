/*
 * Lists the column encodings with their byte widths, which are 0 for STRING and the compact types;
 * fromOrdinal indexes values(), so the order of the constants defines their numeric codes.
 */
package com.luciad.internal.fusion.core.column;

public enum StorageType {

  BOOLEAN(1),
  BYTE(1),
  SHORT(2),
  INTEGER(4),
  LONG(8),
  FLOAT(4),
  DOUBLE(8),
  STRING(0),
  COMPACT_INTEGER(0),
  COMPACT_LONG(0);


  public static StorageType fromOrdinal(int aOrdinal) {
    return StorageType.values()[aOrdinal];
  }

  private final byte size;

  StorageType(int aSize) {
    size = (byte) aSize;
  }

  public int getOrdinal() {
    return ordinal();
  }

  public int getSize() {
    return size;
  }
}
