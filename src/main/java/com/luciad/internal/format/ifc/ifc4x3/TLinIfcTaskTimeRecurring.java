/*
 * Extends the task-time record with one recurrence-pattern reference and routes visitors to
 * visitIfcTaskTimeRecurring, so a visitor sees it as its own type rather than as a plain task
 * time.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcTaskTimeRecurring extends TLinIfcTaskTime {

  private TLinIfcRecurrencePattern recurrence;

  public TLinIfcRecurrencePattern getRecurrence() {
    return recurrence;
  }

  public void setRecurrence(TLinIfcRecurrencePattern recurrence) {
    this.recurrence = recurrence;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcTaskTimeRecurring(this);
  }
}
