/*
 * Joins a calendar date and a local time into one value that can fill both date-time select slots
 * and object-reference select slots.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcDateAndTime extends ALinIfc implements ILinIfcDateTimeSelect, ILinIfcObjectReferenceSelect {

  /**
   * The date and time parts are set separately, so either one may be null while the other is
   * present.
   */
  private TLinIfcCalendarDate dateComponent;
  private TLinIfcLocalTime timeComponent;

  public TLinIfcCalendarDate getDateComponent() {
    return dateComponent;
  }

  public void setDateComponent( TLinIfcCalendarDate dateComponent ) {
    this.dateComponent = dateComponent;
  }

  public TLinIfcLocalTime getTimeComponent() {
    return timeComponent;
  }

  public void setTimeComponent( TLinIfcLocalTime timeComponent ) {
    this.timeComponent = timeComponent;
  }

  @Override
  public void accept( ILcdModelVisitor aVisitor ) {
    aVisitor.visitIfcDateAndTime( this );
  }

}
