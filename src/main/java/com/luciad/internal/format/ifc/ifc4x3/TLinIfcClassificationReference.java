/*
 * Describes a reference into a classification. It points at its source through the classification
 * reference select, which both this class and the classification class implement, so a reference
 * can chain to another reference or end at a classification. It also keeps a description, a sort
 * identifier and two sets for linked relationships and child references, and it sends visitors to
 * the classification reference callback.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import java.util.Set;

public class TLinIfcClassificationReference extends ALinIfcExternalReference implements ILinIfcClassificationReferenceSelect, ILinIfcClassificationSelect {

  /**
   * The classification class and this reference class both implement this select, so either one
   * can be stored here.
   */
  private ILinIfcClassificationReferenceSelect referencedSource;
  private TLinIfcText description;
  private TLinIfcIdentifier sort;
  /**
   * These sets are stored and returned by reference; each stays null until its setter is called.
   */
  private Set<TLinIfcRelAssociatesClassification> classificationRefForObjects;
  private Set<TLinIfcClassificationReference> hasReferences;

  public ILinIfcClassificationReferenceSelect getReferencedSource() {
    return referencedSource;
  }

  public void setReferencedSource(ILinIfcClassificationReferenceSelect referencedSource) {
    this.referencedSource = referencedSource;
  }

  public TLinIfcText getDescription() {
    return description;
  }

  public void setDescription(TLinIfcText description) {
    this.description = description;
  }

  public TLinIfcIdentifier getSort() {
    return sort;
  }

  public void setSort(TLinIfcIdentifier sort) {
    this.sort = sort;
  }

  public Set<TLinIfcRelAssociatesClassification> getClassificationRefForObjects() {
    return classificationRefForObjects;
  }

  public void setClassificationRefForObjects(Set<TLinIfcRelAssociatesClassification> classificationRefForObjects) {
    this.classificationRefForObjects = classificationRefForObjects;
  }

  public Set<TLinIfcClassificationReference> getHasReferences() {
    return hasReferences;
  }

  public void setHasReferences(Set<TLinIfcClassificationReference> hasReferences) {
    this.hasReferences = hasReferences;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcClassificationReference(this);
  }
}
