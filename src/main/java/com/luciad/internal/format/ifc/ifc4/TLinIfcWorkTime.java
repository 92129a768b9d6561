/*
 * Scheduling time holding a recurrence pattern reference plus start and finish dates as plain
 * properties; accept dispatches to visitIfcWorkTime.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcWorkTime extends ALinIfcSchedulingTime {

  private TLinIfcRecurrencePattern recurrencePattern;
  /**
   * Start and finish are set separately; nothing here keeps start before finish, and either may be
   * null.
   */
  private TLinIfcDate start;
  private TLinIfcDate finish;

  public TLinIfcRecurrencePattern getRecurrencePattern() {
    return recurrencePattern;
  }

  public void setRecurrencePattern( TLinIfcRecurrencePattern recurrencePattern ) {
    this.recurrencePattern = recurrencePattern;
  }

  public TLinIfcDate getStart() {
    return start;
  }

  public void setStart( TLinIfcDate start ) {
    this.start = start;
  }

  public TLinIfcDate getFinish() {
    return finish;
  }

  public void setFinish( TLinIfcDate finish ) {
    this.finish = finish;
  }

  @Override
  public void accept( ILcdModelVisitor aModelVisitor ) {
    aModelVisitor.visitIfcWorkTime( this );
  }
}
