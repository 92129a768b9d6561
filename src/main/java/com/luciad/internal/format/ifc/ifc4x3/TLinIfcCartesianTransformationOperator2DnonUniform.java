/*
 * Extends the 2D operator with a second scale factor and dispatches visitors to the non-uniform 2D
 * callback instead of the plain 2D one.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcCartesianTransformationOperator2DnonUniform extends TLinIfcCartesianTransformationOperator2D {

  private TLinIfcReal scale2;

  public TLinIfcReal getScale2() {
    return scale2;
  }

  public void setScale2(TLinIfcReal scale2) {
    this.scale2 = scale2;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcCartesianTransformationOperator2DnonUniform(this);
  }
}
