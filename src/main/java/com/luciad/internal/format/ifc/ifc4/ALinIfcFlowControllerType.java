/*
 * Stateless subtype of ALinIfcDistributionFlowElementType; concrete controller types must provide
 * accept.
 */
package com.luciad.internal.format.ifc.ifc4;

public abstract class ALinIfcFlowControllerType extends ALinIfcDistributionFlowElementType {

  public ALinIfcFlowControllerType() {
    super();
  }

  @Override
  public abstract void accept(ILcdModelVisitor aVisitor);
}
