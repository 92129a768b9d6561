/*
 * Carries no state of its own; concrete segment types must supply accept for visitor dispatch.
 */
package com.luciad.internal.format.ifc.ifc4;

public abstract class ALinIfcFlowSegmentType extends ALinIfcDistributionFlowElementType {

  public ALinIfcFlowSegmentType() {
    super();
  }

  @Override
  public abstract void accept(ILcdModelVisitor aVisitor);
}
