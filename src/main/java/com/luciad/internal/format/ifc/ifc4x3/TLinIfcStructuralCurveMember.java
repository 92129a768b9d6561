package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Curve member. The varying subclass inherits both fields but dispatches to its own visit method.
 */
public class TLinIfcStructuralCurveMember extends ALinIfcStructuralMember {

  private ELinIfcStructuralCurveMemberTypeEnum predefinedType;
  private TLinIfcDirection axis;

  /**
   * Identifies the predefined types of a structural member from which the type required may be set.
   *
   * @return the value
   */
  public ELinIfcStructuralCurveMemberTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcStructuralCurveMemberTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  /**
   * Orientation of the axis of the structural curve member.
   *
   * @return the value
   */
  public TLinIfcDirection getAxis() {
    return axis;
  }

  public void setAxis(TLinIfcDirection anAxis) {
    axis = anAxis;
  }

  /**
   * The varying subclass overrides this method, so changes here do not reach it.
   */
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcStructuralCurveMember(this);
  }
}
