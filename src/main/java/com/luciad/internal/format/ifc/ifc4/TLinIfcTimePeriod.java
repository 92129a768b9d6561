package com.luciad.internal.format.ifc.ifc4;

/**
 * A period bounded by a start and an end time; neither setter checks that start precedes end.
 */
public class TLinIfcTimePeriod extends ALinIfc {
  private TLinIfcTime startTime;
  private TLinIfcTime endTime;

  /**
   * start time of the time period.
   */
  public TLinIfcTime getStartTime() {
    return startTime;
  }

  public void setStartTime( TLinIfcTime aStartTime ) {
    startTime = aStartTime;
  }

  /**
   * end time of the time period.
   */
  public TLinIfcTime getEndTime() {
    return endTime;
  }

  public void setEndTime( TLinIfcTime aEndTime ) {
    endTime = aEndTime;
  }

  /**
   * Dispatches to the visitor's time period callback, like every other entity in this package.
   */
  public void accept( ILcdModelVisitor aLcdModelVisitor ) {
    aLcdModelVisitor.visitIfcTimePeriod( this );
  }
}
