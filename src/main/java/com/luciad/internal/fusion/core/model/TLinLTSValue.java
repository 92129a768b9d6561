/*
 * Data object bound to the value type, with no accessors; its constructors only choose the data
 * type.
 */
package com.luciad.internal.fusion.core.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataType;

public class TLinLTSValue extends TLcdDataObject {

  public TLinLTSValue() {
    this(TLinLTSDataTypes.ValueType);
  }

  public TLinLTSValue(TLcdDataType aType) {
    super(aType);
  }

}
