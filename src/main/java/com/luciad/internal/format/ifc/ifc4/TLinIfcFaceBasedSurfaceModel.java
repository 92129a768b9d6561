package com.luciad.internal.format.ifc.ifc4;

import java.util.Set;

/**
 * A surface model made up of a set of connected face sets.
 */
public class TLinIfcFaceBasedSurfaceModel extends ALinIfcGeometricRepresentationItem implements ILinIfcSurfaceOrFaceSurface {

  /**
   * The setter keeps the caller's set without copying or checking it.
   */
  private Set<TLinIfcConnectedFaceSet> fFbsmFaces;

  public Set<TLinIfcConnectedFaceSet> getFbsmFaces() {
    return fFbsmFaces;
  }

  public void setFbsmFaces(Set<TLinIfcConnectedFaceSet> aFbsmFaces) {
    fFbsmFaces = aFbsmFaces;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcFaceBasedSurfaceModel(this);
  }
}
