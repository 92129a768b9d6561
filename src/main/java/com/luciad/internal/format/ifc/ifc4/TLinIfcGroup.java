/*
 * Holds a set of TLinIfcRelAssignsToGroup relationships, stored and returned as the same Set
 * instance without copying; accept dispatches to visitIfcGroup.
 */
package com.luciad.internal.format.ifc.ifc4;

import java.util.Set;

/**
 * Represents an IfcGroup.
 * @hidden
 */
public class TLinIfcGroup extends ALinIfcObject {

  private Set<TLinIfcRelAssignsToGroup> isGroupedBy;

  public Set<TLinIfcRelAssignsToGroup> getIsGroupedBy() {
    return isGroupedBy;
  }

  public void setIsGroupedBy(Set<TLinIfcRelAssignsToGroup> aIsGroupedBy) {
    isGroupedBy = aIsGroupedBy;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcGroup(this);
  }

}
