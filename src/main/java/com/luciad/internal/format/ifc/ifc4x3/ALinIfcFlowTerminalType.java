/*
 * Distribution flow element type without own fields; each concrete subclass implements accept.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public abstract class ALinIfcFlowTerminalType
    extends ALinIfcDistributionFlowElementType {

  public ALinIfcFlowTerminalType() {
  }

  @Override
  public abstract void accept( ILcdModelVisitor visitor );
}
