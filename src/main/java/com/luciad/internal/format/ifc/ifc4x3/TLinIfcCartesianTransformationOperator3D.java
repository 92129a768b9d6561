/*
 * Adds a third axis direction to the transformation operator base and sends visitors to the 3D
 * operator callback with this instance.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcCartesianTransformationOperator3D extends ALinIfcCartesianTransformationOperator {

  private TLinIfcDirection axis3;

  public TLinIfcDirection getAxis3() {
    return axis3;
  }

  public void setAxis3(TLinIfcDirection axis3) {
    this.axis3 = axis3;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcCartesianTransformationOperator3D(this);
  }
}
