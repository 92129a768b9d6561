/*
 * Abstract data object defaulting to the online-resource type, storing two untyped values at
 * declared property indexes 0 and 1, each with a getter and setter.
 */
package com.luciad.ogc.data;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

abstract class PairValueRecord extends TLcdDataObject {
  public static final TLcdDataProperty FIRST_VALUE = (TLcdDataProperty) OwsDataModel.onlineResourceType.getDeclaredProperties().get(0);
  public static final TLcdDataProperty SECOND_VALUE = (TLcdDataProperty) OwsDataModel.onlineResourceType.getDeclaredProperties().get(1);


  public PairValueRecord() {
    this(OwsDataModel.onlineResourceType);
  }

  public PairValueRecord(TLcdDataType aTLcdDataType) {
    super(aTLcdDataType);
  }

  /**
   * Returns the raw Object without a cast, so any value type passes through and callers must check
   * it.
   */
  public Object getFirstValue() {
    return getValue(FIRST_VALUE);
  }

  public void setFirstValue(Object aObject) {
    setValue(FIRST_VALUE, aObject);
  }

  public Object getSecondValue() {
    return getValue(SECOND_VALUE);
  }

  public void setSecondValue(Object aObject) {
    setValue(SECOND_VALUE, aObject);
  }
}
