/*
 * Product that adds a set of activity-connection relations and can be used where
 * ILinIfcStructuralActivityAssignmentSelect is expected. The set is stored as given, without
 * copying, and is null until set.
 */
package com.luciad.internal.format.ifc.ifc4;

import java.util.Set;

public abstract class ALinIfcStructuralItem extends ALinIfcProduct implements ILinIfcStructuralActivityAssignmentSelect {

  private Set<TLinIfcRelConnectsStructuralActivity> assignedStructuralActivity;

  public Set<TLinIfcRelConnectsStructuralActivity> getAssignedStructuralActivity() {
    return assignedStructuralActivity;
  }

  public void setAssignedStructuralActivity(Set<TLinIfcRelConnectsStructuralActivity> aAssignedStructuralActivity) {
    assignedStructuralActivity = aAssignedStructuralActivity;
  }

  public abstract void accept(ILcdModelVisitor aModelVisitor);
}
