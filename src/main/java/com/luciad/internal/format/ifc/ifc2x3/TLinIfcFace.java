/*
 * Holds a set of face bounds by reference and dispatches visitors to visitIfcFace;
 * TLinIfcFaceSurface overrides accept to reach its own visit method.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import java.util.Set;

public class TLinIfcFace extends ALinIfcTopologicalRepresentationItem {

  private Set<TLinIfcFaceBound> bounds;

  public Set<TLinIfcFaceBound> getBounds() {
    return bounds;
  }

  public void setBounds(Set<TLinIfcFaceBound> aBounds) {
    bounds = aBounds;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcFace(this);
  }
}
