/*
 * Abstract product node for structural activities holding the applied load, a global-or-local enum
 * value and the set of relations that connect the activity to structural items. Accessors pass
 * references through unchanged, and subclasses implement accept.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import java.util.Set;

/**
 * Models the IFC entity: <code>IfcStructuralActivity</code>
 */
public abstract class ALinIfcStructuralActivity
    extends ALinIfcProduct {

  private ALinIfcStructuralLoad appliedLoad;
  private ELinIfcGlobalOrLocalEnum globalOrLocal;
  /**
   * Same relation type as assignedStructuralActivity on structural items; the two ends are set
   * separately, and nothing here keeps them in step.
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

  @Override
  public abstract void accept(ILcdModelVisitor aModelVisitor);

}
