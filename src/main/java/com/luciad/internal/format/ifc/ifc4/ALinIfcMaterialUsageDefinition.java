/*
 * Adds one set of material association relationships to ALinIfc and implements
 * ILinIfcMaterialSelect; the set is null until setAssociatedTo is called.
 */
package com.luciad.internal.format.ifc.ifc4;

import java.util.Set;

public abstract class ALinIfcMaterialUsageDefinition extends ALinIfc implements ILinIfcMaterialSelect {

  private Set<TLinIfcRelAssociatesMaterial> associatedTo;

  public ALinIfcMaterialUsageDefinition() {
    super();
  }

  public Set<TLinIfcRelAssociatesMaterial> getAssociatedTo() {
    return associatedTo;
  }

  public void setAssociatedTo(Set<TLinIfcRelAssociatesMaterial> aAssociatedTo) {
    associatedTo = aAssociatedTo;
  }

  @Override
  public abstract void accept(ILcdModelVisitor aVisitor);
}
