/*
 * Type object for cable-carrier fittings that stores one predefined-type enum, read and written
 * directly; accept forwards it to the matching visitor overload.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcCableCarrierFittingType extends ALinIfcFlowFittingType {

  private ELinIfcCableCarrierFittingTypeEnum fPredefinedType;

  public ELinIfcCableCarrierFittingTypeEnum getPredefinedType() {
    return fPredefinedType;
  }

  public void setPredefinedType(ELinIfcCableCarrierFittingTypeEnum aValue) {
    fPredefinedType = aValue;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcCableCarrierFittingType(this);
  }

}
