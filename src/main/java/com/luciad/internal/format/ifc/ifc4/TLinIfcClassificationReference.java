/*
 * A mutable holder for a classification reference in the IFC4 model. Setters store the given
 * objects as they are, getters return those same objects, and accept passes this instance to the
 * visitor's classification-reference method. Every field stays null until its setter is called.
 */
package com.luciad.internal.format.ifc.ifc4;

import java.util.Set;

public class TLinIfcClassificationReference extends ALinIfcExternalReference implements ILinIfcClassificationReferenceSelect,
                                                                                       ILinIfcClassificationSelect {
  private ILinIfcClassificationReferenceSelect referencedSource;
  private TLinIfcText description;
  private TLinIfcIdentifier sort;


  /**
   * Both sets are held as supplied, so a caller that changes a returned set changes this object's
   * state. Neither setter updates the matching field on the referenced objects.
   */
  private Set<TLinIfcRelAssociatesClassification> classificationRefForObjects;
  private Set<TLinIfcClassificationReference> hasReferences;

  public ILinIfcClassificationReferenceSelect getReferencedSource() {
    return referencedSource;
  }

  public void setReferencedSource(ILinIfcClassificationReferenceSelect aReferencedSource) {
    referencedSource = aReferencedSource;
  }

  public TLinIfcText getDescription() {
    return description;
  }

  public void setDescription(TLinIfcText aDescription) {
    description = aDescription;
  }

  public TLinIfcIdentifier getSort() {
    return sort;
  }

  public void setSort(TLinIfcIdentifier aSort) {
    sort = aSort;
  }

  public Set<TLinIfcRelAssociatesClassification> getClassificationRefForObjects() {
    return classificationRefForObjects;
  }

  public void setClassificationRefForObjects(Set<TLinIfcRelAssociatesClassification> aClassificationRefForObjects) {
    classificationRefForObjects = aClassificationRefForObjects;
  }

  public Set<TLinIfcClassificationReference> getHasReferences() {
    return hasReferences;
  }

  public void setHasReferences(Set<TLinIfcClassificationReference> aHasReferences) {
    hasReferences = aHasReferences;
  }

  /**
   * Dispatches on the concrete type, so the visitor needs no instanceof checks.
   */
  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcClassificationReference(this);
  }
}
