/*
 * Cable-carrier fitting with one predefined-type enum field, which starts null and can be replaced
 * by any value, null included; visitors reach it through their cable-carrier-fitting method.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcCableCarrierFitting extends TLinIfcFlowFitting {

  private ELinIfcCableCarrierFittingTypeEnum fPredefinedType;

  public ELinIfcCableCarrierFittingTypeEnum getPredefinedType() {
    return fPredefinedType;
  }

  public void setPredefinedType(ELinIfcCableCarrierFittingTypeEnum aValue) {
    fPredefinedType = aValue;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcCableCarrierFitting(this);
  }

}
