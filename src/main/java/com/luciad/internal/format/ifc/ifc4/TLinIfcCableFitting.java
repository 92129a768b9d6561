/*
 * Cable fitting whose only own state is a predefined-type enum, null until set; accept forwards
 * this to the visitor's cable-fitting overload.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcCableFitting extends TLinIfcFlowFitting {

  private ELinIfcCableFittingTypeEnum fPredefinedType;

  public ELinIfcCableFittingTypeEnum getPredefinedType() {
    return fPredefinedType;
  }

  public void setPredefinedType(ELinIfcCableFittingTypeEnum aValue) {
    fPredefinedType = aValue;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcCableFitting(this);
  }

}
