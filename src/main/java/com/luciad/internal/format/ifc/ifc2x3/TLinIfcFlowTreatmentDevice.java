/*
 * Adds no state of its own; accept overrides the inherited dispatch so visitors receive this
 * object through visitIfcFlowTreatmentDevice.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcFlowTreatmentDevice extends TLinIfcDistributionFlowElement {

  public TLinIfcFlowTreatmentDevice() {
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcFlowTreatmentDevice(this);
  }

}
