/*
 * Subtraction feature element carrying a voiding-feature predefined-type enum value; accept routes
 * visitors to visitIfcVoidingFeature.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcVoidingFeature extends ALinIfcFeatureElementSubtraction {

  /**
   * Null until setPredefinedType stores a value.
   */
  private ELinIfcVoidingFeatureTypeEnum predefinedType;

  public ELinIfcVoidingFeatureTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType( ELinIfcVoidingFeatureTypeEnum predefinedType ) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept( ILcdModelVisitor aModelVisitor ) {
    aModelVisitor.visitIfcVoidingFeature( this );
  }
}
