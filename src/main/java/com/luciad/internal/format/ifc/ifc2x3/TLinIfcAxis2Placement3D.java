/*
 * Holds two independently settable direction references and a visitor hook; nothing ties the two
 * together, and either stays null until its setter runs.
 */
package com.luciad.internal.format.ifc.ifc2x3;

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
  public void accept(ILcdModelVisitor aVisitor) {
    // Double dispatch: the visitor picks its behaviour from this concrete type.
    aVisitor.visitIfcAxis2Placement3D(this);
  }
}
