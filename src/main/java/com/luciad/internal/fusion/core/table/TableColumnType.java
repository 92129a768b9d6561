package com.luciad.internal.fusion.core.table;

/**
 * Represents a type of data stored in a column of a table, together with its size in bytes
 * (0 for types without a fixed size).
 *
 * @see com.luciad.internal.fusion.core.table.TLinTable
 */
public enum TableColumnType {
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

  private final byte size;

  TableColumnType(int aSize) {
    this.size = (byte) aSize;
  }

  public static TableColumnType fromId(int aId) {
    // Ids are ordinals, so reordering or inserting constants changes the ids of persisted columns;
    // an out-of-range id throws ArrayIndexOutOfBoundsException.
    return values()[aId];
  }

  public int getTypeId() {
    return ordinal();
  }

  public int getSize() {
    return size;
  }
}
