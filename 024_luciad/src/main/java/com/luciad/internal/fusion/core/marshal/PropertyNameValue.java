/*
 * Data object of the PropertyNameType type that also carries a property name. The name is null
 * until PropertyNameDecoder or a caller sets it.
 */
package com.luciad.internal.fusion.core.marshal;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataType;

public class PropertyNameValue extends TLcdDataObject {

  private com.luciad.ogc.b.b.A propertyName;

  public PropertyNameValue(TLcdDataType aDataType) {
    super(aDataType);
  }

  public com.luciad.ogc.b.b.A getPropertyName() {
    return propertyName;
  }

  public void setPropertyName(com.luciad.ogc.b.b.A aPropertyName) {
    propertyName = aPropertyName;
  }
}
