/*
 * Surface bounded by curves on any surface type, not only a plane: it stores the basis surface, a
 * set of boundary curves and a flag for an implicit outer boundary. Each field is null until set;
 * accept calls visitIfcCurveBoundedSurface.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import java.util.Set;

public class TLinIfcCurveBoundedSurface extends ALinIfcBoundedSurface {

  private ALinIfcSurface basisSurface;
  private Set<TLinIfcBoundaryCurve> boundaries;
  /**
   * Held as a TLinIfcBoolean object rather than a primitive, so a flag that was never set reads
   * back as null.
   */
  private TLinIfcBoolean implicitOuter;

  public ALinIfcSurface getBasisSurface() {
    return basisSurface;
  }

  public void setBasisSurface(ALinIfcSurface basisSurface) {
    this.basisSurface = basisSurface;
  }

  public Set<TLinIfcBoundaryCurve> getBoundaries() {
    return boundaries;
  }

  public void setBoundaries(Set<TLinIfcBoundaryCurve> boundaries) {
    this.boundaries = boundaries;
  }

  public TLinIfcBoolean getImplicitOuter() {
    return implicitOuter;
  }

  public void setImplicitOuter(TLinIfcBoolean implicitOuter) {
    this.implicitOuter = implicitOuter;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcCurveBoundedSurface(this);
  }
}
