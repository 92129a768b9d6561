package com.luciad.internal.format.ifc.ifc4;

import java.util.List;

/**
 * Regular Time Series. The IfcRegularTimeSeries defines a time series based on fixed time intervals between
 * two consecutive series values. The particular purpose of regular time series is to reduce the number of required
 * attributes in order to model large time series data where the start time plus a constant time interval
 * between the individual series values is sufficient to describe the full series.
 */
public class TLinIfcRegularTimeSeries extends ALinIfcTimeSeries {

  /**
   * Each value is taken to sit one time step after the previous one, so the step is the only
   * timing held here.
   */
  private TLinIfcTimeMeasure timeStep;
  /**
   * The list order is the time order; reordering the values shifts them to other points in time.
   */
  private List<TLinIfcTimeSeriesValue> values;

  /**
   * Time step interval of the regular time series.
   */
  public TLinIfcTimeMeasure getTimeStep() {
    return timeStep;
  }

  public void setTimeStep(TLinIfcTimeMeasure timeStep) {
    this.timeStep = timeStep;
  }

  /**
   * The collection of regular time series values.
   */
  public List<TLinIfcTimeSeriesValue> getValues() {
    // Returns the stored list itself, so changes made by the caller show up in this object.
    return values;
  }

  public void setValues(List<TLinIfcTimeSeriesValue> values) {
    // Stores the given list as is; later changes to it by the caller are seen here.
    this.values = values;
  }

  @Override
  public void accept(ILcdModelVisitor aIfcVisitor) {
    aIfcVisitor.visitIfcRegularTimeSeries(this);
  }
}
