/*
 * Abstract relationship node that keeps a set of definition-select values it relates, exposed
 * through a plain getter and setter; subclasses supply accept.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import java.util.Set;

/**
 * Models the IFC entity: <code>IfcRelAssociates</code>
 */
public abstract class ALinIfcRelAssociates
    extends ALinIfcRelationship {

  /**
   * Typed by the select interface, so it can hold any implementing kind, and the setter keeps the
   * given set rather than a copy.
   */
  private Set<ILinIfcDefinitionSelect> relatedObjects;

  public Set<ILinIfcDefinitionSelect> getRelatedObjects() {
    return relatedObjects;
  }

  public void setRelatedObjects(Set<ILinIfcDefinitionSelect> aRelatedObjects) {
    relatedObjects = aRelatedObjects;
  }

  @Override
  public abstract void accept(ILcdModelVisitor aModelVisitor);

}
