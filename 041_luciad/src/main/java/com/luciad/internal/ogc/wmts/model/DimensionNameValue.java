/*
 * Data-object form of a GetTile dimension name/value pair: the value is the string content
 * inherited from the string wrapper supertype, and the name is a required property.
 */
package com.luciad.internal.ogc.wmts.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

/**
 * This class defines data objects for the WMTS GetTile dimension name/value element.
 */
public class DimensionNameValue extends TLcdDataObject {
  /**
   * Content is looked up among all properties, inherited ones included, whereas name is the first
   * property this type declares itself.
   */
  public static final TLcdDataProperty contentProperty = WmtsDataTypes2.dimensionNameValueType.getProperties().get(0);
  public static final TLcdDataProperty nameProperty = WmtsDataTypes2.dimensionNameValueType.getDeclaredProperties().get(0);

  public DimensionNameValue() {
    this(WmtsDataTypes2.dimensionNameValueType);
  }

  public DimensionNameValue(TLcdDataType aType) {
    super(aType);
  }

  public String getContent() {
    return (String)getValue(contentProperty);
  }

  public void setContent(String aContent) {
    setValue(contentProperty, aContent);
  }

  public String getName() {
    return (String)getValue(nameProperty);
  }

  public void setName(String aName) {
    setValue(nameProperty, aName);
  }
}
