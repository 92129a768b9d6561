/*
 * Abstract profile definition that adds one 2D axis placement, position, held by reference and
 * null until set.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public abstract class ALinIfcParameterizedProfileDef extends ALinIfcProfileDef {
  private TLinIfcAxis2Placement2D position;

  public TLinIfcAxis2Placement2D getPosition() {
    return position;
  }

  public void setPosition(TLinIfcAxis2Placement2D aPosition) {
    position = aPosition;
  }

  @Override
  public abstract void accept(ILcdModelVisitor aModelVisitor);
}
