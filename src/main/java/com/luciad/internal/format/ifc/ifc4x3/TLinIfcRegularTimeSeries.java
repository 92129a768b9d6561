/*
 * Adds a time step and a list of values to the time series base class, stores both by reference,
 * and routes visitors to visitIfcRegularTimeSeries.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import java.util.List;

/**
 * <p>
 * In ISO format, this corresponds to the IfcRegularTimeSeries class.
 * </p>
 */
public class TLinIfcRegularTimeSeries extends ALinIfcTimeSeries {

  private TLinIfcTimeMeasure timeStep;
  /**
   * This is a List, so the order in which values were set is the order callers read back.
   */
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
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcRegularTimeSeries(this);
  }
}
