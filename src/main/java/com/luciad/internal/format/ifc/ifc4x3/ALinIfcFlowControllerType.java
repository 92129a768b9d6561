/*
 * Distribution flow element type that adds no fields; concrete subclasses supply accept.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public abstract class ALinIfcFlowControllerType
    extends ALinIfcDistributionFlowElementType {

  public ALinIfcFlowControllerType() {
  }

  @Override
  public abstract void accept( ILcdModelVisitor visitor );
}
