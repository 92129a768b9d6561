/*
 * Holds one status string, stored under the first declared property of executionStatusType.
 */
package com.luciad.internal.ogc.wfs.common.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

public class StatusHolder extends TLcdDataObject {

  TLcdDataProperty status = (TLcdDataProperty) com.luciad.internal.ogc.wfs.common.xml.SchemaTypes.executionStatusType.getDeclaredProperties().get(0);

  public StatusHolder() {
    this(com.luciad.internal.ogc.wfs.common.xml.SchemaTypes.executionStatusType);
  }

  public StatusHolder(TLcdDataType aType) {
    super(aType);
  }

  /**
   * Returns null when unset; no default status is supplied.
   */
  public String getStatus() {
    return (String) getValue(status);
  }

  public void setStatus(String aStatusGroupNames) {
    setValue(status, aStatusGroupNames);
  }

}
