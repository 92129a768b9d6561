/*
 * Adds a predefined cut type enum to the feature-element-subtraction base, null until set, and
 * sends visitors to their earthworks-cut callback.
 */
package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Earthworks Cut
 */
public class TLinIfcEarthworksCut extends ALinIfcFeatureElementSubtraction {

  private ELinIfcEarthworksCutTypeEnum predefinedType;

  public ELinIfcEarthworksCutTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(
      ELinIfcEarthworksCutTypeEnum aPredefinedType ) {
    this.predefinedType = aPredefinedType;
  }

  @Override
  public void accept( ILcdModelVisitor aModelVisitor ) {
    aModelVisitor.visitIfcEarthworksCut( this );
  }
}
