/*
 * Describes a plane trimmed by one outer boundary curve and a set of inner boundary curves, and
 * sends visitors to visitIfcCurveBoundedPlane.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import java.util.Set;

public class TLinIfcCurveBoundedPlane extends TLinIfcBoundedSurface {

  private TLinIfcPlane basisSurface;
  private ALinIfcCurve outerBoundary;
  private Set<ALinIfcCurve> innerBoundaries;

  public TLinIfcPlane getBasisSurface() {
    return basisSurface;
  }

  public void setBasisSurface( TLinIfcPlane basisSurface ) {
    this.basisSurface = basisSurface;
  }

  public ALinIfcCurve getOuterBoundary() {
    return outerBoundary;
  }

  public void setOuterBoundary( ALinIfcCurve outerBoundary ) {
    this.outerBoundary = outerBoundary;
  }

  /**
   * Returns the stored Set itself, not a copy, so callers that add or remove curves change this
   * plane's inner boundaries. The value is null until a set is supplied.
   */
  public Set<ALinIfcCurve> getInnerBoundaries() {
    return innerBoundaries;
  }

  public void setInnerBoundaries( Set<ALinIfcCurve> innerBoundaries ) {
    this.innerBoundaries = innerBoundaries;
  }

  @Override
  public void accept( ILcdModelVisitor aVisitor ) {
    aVisitor.visitIfcCurveBoundedPlane( this );
  }

}
