/*
 * Abstract structural item that adds an applied boundary condition and the set of relations
 * linking it to structural members. Accessors store references as given, and subclasses implement
 * accept.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import java.util.Set;

/**
 * Models the IFC entity: <code>IfcStructuralConnection</code>
 */
public abstract class ALinIfcStructuralConnection
    extends ALinIfcStructuralItem {

  /**
   * Null until set, and the setter accepts any boundary condition subclass.
   */
  private ALinIfcBoundaryCondition appliedCondition;
  /**
   * Stored as the caller's set rather than a copy.
   */
  private Set<TLinIfcRelConnectsStructuralMember> connectsStructuralMembers;

  public ALinIfcBoundaryCondition getAppliedCondition() {
    return appliedCondition;
  }

  public void setAppliedCondition(ALinIfcBoundaryCondition aAppliedCondition) {
    appliedCondition = aAppliedCondition;
  }

  public Set<TLinIfcRelConnectsStructuralMember> getConnectsStructuralMembers() {
    return connectsStructuralMembers;
  }

  public void setConnectsStructuralMembers(Set<TLinIfcRelConnectsStructuralMember> aConnectsStructuralMembers) {
    connectsStructuralMembers = aConnectsStructuralMembers;
  }

  @Override
  public abstract void accept(ILcdModelVisitor aModelVisitor);

}
