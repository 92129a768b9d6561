/*
 * Adds no fields to ALinIfcDistributionFlowElementType; concrete treatment device types must
 * provide their own accept.
 */
package com.luciad.internal.format.ifc.ifc4;

public abstract class ALinIfcFlowTreatmentDeviceType extends ALinIfcDistributionFlowElementType {

  public ALinIfcFlowTreatmentDeviceType() {
    super();
  }

  @Override
  public abstract void accept(ILcdModelVisitor aVisitor);
}
