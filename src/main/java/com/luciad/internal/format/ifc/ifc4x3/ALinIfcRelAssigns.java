/*
 * Abstract relationship node holding the set of object definitions it assigns plus a separate
 * relatedObjectsType value. Accessors read and replace both fields directly, and concrete
 * subclasses supply visitor dispatch.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import java.util.Set;

/**
 * Models the IFC entity: <code>IfcRelAssigns</code>
 */
public abstract class ALinIfcRelAssigns
    extends ALinIfcRelationship {

  /**
   * Holds the caller's set itself, so later changes to that set show here; null until set.
   */
  private Set<ALinIfcObjectDefinition> relatedObjects;
  /**
   * Stored apart from relatedObjects, and nothing here keeps the two in step.
   */
  private TLinIfcStrippedOptional relatedObjectsType;

  public Set<ALinIfcObjectDefinition> getRelatedObjects() {
    return relatedObjects;
  }

  public void setRelatedObjects(Set<ALinIfcObjectDefinition> aRelatedObjects) {
    relatedObjects = aRelatedObjects;
  }

  public TLinIfcStrippedOptional getRelatedObjectsType() {
    return relatedObjectsType;
  }

  public void setRelatedObjectsType(TLinIfcStrippedOptional aRelatedObjectsType) {
    relatedObjectsType = aRelatedObjectsType;
  }

  @Override
  public abstract void accept(ILcdModelVisitor aModelVisitor);

}
