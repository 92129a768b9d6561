/*
 * Numeric storage types an enum definition may use, each with its width in bytes; fromName maps a
 * JSON name back to its constant.
 */
package com.luciad.internal.format.schema;

import java.util.Arrays;

public enum ValueType {
  INT8("INT8", 1),
  UINT8("UINT8", 1),
  INT16("INT16", 2),
  UINT16("UINT16", 2),
  INT32("INT32", 4),
  UINT32("UINT32", 4),
  INT64("INT64", 8),
  UINT64("UINT64", 8),
  /**
   * The JSON name "FLOAT32" differs from the constant name FLOAT, so lookups must go through
   * getName, not valueOf.
   */
  FLOAT("FLOAT32", 4);

  private final String name;
  private final int byteSize;

  ValueType(String name, int byteSize) {
    this.name = name;
    this.byteSize = byteSize;
  }

  public String getName() {
    return name;
  }

  public int getByteSize() {
    return byteSize;
  }

  public static ValueType fromName(String name) {
    // Scans the constants for an exact, case-sensitive match. A null or unmatched name throws
    // IllegalArgumentException.
    return Arrays.stream(ValueType.values()).filter(valueType -> valueType.getName().equals(name)).findFirst().orElseThrow(() -> new IllegalArgumentException(String.format("Unknown ValueType %s", name)));
  }
}
