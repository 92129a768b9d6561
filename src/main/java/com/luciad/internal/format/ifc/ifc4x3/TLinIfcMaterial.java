/*
 * Holds a material's label, text and category, plus three sets linking it to representations and
 * material relationships. Each set is stored and returned as the same instance the caller passed
 * in, so edits made through a getter change this material's state directly. A null set means the
 * link was never assigned. Visitors reach it through visitIfcMaterial.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import java.util.Set;

public class TLinIfcMaterial extends ALinIfcMaterialDefinition {

  private TLinIfcLabel name;

  private TLinIfcText description;

  private TLinIfcLabel category;

  private Set<TLinIfcMaterialDefinitionRepresentation> hasRepresentation;

  /**
   * isRelatedWith and relatesTo hold the same element type, so putting a relationship in the wrong
   * field is not caught by the compiler.
   */
  private Set<TLinIfcMaterialRelationship> isRelatedWith;

  private Set<TLinIfcMaterialRelationship> relatesTo;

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

  public TLinIfcLabel getCategory() {
    return category;
  }

  public void setCategory(TLinIfcLabel aCategory) {
    category = aCategory;
  }

  /**
   * Returns the live set, not a copy. Callers should not assume it is non-null or mutable.
   */
  public Set<TLinIfcMaterialDefinitionRepresentation> getHasRepresentation() {
    return hasRepresentation;
  }

  public void setHasRepresentation(Set<TLinIfcMaterialDefinitionRepresentation> aHasRepresentation) {
    hasRepresentation = aHasRepresentation;
  }

  public Set<TLinIfcMaterialRelationship> getIsRelatedWith() {
    return isRelatedWith;
  }

  public void setIsRelatedWith(Set<TLinIfcMaterialRelationship> aIsRelatedWith) {
    isRelatedWith = aIsRelatedWith;
  }

  public Set<TLinIfcMaterialRelationship> getRelatesTo() {
    return relatesTo;
  }

  public void setRelatesTo(Set<TLinIfcMaterialRelationship> aRelatesTo) {
    relatesTo = aRelatesTo;
  }

  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcMaterial(this);
  }
}
