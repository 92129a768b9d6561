/*
 * Extends the node condition with one warping stiffness value and a separate visit method.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcBoundaryNodeConditionWarping extends TLinIfcBoundaryNodeCondition {

  private ILinIfcWarpingStiffnessSelect warpingStiffness;

  public ILinIfcWarpingStiffnessSelect getWarpingStiffness() {
    return warpingStiffness;
  }

  public void setWarpingStiffness(ILinIfcWarpingStiffnessSelect aWarpingStiffness) {
    warpingStiffness = aWarpingStiffness;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    // A visitor handles the six inherited stiffness values here only if this method reads them
    // through the inherited getters.
    aVisitor.visitIfcBoundaryNodeConditionWarping(this);
  }
}
