/*
 * Abstract definition node holding four relation sets: assignments, associations, and
 * decomposition in both directions. Each setter keeps the caller's set instance rather than a
 * copy, and each getter returns that same instance. A mutation through either side is therefore
 * seen by both, and every set reads as null until its setter is called.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import java.util.Set;

public abstract class ALinIfcObjectDefinition extends ALinIfcRoot {
  private Set<ALinIfcRelAssigns> hasAssignments;
  /**
   * isDecomposedBy and decomposes share one element type but are separate fields; filling one
   * never fills the other, so a builder must set both sides itself.
   */
  private Set<ALinIfcRelDecomposes> isDecomposedBy;
  private Set<ALinIfcRelDecomposes> decomposes;
  private Set<TLinIfcRelAssociates> hasAssociations;

  public Set<ALinIfcRelAssigns> getHasAssignments() {
    return hasAssignments;
  }

  public void setHasAssignments(Set<ALinIfcRelAssigns> aHasAssignments) {
    hasAssignments = aHasAssignments;
  }

  public Set<ALinIfcRelDecomposes> getIsDecomposedBy() {
    return isDecomposedBy;
  }

  public void setIsDecomposedBy(Set<ALinIfcRelDecomposes> aIsDecomposedBy) {
    isDecomposedBy = aIsDecomposedBy;
  }

  public Set<ALinIfcRelDecomposes> getDecomposes() {
    return decomposes;
  }

  public void setDecomposes(Set<ALinIfcRelDecomposes> aDecomposes) {
    decomposes = aDecomposes;
  }

  public Set<TLinIfcRelAssociates> getHasAssociations() {
    return hasAssociations;
  }

  public void setHasAssociations(Set<TLinIfcRelAssociates> aHasAssociations) {
    hasAssociations = aHasAssociations;
  }

  @Override
  public abstract void accept(ILcdModelVisitor aModelVisitor);
}
