/*
 * Adds an axis placement to the X and Y sizes inherited from TLinIfcPlanarExtent, so a box is two
 * sizes plus where they sit; accept sends it to visitIfcPlanarBox.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * Class TLinIfcPlanarBox declares an ifc-entity of the ifc-model.
 */
public class TLinIfcPlanarBox extends TLinIfcPlanarExtent {

  private ILinIfcAxis2Placement placement;

  public ILinIfcAxis2Placement getPlacement() {
    return placement;
  }

  public void setPlacement(ILinIfcAxis2Placement placement) {
    this.placement = placement;
  }

  @Override
  public void accept(final ILcdModelVisitor visitor) {
    visitor.visitIfcPlanarBox(this);
  }

}
