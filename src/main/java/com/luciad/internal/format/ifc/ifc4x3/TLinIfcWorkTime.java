/*
 * Scheduling time carrying a recurrence pattern and start and finish dates, with plain accessors
 * and dispatch to its own visitor method.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcWorkTime extends ALinIfcSchedulingTime {

  private TLinIfcRecurrencePattern recurrencePattern;
  private TLinIfcDate startDate;
  private TLinIfcDate finishDate;

  public TLinIfcRecurrencePattern getRecurrencePattern() {
    return recurrencePattern;
  }

  public void setRecurrencePattern(TLinIfcRecurrencePattern aValue) {
    recurrencePattern = aValue;
  }

  public TLinIfcDate getStartDate() {
    return startDate;
  }

  /**
   * No check ties the start date to the finish date; either can be null, and they need not be in
   * order.
   */
  public void setStartDate(TLinIfcDate aValue) {
    startDate = aValue;
  }

  public TLinIfcDate getFinishDate() {
    return finishDate;
  }

  public void setFinishDate(TLinIfcDate aValue) {
    finishDate = aValue;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcWorkTime(this);
  }
}
