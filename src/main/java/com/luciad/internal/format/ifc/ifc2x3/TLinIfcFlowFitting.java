/*
 * Adds no state to TLinIfcDistributionFlowElement and overrides accept to call
 * visitIfcFlowFitting.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcFlowFitting extends TLinIfcDistributionFlowElement {

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcFlowFitting(this);
  }
}
