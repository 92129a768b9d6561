package com.luciad.internal.format.ifc.ifc4x3;

/**
 * A substance treating device that conditions but does not transport the flowing medium.
 */
public class TLinIfcFlowTreatmentDevice
    extends TLinIfcDistributionFlowElement {

  /**
   * Treatment devices get their own visitor callback rather than the parent's.
   */
  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcFlowTreatmentDevice(this);
  }
}
