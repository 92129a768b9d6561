package com.luciad.internal.format.ifc.ifc2x3;

import java.util.Set;

/**
 * <p>An IfcShapeModel is a representation of the shape of an object.</p>
 */
public abstract class ALinIfcShapeModel extends TLinIfcRepresentation {

  /**
   * <p>Relates the shape representation of the shape model to shape aspects.</p>
   */
  private Set<TLinIfcShapeAspect> ofShapeAspect;

  /**
   * <p>Relates the shape representation of the shape model to shape aspects.</p>
   *
   * @see #getOfShapeAspect()
   */
  public void setOfShapeAspect(Set<TLinIfcShapeAspect> ofShapeAspect) {
    // Stores the reference as given; no copy is made.
    this.ofShapeAspect = ofShapeAspect;
  }

  /**
   * <p>Relates the shape representation of the shape model to shape aspects.</p>
   *
   * @see #setOfShapeAspect(Set)
   */
  public Set<TLinIfcShapeAspect> getOfShapeAspect() {
    // Returns the live set; null if it was never assigned.
    return ofShapeAspect;
  }

  /**
   * Concrete shape models implement their own dispatch.
   */
  @Override
  public abstract void accept(ILcdModelVisitor aLcdModelVisitor);
}
