/*
 * Extends a face with an explicit surface and a same-sense flag, keeping the inherited bounds and
 * texture maps. It implements the surface-or-face-surface select, so it can stand where
 * TLinIfcFaceBasedSurfaceModel can.
 */
package com.luciad.internal.format.ifc.ifc4x3;

/**
 * This entity may be used to override the default surface of a face by a definition of the actual face surface geometry rather than relying on the surface extent of the face.
 */
public class TLinIfcFaceSurface extends TLinIfcFace implements ILinIfcSurfaceOrFaceSurface {

  /**
   * Both fields are null until set; setting one does not require the other.
   */
  private ALinIfcSurface fFaceSurface;
  private TLinIfcBoolean fSameSense;

  public ALinIfcSurface getFaceSurface() {
    return fFaceSurface;
  }

  /**
   * Changes only the surface reference; the bounds inherited from the face stay as they are.
   */
  public void setFaceSurface(ALinIfcSurface aFaceSurface) {
    fFaceSurface = aFaceSurface;
  }

  public TLinIfcBoolean getSameSense() {
    return fSameSense;
  }

  public void setSameSense(TLinIfcBoolean aSameSense) {
    fSameSense = aSameSense;
  }

  /**
   * Overrides the dispatch of TLinIfcFace so visitors can tell the two apart.
   */
  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcFaceSurface(this);
  }
}
