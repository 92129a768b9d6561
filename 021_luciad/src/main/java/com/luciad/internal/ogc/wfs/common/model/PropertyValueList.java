package com.luciad.internal.ogc.wfs.common.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

import java.util.List;

import com.luciad.internal.ogc.wfs.common.xml.SchemaTypes;

/**
 * Holds one list of untyped values, stored under declared index 0 of the property value list
 * schema type.
 */
public class PropertyValueList extends TLcdDataObject {
  TLcdDataProperty value = (TLcdDataProperty) SchemaTypes.PROPERTY_VALUE_LIST_TYPE.getDeclaredProperties().get(0);

  public PropertyValueList() {
    this(SchemaTypes.PROPERTY_VALUE_LIST_TYPE);
  }

  public PropertyValueList(TLcdDataType type) {
    super(type);
  }

  /**
   * This no-argument overload returns the list. The base getValue(property) remains available, and
   * no setter is declared.
   */
  public List<Object> getValue() {
    return (List<Object>) this.getValue(this.value);
  }
}
