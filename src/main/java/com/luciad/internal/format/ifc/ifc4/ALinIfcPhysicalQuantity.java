/*
 * Abstract quantity base holding a label name, a text description and two relationship sets, all
 * null until a setter runs. Setters store the given reference without copying, so the caller and
 * this object share any later change to a set. Concrete subclasses implement accept for visitor
 * dispatch.
 */
package com.luciad.internal.format.ifc.ifc4;

import java.util.Set;


public abstract class ALinIfcPhysicalQuantity extends ALinIfc implements ILinIfcResourceObjectSelect {
  private TLinIfcLabel name;
  private TLinIfcText description;
  private Set<TLinIfcExternalReferenceRelationship> hasExternalReferences;
  private Set<TLinIfcPhysicalComplexQuantity> partOfComplex;


  public TLinIfcLabel getName() {
    return name;
  }

  public void setName(TLinIfcLabel name) {
    this.name = name;
  }

  public TLinIfcText getDescription() {
    return description;
  }

  public void setDescription(TLinIfcText description) {
    this.description = description;
  }

  /**
   * Null means the set was never assigned, which is not the same as an empty set.
   */
  public Set<TLinIfcExternalReferenceRelationship> getHasExternalReferences() {
    return hasExternalReferences;
  }

  public void setHasExternalReferences(Set<TLinIfcExternalReferenceRelationship> hasExternalReferences) {
    this.hasExternalReferences = hasExternalReferences;
  }

  public Set<TLinIfcPhysicalComplexQuantity> getPartOfComplex() {
    return partOfComplex;
  }

  public void setPartOfComplex(Set<TLinIfcPhysicalComplexQuantity> partOfComplex) {
    this.partOfComplex = partOfComplex;
  }

  @Override
  public abstract void accept(ILcdModelVisitor aVisitor);
}
