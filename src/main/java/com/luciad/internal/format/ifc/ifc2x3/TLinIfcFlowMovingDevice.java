/*
 * Adds no state of its own; accept overrides the inherited dispatch so visitors receive this
 * object through visitIfcFlowMovingDevice.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcFlowMovingDevice extends TLinIfcDistributionFlowElement {

  public TLinIfcFlowMovingDevice() {
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcFlowMovingDevice(this);
  }

}
