/*
 * Extends the 3D operator, inheriting its third axis, with second and third scale factors, and
 * overrides dispatch so visitors reach the non-uniform 3D callback.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcCartesianTransformationOperator3DnonUniform extends TLinIfcCartesianTransformationOperator3D {

  /**
   * Both scales start null, and nothing here derives one from the other.
   */
  private TLinIfcReal scale2;
  private TLinIfcReal scale3;

  public TLinIfcReal getScale2() {
    return scale2;
  }

  public void setScale2(TLinIfcReal scale2) {
    this.scale2 = scale2;
  }

  public TLinIfcReal getScale3() {
    return scale3;
  }

  public void setScale3(TLinIfcReal scale3) {
    this.scale3 = scale3;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcCartesianTransformationOperator3DnonUniform(this);
  }
}
