/*
 * Abstract surface node that holds one 3D axis placement, position, which stays null until
 * setPosition is called; subclasses supply accept.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public abstract class ALinIfcElementarySurface extends ALinIfcSurface {
  private TLinIfcAxis2Placement3D position;

  public TLinIfcAxis2Placement3D getPosition() {
    return position;
  }

  public void setPosition(TLinIfcAxis2Placement3D aPosition) {
    position = aPosition;
  }

  @Override
  public abstract void accept(ILcdModelVisitor aModelVisitor);
}
