/*
 * Extends the rectangle profile with a rounding radius. Its own accept override sends instances to
 * visitIfcRoundedRectangleProfileDef in place of the inherited accept, so visitors can tell the
 * two profiles apart.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcRoundedRectangleProfileDef
  extends TLinIfcRectangleProfileDef {

  private TLinIfcPositiveLengthMeasure roundingRadius;

//
// Properties.
//

  public TLinIfcPositiveLengthMeasure getRoundingRadius() {
    return roundingRadius;
  }

  public void setRoundingRadius(TLinIfcPositiveLengthMeasure aRoundingRadius) {
    roundingRadius = aRoundingRadius;
  }

//
// Visitable.
//

  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcRoundedRectangleProfileDef(this);
  }
}
