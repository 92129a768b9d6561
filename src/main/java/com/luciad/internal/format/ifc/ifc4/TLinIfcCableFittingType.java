/*
 * Cable fitting type carrying one predefined-type enum stored without checks; accept passes the
 * object to the visitor's cable-fitting-type method.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcCableFittingType extends ALinIfcFlowFittingType {

  private ELinIfcCableFittingTypeEnum fPredefinedType;

  public ELinIfcCableFittingTypeEnum getPredefinedType() {
    return fPredefinedType;
  }

  public void setPredefinedType(ELinIfcCableFittingTypeEnum aValue) {
    fPredefinedType = aValue;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcCableFittingType(this);
  }

}
