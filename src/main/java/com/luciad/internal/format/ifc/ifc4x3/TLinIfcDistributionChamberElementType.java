/*
 * Type-level counterpart of TLinIfcDistributionChamberElement that extends the flow element type
 * base and carries the same enum; accept routes to the visitor's chamber-element-type callback.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcDistributionChamberElementType extends ALinIfcDistributionFlowElementType {

  private ELinIfcDistributionChamberElementTypeEnum predefinedType;

  public ELinIfcDistributionChamberElementTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcDistributionChamberElementTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcDistributionChamberElementType(this);
  }

}
