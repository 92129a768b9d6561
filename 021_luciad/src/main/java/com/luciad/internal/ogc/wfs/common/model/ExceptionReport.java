/*
 * Data object for an exception report with three string properties: code, locator and message.
 * Each is read and written through a handle taken by position from the exception report schema
 * type, and each getter casts the stored value to String.
 */
package com.luciad.internal.ogc.wfs.common.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

import com.luciad.internal.ogc.wfs.common.xml.SchemaTypes;

public class ExceptionReport extends TLcdDataObject {
  /**
   * The three handles map to declared indexes 0, 1 and 2 in that order. A reordered schema type
   * would swap what these getters return.
   */
  TLcdDataProperty code = (TLcdDataProperty) SchemaTypes.EXCEPTION_REPORT_TYPE.getDeclaredProperties().get(0);
  TLcdDataProperty locator = (TLcdDataProperty) SchemaTypes.EXCEPTION_REPORT_TYPE.getDeclaredProperties().get(1);
  TLcdDataProperty message = (TLcdDataProperty) SchemaTypes.EXCEPTION_REPORT_TYPE.getDeclaredProperties().get(2);

  public ExceptionReport() {
    this(SchemaTypes.EXCEPTION_REPORT_TYPE);
  }

  public ExceptionReport(TLcdDataType type) {
    super(type);
  }

  public String getCode() {
    return (String) this.getValue(this.code);
  }

  public void setCode(String newCode) {
    this.setValue(this.code, newCode);
  }

  public String getLocator() {
    return (String) this.getValue(this.locator);
  }

  public void setLocator(String newLocator) {
    this.setValue(this.locator, newLocator);
  }

  public String getMessage() {
    return (String) this.getValue(this.message);
  }

  public void setMessage(String newMessage) {
    this.setValue(this.message, newMessage);
  }
}
