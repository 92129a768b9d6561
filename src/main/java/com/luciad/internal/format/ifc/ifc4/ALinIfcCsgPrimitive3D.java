/*
 * Abstract 3D solid primitive placed by a 3D axis placement; it implements both the
 * boolean-operand and CSG-select interfaces, so it can be used wherever either is expected.
 */
package com.luciad.internal.format.ifc.ifc4;

public abstract class ALinIfcCsgPrimitive3D extends ALinIfcGeometricRepresentationItem implements ILinIfcBooleanOperand, ILinIfcCsgSelect {

  private TLinIfcAxis2Placement3D position;

  public TLinIfcAxis2Placement3D getPosition() {
    return position;
  }

  public void setPosition( TLinIfcAxis2Placement3D position ) {
    this.position = position;
  }

  @Override
  public abstract void accept( ILcdModelVisitor visitor );
}
