package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcStructuralCurveAction extends ALinIfcStructuralAction {

  /**
   * Both enums are null until set. TLinIfcStructuralLinearAction inherits these fields and only
   * changes which visit method accept calls.
   */
  private ELinIfcProjectedOrTrueLengthEnum projectedOrTrue;
  /**
   * Same enum type as TLinIfcStructuralCurveReaction uses.
   */
  private ELinIfcStructuralCurveActivityTypeEnum predefinedType;

  /**
   * Indicates whether a linear action, as defined for an element, is subject to projection in the global Z direction or not.
   */
  public ELinIfcProjectedOrTrueLengthEnum getProjectedOrTrue() {
    return projectedOrTrue;
  }

  public void setProjectedOrTrue(ELinIfcProjectedOrTrueLengthEnum aProjectedOrTrue) {
    projectedOrTrue = aProjectedOrTrue;
  }

  /**
   * Relates action to a type as prescribed under IfcStructuralCurveActivityTypeEnum.
   */
  public ELinIfcStructuralCurveActivityTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcStructuralCurveActivityTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcStructuralCurveAction(this);
  }
}
