/*
 * Control object holding two sets of work times, one for working times and one for exceptions,
 * plus a calendar predefined-type enum; accept dispatches to visitIfcWorkCalendar.
 */
package com.luciad.internal.format.ifc.ifc4;

import java.util.Set;

public class TLinIfcWorkCalendar extends ALinIfcControl {

  /**
   * As a Set, it keeps a work time that equals another only once; the setters store the caller's
   * set itself, not a copy.
   */
  private Set<TLinIfcWorkTime> workingTimes;
  /**
   * Kept apart from workingTimes, and nothing here stops the same work time object from sitting in
   * both sets.
   */
  private Set<TLinIfcWorkTime> exceptionTimes;
  private ELinIfcWorkCalendarTypeEnum predefinedType;

  public Set<TLinIfcWorkTime> getWorkingTimes() {
    return workingTimes;
  }

  public void setWorkingTimes( Set<TLinIfcWorkTime> workingTimes ) {
    this.workingTimes = workingTimes;
  }

  public Set<TLinIfcWorkTime> getExceptionTimes() {
    return exceptionTimes;
  }

  public void setExceptionTimes( Set<TLinIfcWorkTime> exceptionTimes ) {
    this.exceptionTimes = exceptionTimes;
  }

  public ELinIfcWorkCalendarTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType( ELinIfcWorkCalendarTypeEnum predefinedType ) {
    this.predefinedType = predefinedType;
  }


  @Override
  public void accept( ILcdModelVisitor aModelVisitor ) {
    aModelVisitor.visitIfcWorkCalendar( this );
  }
}
