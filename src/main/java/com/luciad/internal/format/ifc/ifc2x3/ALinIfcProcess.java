/*
 * Abstract process object that adds three relation sets: the objects it operates on, and sequence
 * relations in both directions. Each set is stored and returned as the caller's own instance, so
 * changes through a getter change this process, and each reads as null until set.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import java.util.Set;

public abstract class ALinIfcProcess extends ALinIfcObject {
  private Set<TLinIfcRelAssignsToProcess> operatesOn;
  /**
   * isSuccessorFrom and isPredecessorTo hold the same relation type in separate fields; a sequence
   * added to one is not added to the other.
   */
  private Set<TLinIfcRelSequence> isSuccessorFrom;
  private Set<TLinIfcRelSequence> isPredecessorTo;

  public Set<TLinIfcRelAssignsToProcess> getOperatesOn() {
    return operatesOn;
  }

  public void setOperatesOn(Set<TLinIfcRelAssignsToProcess> aOperatesOn) {
    operatesOn = aOperatesOn;
  }

  public Set<TLinIfcRelSequence> getIsSuccessorFrom() {
    return isSuccessorFrom;
  }

  public void setIsSuccessorFrom(Set<TLinIfcRelSequence> aIsSuccessorFrom) {
    isSuccessorFrom = aIsSuccessorFrom;
  }

  public Set<TLinIfcRelSequence> getIsPredecessorTo() {
    return isPredecessorTo;
  }

  public void setIsPredecessorTo(Set<TLinIfcRelSequence> aIsPredecessorTo) {
    isPredecessorTo = aIsPredecessorTo;
  }

  @Override
  public abstract void accept(ILcdModelVisitor aModelVisitor);
}
