/*
 * Abstract resource type holding the same base costs list and base quantity as the construction
 * resource, but no usage time; subclasses implement accept.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import java.util.List;

public abstract class ALinIfcConstructionResourceType extends ALinIfcTypeResource
{
  private List<TLinIfcAppliedValue> baseCosts;
  /**
   * Typed as the abstract physical quantity, so any concrete quantity subclass fits here.
   */
  private ALinIfcPhysicalQuantity baseQuantity;

  public List<TLinIfcAppliedValue> getBaseCosts()
  {
    return baseCosts;
  }

  public void setBaseCosts(List<TLinIfcAppliedValue> baseCosts)
  {
    this.baseCosts = baseCosts;
  }

  public ALinIfcPhysicalQuantity getBaseQuantity()
  {
    return baseQuantity;
  }

  public void setBaseQuantity(ALinIfcPhysicalQuantity baseQuantity)
  {
    this.baseQuantity = baseQuantity;
  }

  public abstract void accept(ILcdModelVisitor visitor);
}
