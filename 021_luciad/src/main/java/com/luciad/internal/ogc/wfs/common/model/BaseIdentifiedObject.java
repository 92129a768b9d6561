/*
 * Public data object holding a single string identifier, taken from declared index 0 of the base
 * identified object type. FeatureTypeDescriptor2 extends it.
 */
package com.luciad.internal.ogc.wfs.common.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

import com.luciad.internal.ogc.wfs.common.xml.SchemaTypes;

public class BaseIdentifiedObject extends TLcdDataObject {
  TLcdDataProperty identifier = (TLcdDataProperty) SchemaTypes.BASE_IDENTIFIED_OBJECT_TYPE.getDeclaredProperties().get(0);

  public BaseIdentifiedObject() {
    this(SchemaTypes.BASE_IDENTIFIED_OBJECT_TYPE);
  }

  /**
   * Subclasses pass their own type here. The identifier handle is still taken from the base
   * identified object type.
   */
  public BaseIdentifiedObject(TLcdDataType type) {
    super(type);
  }

  public String getIdentifier() {
    return (String) this.getValue(this.identifier);
  }

  public void setIdentifier(String newIdentifier) {
    this.setValue(this.identifier, newIdentifier);
  }
}
