/*
 * Adds no state to TLinIfcDistributionElementType; each concrete flow element type must implement
 * accept itself.
 */
package com.luciad.internal.format.ifc.ifc4;

public abstract class ALinIfcDistributionFlowElementType extends TLinIfcDistributionElementType {

  public ALinIfcDistributionFlowElementType() {
    super();
  }

  @Override
  public abstract void accept(ILcdModelVisitor aVisitor);
}
