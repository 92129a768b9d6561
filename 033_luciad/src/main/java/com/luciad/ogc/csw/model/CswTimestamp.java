/*
 * Wraps one XMLGregorianCalendar, the first declared property of timestampType, in a data object
 * with a plain getter and setter.
 */
package com.luciad.ogc.csw.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

import javax.xml.datatype.XMLGregorianCalendar;

public class CswTimestamp
    extends TLcdDataObject {

  public static final TLcdDataProperty TIMESTAMP = CswDataTypes.timestampType.getDeclaredProperties().get(0);

  public CswTimestamp() {
    this(CswDataTypes.timestampType);
  }

  /**
   * Lets a subtype of timestampType reuse the TIMESTAMP accessor.
   */
  public CswTimestamp(final TLcdDataType aType) {
    super(aType);
  }

  public XMLGregorianCalendar getTimestamp() {
    return (XMLGregorianCalendar) getValue(TIMESTAMP);
  }

  public void setTimestamp(final XMLGregorianCalendar aTimestamp) {
    setValue(TIMESTAMP, aTimestamp);
  }

}
