/*
 * Holds a single list of strings in the first property of operationsType. WfsOperationSet stores
 * operations here as their names and maps them back through WfsOperation.forName.
 */
package com.luciad.ogc.wfs.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.ogc.wfs.common.xml.SchemaTypes;

import java.util.List;

abstract class WfsStringListBase extends TLcdDataObject {
  TLcdDataProperty stringsProperty = (TLcdDataProperty) SchemaTypes.operationsType.getDeclaredProperties().get(0);

  public WfsStringListBase() {
    this(SchemaTypes.operationsType);
  }

  public WfsStringListBase(TLcdDataType type) {
    super(type);
  }

  public List<String> getStrings() {
    return (List<String>) getValue(stringsProperty);
  }
}
