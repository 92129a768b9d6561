/*
 * Wraps a set of faces and passes itself to visitIfcConnectedFaceSet when visited.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import java.util.Set;

public class TLinIfcConnectedFaceSet
  extends ALinIfcTopologicalRepresentationItem
{

  private Set<TLinIfcFace> cfsFaces;

  /**
   * Returns the stored set itself rather than a copy, so a caller that adds or removes faces
   * changes this object's contents.
   */
  public Set<TLinIfcFace> getCfsFaces() {
    return cfsFaces;
  }

  public void setCfsFaces(Set<TLinIfcFace> aCfsFaces) {
    cfsFaces = aCfsFaces;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcConnectedFaceSet(this);
  }

}
