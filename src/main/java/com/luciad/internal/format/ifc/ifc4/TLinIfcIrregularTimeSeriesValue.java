package com.luciad.internal.format.ifc.ifc4;

import java.util.List;

public class TLinIfcIrregularTimeSeriesValue extends ALinIfc {
  private TLinIfcDateTime timeStamp;
  private List<ILinIfcValue> listValues;

  public TLinIfcIrregularTimeSeriesValue() {
  }

  public TLinIfcDateTime getTimeStamp() {
    return timeStamp;
  }

  public void setTimeStamp(TLinIfcDateTime timeStamp) {
    this.timeStamp = timeStamp;
  }

  public List<ILinIfcValue> getListValues() {
    return listValues;
  }

  public void setListValues(List<ILinIfcValue> listValues) {
    this.listValues = listValues;
  }

  /**
   * Dispatches to the visitor method for a single entry. The series' own accept does not call
   * this, so visiting each entry is left to the visitor.
   */
  public void accept(ILcdModelVisitor aLcdModelVisitor) {
    aLcdModelVisitor.visitIfcIrregularTimeSeriesValue(this);
  }
}
