/*
 * Represents a point on a basis surface by two parameter values, U and V, each stored as a
 * separate mutable field and handed unchanged to the point-on-surface visit method.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcPointOnSurface extends ALinIfcPoint {
  private ALinIfcSurface basisSurface;
  /**
   * U and V are set by separate calls, so until both setters have run one of them can still be
   * null.
   */
  private TLinIfcParameterValue pointParameterU;
  private TLinIfcParameterValue pointParameterV;

  public ALinIfcSurface getBasisSurface() {
    return basisSurface;
  }

  public void setBasisSurface(ALinIfcSurface basisSurface) {
    this.basisSurface = basisSurface;
  }

  public TLinIfcParameterValue getPointParameterU() {
    return pointParameterU;
  }

  public void setPointParameterU(TLinIfcParameterValue pointParameterU) {
    this.pointParameterU = pointParameterU;
  }

  public TLinIfcParameterValue getPointParameterV() {
    return pointParameterV;
  }

  public void setPointParameterV(TLinIfcParameterValue pointParameterV) {
    this.pointParameterV = pointParameterV;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcPointOnSurface(this);
  }
}
