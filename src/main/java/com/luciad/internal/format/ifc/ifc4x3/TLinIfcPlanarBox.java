/*
 * Adds an axis placement to the two sizes inherited from the planar extent, and sends visitors to
 * the planar box method instead of the planar extent one.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcPlanarBox extends TLinIfcPlanarExtent {
  private ILinIfcAxis2Placement placement;

  public ILinIfcAxis2Placement getPlacement() {
    return placement;
  }

  public void setPlacement(ILinIfcAxis2Placement placement) {
    this.placement = placement;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcPlanarBox(this);
  }
}
