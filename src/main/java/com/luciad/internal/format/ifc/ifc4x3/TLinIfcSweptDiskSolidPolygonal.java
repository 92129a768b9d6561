/*
 * Adds a fillet radius to the swept disk solid and overrides accept, so visitors receive it
 * through the polygonal callback instead of the plain swept disk one.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcSweptDiskSolidPolygonal extends TLinIfcSweptDiskSolid {

  private TLinIfcNonNegativeLengthMeasure filletRadius;

  public TLinIfcNonNegativeLengthMeasure getFilletRadius() {
    return filletRadius;
  }

  public void setFilletRadius(TLinIfcNonNegativeLengthMeasure filletRadius) {
    this.filletRadius = filletRadius;
  }

  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcSweptDiskSolidPolygonal(this);
  }
}
