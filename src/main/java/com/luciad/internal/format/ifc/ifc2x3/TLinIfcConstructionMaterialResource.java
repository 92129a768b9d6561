/*
 * Adds a set of actor-select suppliers and a ratio measure to the resource parent, and dispatches
 * to visitIfcConstructionMaterialResource.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import java.util.Set;

public class TLinIfcConstructionMaterialResource
  extends ALinIfcConstructionResource
{

  private Set<ILinIfcActorSelect> suppliers;
  private TLinIfcRatioMeasure usageRatio;

  /**
   * Returns the stored set, so any changes the caller makes to it show up in this object.
   */
  public Set<ILinIfcActorSelect> getSuppliers() {
    return suppliers;
  }

  public void setSuppliers(Set<ILinIfcActorSelect> aSuppliers) {
    suppliers = aSuppliers;
  }

  public TLinIfcRatioMeasure getUsageRatio() {
    return usageRatio;
  }

  public void setUsageRatio(TLinIfcRatioMeasure aUsageRatio) {
    usageRatio = aUsageRatio;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcConstructionMaterialResource(this);
  }

}
