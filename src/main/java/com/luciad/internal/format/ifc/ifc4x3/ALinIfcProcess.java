package com.luciad.internal.format.ifc.ifc4x3;

import java.util.Set;


/**
 * Java POJO class for the IFC 4.3 ALIN_IFC_PROCESS entity.
 * 
 * The IfcProcess is the abstract supertype for all sorts of processes. In the context of relations, all processes are treated as being a single
 * type.
 */
public abstract class ALinIfcProcess extends ALinIfcObject implements ILinIfcProcessSelect {

  /**
   * Identification and longDescription are null unless a setter assigns them.
   */
  private TLinIfcIdentifier identification;
  private TLinIfcText longDescription;
  /**
   * isPredecessorTo and isSuccessorFrom are the two ends of a sequence relation, one linking to
   * later processes and the other to earlier ones.
   */
  private Set<TLinIfcRelSequence> isPredecessorTo;
  private Set<TLinIfcRelSequence> isSuccessorFrom;
  /**
   * Assignments of objects this process operates on; the set is null until assigned.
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

  public Set<TLinIfcRelSequence> getIsPredecessorTo() {
    return isPredecessorTo;
  }

  public void setIsPredecessorTo(Set<TLinIfcRelSequence> isPredecessorTo) {
    this.isPredecessorTo = isPredecessorTo;
  }

  public Set<TLinIfcRelSequence> getIsSuccessorFrom() {
    return isSuccessorFrom;
  }

  public void setIsSuccessorFrom(Set<TLinIfcRelSequence> isSuccessorFrom) {
    this.isSuccessorFrom = isSuccessorFrom;
  }

  public Set<TLinIfcRelAssignsToProcess> getOperatesOn() {
    return operatesOn;
  }

  public void setOperatesOn(Set<TLinIfcRelAssignsToProcess> operatesOn) {
    this.operatesOn = operatesOn;
  }

  /**
   * Concrete processes supply the visitor dispatch.
   */
  @Override
  public abstract void accept(ILcdModelVisitor visitor);
}
