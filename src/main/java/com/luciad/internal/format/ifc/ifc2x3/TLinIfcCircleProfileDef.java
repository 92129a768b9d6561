/*
 * Parameterized profile defined by a single positive-length radius; the hollow circle profile
 * subclass reuses this field and overrides accept with its own dispatch.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcCircleProfileDef extends ALinIfcParameterizedProfileDef {
  private TLinIfcPositiveLengthMeasure radius;

  public TLinIfcPositiveLengthMeasure getRadius() {
    return radius;
  }

  public void setRadius( TLinIfcPositiveLengthMeasure radius ) {
    this.radius = radius;
  }

  @Override
  public void accept( ILcdModelVisitor visitor ) {
    visitor.visitIfcCircleProfileDef( this );
  }
}
