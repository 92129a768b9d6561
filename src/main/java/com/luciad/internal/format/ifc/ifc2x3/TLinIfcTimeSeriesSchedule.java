/*
 * Models a control that ties a time series to a list of applicable dates and a schedule type enum.
 * accept calls the visitor's schedule method.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import java.util.List;

public class TLinIfcTimeSeriesSchedule
    extends ALinIfcControl {

  /**
   * This is a list, not a set, so it keeps the order the dates were set in and allows repeats.
   */
  private List<ILinIfcDateTimeSelect> applicableDates;
  private ELinIfcTimeSeriesScheduleTypeEnum timeSeriesScheduleType;
  /**
   * Holds the same time series base type that TLinIfcTimeSeriesReferenceRelationship points to.
   */
  private ALinIfcTimeSeries timeSeries;

  public List<ILinIfcDateTimeSelect> getApplicableDates() {
    return applicableDates;
  }

  public void setApplicableDates(List<ILinIfcDateTimeSelect> applicableDates) {
    this.applicableDates = applicableDates;
  }

  public ELinIfcTimeSeriesScheduleTypeEnum getTimeSeriesScheduleType() {
    return timeSeriesScheduleType;
  }

  public void setTimeSeriesScheduleType(ELinIfcTimeSeriesScheduleTypeEnum timeSeriesScheduleType) {
    this.timeSeriesScheduleType = timeSeriesScheduleType;
  }

  public ALinIfcTimeSeries getTimeSeries() {
    return timeSeries;
  }

  public void setTimeSeries(ALinIfcTimeSeries timeSeries) {
    this.timeSeries = timeSeries;
  }

  @Override
  public void accept(ILcdModelVisitor aLcdModelVisitor) {
    aLcdModelVisitor.visitIfcTimeSeriesSchedule(this);
  }
}
