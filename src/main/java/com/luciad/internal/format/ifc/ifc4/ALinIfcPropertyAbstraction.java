/*
 * Abstract base for properties that holds one set of external reference relationships; the
 * property and predefined-property classes inherit it, while the physical quantity class declares
 * its own field of the same type.
 */
package com.luciad.internal.format.ifc.ifc4;

import java.util.Set;


public abstract class ALinIfcPropertyAbstraction extends ALinIfc implements ILinIfcResourceObjectSelect {
  private Set<TLinIfcExternalReferenceRelationship> hasExternalReferences;

  public Set<TLinIfcExternalReferenceRelationship> getHasExternalReferences() {
    return hasExternalReferences;
  }

  public void setHasExternalReferences(Set<TLinIfcExternalReferenceRelationship> hasExternalReferences) {
    this.hasExternalReferences = hasExternalReferences;
  }

  @Override
  public abstract void accept(ILcdModelVisitor aVisitor);
}
