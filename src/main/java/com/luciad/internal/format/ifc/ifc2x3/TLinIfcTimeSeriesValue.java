/*
 * Holds one time series entry as an ordered list of values, stored as given, and calls the
 * visitor's time-series value method.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import java.util.List;

public class TLinIfcTimeSeriesValue
    extends ALinIfc {

  private List<ILinIfcValue> listValues;

  public List<ILinIfcValue> getListValues() {
    return listValues;
  }

  public void setListValues(List<ILinIfcValue> listValues) {
    this.listValues = listValues;
  }

  public void accept(ILcdModelVisitor aLcdModelVisitor) {
    aLcdModelVisitor.visitIfcTimeSeriesValue(this);
  }
}
