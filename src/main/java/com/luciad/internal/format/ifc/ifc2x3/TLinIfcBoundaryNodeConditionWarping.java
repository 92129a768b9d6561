/*
 * Extends the node condition with one extra measure, keeps all six inherited axis values, and
 * sends visitors to a warping-specific callback instead of the node one.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcBoundaryNodeConditionWarping extends TLinIfcBoundaryNodeCondition {

  private TLinIfcWarpingMomentMeasure warpingStiffness;


  public TLinIfcWarpingMomentMeasure getWarpingStiffness() {
    return warpingStiffness;
  }

  public void setWarpingStiffness(TLinIfcWarpingMomentMeasure warpingStiffness) {
    this.warpingStiffness = warpingStiffness;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcBoundaryNodeConditionWarping(this);
  }
}
