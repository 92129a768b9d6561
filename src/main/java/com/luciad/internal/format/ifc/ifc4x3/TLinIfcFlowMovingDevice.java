package com.luciad.internal.format.ifc.ifc4x3;

/**
 * A class that provides the flowing substance with the necessary impulse or lift to overcome resistance throughout the piping system.
 */
public class TLinIfcFlowMovingDevice
    extends TLinIfcDistributionFlowElement {

  /**
   * Dispatches moving devices to their own visit method rather than the generic flow element one.
   */
  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcFlowMovingDevice(this);
  }
}
