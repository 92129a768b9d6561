/*
 * Extends the planar extent's two sizes with an axis placement and routes visitors to
 * visitIfcPlanarBox instead of visitIfcPlanarExtent.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcPlanarBox extends TLinIfcPlanarExtent {

  private ILinIfcAxis2Placement placement;

  public ILinIfcAxis2Placement getPlacement() {
    return placement;
  }

  public void setPlacement(ILinIfcAxis2Placement placement) {
    this.placement = placement;
  }

  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcPlanarBox(this);
  }
}
