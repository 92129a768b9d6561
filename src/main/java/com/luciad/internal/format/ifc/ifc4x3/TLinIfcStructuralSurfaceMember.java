/*
 * A structural member over a surface that holds a predefined member type and a thickness typed as
 * a positive length measure. Both fields start null, and each setter stores its argument as given.
 * The varying subclass reuses both fields unchanged.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcStructuralSurfaceMember extends ALinIfcStructuralMember {

  private ELinIfcStructuralSurfaceMemberTypeEnum predefinedType;
  private TLinIfcPositiveLengthMeasure thickness;

  public ELinIfcStructuralSurfaceMemberTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcStructuralSurfaceMemberTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  public TLinIfcPositiveLengthMeasure getThickness() {
    return thickness;
  }

  public void setThickness(TLinIfcPositiveLengthMeasure thickness) {
    this.thickness = thickness;
  }

  @Override
  public void accept(ILcdModelVisitor aLcdModelVisitor) {
    aLcdModelVisitor.visitIfcStructuralSurfaceMember(this);
  }
}
