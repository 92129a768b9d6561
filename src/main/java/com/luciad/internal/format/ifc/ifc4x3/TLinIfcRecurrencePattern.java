/*
 * Holds one recurrence pattern as a mutable bean: a recurrence type, three sets of calendar
 * components, three integer wrappers and a list of time periods. Each value is stored by reference
 * with no checks and stays null until its setter runs. Readers and writers go through the getter
 * and setter pairs. A model visitor reaches the object through accept, which hands it to the
 * visitor's method for this type.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import java.util.List;
import java.util.Set;

/**
 * <p>
 * In ISO format, this corresponds to the IfcRecurrencePattern class.
 * </p>
 */
public class TLinIfcRecurrencePattern extends ALinIfc {

  private ELinIfcRecurrenceTypeEnum recurrenceType;
  /**
   * The three component fields are Sets, so ordering and duplicate handling depend on the Set
   * implementation and the element equality the caller supplies.
   */
  private Set<TLinIfcDayInMonthNumber> dayComponent;
  private Set<TLinIfcDayInWeekNumber> weekdayComponent;
  private Set<TLinIfcMonthInYearNumber> monthComponent;
  private TLinIfcInteger position;
  private TLinIfcInteger interval;
  private TLinIfcInteger occurrences;
  /**
   * Unlike the component fields, time periods sit in a List, so their order and any repeats are
   * kept as given.
   */
  private List<TLinIfcTimePeriod> timePeriods;

  public ELinIfcRecurrenceTypeEnum getRecurrenceType() {
    return recurrenceType;
  }

  public void setRecurrenceType(ELinIfcRecurrenceTypeEnum aRecurrenceType) {
    recurrenceType = aRecurrenceType;
  }

  public Set<TLinIfcDayInMonthNumber> getDayComponent() {
    return dayComponent;
  }

  public void setDayComponent(Set<TLinIfcDayInMonthNumber> aDayComponent) {
    dayComponent = aDayComponent;
  }

  public Set<TLinIfcDayInWeekNumber> getWeekdayComponent() {
    return weekdayComponent;
  }

  public void setWeekdayComponent(Set<TLinIfcDayInWeekNumber> aWeekdayComponent) {
    weekdayComponent = aWeekdayComponent;
  }

  public Set<TLinIfcMonthInYearNumber> getMonthComponent() {
    return monthComponent;
  }

  public void setMonthComponent(Set<TLinIfcMonthInYearNumber> aMonthComponent) {
    monthComponent = aMonthComponent;
  }

  public TLinIfcInteger getPosition() {
    return position;
  }

  public void setPosition(TLinIfcInteger aPosition) {
    position = aPosition;
  }

  public TLinIfcInteger getInterval() {
    return interval;
  }

  public void setInterval(TLinIfcInteger aInterval) {
    interval = aInterval;
  }

  public TLinIfcInteger getOccurrences() {
    return occurrences;
  }

  public void setOccurrences(TLinIfcInteger aOccurrences) {
    occurrences = aOccurrences;
  }

  public List<TLinIfcTimePeriod> getTimePeriods() {
    return timePeriods;
  }

  public void setTimePeriods(List<TLinIfcTimePeriod> aTimePeriods) {
    timePeriods = aTimePeriods;
  }

  /**
   * Double dispatch: the caller needs only the base type, and this override selects
   * visitIfcRecurrencePattern with the concrete object.
   */
  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcRecurrencePattern(this);
  }
}
