/*
 * Flow fitting type that adds a single predefined-type enum, null until set, and routes accept to
 * the visitor's duct-fitting callback.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcDuctFittingType extends ALinIfcFlowFittingType {

  private ELinIfcDuctFittingTypeEnum predefinedType;
  public ELinIfcDuctFittingTypeEnum getPredefinedType() {
    return predefinedType;
  }
  public void setPredefinedType(ELinIfcDuctFittingTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcDuctFittingType(this);
  }
}
