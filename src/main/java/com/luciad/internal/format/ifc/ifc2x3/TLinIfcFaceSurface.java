/*
 * A face with bounds inherited from TLinIfcFace plus an underlying surface and a same-sense flag;
 * accept is overridden so visitors reach visitIfcFaceSurface rather than visitIfcFace.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcFaceSurface extends TLinIfcFace
    implements ILinIfcSurfaceOrFaceSurface {

  private ALinIfcSurface faceSurface;
  /**
   * A nullable Boolean, so callers must check for null before unboxing it.
   */
  private Boolean sameSense;

  public ALinIfcSurface getFaceSurface() {
    return faceSurface;
  }

  public void setFaceSurface(ALinIfcSurface aFaceSurface) {
    faceSurface = aFaceSurface;
  }

  public Boolean isSameSense() {
    return sameSense;
  }

  public void setSameSense(Boolean aSameSense) {
    sameSense = aSameSense;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcFaceSurface(this);
  }
}
