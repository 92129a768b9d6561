/*
 * Abstract construction resource that adds a usage time, a list of base costs and one base
 * physical quantity to the resource data it inherits; subclasses implement accept.
 */
package com.luciad.internal.format.ifc.ifc4;

import java.util.List;

public abstract class ALinIfcConstructionResource extends ALinIfcResource {

  private TLinIfcResourceTime usage;
  /**
   * A list keeps duplicate cost entries and preserves their order.
   */
  private List<TLinIfcAppliedValue> baseCosts;
  private ALinIfcPhysicalQuantity baseQuantity;

  public TLinIfcResourceTime getUsage() {
    return usage;
  }

  public void setUsage( TLinIfcResourceTime usage ) {
    this.usage = usage;
  }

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
