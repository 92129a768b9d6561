/*
 * Abstract profile definition that adds a single optional 2D axis placement; subclasses implement
 * accept so visitors reach the concrete profile.
 */
package com.luciad.internal.format.ifc.ifc4;


public abstract class ALinIfcParameterizedProfileDef extends TLinIfcProfileDef {
  private TLinIfcAxis2Placement2D position;

  public TLinIfcAxis2Placement2D getPosition() {
    return position;
  }

  public void setPosition(TLinIfcAxis2Placement2D position) {
    this.position = position;
  }

  @Override
  public abstract void accept(ILcdModelVisitor aVisitor);

}
