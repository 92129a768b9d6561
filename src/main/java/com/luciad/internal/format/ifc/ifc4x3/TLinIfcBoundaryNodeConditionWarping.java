/*
 * Adds one optional warping stiffness to the six node stiffness values inherited from
 * TLinIfcBoundaryNodeCondition.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcBoundaryNodeConditionWarping extends TLinIfcBoundaryNodeCondition {

  private ILinIfcWarpingStiffnessSelect warpingStiffness;

  public ILinIfcWarpingStiffnessSelect getWarpingStiffness() {
    return warpingStiffness;
  }

  public void setWarpingStiffness(ILinIfcWarpingStiffnessSelect aWarpingStiffness) {
    warpingStiffness = aWarpingStiffness;
  }

  /**
   * Dispatches to the warping-specific visitor method. Whether that handler also covers the
   * inherited fields depends on the visitor.
   */
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcBoundaryNodeConditionWarping(this);
  }
}
