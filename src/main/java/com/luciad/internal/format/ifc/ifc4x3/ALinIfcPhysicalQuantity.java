package com.luciad.internal.format.ifc.ifc4x3;

import java.util.Set;


/**
 * Java POJO class for the IFC 4.3 ALIN_IFC_PHYSICAL_QUANTITY entity.
 * 
 * The IfcPhysicalQuantity is an abstract supertype of the various quantity value types. A quantity is used to specify a physical measure.
 */
public abstract class ALinIfcPhysicalQuantity extends ALinIfc implements ILinIfcResourceObjectSelect {

  /**
   * Name assigned to this physical quantity.
   */
  private TLinIfcLabel name;

  /**
   * Definition (or optional description) of the physical quantity.
   */
  private TLinIfcText description;

  /**
   * Inverse relationship sets are null until assigned, with no empty-set default.
   */
  private Set<TLinIfcExternalReferenceRelationship> hasExternalReferences;
  /**
   * Complex quantities that hold this quantity as one of their parts.
   */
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

  public Set<TLinIfcExternalReferenceRelationship> getHasExternalReferences() {
    return hasExternalReferences;
  }

  /**
   * The set is kept by reference and never copied.
   */
  public void setHasExternalReferences(Set<TLinIfcExternalReferenceRelationship> hasExternalReferences) {
    this.hasExternalReferences = hasExternalReferences;
  }

  public Set<TLinIfcPhysicalComplexQuantity> getPartOfComplex() {
    return partOfComplex;
  }

  public void setPartOfComplex(Set<TLinIfcPhysicalComplexQuantity> partOfComplex) {
    this.partOfComplex = partOfComplex;
  }

  /**
   * Concrete quantity types supply the visitor dispatch.
   */
  @Override
  public abstract void accept(ILcdModelVisitor visitor);
}
