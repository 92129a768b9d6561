/*
 * Lists the eleven E57 primitive kinds, each with a fixed integer code from 1 to 11 that getCode
 * returns.
 */
package com.luciad.internal.format.e57.reader2;

/**
 * Corresponds to the Primitive Enumeration in E57
 */
public enum PrimitiveType {

  E57_INT8 (1),
  E57_UINT8 (2),
  E57_INT16 (3),
  E57_UINT16 (4),
  E57_INT32 (5),
  E57_UINT32 (6),
  E57_INT64 (7),
  E57_BOOL (8),
  E57_REAL32 (9),
  E57_REAL64 (10),
  E57_USTRING (11);

  private final int code;

  PrimitiveType(int code) {
    this.code = code;
  }

  public int getCode() {
    return code;
  }
}
