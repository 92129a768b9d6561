/*
 * Abstract geometric item with a 3D placement, also typed as a boolean operand and a CSG select,
 * so it fits wherever either is expected.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public abstract class ALinIfcCsgPrimitive3D extends ALinIfcGeometricRepresentationItem implements ILinIfcBooleanOperand, ILinIfcCsgSelect {
  private TLinIfcAxis2Placement3D position;

  public TLinIfcAxis2Placement3D getPosition() {
    return position;
  }

  public void setPosition(TLinIfcAxis2Placement3D position) {
    this.position = position;
  }

  @Override
  public abstract void accept(ILcdModelVisitor visitor);
}
