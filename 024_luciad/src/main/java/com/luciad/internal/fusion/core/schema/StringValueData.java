package com.luciad.internal.fusion.core.schema;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

/**
 * <p>Java class for stringValue complex type.
 */
public class StringValueData extends ValueData {

  /**
   * Declared on stringType, not on the valueType that ValueData binds by default.
   */
  public static final TLcdDataProperty TEXT = LtsDataModel.stringType.getDeclaredProperties().get(0);

  public StringValueData() {
    this(LtsDataModel.stringType);
  }

  public StringValueData(TLcdDataType aDataType) {
    super(aDataType);
  }

  /**
   * Gets the value of the text property.
   */
  public String getValue() {
    // Calls the inherited getValue(property), not this no-argument overload, so there is no
    // recursion.
    return (String) getValue(TEXT);
  }

  /**
   * Sets the value of the text property.
   */
  public void setValue(String aValue) {
    // Likewise resolves to the inherited two-argument setValue.
    setValue(TEXT, aValue);
  }

}
