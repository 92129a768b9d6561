package com.luciad.internal.format.ifc.ifc4;

import java.util.Set;

/**
 * A bounded surface that pairs any basis surface with a set of boundary curves and a boolean flag
 * for an implicit outer boundary. Through accept, visitors reach their curve-bounded-surface
 * method.
 */
public class TLinIfcCurveBoundedSurface extends ALinIfcBoundedSurface {

  private ALinIfcSurface basisSurface;
  /**
   * Unlike the plane variant, outer and inner boundaries are not kept in separate fields here. All
   * of them sit in this one set.
   */
  private Set<TLinIfcBoundaryCurve> boundaries;
  /**
   * This is a wrapper object rather than a primitive, so it can be null until setImplicitOuter is
   * called.
   */
  private TLinIfcBoolean implicitOuter;

  public ALinIfcSurface getBasisSurface() {
    return basisSurface;
  }

  public void setBasisSurface(ALinIfcSurface aValue) {
    basisSurface = aValue;
  }

  public Set<TLinIfcBoundaryCurve> getBoundaries() {
    return boundaries;
  }

  public void setBoundaries(Set<TLinIfcBoundaryCurve> aValue) {
    boundaries = aValue;
  }

  public TLinIfcBoolean getImplicitOuter() {
    return implicitOuter;
  }

  public void setImplicitOuter(TLinIfcBoolean aValue) {
    implicitOuter = aValue;
  }
  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcCurveBoundedSurface(this);
  }
}
