package com.luciad.internal.format.ifc.ifc2x3;

import java.util.Set;

/**
 * <p>IfcStructuralConnection represents a connection between structural members.</p>
 */
public abstract class ALinIfcStructuralConnection extends ALinIfcStructuralItem {

  /**
   * <p>A boundary condition at the connection is optionally defined.</p>
   */
  private ALinIfcBoundaryCondition appliedCondition;


  /**
   * Relationships to the members this connection joins; null until set.
   */
  private Set<TLinIfcRelConnectsStructuralMember> connectsStructuralMembers;


  /**
   * Returns the optional boundary condition at the connection.
   *
   * @see #setAppliedCondition(com.luciad.internal.format.ifc.ifc2x3.ALinIfcBoundaryCondition)
   */
  public ALinIfcBoundaryCondition getAppliedCondition() {
    // Optional, so it may be null.
    return appliedCondition;
  }

  /**
   * Sets the optional boundary condition at the connection.
   *
   * @see #getAppliedCondition()
   */
  public void setAppliedCondition(ALinIfcBoundaryCondition appliedCondition) {
    // Null is accepted and clears the condition.
    this.appliedCondition = appliedCondition;
  }


  /**
   * Returns the live set, not a copy.
   */
  public Set<TLinIfcRelConnectsStructuralMember> getConnectsStructuralMembers() {
    return connectsStructuralMembers;
  }

  /**
   * @see #getConnectsStructuralMembers()
   */
  public void setConnectsStructuralMembers(Set<TLinIfcRelConnectsStructuralMember> connectsStructuralMembers) {
    // Stores the reference; the members' connectedBy sets are not updated here.
    this.connectsStructuralMembers = connectsStructuralMembers;
  }

  /**
   * Concrete connections implement their own dispatch.
   */
  @Override
  public abstract void accept(ILcdModelVisitor aLcdModelVisitor);
}
