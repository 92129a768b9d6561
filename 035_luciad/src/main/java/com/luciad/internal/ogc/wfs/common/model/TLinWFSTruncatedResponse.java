/*
 * Holds one OWS exception report in a data object of the truncatedResponse type; the getter and
 * setter both go through a single property looked up by position among that type's declared
 * properties.
 */
package com.luciad.internal.ogc.wfs.common.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.ogc.wfs.common.xml.SuperWFSDataTypes;
import com.luciad.ogc.ows.model.TLcdOWSExceptionReport;

/**
 * <p>Data object for a truncated response, which holds an OWS exception report.</p>
 */
public class TLinWFSTruncatedResponse extends TLcdDataObject {

  /**
   * Index 0 assumes the exception report is the first declared property of truncatedResponse;
   * being static, it is resolved once when the class loads.
   */
  public static final TLcdDataProperty EXCEPTION_REPORT_PROPERTY = SuperWFSDataTypes.truncatedResponse.getDeclaredProperties().get(0); // NOSONAR

  public TLinWFSTruncatedResponse() {
    this(SuperWFSDataTypes.truncatedResponse);
  }

  public TLinWFSTruncatedResponse(TLcdDataType aType) {
    super(aType);
  }

  public TLcdOWSExceptionReport getExceptionReport() {
    return (TLcdOWSExceptionReport) getValue(EXCEPTION_REPORT_PROPERTY);
  }

  public void setExceptionReport(TLcdOWSExceptionReport aValue) {
    setValue(EXCEPTION_REPORT_PROPERTY, aValue);
  }

}
