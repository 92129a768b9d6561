/*
 * Describes a shape aspect: an ordered list of shape models, a name, a description, a logical flag
 * for product definition, the product representation it belongs to, and a set of external
 * reference relationships. Every member is a plain field behind a getter and setter, and there is
 * no validation or derived state. The collections are stored by reference, so whoever builds the
 * aspect and whoever reads it share the same list and set objects. Visitors reach it through the
 * shape aspect visit method.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import java.util.List;
import java.util.Set;

public class TLinIfcShapeAspect extends ALinIfc implements ILinIfcResourceObjectSelect {

  /**
   * A List keeps the shape models in the order given and allows the same model to appear more than
   * once.
   */
  private List<ALinIfcShapeModel> shapeRepresentations;
  private TLinIfcLabel name;
  private TLinIfcText description;
  private TLinIfcLogical productDefinitional;
  /**
   * Typed by a select interface, so any implementing type can be stored here.
   */
  private ILinIfcProductRepresentationSelect partOfProductDefinitionShape;
  /**
   * A Set, so each relationship appears at most once under its own equals rules.
   */
  private Set<TLinIfcExternalReferenceRelationship> hasExternalReferences;

  public List<ALinIfcShapeModel> getShapeRepresentations() {
    return shapeRepresentations;
  }

  /**
   * Stores the caller's list itself, not a copy, and null is accepted, so getShapeRepresentations
   * can return null.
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

  public TLinIfcLogical getProductDefinitional() {
    return productDefinitional;
  }

  public void setProductDefinitional(TLinIfcLogical aProductDefinitional) {
    productDefinitional = aProductDefinitional;
  }

  public ILinIfcProductRepresentationSelect getPartOfProductDefinitionShape() {
    return partOfProductDefinitionShape;
  }

  public void setPartOfProductDefinitionShape(ILinIfcProductRepresentationSelect aPartOfProductDefinitionShape) {
    partOfProductDefinitionShape = aPartOfProductDefinitionShape;
  }

  public Set<TLinIfcExternalReferenceRelationship> getHasExternalReferences() {
    return hasExternalReferences;
  }

  public void setHasExternalReferences(Set<TLinIfcExternalReferenceRelationship> aHasExternalReferences) {
    hasExternalReferences = aHasExternalReferences;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcShapeAspect(this);
  }
}
