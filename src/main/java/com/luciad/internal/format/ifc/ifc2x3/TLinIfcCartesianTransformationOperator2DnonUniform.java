/*
 * Extends the 2D operator with a second scale factor held as a boxed Double, so null means unset;
 * accept overrides the parent's dispatch.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcCartesianTransformationOperator2DnonUniform extends TLinIfcCartesianTransformationOperator2D {
  private Double scale2;

  public Double getScale2() {
    return scale2;
  }

  public void setScale2( Double scale2 ) {
    this.scale2 = scale2;
  }

  @Override
  public void accept( ILcdModelVisitor visitor ) {
    visitor.visitIfcCartesianTransformationOperator2DnonUniform( this );
  }
}
