/*
 * Adds no state of its own; accept overrides the inherited dispatch so visitors receive this
 * object through visitIfcFlowStorageDevice.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcFlowStorageDevice extends TLinIfcDistributionFlowElement {

  public TLinIfcFlowStorageDevice() {
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcFlowStorageDevice(this);
  }

}
