/*
 * Structural item that adds a set of member-connection relations; like the set in
 * ALinIfcStructuralConnection, it is stored as given and null until set.
 */
package com.luciad.internal.format.ifc.ifc4;

import java.util.Set;

public abstract class ALinIfcStructuralMember extends ALinIfcStructuralItem {

  private Set<TLinIfcRelConnectsStructuralMember> connectedBy;

  public Set<TLinIfcRelConnectsStructuralMember> getConnectedBy() {
    return connectedBy;
  }

  public void setConnectedBy(Set<TLinIfcRelConnectsStructuralMember> aConnectedBy) {
    connectedBy = aConnectedBy;
  }

  public abstract void accept(ILcdModelVisitor aModelVisitor);
}
