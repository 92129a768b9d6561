/*
 * Abstract data object defaulting to the exception type that offers two string values with setters
 * and a string list with only a getter, taken from that type's declared properties 0 to 2.
 */
package com.luciad.ogc.data;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

import java.util.List;

abstract class StringListBase extends TLcdDataObject {
  public static final TLcdDataProperty FIRST_VALUE = (TLcdDataProperty) OwsDataModel.exceptionType.getDeclaredProperties().get(0);
  public static final TLcdDataProperty SECOND_VALUE = (TLcdDataProperty) OwsDataModel.exceptionType.getDeclaredProperties().get(1);
  public static final TLcdDataProperty KEYWORDS = (TLcdDataProperty) OwsDataModel.exceptionType.getDeclaredProperties().get(2);

  public StringListBase() {
    this(OwsDataModel.exceptionType);
  }

  public StringListBase(TLcdDataType type) {
    super(type);
  }

  public String getFirstValue() {
    return (String) getValue(FIRST_VALUE);
  }

  /**
   * Stores the string under the handle at index 0, the same slot getFirstValue reads back.
   */
  public void setFirstValue(String top) {
    setValue(FIRST_VALUE, top);
  }

  public String getSecondValue() {
    return (String) getValue(SECOND_VALUE);
  }

  public void setSecondValue(String left) {
    setValue(SECOND_VALUE, left);
  }

  /**
   * Unchecked cast, and no setter exists.
   */
  public List<String> getKeywords() {
    return (List<String>) getValue(KEYWORDS);
  }
}
