/*
 * Adds one nullable surface activity type to the inherited reaction state and dispatches to the
 * surface reaction callback.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcStructuralSurfaceReaction extends ALinIfcStructuralReaction {

  /**
   * Uses the same activity enum as the surface action, so one switch can serve both.
   */
  private ELinIfcStructuralSurfaceActivityTypeEnum predefinedType;

  public ELinIfcStructuralSurfaceActivityTypeEnum getPredefinedType() {
    return predefinedType;
  }

  /**
   * Null is accepted and stored, so readers of the type must allow for it.
   */
  public void setPredefinedType(ELinIfcStructuralSurfaceActivityTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aLcdModelVisitor) {
    aLcdModelVisitor.visitIfcStructuralSurfaceReaction(this);
  }
}
