/*
 * Describes a connection with two surfaces, one for each element side, typed as
 * ILinIfcSurfaceOrFaceSurface. The fields are independent, so one side can be set while the other
 * stays null, and accept dispatches to the surface-geometry callback.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcConnectionSurfaceGeometry extends ALinIfcConnectionGeometry {

  private ILinIfcSurfaceOrFaceSurface surfaceOnRelatingElement;
  private ILinIfcSurfaceOrFaceSurface surfaceOnRelatedElement;

  public ILinIfcSurfaceOrFaceSurface getSurfaceOnRelatingElement() {
    return surfaceOnRelatingElement;
  }

  public void setSurfaceOnRelatingElement(ILinIfcSurfaceOrFaceSurface aSurfaceOnRelatingElement) {
    surfaceOnRelatingElement = aSurfaceOnRelatingElement;
  }

  public ILinIfcSurfaceOrFaceSurface getSurfaceOnRelatedElement() {
    return surfaceOnRelatedElement;
  }

  public void setSurfaceOnRelatedElement(ILinIfcSurfaceOrFaceSurface aSurfaceOnRelatedElement) {
    surfaceOnRelatedElement = aSurfaceOnRelatedElement;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcConnectionSurfaceGeometry(this);
  }
}
