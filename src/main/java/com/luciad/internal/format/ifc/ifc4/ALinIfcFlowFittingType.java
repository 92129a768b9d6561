/*
 * Adds no fields to ALinIfcDistributionFlowElementType; concrete fitting types must implement
 * accept.
 */
package com.luciad.internal.format.ifc.ifc4;

public abstract class ALinIfcFlowFittingType extends ALinIfcDistributionFlowElementType {

  public ALinIfcFlowFittingType() {
    super();
  }

  @Override
  public abstract void accept(ILcdModelVisitor aVisitor);
}
