/*
 * Abstract associates relationship whose related objects are typed by the definition select
 * interface, so property definitions and any other implementers can be mixed in one set.
 */
package com.luciad.internal.format.ifc.ifc4;

import java.util.Set;


public abstract class ALinIfcRelAssociates extends ALinIfcRelationship {
  private Set<ILinIfcDefinitionSelect> relatedObjects;

  public Set<ILinIfcDefinitionSelect> getRelatedObjects() {
    return relatedObjects;
  }

  public void setRelatedObjects(Set<ILinIfcDefinitionSelect> relatedObjects) {
    this.relatedObjects = relatedObjects;
  }

  @Override
  public abstract void accept(ILcdModelVisitor aVisitor) ;
}
