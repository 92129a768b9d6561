/*
 * Product representation that records which products use this shape and which shape aspects belong
 * to it, both as sets stored by reference.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import java.util.Set;

public class TLinIfcProductDefinitionShape extends ALinIfcProductRepresentation implements ILinIfcProductRepresentationSelect {
  private Set<ALinIfcProduct> shapeOfProduct;
  private Set<TLinIfcShapeAspect> hasShapeAspects;

  public Set<ALinIfcProduct> getShapeOfProduct() {
    return shapeOfProduct;
  }

  public void setShapeOfProduct(Set<ALinIfcProduct> shapeOfProduct) {
    this.shapeOfProduct = shapeOfProduct;
  }

  public Set<TLinIfcShapeAspect> getHasShapeAspects() {
    return hasShapeAspects;
  }

  public void setHasShapeAspects(Set<TLinIfcShapeAspect> hasShapeAspects) {
    this.hasShapeAspects = hasShapeAspects;
  }

  /**
   * Visitors reach this shape only through visitIfcProductDefinitionShape, not through any
   * callback for the representation base class.
   */
  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcProductDefinitionShape(this);
  }
}
