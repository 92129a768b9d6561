/*
 * Adds a height and a bottom radius to the CSG primitive fields inherited from
 * ALinIfcCsgPrimitive3D, and passes itself to a model visitor through accept.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcRightCircularCone
  extends ALinIfcCsgPrimitive3D {

  private TLinIfcPositiveLengthMeasure height;
  private TLinIfcPositiveLengthMeasure bottomRadius;

//
// Properties.
//

  public TLinIfcPositiveLengthMeasure getHeight() {
    return height;
  }

  public void setHeight(TLinIfcPositiveLengthMeasure aHeight) {
    height = aHeight;
  }

  public TLinIfcPositiveLengthMeasure getBottomRadius() {
    return bottomRadius;
  }

  public void setBottomRadius(TLinIfcPositiveLengthMeasure aBottomRadius) {
    bottomRadius = aBottomRadius;
  }

//
// Visitable.
//

  public void accept(ILcdModelVisitor aVisitor) {
    // Routes to visitIfcRightCircularCone, so a visitor can tell a cone from other CSG primitives.
    aVisitor.visitIfcRightCircularCone(this);
  }
}
