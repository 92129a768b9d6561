/*
 * Holds two sets of work time entries, one for regular times and one for exceptions, plus a
 * predefined type. It dispatches itself to the visitor's calendar method.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import java.util.Set;

public class TLinIfcWorkCalendar extends ALinIfcControl {

  private Set<TLinIfcWorkTime> workingTimes;
  private Set<TLinIfcWorkTime> exceptionTimes;
  private ELinIfcWorkCalendarTypeEnum predefinedType;

  public Set<TLinIfcWorkTime> getWorkingTimes() {
    return workingTimes;
  }

  /**
   * The set is stored as passed rather than copied, so later changes by the caller show through
   * the getter.
   */
  public void setWorkingTimes(Set<TLinIfcWorkTime> aValue) {
    workingTimes = aValue;
  }

  public Set<TLinIfcWorkTime> getExceptionTimes() {
    return exceptionTimes;
  }

  public void setExceptionTimes(Set<TLinIfcWorkTime> aValue) {
    exceptionTimes = aValue;
  }

  public ELinIfcWorkCalendarTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcWorkCalendarTypeEnum aValue) {
    predefinedType = aValue;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcWorkCalendar(this);
  }
}
