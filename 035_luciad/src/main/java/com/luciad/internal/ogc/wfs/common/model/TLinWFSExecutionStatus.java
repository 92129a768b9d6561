/*
 * Wraps an ExecutionStatusType data object holding one status string, stored under the first
 * declared property of that type.
 */
package com.luciad.internal.ogc.wfs.common.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.ogc.wfs.common.xml.SuperWFSDataTypes;

public class TLinWFSExecutionStatus
    extends TLcdDataObject
{
  TLcdDataProperty STATUS_PROPERTY = SuperWFSDataTypes.ExecutionStatusType.getDeclaredProperties().get(0);

  public TLinWFSExecutionStatus() {
    this(SuperWFSDataTypes.ExecutionStatusType);
  }

  public TLinWFSExecutionStatus(TLcdDataType aType) {
    super(aType);
  }

  /**
   * The cast to String throws ClassCastException if a value of another class was stored in this
   * property.
   */
  public String getStatus() {
    return (String) getValue(STATUS_PROPERTY);
  }

  public void setStatus(String aValue) {
    setValue(STATUS_PROPERTY, aValue);
  }
}
