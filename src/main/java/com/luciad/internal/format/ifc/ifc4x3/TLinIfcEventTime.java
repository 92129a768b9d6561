/*
 * Keeps four independent date-time references for an event, each read and replaced through its own
 * getter and setter pair, and hands itself to a visitor through accept. Setting one date never
 * touches the others.
 */
package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Scheduling time of an event with four optional dates, each null until set.
 */
public class TLinIfcEventTime extends ALinIfcSchedulingTime {

  /**
   * Actual, early, late and schedule dates are stored independently; this class never checks their
   * order.
   */
  private TLinIfcDateTime actualDate;
  /**
   * Dates are held as wrapper objects, so their text stays unparsed here and no comparison between
   * dates is possible in this class.
   */
  private TLinIfcDateTime earlyDate;
  /**
   * A late date earlier than the early date is stored without complaint here.
   */
  private TLinIfcDateTime lateDate;
  private TLinIfcDateTime scheduleDate;

  public TLinIfcDateTime getActualDate() {
    return actualDate;
  }

  public void setActualDate(TLinIfcDateTime aActualDate) {
    actualDate = aActualDate;
  }

  public TLinIfcDateTime getEarlyDate() {
    return earlyDate;
  }

  public void setEarlyDate(TLinIfcDateTime aEarlyDate) {
    earlyDate = aEarlyDate;
  }

  public TLinIfcDateTime getLateDate() {
    return lateDate;
  }

  public void setLateDate(TLinIfcDateTime aLateDate) {
    lateDate = aLateDate;
  }

  public TLinIfcDateTime getScheduleDate() {
    return scheduleDate;
  }

  /**
   * Setters store the given reference without validation or copying, so passing null clears a
   * date, and a wrapper shared with other code changes here too when its value is set.
   */
  public void setScheduleDate(TLinIfcDateTime aScheduleDate) {
    scheduleDate = aScheduleDate;
  }

  /**
   * Visitors receive the event time through its own callback, not the generic scheduling time one.
   */
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcEventTime(this);
  }
}
