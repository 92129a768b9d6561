/*
 * Holds the chamber kind at type level, sharing ELinIfcDistributionChamberElementTypeEnum with
 * TLinIfcDistributionChamberElement. The kind is stored unchecked and may be null, and accept
 * routes to visitIfcDistributionChamberElementType.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcDistributionChamberElementType extends ALinIfcDistributionFlowElementType {

  private ELinIfcDistributionChamberElementTypeEnum predefinedType;

  public ELinIfcDistributionChamberElementTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcDistributionChamberElementTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }
  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcDistributionChamberElementType(this);
  }
}
