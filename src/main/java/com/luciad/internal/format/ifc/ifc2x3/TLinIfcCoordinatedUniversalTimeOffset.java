/*
 * Stores an offset as three separate parts, an hour value, a minute value and an ahead-or-behind
 * enum, and dispatches to visitIfcCoordinatedUniversalTimeOffset. Nothing here combines the parts
 * or checks their ranges. A reader therefore needs all three fields to interpret the offset, and
 * any of them may be null.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcCoordinatedUniversalTimeOffset
  extends ALinIfc
{

  private TLinIfcHourInDay hourOffset;
  private TLinIfcMinuteInHour minuteOffset;
  private ELinIfcAheadOrBehind sense;

  public TLinIfcHourInDay getHourOffset() {
    return hourOffset;
  }

  public void setHourOffset(TLinIfcHourInDay aHourOffset) {
    hourOffset = aHourOffset;
  }

  public TLinIfcMinuteInHour getMinuteOffset() {
    return minuteOffset;
  }

  public void setMinuteOffset(TLinIfcMinuteInHour aMinuteOffset) {
    minuteOffset = aMinuteOffset;
  }

  public ELinIfcAheadOrBehind getSense() {
    return sense;
  }

  public void setSense(ELinIfcAheadOrBehind aSense) {
    sense = aSense;
  }

  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcCoordinatedUniversalTimeOffset(this);
  }

}
