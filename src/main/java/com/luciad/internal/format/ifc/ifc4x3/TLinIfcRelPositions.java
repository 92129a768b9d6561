package com.luciad.internal.format.ifc.ifc4x3;

import java.util.Set;

/**
 * The IfcRelPositions objects defines the position given for products. It is used to associate a
 * positioning element as placement with relative or absolute geometry placement definition
 * to a set of products which may use that geometry to place the geometry within the related object space.
 * <ul>
 *     <li><span>Relating Positioning Element </span> Element defining a placement for typically one or more objects.</li>
 *     <li><span>Related Products </span> Products related to the positioning element.</li>
 * </ul>
 */
public class TLinIfcRelPositions extends ALinIfcRelConnects {

  /**
   * One positioning element placing all products in the set below.
   */
  private ALinIfcPositioningElement relatingPositioningElement;
  /**
   * Stored by reference; null until set, so callers should not assume an empty set.
   */
  private Set<ALinIfcProduct> relatedProducts;

  public ALinIfcPositioningElement getRelatingPositioningElement() {
    return relatingPositioningElement;
  }

  public void setRelatingPositioningElement(ALinIfcPositioningElement aRelatingPositioningElement) {
    relatingPositioningElement = aRelatingPositioningElement;
  }

  public Set<ALinIfcProduct> getRelatedProducts() {
    return relatedProducts;
  }

  public void setRelatedProducts(Set<ALinIfcProduct> aRelatedProducts) {
    relatedProducts = aRelatedProducts;
  }

  /**
   * Dispatches to the positions callback; this is a connects relationship, not a decomposition.
   */
  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcRelPositions(this);
  }
}
