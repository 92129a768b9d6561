/*
 * Abstract process object holding an identifier, a long text description and three relationship
 * sets: sequences where it precedes, sequences where it follows, and assignments it operates on.
 * Fields start null, and setters store the caller's reference as is, so a shared set stays shared.
 */
package com.luciad.internal.format.ifc.ifc4;

import java.util.Set;


public abstract class ALinIfcProcess extends ALinIfcObject implements ILinIfcProcessSelect {
  private TLinIfcIdentifier identification;
  private TLinIfcText longDescription;
  /**
   * The two sequence sets hold the same type, so a sequence's role comes only from the field it is
   * stored in.
   */
  private Set<TLinIfcRelSequence> isPredecessorTo;
  private Set<TLinIfcRelSequence> isSuccessorFrom;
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

  @Override
  public abstract void accept(ILcdModelVisitor aVisitor);
}
