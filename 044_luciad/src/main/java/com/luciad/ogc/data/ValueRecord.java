/*
 * Abstract data object defaulting to the metadata type that holds three untyped values and one
 * string at declared indexes 0 to 3, each with a getter and setter. The untyped getters return the
 * raw stored Object with no cast.
 */
package com.luciad.ogc.data;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

abstract class ValueRecord extends TLcdDataObject {
  public static final TLcdDataProperty FIRST_VALUE = (TLcdDataProperty) OwsDataModel.metadataType.getDeclaredProperties().get(0);
  public static final TLcdDataProperty SECOND_VALUE = (TLcdDataProperty) OwsDataModel.metadataType.getDeclaredProperties().get(1);
  /**
   * TEXT sits at index 2 between the untyped values, so it is the only accessor here that casts,
   * to String.
   */
  public static final TLcdDataProperty TEXT = (TLcdDataProperty) OwsDataModel.metadataType.getDeclaredProperties().get(2);
  public static final TLcdDataProperty EXTRA_VALUE = (TLcdDataProperty) OwsDataModel.metadataType.getDeclaredProperties().get(3);

  public ValueRecord() {
    this(OwsDataModel.metadataType);
  }

  public ValueRecord(TLcdDataType type) {
    super(type);
  }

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

  public String getText() {
    return (String) getValue(TEXT);
  }

  public void setText(String text) {
    setValue(TEXT, text);
  }

  /**
   * Index 3 is returned as stored, so callers must check its type.
   */
  public Object getExtraValue() {
    return getValue(EXTRA_VALUE);
  }

  public void setExtraValue(Object aObject) {
    setValue(EXTRA_VALUE, aObject);
  }
}
