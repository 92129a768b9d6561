/*
 * Abstract flow element type with no state of its own; subclasses implement accept.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public abstract class ALinIfcFlowMovingDeviceType extends ALinIfcDistributionFlowElementType {

  @Override
  public abstract void accept(ILcdModelVisitor aModelVisitor);
}
