/*
 * Holds two sets on the product representation base, the products this shape belongs to and its
 * shape aspects, and dispatches to the product-definition-shape visit method.
 */
package com.luciad.internal.format.ifc.ifc4;

import java.util.Set;

public class TLinIfcProductDefinitionShape extends ALinIfcProductRepresentation implements ILinIfcProductRepresentationSelect {

  /**
   * Both sets are stored and returned as the same instances the caller passes in.
   */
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

  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcProductDefinitionShape(this);
  }
}
