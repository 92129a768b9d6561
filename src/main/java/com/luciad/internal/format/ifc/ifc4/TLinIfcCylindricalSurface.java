/*
 * Describes a cylindrical surface by its radius, with the remaining data inherited from
 * ALinIfcElementarySurface. The radius is stored without validation, and accept dispatches to
 * visitIfcCylindricalSurface.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcCylindricalSurface extends ALinIfcElementarySurface {

  private TLinIfcPositiveLengthMeasure radius;

  public TLinIfcPositiveLengthMeasure getRadius() {
    return radius;
  }

  public void setRadius(TLinIfcPositiveLengthMeasure aRadius) {
    radius = aRadius;
  }
  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcCylindricalSurface(this);
  }
}
