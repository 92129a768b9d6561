/*
 * Declares no fields of its own; accept hands this object to the visitor's
 * visitIfcFlowMovingDevice method.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * Represents an IfcFlowMovingDevice.
 * @hidden
 */
public class TLinIfcFlowMovingDevice extends TLinIfcDistributionFlowElement {


  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcFlowMovingDevice(this);
  }

}
