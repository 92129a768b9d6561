/*
 * Holds a time of day as separate hour, minute and second components together with a zone offset
 * and a daylight-saving offset, each a wrapper type stored without validation. Implementing two
 * select interfaces lets it fill fields typed as date-time or object-reference selects elsewhere
 * in the model, and accept dispatches it to the visitor.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcLocalTime
    extends ALinIfc
    implements ILinIfcDateTimeSelect, ILinIfcObjectReferenceSelect
{
  private TLinIfcHourInDay hourComponent;
  private TLinIfcMinuteInHour minuteComponent;
  private TLinIfcSecondInMinute secondComponent;
  /**
   * The components are independent fields; nothing here combines them into one instant or applies
   * the offsets.
   */
  private TLinIfcCoordinatedUniversalTimeOffset zone;
  private TLinIfcDaylightSavingHour daylightSavingOffset;

  public TLinIfcHourInDay getHourComponent() {
    return hourComponent;
  }

  public void setHourComponent(TLinIfcHourInDay hourComponent) {
    this.hourComponent = hourComponent;
  }

  public TLinIfcMinuteInHour getMinuteComponent() {
    return minuteComponent;
  }

  public void setMinuteComponent(TLinIfcMinuteInHour minuteComponent) {
    this.minuteComponent = minuteComponent;
  }

  public TLinIfcSecondInMinute getSecondComponent() {
    return secondComponent;
  }

  public void setSecondComponent(TLinIfcSecondInMinute secondComponent) {
    this.secondComponent = secondComponent;
  }

  public TLinIfcCoordinatedUniversalTimeOffset getZone() {
    return zone;
  }

  public void setZone(TLinIfcCoordinatedUniversalTimeOffset zone) {
    this.zone = zone;
  }

  public TLinIfcDaylightSavingHour getDaylightSavingOffset() {
    return daylightSavingOffset;
  }

  public void setDaylightSavingOffset(TLinIfcDaylightSavingHour daylightSavingOffset) {
    this.daylightSavingOffset = daylightSavingOffset;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcLocalTime(this);
  }
}
