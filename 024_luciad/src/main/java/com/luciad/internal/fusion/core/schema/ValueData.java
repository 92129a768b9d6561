/*
 * Base for value objects; the no-argument constructor binds the model's value type, while
 * subclasses such as StringValueData pass their own.
 */
package com.luciad.internal.fusion.core.schema;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataType;

/**
 * <p>Java class for value complex type.
 */
public class ValueData extends TLcdDataObject {

  public ValueData() {
    this(LtsDataModel.valueType);
  }

  public ValueData(TLcdDataType aDataType) {
    super(aDataType);
  }

}
