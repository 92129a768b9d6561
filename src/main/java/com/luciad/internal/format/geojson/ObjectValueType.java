package com.luciad.internal.format.geojson;

import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataType;

/**
 * Schema for JSON nodes that cannot be matched to another JSON type (yet).
 */
class ObjectValueType implements PropertyType {

  @Override
  public TLcdDataType toDataType(String aName) {
    // Fallback for values whose kind conflicts; the path is ignored.
    return TLcdCoreDataTypes.OBJECT_TYPE;
  }
}
