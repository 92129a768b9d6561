/*
 * A parameterized profile with a single positive radius measure; visitors are sent to the circle
 * profile callback, and the hollow variant overrides this accept.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcCircleProfileDef extends ALinIfcParameterizedProfileDef {

  private TLinIfcPositiveLengthMeasure radius;

  public TLinIfcPositiveLengthMeasure getRadius() {
    return radius;
  }

  public void setRadius(TLinIfcPositiveLengthMeasure radius) {
    this.radius = radius;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcCircleProfileDef(this);
  }
}
