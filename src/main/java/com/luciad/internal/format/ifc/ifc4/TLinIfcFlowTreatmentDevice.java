/*
 * Declares no fields; accept passes this object to the visitor's visitIfcFlowTreatmentDevice
 * method for type-specific handling.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * Represents an IfcFlowTreatmentDevice.
 * @hidden
 */
public class TLinIfcFlowTreatmentDevice extends TLinIfcDistributionFlowElement {


  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcFlowTreatmentDevice(this);
  }

}
