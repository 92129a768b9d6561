/*
 * Abstract base holding a global id, an owner history, a name and a description for its
 * subclasses. Nothing here checks that the global id is present or unique; like the other three
 * fields it stays null until its setter runs and is stored exactly as given.
 */
package com.luciad.internal.format.ifc.ifc4;

public abstract class ALinIfcRoot extends ALinIfc {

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
