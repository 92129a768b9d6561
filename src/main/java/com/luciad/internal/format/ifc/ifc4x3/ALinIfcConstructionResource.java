/*
 * Abstract construction resource that adds a usage time record, an ordered list of base costs and
 * one base physical quantity to its parent resource; subclasses implement accept.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import java.util.List;

public abstract class ALinIfcConstructionResource extends ALinIfcResource
{
  private TLinIfcResourceTime usage;
  /**
   * A List keeps the order of the cost values and allows repeats.
   */
  private List<TLinIfcAppliedValue> baseCosts;
  private ALinIfcPhysicalQuantity baseQuantity;

  public TLinIfcResourceTime getUsage()
  {
    return usage;
  }

  public void setUsage(TLinIfcResourceTime usage)
  {
    this.usage = usage;
  }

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
