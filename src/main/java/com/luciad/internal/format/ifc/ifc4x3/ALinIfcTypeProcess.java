/*
 * Adds process-specific attributes to a type object: an identifier, a long description, a process
 * type label and the assignment relations that point at it. Implementing ILinIfcProcessSelect
 * makes instances usable wherever a process select is expected, and subclasses supply accept.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import java.util.Set;

/**
 * Definition from IFC4x3: EXPRESS ENTITY IfcTypeProcess
 * Explicit attributes:
 *   Identification : OPTIONAL IfcIdentifier
 *   LongDescription : OPTIONAL IfcText
 *   ProcessType : OPTIONAL IfcLabel
 *   OperatesOn : SET [0:?] OF IfcRelAssignsToProcess
 */
public abstract class ALinIfcTypeProcess extends TLinIfcTypeObject implements ILinIfcProcessSelect {
  private TLinIfcIdentifier identification;
  private TLinIfcText longDescription;
  private TLinIfcLabel processType;
  /**
   * Starts as null rather than an empty set, and the getter hands back the same set instance the
   * setter stored, so outside edits to that set change this object.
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
  public abstract void accept(ILcdModelVisitor aModelVisitor);
}
