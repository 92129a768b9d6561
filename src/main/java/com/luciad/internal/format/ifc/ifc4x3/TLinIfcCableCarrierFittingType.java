/*
 * The type-level counterpart of TLinIfcCableCarrierFitting. It uses the same
 * ELinIfcCableCarrierFittingTypeEnum and routes visitors to visitIfcCableCarrierFittingType.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcCableCarrierFittingType extends ALinIfcFlowFittingType {

  private ELinIfcCableCarrierFittingTypeEnum predefinedType;

  public ELinIfcCableCarrierFittingTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcCableCarrierFittingTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcCableCarrierFittingType(this);
  }
}
