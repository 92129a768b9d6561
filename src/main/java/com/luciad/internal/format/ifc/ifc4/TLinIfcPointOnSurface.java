/*
 * Defines a point by a surface and two parameter values, U and V, on that surface; the class only
 * stores the three fields and passes itself to visitIfcPointOnSurface.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * Class TLinIfcPointOnSurface declares an ifc-entity of the ifc-model.
 */
public class TLinIfcPointOnSurface extends ALinIfcPoint {

  private ALinIfcSurface basisSurface;
  /**
   * U and V are set independently; placing the point needs both of them together with
   * basisSurface.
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
  public void accept(final ILcdModelVisitor visitor) {
    visitor.visitIfcPointOnSurface(this);
  }

}
