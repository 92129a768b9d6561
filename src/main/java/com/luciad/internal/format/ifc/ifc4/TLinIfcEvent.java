/*
 * Process object with four independent properties: a predefined event type, a trigger type enum, a
 * free-text trigger label and an occurrence time held as a TLinIfcEventTime. Each starts null and
 * its setter simply stores the reference. accept dispatches to visitIfcEvent.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcEvent extends ALinIfcProcess {

  private ELinIfcEventTypeEnum predefinedType;
  private ELinIfcEventTriggerTypeEnum eventTriggerType;
  /**
   * This label is kept separate from the trigger enum, and nothing here requires one when the
   * other is set.
   */
  private TLinIfcLabel userDefinedEventTriggerType;
  /**
   * A shared reference: changes made through the returned event-time object are seen by every
   * holder of that object.
   */
  private TLinIfcEventTime eventOccurenceTime;

  public ELinIfcEventTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcEventTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  public ELinIfcEventTriggerTypeEnum getEventTriggerType() {
    return eventTriggerType;
  }

  public void setEventTriggerType(ELinIfcEventTriggerTypeEnum aEventTriggerType) {
    eventTriggerType = aEventTriggerType;
  }

  public TLinIfcLabel getUserDefinedEventTriggerType() {
    return userDefinedEventTriggerType;
  }

  public void setUserDefinedEventTriggerType(TLinIfcLabel aUserDefinedEventTriggerType) {
    userDefinedEventTriggerType = aUserDefinedEventTriggerType;
  }

  public TLinIfcEventTime getEventOccurenceTime() {
    return eventOccurenceTime;
  }

  public void setEventOccurenceTime(TLinIfcEventTime aEventOccurenceTime) {
    eventOccurenceTime = aEventOccurenceTime;
  }

  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcEvent(this);
  }
}
