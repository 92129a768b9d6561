/*
 * Describes an event process through four separate fields: a predefined type, a trigger type enum,
 * a text label for a user-defined trigger and an occurrence time object; accept sends visitors to
 * visitIfcEvent.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcEvent extends ALinIfcProcess {

  private ELinIfcEventTypeEnum predefinedType;
  private ELinIfcEventTriggerTypeEnum eventTriggerType;
  /**
   * No code here ties this label to eventTriggerType; callers set and read each field on its own,
   * and any field may stay null.
   */
  private TLinIfcLabel userDefinedEventTriggerType;
  private TLinIfcEventTime eventOccurenceTime;

  public ELinIfcEventTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcEventTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  public ELinIfcEventTriggerTypeEnum getEventTriggerType() {
    return eventTriggerType;
  }

  public void setEventTriggerType(ELinIfcEventTriggerTypeEnum eventTriggerType) {
    this.eventTriggerType = eventTriggerType;
  }

  public TLinIfcLabel getUserDefinedEventTriggerType() {
    return userDefinedEventTriggerType;
  }

  public void setUserDefinedEventTriggerType(TLinIfcLabel userDefinedEventTriggerType) {
    this.userDefinedEventTriggerType = userDefinedEventTriggerType;
  }

  public TLinIfcEventTime getEventOccurenceTime() {
    return eventOccurenceTime;
  }

  /**
   * Keeps the passed time object itself, not a copy.
   */
  public void setEventOccurenceTime(TLinIfcEventTime eventOccurenceTime) {
    this.eventOccurenceTime = eventOccurenceTime;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcEvent(this);
  }
}
