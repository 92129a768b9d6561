/*
 * Represents a calendar date as separate day, month and year component objects, and can stand
 * wherever either of the two select interfaces it implements is expected; accept hands it to the
 * visitor's calendar date method.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcCalendarDate extends ALinIfc implements ILinIfcDateTimeSelect, ILinIfcObjectReferenceSelect {
  private TLinIfcDayInMonthNumber dayComponent;
  private TLinIfcMonthInYearNumber monthComponent;
  private TLinIfcYearNumber yearComponent;

  public TLinIfcDayInMonthNumber getDayComponent() {
    return dayComponent;
  }

  /**
   * Each component is set independently, with no check that day, month and year together form a
   * real date, and any of them stays null until it is set.
   */
  public void setDayComponent( TLinIfcDayInMonthNumber dayComponent ) {
    this.dayComponent = dayComponent;
  }

  public TLinIfcMonthInYearNumber getMonthComponent() {
    return monthComponent;
  }

  public void setMonthComponent( TLinIfcMonthInYearNumber monthComponent ) {
    this.monthComponent = monthComponent;
  }

  public TLinIfcYearNumber getYearComponent() {
    return yearComponent;
  }

  public void setYearComponent( TLinIfcYearNumber yearComponent ) {
    this.yearComponent = yearComponent;
  }

  @Override
  public void accept( ILcdModelVisitor visitor ) {
    visitor.visitIfcCalendarDate( this );
  }
}
