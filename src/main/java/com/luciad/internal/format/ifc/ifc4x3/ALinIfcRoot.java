/*
 * Abstract root node that gives every subclass a globally unique id, an owner history, a name and
 * a description, each behind a plain getter and setter. Nothing here checks or derives these
 * values, and concrete subclasses implement accept.
 */
package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Models the IFC entity: <code>IfcRoot</code>
 */
public abstract class ALinIfcRoot
    extends ALinIfc {

  /**
   * Stored as given; nothing here checks that it is unique across the model.
   */
  private TLinIfcGloballyUniqueId globalId;
  private TLinIfcOwnerHistory ownerHistory;
  private TLinIfcLabel name;
  private TLinIfcText description;

  public TLinIfcGloballyUniqueId getGlobalId() {
    return globalId;
  }

  public void setGlobalId(TLinIfcGloballyUniqueId aGlobalId) {
    globalId = aGlobalId;
  }

  public TLinIfcOwnerHistory getOwnerHistory() {
    return ownerHistory;
  }

  public void setOwnerHistory(TLinIfcOwnerHistory aOwnerHistory) {
    ownerHistory = aOwnerHistory;
  }

  public TLinIfcLabel getName() {
    return name;
  }

  public void setName(TLinIfcLabel aName) {
    name = aName;
  }

  public TLinIfcText getDescription() {
    return description;
  }

  public void setDescription(TLinIfcText aDescription) {
    description = aDescription;
  }

  public abstract void accept(ILcdModelVisitor aModelVisitor);

}
