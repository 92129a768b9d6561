package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Curve reaction. It shares the activity enum with the curve action, and the value is null until
 * set.
 */
public class TLinIfcStructuralCurveReaction extends ALinIfcStructuralReaction {

  private ELinIfcStructuralCurveActivityTypeEnum predefinedType;

  /**
   * Predefined structural curve activity types from which the reaction type can be chosen.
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
   * Calls the curve reaction visit method with this object.
   */
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcStructuralCurveReaction(this);
  }
}
