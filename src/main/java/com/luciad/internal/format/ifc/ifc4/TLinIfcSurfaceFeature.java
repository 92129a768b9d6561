/*
 * Marks a surface feature element with one predefined type from ELinIfcSurfaceFeatureTypeEnum,
 * null until set, and routes visitors to visitIfcSurfaceFeature.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcSurfaceFeature extends ALinIfcFeatureElement {

  private ELinIfcSurfaceFeatureTypeEnum predefinedType;

  public ELinIfcSurfaceFeatureTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcSurfaceFeatureTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aLcdModelVisitor) {
    aLcdModelVisitor.visitIfcSurfaceFeature(this);
  }
}
