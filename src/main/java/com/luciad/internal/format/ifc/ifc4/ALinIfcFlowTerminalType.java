/*
 * Stateless subtype of ALinIfcDistributionFlowElementType; each concrete terminal type must
 * implement accept.
 */
package com.luciad.internal.format.ifc.ifc4;

public abstract class ALinIfcFlowTerminalType extends ALinIfcDistributionFlowElementType {

  public ALinIfcFlowTerminalType() {
    super();
  }

  @Override
  public abstract void accept(ILcdModelVisitor aVisitor);
}
