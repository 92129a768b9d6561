/*
 * Abstract resource type that carries the base costs and base quantity also held by the resource
 * class, but no usage; subclasses implement accept.
 */
package com.luciad.internal.format.ifc.ifc4;

import java.util.List;

public abstract class ALinIfcConstructionResourceType extends ALinIfcTypeResource {

  private List<TLinIfcAppliedValue> baseCosts;
  /**
   * Typed as the abstract quantity class, so any concrete quantity subclass can be stored.
   */
  private ALinIfcPhysicalQuantity baseQuantity;

  public List<TLinIfcAppliedValue> getBaseCosts() {
    return baseCosts;
  }

  public void setBaseCosts( List<TLinIfcAppliedValue> baseCosts ) {
    this.baseCosts = baseCosts;
  }

  public ALinIfcPhysicalQuantity getBaseQuantity() {
    return baseQuantity;
  }

  public void setBaseQuantity( ALinIfcPhysicalQuantity baseQuantity ) {
    this.baseQuantity = baseQuantity;
  }

  @Override
  public abstract void accept( ILcdModelVisitor visitor );
}
