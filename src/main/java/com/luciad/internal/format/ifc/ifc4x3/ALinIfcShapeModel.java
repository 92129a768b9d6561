/*
 * Abstract representation that adds the set of shape aspects it belongs to; concrete subclasses
 * implement accept.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import java.util.Set;

/**
 * Models the IFC entity: <code>IfcShapeModel</code>
 */
public abstract class ALinIfcShapeModel
    extends ALinIfcRepresentation {

  /**
   * Null until set, and the setter keeps the caller's set.
   */
  private Set<TLinIfcShapeAspect> ofShapeAspect;

  public Set<TLinIfcShapeAspect> getOfShapeAspect() {
    return ofShapeAspect;
  }

  public void setOfShapeAspect(Set<TLinIfcShapeAspect> aOfShapeAspect) {
    ofShapeAspect = aOfShapeAspect;
  }

  @Override
  public abstract void accept(ILcdModelVisitor aModelVisitor);

}
