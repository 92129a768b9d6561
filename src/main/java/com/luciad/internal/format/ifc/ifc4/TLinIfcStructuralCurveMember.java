package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcStructuralCurveMember extends ALinIfcStructuralMember {

  private ELinIfcStructuralCurveMemberTypeEnum predefinedType;
  /**
   * Inherited by TLinIfcStructuralCurveMemberVarying, which adds no fields; both fields are stored
   * references, null until set.
   */
  private TLinIfcDirection axis;

  /**
   * Identifier for pre-defined types of curve structural member.
   */
  public ELinIfcStructuralCurveMemberTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcStructuralCurveMemberTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  /**
   * Orientation of the local X axis of the cross section relative to the local axes.
   */
  public TLinIfcDirection getAxis() {
    return axis;
  }

  public void setAxis(TLinIfcDirection aAxis) {
    axis = aAxis;
  }

  /**
   * Subclasses override this so visitors reach their own visit method.
   */
  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcStructuralCurveMember(this);
  }
}
