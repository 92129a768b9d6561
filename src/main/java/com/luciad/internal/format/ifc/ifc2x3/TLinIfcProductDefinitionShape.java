/*
 * Product representation that also records which products it shapes and an optional set of shape
 * aspects. Both sets are added to the name, description and representation list inherited from the
 * parent class.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import java.util.Set;

/**
 * <code>IfcProductDefinitionShape = ENTITY
 *    SUBTYPE OF ( IfcProductRepresentation);
 *             ShapeOfProduct                          : SET [1:?] OF IfcProduct;
 *             HasShapeAspects                         : OPTIONAL SET [1:?] OF IfcShapeAspect;
 *    END_ENTITY;
 * </code>
 */
public class TLinIfcProductDefinitionShape extends TLinIfcProductRepresentation {

  /**
   * Typed by the abstract product class, so any concrete product subtype can be stored.
   */
  private Set<ALinIfcProduct> shapeOfProduct;
  private Set<TLinIfcShapeAspect> hasShapeAspects;

  public TLinIfcProductDefinitionShape() {
  }

  public Set<ALinIfcProduct> getShapeOfProduct() {
    return shapeOfProduct;
  }

  public void setShapeOfProduct(Set<ALinIfcProduct> aShapeOfProduct) {
    shapeOfProduct = aShapeOfProduct;
  }

  public Set<TLinIfcShapeAspect> getHasShapeAspects() {
    return hasShapeAspects;
  }

  public void setHasShapeAspects(Set<TLinIfcShapeAspect> aHasShapeAspects) {
    hasShapeAspects = aHasShapeAspects;
  }

  @Override
  public void accept(ILcdModelVisitor visitor) {
    // Overrides the parent's accept, so visitors receive the shape-specific callback instead of
    // the general representation one.
    visitor.visitIfcProductDefinitionShape(this);
  }
}
