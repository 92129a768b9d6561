/*
 * Subtraction feature element that holds a voiding feature predefined-type enum, which is null
 * until set. Accept routes visitors to visitIfcVoidingFeature.
 */
package com.luciad.internal.format.ifc.ifc4x3;

/**
 * {@code IfcVoidingFeature}.
 */
public class TLinIfcVoidingFeature extends ALinIfcFeatureElementSubtraction {

  private ELinIfcVoidingFeatureTypeEnum predefinedType;

  public ELinIfcVoidingFeatureTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcVoidingFeatureTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {aModelVisitor.visitIfcVoidingFeature(this);}

}
