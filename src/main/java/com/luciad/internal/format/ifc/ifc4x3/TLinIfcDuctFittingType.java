/*
 * Holds a duct fitting type's predefined type enum and routes visitors to their duct-fitting-type
 * callback.
 */
package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Duct Fitting Type
 */
public class TLinIfcDuctFittingType extends ALinIfcFlowFittingType {

  private ELinIfcDuctFittingTypeEnum predefinedType;

  public ELinIfcDuctFittingTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(
      ELinIfcDuctFittingTypeEnum predefinedType ) {
    // The parameter shadows the field, so the this qualifier is what makes the field change.
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept( ILcdModelVisitor aModelVisitor ) {
    aModelVisitor.visitIfcDuctFittingType( this );
  }
}
