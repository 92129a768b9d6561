/*
 * Abstract product that groups an applied load, a global-or-local enum value and a set of
 * connection relations.
 */
package com.luciad.internal.format.ifc.ifc4;

import java.util.Set;

public abstract class ALinIfcStructuralActivity extends ALinIfcProduct {

  /**
   * One load per activity; setting a new one simply replaces the previous reference.
   */
  private ALinIfcStructuralLoad appliedLoad;
  private ELinIfcGlobalOrLocalEnum globalOrLocal;
  /**
   * Stored by reference and never created here, so getAssignedToStructuralItem returns null until
   * a set has been supplied.
   */
  private Set<TLinIfcRelConnectsStructuralActivity> assignedToStructuralItem;

  public ALinIfcStructuralLoad getAppliedLoad() {
    return appliedLoad;
  }

  public void setAppliedLoad(ALinIfcStructuralLoad aAppliedLoad) {
    appliedLoad = aAppliedLoad;
  }

  public ELinIfcGlobalOrLocalEnum getGlobalOrLocal() {
    return globalOrLocal;
  }

  public void setGlobalOrLocal(ELinIfcGlobalOrLocalEnum aGlobalOrLocal) {
    globalOrLocal = aGlobalOrLocal;
  }

  public Set<TLinIfcRelConnectsStructuralActivity> getAssignedToStructuralItem() {
    return assignedToStructuralItem;
  }

  public void setAssignedToStructuralItem(Set<TLinIfcRelConnectsStructuralActivity> aAssignedToStructuralItem) {
    assignedToStructuralItem = aAssignedToStructuralItem;
  }

  public abstract void accept(ILcdModelVisitor aModelVisitor);
}
