/*
 * Lists the binary component types with their width in bytes and the core data types they map to.
 * It also offers a reverse lookup from a data type to a component type.
 */
package com.luciad.internal.format.tiled3d.ogc3dtiles;

import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataType;

import java.util.Arrays;

/**
 * Component types of binary data, with their size in bytes and the matching data types.
 */
enum ComponentType {
  BYTE(1, TLcdCoreDataTypes.BYTE_TYPE, null),
  UNSIGNED_BYTE(1, TLcdCoreDataTypes.BYTE_TYPE, null),
  SHORT(2, TLcdCoreDataTypes.SHORT_TYPE, null),
  UNSIGNED_SHORT(2, TLcdCoreDataTypes.SHORT_TYPE, null),
  INT(4, TLcdCoreDataTypes.INTEGER_TYPE, null),
  UNSIGNED_INT(4, TLcdCoreDataTypes.INTEGER_TYPE, null),
  FLOAT(4, TLcdCoreDataTypes.FLOAT_TYPE, TLcdCoreDataTypes.FLOAT_ARRAY_TYPE),
  DOUBLE(8, TLcdCoreDataTypes.DOUBLE_TYPE, TLcdCoreDataTypes.DOUBLE_ARRAY_TYPE);

  private final int byteSize;
  private final TLcdDataType dataType;
  /**
   * This is null for the integer kinds, so those constants can only be matched through dataType.
   */
  private final TLcdDataType arrayDataType;

  ComponentType(int aByteSize, TLcdDataType aDataType, TLcdDataType aArrDataType) {
    this.byteSize = aByteSize;
    this.dataType = aDataType;
    this.arrayDataType = aArrDataType;
  }

  public int getByteSize() {
    return byteSize;
  }

  /**
   * Scans the constants in declaration order and returns the first one whose scalar or array type
   * matches, or null if none does. Signed and unsigned constants share a data type, so the signed
   * one always wins: SHORT_TYPE gives SHORT, never UNSIGNED_SHORT. aDataType must not be null.
   */
  public static ComponentType forDataType(TLcdDataType aDataType) {
    return Arrays.stream(ComponentType.values())
                 .filter(componentType -> aDataType.equals(componentType.dataType) || aDataType.getSuperType().equals(componentType.arrayDataType) || aDataType.equals(componentType.arrayDataType))
                 .findFirst()
                 .orElse(null);
  }
}
