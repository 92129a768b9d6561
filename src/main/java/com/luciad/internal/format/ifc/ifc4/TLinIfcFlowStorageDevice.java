/*
 * Adds no fields; its accept override sends this object to the visitor's visitIfcFlowStorageDevice
 * method.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * Represents an IfcFlowStorageDevice.
 * @hidden
 */
public class TLinIfcFlowStorageDevice extends TLinIfcDistributionFlowElement {


  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcFlowStorageDevice(this);
  }

}
