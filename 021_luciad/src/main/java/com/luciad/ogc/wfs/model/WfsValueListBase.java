/*
 * Holds a single list of strings in the first property of outputFormatListType. WfsStringValues
 * extends it, and feature types and metadata use that class for their time values.
 */
package com.luciad.ogc.wfs.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.ogc.wfs.common.xml.SchemaTypes;

import java.util.List;

abstract class WfsValueListBase extends TLcdDataObject {
  TLcdDataProperty formatProperty = (TLcdDataProperty) SchemaTypes.outputFormatListType.getDeclaredProperties().get(0);

  public WfsValueListBase() {
    this(SchemaTypes.outputFormatListType);
  }

  public WfsValueListBase(TLcdDataType type) {
    super(type);
  }

  public List<String> getValues() {
    return (List<String>) getValue(formatProperty);
  }
}
