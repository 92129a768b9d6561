/*
 * Abstract data object defaulting to the exception-report type that gives string version and label
 * accessors and a list of ReportEntry values, all located at index 0 to 2 in that type's declared
 * properties.
 */
package com.luciad.ogc.data;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

import java.util.List;

abstract class LanguageBase extends TLcdDataObject {

  /**
   * Each handle is fetched during class initialization, so if the type declared fewer than three
   * properties, loading this class would fail.
   */
  public static final TLcdDataProperty VERSION =
      (TLcdDataProperty) OwsDataModel.exceptionReportType.getDeclaredProperties().get(0);
  public static final TLcdDataProperty LABEL =
      (TLcdDataProperty) OwsDataModel.exceptionReportType.getDeclaredProperties().get(1);
  public static final TLcdDataProperty ENTRIES =
      (TLcdDataProperty) OwsDataModel.exceptionReportType.getDeclaredProperties().get(2);

  public LanguageBase() {
    this(OwsDataModel.exceptionReportType);
  }

  public LanguageBase(TLcdDataType aTLcdDataType) {
    super(aTLcdDataType);
  }

  public String getVersion() {
    return (String) getValue(VERSION);
  }

  public void setVersion(String version) {
    setValue(VERSION, version);
  }

  public String getLabel() {
    return (String) getValue(LABEL);
  }

  public void setLabel(String label) {
    setValue(LABEL, label);
  }

  public List<ReportEntry> getEntries() {
    return (List<ReportEntry>) getValue(ENTRIES);
  }
}
