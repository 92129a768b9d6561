/*
 * Extends a flow fitting with one predefined-type enum field, which is null until set, and routes
 * visitors to the duct-fitting callback through accept.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcDuctFitting extends TLinIfcFlowFitting {

  private ELinIfcDuctFittingTypeEnum predefinedType;

  public ELinIfcDuctFittingTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcDuctFittingTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor v) {
    v.visitIfcDuctFitting(this);
  }
}
