/*
 * Accessors for the WMTS dimension name/value type, which builds on the data object type for
 * strings and adds a required name attribute. The two handles come from different lists.
 * nameProperty is index 0 of the full property list, which also holds the supertype's properties.
 * declaredNameProperty is the name attribute this type declares itself.
 */
package com.luciad.internal.ogc.wmts.datamodel;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

public class DimensionNameValue extends TLcdDataObject {

  public static final TLcdDataProperty nameProperty = WmtsDataModel.dimensionNameValueType.getProperties().get(0);
  public static final TLcdDataProperty declaredNameProperty = WmtsDataModel.dimensionNameValueType.getDeclaredProperties().get(0);

  public DimensionNameValue() {
    this(WmtsDataModel.dimensionNameValueType);
  }

  public DimensionNameValue(TLcdDataType type) {
    super(type);
  }

  public String getPropertyName() {
    return (String) getValue(nameProperty);
  }

  public void setPropertyName(String aValue) {
    setValue(nameProperty, aValue);
  }

  public String getName() {
    return (String) getValue(declaredNameProperty);
  }

  public void setName(String aValue) {
    setValue(declaredNameProperty, aValue);
  }
}
