/*
 * Adds nothing to ALinIfcDistributionFlowElementType; concrete storage device types must implement
 * accept.
 */
package com.luciad.internal.format.ifc.ifc4;

public abstract class ALinIfcFlowStorageDeviceType extends ALinIfcDistributionFlowElementType {

  public ALinIfcFlowStorageDeviceType() {
    super();
  }

  @Override
  public abstract void accept(ILcdModelVisitor aVisitor);
}
