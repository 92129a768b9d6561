/*
 * Extends a flow fitting type with one predefined-type enum, which is null until set, and routes
 * visitors to the duct-fitting-type callback through accept.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcDuctFittingType extends ALinIfcFlowFittingType {

  private ELinIfcDuctFittingTypeEnum predefinedType;

  public ELinIfcDuctFittingTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcDuctFittingTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor v) {
    v.visitIfcDuctFittingType(this);
  }
}
