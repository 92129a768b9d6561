/*
 * Abstract solid primitive placed by a 3D axis placement; it can act as a boolean operand and as a
 * CSG select value, and subclasses implement accept.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public abstract class ALinIfcCsgPrimitive3D extends ALinIfcGeometricRepresentationItem implements ILinIfcBooleanOperand, ILinIfcCsgSelect
{
  private TLinIfcAxis2Placement3D position;

  public TLinIfcAxis2Placement3D getPosition()
  {
    return position;
  }

  public void setPosition(TLinIfcAxis2Placement3D position)
  {
    this.position = position;
  }

  public abstract void accept(ILcdModelVisitor visitor);
}
