/*
 * Plain data object whose default type is anyValueType; it adds no typed accessors.
 */
package com.luciad.ogc.data;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataType;

public class GenericDataObject extends TLcdDataObject {
  public GenericDataObject() {
    this(OwsDataModel.anyValueType);
  }

  public GenericDataObject(TLcdDataType type) {
    super(type);
  }
}
