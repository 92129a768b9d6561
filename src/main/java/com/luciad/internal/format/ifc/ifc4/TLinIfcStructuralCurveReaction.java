/*
 * Holds the curve activity type of a structural curve reaction and dispatches itself to the
 * visitor's curve-reaction callback.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcStructuralCurveReaction extends ALinIfcStructuralReaction {

  /**
   * Uses the same enum as the curve action's predefined type; null until set.
   */
  private ELinIfcStructuralCurveActivityTypeEnum predefinedType;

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
    aVisitor.visitIfcStructuralCurveReaction(this);
  }
}
