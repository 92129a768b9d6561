/*
 * Extends task-time data with a recurrence pattern, keeping every inherited scheduling field and
 * sending visitors to its own recurring-task-time callback instead.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcTaskTimeRecurring extends TLinIfcTaskTime {

  private TLinIfcRecurrencePattern recurrence;

  public TLinIfcRecurrencePattern getRecurrence() {
    return recurrence;
  }

  public void setRecurrence( TLinIfcRecurrencePattern recurrence ) {
    this.recurrence = recurrence;
  }

  @Override
  public void accept( ILcdModelVisitor aVisitor ) {
    aVisitor.visitIfcTaskTimeRecurring( this );
  }
}
