/*
 * Places an object relative to another placement plus an axis placement, both stored by reference,
 * and dispatches itself to the visitor.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcLocalPlacement
    extends ALinIfcObjectPlacement
{
  /**
   * Typed as the abstract placement, so it can hold another local placement and placements can
   * chain through this field; this class never follows that chain itself.
   */
  private ALinIfcObjectPlacement placementRelTo;
  private ILinIfcAxis2Placement relativePlacement;

  public ALinIfcObjectPlacement getPlacementRelTo() {
    return placementRelTo;
  }

  public void setPlacementRelTo(ALinIfcObjectPlacement placementRelTo) {
    this.placementRelTo = placementRelTo;
  }

  public ILinIfcAxis2Placement getRelativePlacement() {
    return relativePlacement;
  }

  public void setRelativePlacement(ILinIfcAxis2Placement relativePlacement) {
    this.relativePlacement = relativePlacement;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcLocalPlacement(this);
  }
}
