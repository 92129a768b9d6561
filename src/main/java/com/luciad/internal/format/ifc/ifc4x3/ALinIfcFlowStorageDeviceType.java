/*
 * Adds no attributes to the distribution flow element type base; concrete subclasses provide
 * accept.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public abstract class ALinIfcFlowStorageDeviceType
    extends ALinIfcDistributionFlowElementType {

  public ALinIfcFlowStorageDeviceType() {
  }

  @Override
  public abstract void accept( ILcdModelVisitor visitor );
}
