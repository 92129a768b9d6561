/*
 * Holds an irregular time series as an ordered list of timestamped value entries, on top of the
 * inherited time series data. The entries keep whatever order the caller supplies, and accept
 * routes visitors to the irregular-time-series method.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import java.util.List;

/**
 * The generated implementation of the ifc4x3 IfcIrregularTimeSeries class.
 */
public class TLinIfcIrregularTimeSeries extends ALinIfcTimeSeries {

  // Implementation of IfcIrregularTimeSeries

  private List<TLinIfcIrregularTimeSeriesValue> values;

  public List<TLinIfcIrregularTimeSeriesValue> getValues() {
    return values;
  }

  public void setValues(List<TLinIfcIrregularTimeSeriesValue> values) {
    this.values = values;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcIrregularTimeSeries(this);
  }
}
