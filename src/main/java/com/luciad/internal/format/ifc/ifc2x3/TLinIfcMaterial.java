/*
 * Names a material and keeps two sets of related objects, its representations and its
 * classification relationships, which the getters return live, so edits made through a getter
 * change this object.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import java.util.Set;

public class TLinIfcMaterial
    extends ALinIfc
    implements ILinIfcMaterialSelect, ILinIfcObjectReferenceSelect
{
  private TLinIfcLabel name;
  /**
   * Each representation also points back to this material through its own field, and neither
   * setter updates the other side.
   */
  private Set<TLinIfcMaterialDefinitionRepresentation> hasRepresentation;
  private Set<TLinIfcMaterialClassificationRelationship> classifiedAs;

  public TLinIfcLabel getName() {
    return name;
  }

  public void setName(TLinIfcLabel name) {
    this.name = name;
  }

  public Set<TLinIfcMaterialDefinitionRepresentation> getHasRepresentation() {
    return hasRepresentation;
  }

  public void setHasRepresentation(Set<TLinIfcMaterialDefinitionRepresentation> hasRepresentation) {
    this.hasRepresentation = hasRepresentation;
  }

  public Set<TLinIfcMaterialClassificationRelationship> getClassifiedAs() {
    return classifiedAs;
  }

  public void setClassifiedAs(Set<TLinIfcMaterialClassificationRelationship> classifiedAs) {
    this.classifiedAs = classifiedAs;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcMaterial(this);
  }
}
