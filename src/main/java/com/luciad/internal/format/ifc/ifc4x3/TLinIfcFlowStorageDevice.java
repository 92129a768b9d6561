package com.luciad.internal.format.ifc.ifc4x3;

/**
 * A class that provides a space to contain the flowing medium to overcome short periods of resource deficiency or excesses.
 */
public class TLinIfcFlowStorageDevice
    extends TLinIfcDistributionFlowElement {

  /**
   * Routes storage devices to their own visit method, overriding the generic flow element
   * dispatch.
   */
  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcFlowStorageDevice(this);
  }
}
