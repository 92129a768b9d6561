/*
 * A feature element with a predefined surface feature type and a link to an adheres-to
 * relationship object. Both fields start null and are set independently; accept routes the object
 * to the surface-feature visitor method.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcSurfaceFeature extends ALinIfcFeatureElement {

  private ELinIfcSurfaceFeatureTypeEnum predefinedType;
  private TLinIfcRelAdheresToElement adheresToElement;

  public ELinIfcSurfaceFeatureTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcSurfaceFeatureTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  public TLinIfcRelAdheresToElement getAdheresToElement() {
    return adheresToElement;
  }

  public void setAdheresToElement(TLinIfcRelAdheresToElement adheresToElement) {
    this.adheresToElement = adheresToElement;
  }

  @Override
  public void accept(ILcdModelVisitor aLcdModelVisitor) {
    aLcdModelVisitor.visitIfcSurfaceFeature(this);
  }
}
