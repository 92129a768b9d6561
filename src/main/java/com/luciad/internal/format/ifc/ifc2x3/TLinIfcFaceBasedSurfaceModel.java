/*
 * Holds a set of connected face sets by reference, can stand where a surface-or-face-surface value
 * is expected, and routes visitors to visitIfcFaceBasedSurfaceModel.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import java.util.Set;

public class TLinIfcFaceBasedSurfaceModel extends ALinIfcGeometricRepresentationItem
    implements ILinIfcSurfaceOrFaceSurface {

  private Set<TLinIfcConnectedFaceSet> fbsmFaces;

  public Set<TLinIfcConnectedFaceSet> getFbsmFaces() {
    return fbsmFaces;
  }

  public void setFbsmFaces(Set<TLinIfcConnectedFaceSet> aFbsmFaces) {
    fbsmFaces = aFbsmFaces;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcFaceBasedSurfaceModel(this);
  }
}
