/*
 * Data object defaulting to the value type, with one string text property.
 */
package com.luciad.ogc.data;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

public class KeywordItem extends TLcdDataObject {
  /**
   * Uses getProperties rather than getDeclaredProperties, so index 0 counts from the type's full
   * property list.
   */
  public static final TLcdDataProperty TEXT = (TLcdDataProperty) OwsDataModel.valueType.getProperties().get(0);

  public KeywordItem() {
    this(OwsDataModel.valueType);
  }

  public KeywordItem(TLcdDataType type) {
    super(type);
  }

  public String getText() {
    return (String) getValue(TEXT);
  }

  public void setText(String name) {
    setValue(TEXT, name);
  }
}
