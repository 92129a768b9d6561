/*
 * Holds a single radius measure and dispatches visitors to the circle-profile overload; the hollow
 * variant subclasses it and replaces that dispatch.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcCircleProfileDef extends ALinIfcParameterizedProfileDef {

  /**
   * radius of the circle
   */
  private TLinIfcPositiveLengthMeasure fRadius;

  public TLinIfcPositiveLengthMeasure getRadius() {
    return fRadius;
  }

  public void setRadius(TLinIfcPositiveLengthMeasure aValue) {
    fRadius = aValue;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcCircleProfileDef(this);
  }

}
