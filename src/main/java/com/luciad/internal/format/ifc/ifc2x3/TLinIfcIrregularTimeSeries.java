/*
 * Holds an ordered list of irregular time series values, stored by reference, and dispatches
 * itself to the model visitor's irregular time series method.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import java.util.List;

public class TLinIfcIrregularTimeSeries extends ALinIfcTimeSeries {

  private List<TLinIfcIrregularTimeSeriesValue> values;

  public List<TLinIfcIrregularTimeSeriesValue> getValues() {
    return values;
  }

  public void setValues(List<TLinIfcIrregularTimeSeriesValue> aValues) {
    values = aValues;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcIrregularTimeSeries(this);
  }
}
