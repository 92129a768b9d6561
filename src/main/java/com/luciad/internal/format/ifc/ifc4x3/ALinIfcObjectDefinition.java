/*
 * Holds the sets of relationship objects that tie an object definition to others: assignments,
 * nesting both ways, declared context, aggregation both ways and associations. No field is
 * initialised, so each getter returns null until its setter runs, and each setter stores the
 * caller's set itself, so later changes to that set show through the getter. Visiting is left to
 * concrete subclasses.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import java.util.Set;


/**
 * Java POJO class for the IFC 4.3 ALIN_IFC_OBJECT_DEFINITION entity.
 * 
 * ALIN_IFC_OBJECT_DEFINITION is not used in any instance. Its purpose is to define the inheritance and attribute set of the relations made between objects.
 */
public abstract class ALinIfcObjectDefinition extends ALinIfcRoot implements ILinIfcDefinitionSelect {

  private Set<ALinIfcRelAssigns> hasAssignments;
  /**
   * nests and isNestedBy hold the same element type, so only the field tells which side of a
   * nesting this object is on; isDecomposedBy and decomposes work the same way.
   */
  private Set<TLinIfcRelNests> nests;
  private Set<TLinIfcRelNests> isNestedBy;
  private Set<TLinIfcRelDeclares> hasContext;
  private Set<TLinIfcRelAggregates> isDecomposedBy;
  private Set<TLinIfcRelAggregates> decomposes;
  private Set<ALinIfcRelAssociates> hasAssociations;

  public Set<ALinIfcRelAssigns> getHasAssignments() {
    return hasAssignments;
  }

  public void setHasAssignments(Set<ALinIfcRelAssigns> hasAssignments) {
    this.hasAssignments = hasAssignments;
  }

  public Set<TLinIfcRelNests> getNests() {
    return nests;
  }

  public void setNests(Set<TLinIfcRelNests> nests) {
    this.nests = nests;
  }

  public Set<TLinIfcRelNests> getIsNestedBy() {
    return isNestedBy;
  }

  public void setIsNestedBy(Set<TLinIfcRelNests> isNestedBy) {
    this.isNestedBy = isNestedBy;
  }

  public Set<TLinIfcRelDeclares> getHasContext() {
    return hasContext;
  }

  public void setHasContext(Set<TLinIfcRelDeclares> hasContext) {
    this.hasContext = hasContext;
  }

  public Set<TLinIfcRelAggregates> getIsDecomposedBy() {
    return isDecomposedBy;
  }

  public void setIsDecomposedBy(Set<TLinIfcRelAggregates> isDecomposedBy) {
    this.isDecomposedBy = isDecomposedBy;
  }

  public Set<TLinIfcRelAggregates> getDecomposes() {
    return decomposes;
  }

  public void setDecomposes(Set<TLinIfcRelAggregates> decomposes) {
    this.decomposes = decomposes;
  }

  public Set<ALinIfcRelAssociates> getHasAssociations() {
    return hasAssociations;
  }

  public void setHasAssociations(Set<ALinIfcRelAssociates> hasAssociations) {
    this.hasAssociations = hasAssociations;
  }

  /**
   * Re-declared abstract so each concrete subclass must give its own dispatch to the visitor.
   */
  @Override
  public abstract void accept(ILcdModelVisitor visitor);

}
