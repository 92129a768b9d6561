/*
 * Stateless abstract layer under ALinIfcDistributionFlowElementType; subclasses must each
 * implement accept.
 */
package com.luciad.internal.format.ifc.ifc4;

public abstract class ALinIfcFlowMovingDeviceType extends ALinIfcDistributionFlowElementType {

  public ALinIfcFlowMovingDeviceType() {
    super();
  }

  @Override
  public abstract void accept(ILcdModelVisitor aVisitor);
}
