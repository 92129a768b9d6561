package com.luciad.internal.fusion.tilestore.cache;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

/**
 * Holds values of a data type.
 */
public class DataRecord {
  /**
   * Data type whose property indices address the values array.
   */
  private final TLcdDataType dataType;
  private final Object[] values;

  public DataRecord(TLcdDataType aDataType) {
    dataType = aDataType;
    // One slot per property of the data type; every slot starts as null.
    values = new Object[dataType.getProperties().size()];
  }

  public TLcdDataType getDataType() {
    return dataType;
  }

  /**
   * @return The value of the given data property for this object, or <code>null</code> if the
   * data type has no property with that name.
   */
  public Object getValue(TLcdDataProperty aProperty) {
    int index = indexOf(aProperty);
    return index == -1 ? null : values[index];
  }

  /**
   * @return The value of the data property with the given name for this object, or <code>null</code> if the
   * data type has no property with that name.
   */
  public Object getValue(String aPropertyName) {
    int index = indexOfName(aPropertyName);
    return index == -1 ? null : values[index];
  }

  /**
   * Sets the value of the given property for this object.
   */
  public void setValue(TLcdDataProperty aProperty, Object aValue) {
    // Throws ArrayIndexOutOfBoundsException when the data type has no such property, unlike
    // getValue which returns null.
    values[indexOf(aProperty)] = aValue;
  }

  /**
   * Sets the value of the given data property for this object.
   */
  public void setValue(String aName, Object aValue) {
      values[indexOfName(aName)] = aValue;
  }

  /**
   * A property set to null counts as having no value.
   */
  public boolean hasValue(TLcdDataProperty aProperty) {
    return getValue(aProperty) != null;
  }

  public boolean hasValue(String aPropertyName) {
    return getValue(aPropertyName) != null;
  }

  private int indexOfName(String aName) {
    TLcdDataProperty dataProperty = dataType.getProperty(aName);
    return dataProperty != null ? indexOf(dataProperty) : -1;
  }

  private int indexOf(TLcdDataProperty aProperty) {
    // Looked up by name, so a property from another data type with the same name maps to this
    // type's slot.
    TLcdDataProperty dataProperty = dataType.getProperty(aProperty.getName());
    return dataProperty != null ? dataProperty.getIndex() : -1;
  }
}
