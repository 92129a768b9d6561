/*
 * Holds a time series with a single step size and an ordered list of values. The list is kept by
 * reference, and accept routes visitors to visitIfcRegularTimeSeries.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import java.util.List;

public class TLinIfcRegularTimeSeries extends ALinIfcTimeSeries {

  private TLinIfcTimeMeasure timeStep;
  private List<TLinIfcTimeSeriesValue> values;

  public TLinIfcTimeMeasure getTimeStep() {
    return timeStep;
  }

  public void setTimeStep(TLinIfcTimeMeasure aTimeStep) {
    timeStep = aTimeStep;
  }

  public List<TLinIfcTimeSeriesValue> getValues() {
    return values;
  }

  public void setValues(List<TLinIfcTimeSeriesValue> aValues) {
    values = aValues;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcRegularTimeSeries(this);
  }
}
