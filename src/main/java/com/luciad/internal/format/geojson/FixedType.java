/*
 * Returns the data type it was given, or OBJECT_TYPE if that was null; it inherits the no-op learn
 * and reports not a collection.
 */
package com.luciad.internal.format.geojson;

import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataType;

/**
 * Schema that represents a fixed type.
 */
class FixedType implements PropertyType {

  private final TLcdDataType dataType;

  FixedType(TLcdDataType aDataType) {
    dataType = aDataType;
  }

  @Override
  public TLcdDataType toDataType(String aPath) {
    return dataType != null ? dataType : TLcdCoreDataTypes.OBJECT_TYPE;
  }
}
