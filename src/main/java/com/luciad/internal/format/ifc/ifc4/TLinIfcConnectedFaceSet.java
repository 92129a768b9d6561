/*
 * Topological item holding a set of faces, stored and returned by reference; TLinIfcClosedShell
 * inherits this set and overrides accept.
 */
package com.luciad.internal.format.ifc.ifc4;

import java.util.Set;

public class TLinIfcConnectedFaceSet extends ALinIfcTopologicalRepresentationItem {

  private Set<TLinIfcFace> cfsFaces;

  public Set<TLinIfcFace> getCfsFaces() {
    return cfsFaces;
  }

  public void setCfsFaces(Set<TLinIfcFace> aCfsFaces) {
    cfsFaces = aCfsFaces;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcConnectedFaceSet(this);
  }
}
