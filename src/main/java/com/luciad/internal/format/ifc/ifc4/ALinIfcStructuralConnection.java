/*
 * Structural item that adds one boundary condition and a set of member-connection relations, both
 * null until set.
 */
package com.luciad.internal.format.ifc.ifc4;

import java.util.Set;

public abstract class ALinIfcStructuralConnection extends ALinIfcStructuralItem {

  private ALinIfcBoundaryCondition appliedCondition;
  /**
   * Setting this does not update the connectedBy set of any member in these relations; each side
   * is set on its own.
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

  public abstract void accept(ILcdModelVisitor aModelVisitor);
}
