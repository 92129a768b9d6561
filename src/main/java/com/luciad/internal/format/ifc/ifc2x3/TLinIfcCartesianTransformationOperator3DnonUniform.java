/*
 * Extends the 3D operator with second and third scale factors as boxed Doubles, each nullable and
 * set independently; accept overrides the parent's dispatch, so visitors reach the non-uniform 3D
 * method instead of the plain 3D one.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcCartesianTransformationOperator3DnonUniform extends TLinIfcCartesianTransformationOperator3D {
  private Double scale2;
  private Double scale3;

  public Double getScale2() {
    return scale2;
  }

  public void setScale2( Double scale2 ) {
    this.scale2 = scale2;
  }

  public Double getScale3() {
    return scale3;
  }

  public void setScale3( Double scale3 ) {
    this.scale3 = scale3;
  }

  @Override
  public void accept( ILcdModelVisitor visitor ) {
    visitor.visitIfcCartesianTransformationOperator3DnonUniform( this );
  }
}
