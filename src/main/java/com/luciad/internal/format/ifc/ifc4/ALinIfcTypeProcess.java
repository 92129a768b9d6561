/*
 * Adds an identification, a long description, a process type label and a set of process assignment
 * relations to a type object, all as unchecked mutable fields. Implementing the process select
 * interface lets an instance be used as that type. Subclasses supply accept.
 */
package com.luciad.internal.format.ifc.ifc4;

import java.util.Set;

public abstract class ALinIfcTypeProcess extends TLinIfcTypeObject implements ILinIfcProcessSelect {

  private TLinIfcIdentifier identification;
  private TLinIfcText longDescription;
  private TLinIfcLabel processType;
  /**
   * Stored by reference without copying; null until setOperatesOn is called.
   */
  private Set<TLinIfcRelAssignsToProcess> operatesOn;

  public TLinIfcIdentifier getIdentification() {
    return identification;
  }

  public void setIdentification(TLinIfcIdentifier identification) {
    this.identification = identification;
  }

  public TLinIfcText getLongDescription() {
    return longDescription;
  }

  public void setLongDescription(TLinIfcText longDescription) {
    this.longDescription = longDescription;
  }

  public TLinIfcLabel getProcessType() {
    return processType;
  }

  public void setProcessType(TLinIfcLabel processType) {
    this.processType = processType;
  }

  public Set<TLinIfcRelAssignsToProcess> getOperatesOn() {
    return operatesOn;
  }

  public void setOperatesOn(Set<TLinIfcRelAssignsToProcess> operatesOn) {
    this.operatesOn = operatesOn;
  }

  @Override
  public abstract void accept(ILcdModelVisitor aVisitor);
}
