/*
 * Abstract assignment relationship holding a set of related object definitions and an optional
 * enum naming their object type.
 */
package com.luciad.internal.format.ifc.ifc4;

import java.util.Set;


public abstract class ALinIfcRelAssigns extends ALinIfcRelationship {
  private Set<ALinIfcObjectDefinition> relatedObjects;
  /**
   * This enum is stored independently of relatedObjects; neither setter checks it against the
   * set's contents.
   */
  private ELinIfcObjectTypeEnum relatedObjectsType;

  public Set<ALinIfcObjectDefinition> getRelatedObjects() {
    return relatedObjects;
  }

  public void setRelatedObjects(Set<ALinIfcObjectDefinition> relatedObjects) {
    this.relatedObjects = relatedObjects;
  }

  public ELinIfcObjectTypeEnum getRelatedObjectsType() {
    return relatedObjectsType;
  }

  public void setRelatedObjectsType(ELinIfcObjectTypeEnum relatedObjectsType) {
    this.relatedObjectsType = relatedObjectsType;
  }

  @Override
  public abstract void accept(ILcdModelVisitor aVisitor) ;
}
