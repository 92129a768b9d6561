/*
 * Abstract product node that keeps the set of relations assigning structural activities to it and
 * can serve as an activity-assignment select value; subclasses implement accept.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import java.util.Set;

/**
 * Models the IFC entity: <code>IfcStructuralItem</code>
 */
public abstract class ALinIfcStructuralItem
    extends ALinIfcProduct
    implements ILinIfcStructuralActivityAssignmentSelect {

  /**
   * Stored as given and not kept in step with each activity's assignedToStructuralItem set.
   */
  private Set<TLinIfcRelConnectsStructuralActivity> assignedStructuralActivity;

  public Set<TLinIfcRelConnectsStructuralActivity> getAssignedStructuralActivity() {
    return assignedStructuralActivity;
  }

  public void setAssignedStructuralActivity(Set<TLinIfcRelConnectsStructuralActivity> aAssignedStructuralActivity) {
    assignedStructuralActivity = aAssignedStructuralActivity;
  }

  @Override
  public abstract void accept(ILcdModelVisitor aModelVisitor);

}
