/*
 * Pairs a date-time selection with an ordered list of values, forming one entry of an irregular
 * time series, and dispatches itself to the visitor.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import java.util.List;

public class TLinIfcIrregularTimeSeriesValue extends ALinIfc {

  private ILinIfcDateTimeSelect timeStamp;
  private List<ILinIfcValue> listValues;

  public ILinIfcDateTimeSelect getTimeStamp() {
    return timeStamp;
  }

  public void setTimeStamp(ILinIfcDateTimeSelect aTimeStamp) {
    timeStamp = aTimeStamp;
  }

  public List<ILinIfcValue> getListValues() {
    return listValues;
  }

  public void setListValues(List<ILinIfcValue> aListValues) {
    // The list is kept by reference, not copied.
    listValues = aListValues;
  }

  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcIrregularTimeSeriesValue(this);
  }
}
