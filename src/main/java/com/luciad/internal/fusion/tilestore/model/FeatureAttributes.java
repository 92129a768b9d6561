package com.luciad.internal.fusion.tilestore.model;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

/**
 * Helper class to manage attribute values of one feature. Keeps a
 * reference to the model for the attribute (data type) and the actual attribute values.</br></br>
 * <p/>
 * During creation, value containers are initialized for all properties in the data type.
 */
public class FeatureAttributes {
  /**
   * Holds one slot per property of dataType, indexed by the property's index; sized once at
   * construction.
   */
  private final TLcdDataType dataType;
  private final Object[] values;

  public FeatureAttributes(TLcdDataType aDataType) {
    this.dataType = aDataType;
    this.values = new Object[dataType.getProperties().size()];
  }

  public TLcdDataType getDataType() {
    return dataType;
  }

  /**
   * Lookup is by name, so a property of another data type with the same name resolves here.
   */
  public Object getValue(TLcdDataProperty aProperty) {
    int index = findIndex(aProperty);
    return index == -1 ? null : values[index];
  }

  public Object getValue(String aProperty) {
    int index = indexOf(aProperty);
    return index == -1 ? null : values[index];
  }

  /**
   * An unknown property gives index -1 and an ArrayIndexOutOfBoundsException, whereas the getters
   * return null.
   */
  public void setValue(TLcdDataProperty aProperty, Object aValue) {
    values[findIndex(aProperty)] = aValue;
  }

  public void setValue(String aProperty, Object aValue) {
    values[indexOf(aProperty)] = aValue;
  }

  /**
   * False both for an unknown property and for a stored null.
   */
  public boolean hasValue(TLcdDataProperty aProperty) {
    return getValue(aProperty) != null;
  }

  public boolean hasValue(String aProperty) {
    return getValue(aProperty) != null;
  }

  //Returns -1 if no property with that name
  private int indexOf(String aPropertyName) {
    TLcdDataProperty property = dataType.getProperty(aPropertyName);
    return property != null ? findIndex(property) : -1;
  }

  //Returns -1 if no such property
  private int findIndex(TLcdDataProperty aProperty) {
    TLcdDataProperty property = dataType.getProperty(aProperty.getName());
    return property != null ? property.getIndex() : -1;
  }

}
