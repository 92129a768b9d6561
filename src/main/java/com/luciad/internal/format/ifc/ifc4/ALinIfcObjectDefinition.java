/*
 * Holds seven sets of relationship objects above ALinIfcRoot and makes every subclass an
 * ILinIfcDefinitionSelect. Two pairs share an element type: nests and isNestedBy hold
 * TLinIfcRelNests, while isDecomposedBy and decomposes hold TLinIfcRelAggregates, so the members
 * of each pair differ only in which accessor is used. All fields start null, and each setter
 * stores the caller's set reference unchanged.
 */
package com.luciad.internal.format.ifc.ifc4;

import java.util.Set;

public abstract class ALinIfcObjectDefinition extends ALinIfcRoot implements ILinIfcDefinitionSelect {

  /**
   * hasAssignments and hasAssociations are typed by abstract relation classes, so each can hold a
   * mix of their concrete subclasses.
   */
  private Set<ALinIfcRelAssigns> hasAssignments;
  private Set<TLinIfcRelNests> nests;
  private Set<TLinIfcRelNests> isNestedBy;
  private Set<TLinIfcRelDeclares> hasContext;
  private Set<TLinIfcRelAggregates> isDecomposedBy;
  private Set<TLinIfcRelAggregates> decomposes;
  private Set<ALinIfcRelAssociates> hasAssociations;

  public ALinIfcObjectDefinition() {
    super();
  }

  public Set<ALinIfcRelAssigns> getHasAssignments() {
    return hasAssignments;
  }

  public void setHasAssignments(Set<ALinIfcRelAssigns> aHasAssignments) {
    hasAssignments = aHasAssignments;
  }

  public Set<TLinIfcRelNests> getNests() {
    return nests;
  }

  public void setNests(Set<TLinIfcRelNests> aNests) {
    nests = aNests;
  }

  public Set<TLinIfcRelNests> getIsNestedBy() {
    return isNestedBy;
  }

  public void setIsNestedBy(Set<TLinIfcRelNests> aIsNestedBy) {
    isNestedBy = aIsNestedBy;
  }

  public Set<TLinIfcRelDeclares> getHasContext() {
    return hasContext;
  }

  public void setHasContext(Set<TLinIfcRelDeclares> aHasContext) {
    hasContext = aHasContext;
  }

  public Set<TLinIfcRelAggregates> getIsDecomposedBy() {
    return isDecomposedBy;
  }

  public void setIsDecomposedBy(Set<TLinIfcRelAggregates> aIsDecomposedBy) {
    isDecomposedBy = aIsDecomposedBy;
  }

  public Set<TLinIfcRelAggregates> getDecomposes() {
    return decomposes;
  }

  public void setDecomposes(Set<TLinIfcRelAggregates> aDecomposes) {
    decomposes = aDecomposes;
  }

  public Set<ALinIfcRelAssociates> getHasAssociations() {
    return hasAssociations;
  }

  public void setHasAssociations(Set<ALinIfcRelAssociates> aHasAssociations) {
    hasAssociations = aHasAssociations;
  }

  /**
   * Kept abstract so every concrete definition must provide its own visitor dispatch.
   */
  @Override
  public abstract void accept(ILcdModelVisitor aVisitor);
}
