/*
 * Adds a single reference direction to the placement class; implementing ILinIfcAxis2Placement
 * lets it stand, like the 3D variant, wherever that interface is expected.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcAxis2Placement2D extends ALinIfcPlacement implements ILinIfcAxis2Placement {

  private TLinIfcDirection refDirection;

  public TLinIfcDirection getRefDirection() {
    return refDirection;
  }

  public void setRefDirection(TLinIfcDirection refDirection) {
    this.refDirection = refDirection;
  }

  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcAxis2Placement2D(this);
  }
}
