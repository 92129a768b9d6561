/*
 * Holds a radius measure for a conic, null until set, and sends visitors to the circle overload.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcCircle extends ALinIfcConic {

  /**
   * The radius of the circle.
   */
  private TLinIfcPositiveLengthMeasure fRadius;

  public TLinIfcPositiveLengthMeasure getRadius() {
    return fRadius;
  }

  /**
   * Stored as given, with no positivity check here.
   */
  public void setRadius(TLinIfcPositiveLengthMeasure aValue) {
    fRadius = aValue;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcCircle(this);
  }

}
