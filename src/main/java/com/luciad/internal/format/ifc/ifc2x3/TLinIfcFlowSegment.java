/*
 * Adds no state of its own; accept overrides the inherited dispatch so visitors get this object
 * through visitIfcFlowSegment.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcFlowSegment extends TLinIfcDistributionFlowElement {

  public TLinIfcFlowSegment() {
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcFlowSegment(this);
  }

}
