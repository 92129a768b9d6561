/*
 * Adds one predefined enum to inherited flow-fitting type data and sends visitors to the
 * cable-carrier-fitting callback; the enum is null until set.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcCableCarrierFittingType extends ALinIfcFlowFittingType {

  private ELinIfcCableCarrierFittingTypeEnum predefinedType;


  public ELinIfcCableCarrierFittingTypeEnum getPredefinedType() {
    return predefinedType;
  }


  public void setPredefinedType(ELinIfcCableCarrierFittingTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcCableCarrierFittingType(this);
  }
}
