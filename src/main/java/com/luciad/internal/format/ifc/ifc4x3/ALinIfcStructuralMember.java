package com.luciad.internal.format.ifc.ifc4x3;

import java.util.Set;

/**
 * Definition from IFC4x3: EXPRESS ENTITY IfcStructuralMember
 * Explicit attribute:
 *   ConnectedBy : SET [0:?] OF IfcRelConnectsStructuralMember FOR RelatedStructuralMember
 */
public abstract class ALinIfcStructuralMember extends ALinIfcStructuralItem {
  /**
   * Holds the inverse of the connecting relationship, so it should list exactly the relationships
   * that name this member; empty and null are both possible.
   */
  private Set<TLinIfcRelConnectsStructuralMember> connectedBy;

  public Set<TLinIfcRelConnectsStructuralMember> getConnectedBy() {
    return connectedBy;
  }

  public void setConnectedBy(Set<TLinIfcRelConnectsStructuralMember> connectedBy) {
    this.connectedBy = connectedBy;
  }

  @Override
  public abstract void accept(ILcdModelVisitor aModelVisitor);
}
