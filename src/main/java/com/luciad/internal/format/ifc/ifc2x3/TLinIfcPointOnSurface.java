/*
 * Defines a point by a surface reference plus two parameter values, U and V, and routes visitors
 * to visitIfcPointOnSurface.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcPointOnSurface extends ALinIfcPoint {

  private ALinIfcSurface basisSurface;
  /**
   * U and V share the TLinIfcParameterValue type, so swapping their setters still compiles; each
   * is stored independently and may be null.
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
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcPointOnSurface(this);
  }
}
