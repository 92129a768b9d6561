/*
 * A flow fitting that records a predefined cable carrier fitting type from
 * ELinIfcCableCarrierFittingTypeEnum, which is null until set, and dispatches to its own visitor
 * method.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcCableCarrierFitting extends TLinIfcFlowFitting {

  private ELinIfcCableCarrierFittingTypeEnum predefinedType;

  public ELinIfcCableCarrierFittingTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcCableCarrierFittingTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcCableCarrierFitting(this);
  }
}
