/*
 * Extends the representation base with a set of shape aspects, stored by reference and null until
 * set, and still leaves accept to concrete subclasses.
 */
package com.luciad.internal.format.ifc.ifc4;

import java.util.Set;

public abstract class ALinIfcShapeModel extends ALinIfcRepresentation {

  private Set<TLinIfcShapeAspect> ofShapeAspect;

  public Set<TLinIfcShapeAspect> getOfShapeAspect() {
    return ofShapeAspect;
  }

  public void setOfShapeAspect(Set<TLinIfcShapeAspect> aOfShapeAspect) {
    ofShapeAspect = aOfShapeAspect;
  }

  public abstract void accept(ILcdModelVisitor aModelVisitor);
}
