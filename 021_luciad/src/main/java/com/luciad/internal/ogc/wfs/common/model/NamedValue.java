/*
 * Carries one text label on a ServiceDataObject backed by getCapabilitiesType.
 */
package com.luciad.internal.ogc.wfs.common.model;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

public class NamedValue extends com.luciad.internal.ogc.service.model.ServiceDataObject {

  /**
   * Bound to the first declared property of getCapabilitiesType; the type passed to the
   * constructor does not change this binding.
   */
  TLcdDataProperty label = (TLcdDataProperty) com.luciad.internal.ogc.wfs.common.xml.SchemaTypes.getCapabilitiesType.getDeclaredProperties().get(0);

  public NamedValue() {
    this(com.luciad.internal.ogc.wfs.common.xml.SchemaTypes.getCapabilitiesType);
  }

  public NamedValue(TLcdDataType aType) {
    super(aType);
  }

  public String getLabel() {
    return (String) getValue(label);
  }

  public void setLabel(String aCharacterData) {
    setValue(label, aCharacterData);
  }

}
