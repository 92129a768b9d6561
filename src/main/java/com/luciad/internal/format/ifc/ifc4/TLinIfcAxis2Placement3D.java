/*
 * Adds both an axis and a reference direction to the placement class, where the 2D variant has
 * only the reference direction. Both classes implement ILinIfcAxis2Placement, yet each accept
 * reaches a separate visitor method, so a visitor can still tell them apart.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcAxis2Placement3D extends ALinIfcPlacement implements ILinIfcAxis2Placement {

  private TLinIfcDirection axis;
  private TLinIfcDirection refDirection;

  public TLinIfcDirection getAxis() {
    return axis;
  }

  public void setAxis(TLinIfcDirection axis) {
    this.axis = axis;
  }

  public TLinIfcDirection getRefDirection() {
    return refDirection;
  }

  public void setRefDirection(TLinIfcDirection refDirection) {
    this.refDirection = refDirection;
  }

  @Override
  public void accept( ILcdModelVisitor visitor ) {
    visitor.visitIfcAxis2Placement3D( this );
  }
}
