/*
 * Holds one untyped identifier value, stored under the first declared property of
 * envelopePropertyType.
 */
package com.luciad.internal.ogc.wfs.common.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

public class IdentifierHolder extends TLcdDataObject {

  TLcdDataProperty identifier = (TLcdDataProperty) com.luciad.internal.ogc.wfs.common.xml.SchemaTypes.envelopePropertyType.getDeclaredProperties().get(0);

  public IdentifierHolder() {
    this(com.luciad.internal.ogc.wfs.common.xml.SchemaTypes.envelopePropertyType);
  }

  public IdentifierHolder(TLcdDataType aType) {
    super(aType);
  }

  /**
   * Returns a raw Object because the property has no narrower Java type here; callers must cast it
   * themselves.
   */
  public Object getIdentifier() {
    return getValue(identifier);
  }

  public void setIdentifier(Object anIdentifierPropertyType) {
    setValue(identifier, anIdentifierPropertyType);
  }

}
