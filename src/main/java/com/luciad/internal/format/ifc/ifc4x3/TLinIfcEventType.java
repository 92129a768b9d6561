/*
 * Holds the event attributes of a process type: a predefined event type, a trigger type and a
 * label for a user-defined trigger. Each is read and written through plain accessors, and accept
 * hands the object to the visitor's event-type method.
 */
package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Provides descriptive information, that in addition to the common attributes inherited from type object, may be assigned to an event.
 */
public class TLinIfcEventType extends ALinIfcTypeProcess {

  /**
   * All three fields start as null and stay null until set; nothing here checks that they agree
   * with each other.
   */
  private ELinIfcEventTypeEnum fPredefinedType;
  private ELinIfcEventTriggerTypeEnum fEventTriggerType;
  /**
   * Typed as a label rather than an enum, so it can hold free text; it is stored apart from the
   * trigger-type field, and setting one leaves the other unchanged.
   */
  private TLinIfcLabel fUserDefinedEventTriggerType;

  public ELinIfcEventTypeEnum getPredefinedType() {
    return fPredefinedType;
  }

  public void setPredefinedType(ELinIfcEventTypeEnum aPredefinedType) {
    fPredefinedType = aPredefinedType;
  }

  public ELinIfcEventTriggerTypeEnum getEventTriggerType() {
    return fEventTriggerType;
  }

  public void setEventTriggerType(ELinIfcEventTriggerTypeEnum aEventTriggerType) {
    fEventTriggerType = aEventTriggerType;
  }

  public TLinIfcLabel getUserDefinedEventTriggerType() {
    return fUserDefinedEventTriggerType;
  }

  public void setUserDefinedEventTriggerType(TLinIfcLabel aUserDefinedEventTriggerType) {
    fUserDefinedEventTriggerType = aUserDefinedEventTriggerType;
  }

  /**
   * Double dispatch: each concrete class calls its own visitor method, so a subclass that does not
   * override accept is visited as its parent.
   */
  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcEventType(this);
  }
}
