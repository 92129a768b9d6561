/*
 * Adds a single 3D placement to ALinIfcSurface; it is held by reference, is null until setPosition
 * is called, and accept stays abstract.
 */
package com.luciad.internal.format.ifc.ifc4;

public abstract class ALinIfcElementarySurface extends ALinIfcSurface {

  private TLinIfcAxis2Placement3D position;

  public ALinIfcElementarySurface() {
    super();
  }

  public TLinIfcAxis2Placement3D getPosition() {
    return position;
  }

  public void setPosition(TLinIfcAxis2Placement3D aPosition) {
    position = aPosition;
  }

  @Override
  public abstract void accept(ILcdModelVisitor aVisitor);
}
