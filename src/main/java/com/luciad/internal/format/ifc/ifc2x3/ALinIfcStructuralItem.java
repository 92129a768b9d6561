package com.luciad.internal.format.ifc.ifc2x3;

import java.util.Set;

/**
 * <p>IfcStructuralItem is an abstract grouping entity to combine all elements of a numerical model for structural
 * analysis.</p>
 */
public abstract class ALinIfcStructuralItem extends ALinIfcProduct implements ILinIfcStructuralActivityAssignmentSelect {

  /**
   * <p>The inverse relationship to IfcRelConnectsStructuralActivity. Denotes activities assigned to a structural item.</p>
   */
  private Set<TLinIfcRelConnectsStructuralActivity> assignedStructuralActivity;


  /**
   * Returns the inverse relationship to IfcRelConnectsStructuralActivity. Denotes activities assigned to
   * a structural item.
   *
   * @see #setAssignedStructuralActivity(java.util.Set)
   */
  public Set<TLinIfcRelConnectsStructuralActivity> getAssignedStructuralActivity() {
    // Returns the live set; null until set.
    return assignedStructuralActivity;
  }

  /**
   * Sets the inverse relationship to IfcRelConnectsStructuralActivity. Denotes activities assigned to
   * a structural item.
   *
   * @see #getAssignedStructuralActivity()
   */
  public void setAssignedStructuralActivity(Set<TLinIfcRelConnectsStructuralActivity> assignedStructuralActivity) {
    // Stores the reference; the activities' back links are not updated here.
    this.assignedStructuralActivity = assignedStructuralActivity;
  }

  /**
   * Concrete items implement their own dispatch.
   */
  @Override
  public abstract void accept(ILcdModelVisitor aLcdModelVisitor);
}
