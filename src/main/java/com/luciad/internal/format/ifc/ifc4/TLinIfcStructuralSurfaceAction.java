/*
 * Adds two nullable enum fields to the inherited action state, a length interpretation flag and a
 * predefined surface activity type, and dispatches to the surface action callback. The planar
 * action subclass inherits both fields.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcStructuralSurfaceAction extends ALinIfcStructuralAction {

  /**
   * Tells whether load values refer to projected or true lengths; it is null until set.
   */
  private ELinIfcProjectedOrTrueLengthEnum projectedOrTrue;
  /**
   * Uses the surface activity enum, the same type the surface reaction uses.
   */
  private ELinIfcStructuralSurfaceActivityTypeEnum predefinedType;

  public ELinIfcProjectedOrTrueLengthEnum getProjectedOrTrue() {
    return projectedOrTrue;
  }

  public void setProjectedOrTrue(ELinIfcProjectedOrTrueLengthEnum projectedOrTrue) {
    this.projectedOrTrue = projectedOrTrue;
  }

  public ELinIfcStructuralSurfaceActivityTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcStructuralSurfaceActivityTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  /**
   * The planar subclass overrides this method, so only instances that are not planar actions reach
   * this callback.
   */
  @Override
  public void accept(ILcdModelVisitor aLcdModelVisitor) {
    aLcdModelVisitor.visitIfcStructuralSurfaceAction(this);
  }
}
