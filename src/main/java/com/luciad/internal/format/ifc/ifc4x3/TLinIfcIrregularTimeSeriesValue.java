/*
 * Represents one entry of the irregular series: a date-time stamp plus an ordered list of values
 * of the value select type. It extends the common base directly, and accept dispatches to its own
 * visitor method.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import java.util.List;

/**
 * The generated implementation of the ifc4x3 IfcIrregularTimeSeriesValue class.
 */
public class TLinIfcIrregularTimeSeriesValue extends ALinIfc {

  // Implementation of IfcIrregularTimeSeriesValue

  private TLinIfcDateTime timeStamp;
  private List<ILinIfcValue> listValues;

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

  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcIrregularTimeSeriesValue(this);
  }
}
