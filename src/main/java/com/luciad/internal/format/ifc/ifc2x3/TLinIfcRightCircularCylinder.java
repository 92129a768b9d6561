/*
 * Adds a height and a radius to the CSG primitive fields inherited from ALinIfcCsgPrimitive3D, and
 * passes itself to a model visitor through accept.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcRightCircularCylinder
  extends ALinIfcCsgPrimitive3D {

  /**
   * Both fields are null until set, and no setter here checks the value it receives.
   */
  private TLinIfcPositiveLengthMeasure height;
  private TLinIfcPositiveLengthMeasure radius;

//
// Properties.
//

  public TLinIfcPositiveLengthMeasure getHeight() {
    return height;
  }

  public void setHeight(TLinIfcPositiveLengthMeasure aHeight) {
    height = aHeight;
  }

  public TLinIfcPositiveLengthMeasure getRadius() {
    return radius;
  }

  public void setRadius(TLinIfcPositiveLengthMeasure aRadius) {
    radius = aRadius;
  }

//
// Visitable.
//

  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcRightCircularCylinder(this);
  }
}
