/*
 * Lists the numeric component types of an accessor, each with its size in bytes and the data model
 * type its values are declared as. The unsigned types are declared as a wider type so their range
 * fits, for example UNSIGNED_SHORT up to 65535 as INTEGER.
 */
package com.luciad.internal.format.tiled3d.ogc3dtiles.accessor;

import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataType;

public enum ComponentType {
  BYTE(1, TLcdCoreDataTypes.BYTE_TYPE),
  UNSIGNED_BYTE(1, TLcdCoreDataTypes.INTEGER_TYPE),
  SHORT(2, TLcdCoreDataTypes.SHORT_TYPE),
  UNSIGNED_SHORT(2, TLcdCoreDataTypes.INTEGER_TYPE),
  INT(4, TLcdCoreDataTypes.INTEGER_TYPE),
  UNSIGNED_INT(4, TLcdCoreDataTypes.LONG_TYPE),
  FLOAT(4, TLcdCoreDataTypes.FLOAT_TYPE),
  DOUBLE(8, TLcdCoreDataTypes.DOUBLE_TYPE);

  private final int byteSize;

  private final TLcdDataType dataType;

  public static final String COMPONENT_TYPE_KEY = "componentType";

  ComponentType(int byteSize, TLcdDataType dataType) {
    this.byteSize = byteSize;
    this.dataType = dataType;
  }

  TLcdDataType getDataType() {
    return dataType;
  }

  public int getByteSize() {
    return byteSize;
  }

  /**
   * The reverse mapping covers only some types: INTEGER_TYPE always gives INT rather than an
   * unsigned type, and LONG_TYPE or any other type gives null, which callers must handle.
   */
  public static ComponentType fromDataType(TLcdDataType dataType) {
    if (TLcdCoreDataTypes.BYTE_TYPE.equals(dataType)) {
      return BYTE;
    } else if (TLcdCoreDataTypes.INTEGER_TYPE.equals(dataType)) {
      return INT;
    } else if (TLcdCoreDataTypes.SHORT_TYPE.equals(dataType)) {
      return SHORT;
    } else if (TLcdCoreDataTypes.DOUBLE_TYPE.equals(dataType)) {
      return DOUBLE;
    } else if (TLcdCoreDataTypes.FLOAT_TYPE.equals(dataType)) {
      return FLOAT;
    } else {
      return null;
    }
  }

}
