package com.luciad.internal.format.ifc.ifc4x3;

import java.util.Set;


/**
 * Java POJO class for the IFC 4.3 ALIN_IFC_PROPERTY_ABSTRACTION entity.
 * 
 * IfcPropertyAbstraction is the abstract super type for all property data types.
 */
public abstract class ALinIfcPropertyAbstraction extends ALinIfc implements ILinIfcResourceObjectSelect {

  /**
   * Null until assigned; subclasses share this single field, with no duplicate of their own.
   */
  private Set<TLinIfcExternalReferenceRelationship> hasExternalReferences;

  public Set<TLinIfcExternalReferenceRelationship> getHasExternalReferences() {
    return hasExternalReferences;
  }

  public void setHasExternalReferences(Set<TLinIfcExternalReferenceRelationship> hasExternalReferences) {
    this.hasExternalReferences = hasExternalReferences;
  }

  /**
   * Concrete abstractions supply the visitor dispatch.
   */
  @Override
  public abstract void accept(ILcdModelVisitor visitor);
}
