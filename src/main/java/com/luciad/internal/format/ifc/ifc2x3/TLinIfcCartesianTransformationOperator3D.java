/*
 * Adds a third axis direction to the abstract operator for 3D use; the direction may stay null,
 * and accept routes to the 3D visit method.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcCartesianTransformationOperator3D extends ALinIfcCartesianTransformationOperator {
  private TLinIfcDirection axis3;

  public TLinIfcDirection getAxis3() {
    return axis3;
  }

  public void setAxis3( TLinIfcDirection axis3 ) {
    this.axis3 = axis3;
  }

  @Override
  public void accept( ILcdModelVisitor visitor ) {
    visitor.visitIfcCartesianTransformationOperator3D( this );
  }
}
