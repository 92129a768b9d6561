/*
 * Groups a list of shape models under a name, a description and a product-definitional flag, and
 * links back to the product definition shape it belongs to; state is filled in field by field, and
 * accept dispatches to the visitor's shape-aspect callback.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import java.util.List;

/**
 * Representation of the entity IfcShapeAspect
 */
public class TLinIfcShapeAspect extends ALinIfc {

  private List<ALinIfcShapeModel> shapeRepresentations;
  private TLinIfcLabel name;
  private TLinIfcText description;
  /**
   * A Boolean wrapper rather than a primitive, so null stands for an unset flag; a caller that
   * unboxes the result of isProductDefinitional in a condition gets a NullPointerException if it
   * was never set.
   */
  private Boolean productDefinitional;
  private TLinIfcProductDefinitionShape partOfProductDefinitionShape;

  public List<ALinIfcShapeModel> getShapeRepresentations() {
    return shapeRepresentations;
  }

  /**
   * Stores the caller's list itself, not a copy, so later changes to that list show through
   * getShapeRepresentations.
   */
  public void setShapeRepresentations(List<ALinIfcShapeModel> aShapeRepresentations) {
    shapeRepresentations = aShapeRepresentations;
  }

  public TLinIfcLabel getName() {
    return name;
  }

  public void setName(TLinIfcLabel aName) {
    name = aName;
  }

  public TLinIfcText getDescription() {
    return description;
  }

  public void setDescription(TLinIfcText aDescription) {
    description = aDescription;
  }

  public Boolean isProductDefinitional() {
    return productDefinitional;
  }

  public void setProductDefinitional(Boolean aProductDefinitional) {
    productDefinitional = aProductDefinitional;
  }

  public TLinIfcProductDefinitionShape getPartOfProductDefinitionShape() {
    return partOfProductDefinitionShape;
  }

  public void setPartOfProductDefinitionShape(TLinIfcProductDefinitionShape aPartOfProductDefinitionShape) {
    partOfProductDefinitionShape = aPartOfProductDefinitionShape;
  }

  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcShapeAspect(this);
  }
}
