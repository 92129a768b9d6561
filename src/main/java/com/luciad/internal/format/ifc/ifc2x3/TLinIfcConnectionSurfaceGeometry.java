/*
 * Pairs a surface-or-face-surface reference for the relating element with one for the related
 * element and dispatches to visitIfcConnectionSurfaceGeometry. Like the curve and point variants,
 * it adds no checks: both fields start null, and each setter replaces its field with the given
 * reference.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcConnectionSurfaceGeometry
  extends ALinIfcConnectionGeometry
{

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
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcConnectionSurfaceGeometry(this);
  }

}
