package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Curve action. Projected or true decides whether the load acts along the projected length or the
 * true length of the member. Both fields are null until set.
 */
public class TLinIfcStructuralCurveAction extends ALinIfcStructuralAction {

  private ELinIfcProjectedOrTrueLengthEnum projectedOrTrue;
  private ELinIfcStructuralCurveActivityTypeEnum predefinedType;

  /**
   * Whether the action relates to the true length or to the projected length of the structural member.
   *
   * @return the value
   */
  public ELinIfcProjectedOrTrueLengthEnum getProjectedOrTrue() {
    return projectedOrTrue;
  }

  public void setProjectedOrTrue(ELinIfcProjectedOrTrueLengthEnum aProjectedOrTrue) {
    projectedOrTrue = aProjectedOrTrue;
  }

  /**
   * Predefined structural curve action types from which the action type can be chosen.
   *
   * @return the value
   */
  public ELinIfcStructuralCurveActivityTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcStructuralCurveActivityTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  /**
   * Subclasses such as the linear action override this method to get their own visit.
   */
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcStructuralCurveAction(this);
  }
}
