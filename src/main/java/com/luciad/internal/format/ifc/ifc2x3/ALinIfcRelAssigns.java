package com.luciad.internal.format.ifc.ifc2x3;

import java.util.Set;

/**
 * <p>IfcRelAssigns is the supertype of relationships that assign objects to other objects.</p>
 */
public abstract class ALinIfcRelAssigns extends ALinIfcRelationship {

  /**
   * <p>Reference to the objects that are assigned.</p>
   */
  private Set<ALinIfcObjectDefinition> relatedObjects;

  /**
   * <p>Indicates the type of objects that the attribute {@link #getRelatedObjects RelatedObjects} contains.</p>
   */
  private ELinIfcObjectTypeEnum relatedObjectsType;


  /**
   * Returns the live set, or null if never set; callers may change it.
   */
  public Set<ALinIfcObjectDefinition> getRelatedObjects() {
    return relatedObjects;
  }

  /**
   * @see #getRelatedObjects()
   */
  public void setRelatedObjects(Set<ALinIfcObjectDefinition> relatedObjects) {
    // Stores the reference; nothing here checks it against relatedObjectsType.
    this.relatedObjects = relatedObjects;
  }


  /**
   * Null until assigned.
   */
  public ELinIfcObjectTypeEnum getRelatedObjectsType() {
    return relatedObjectsType;
  }

  /**
   * @see #getRelatedObjectsType()
   */
  public void setRelatedObjectsType(ELinIfcObjectTypeEnum relatedObjectsType) {
    // Not validated against the contents of relatedObjects; keeping the two consistent is up to
    // the caller.
    this.relatedObjectsType = relatedObjectsType;
  }

  /**
   * Forces each concrete assignment relationship to dispatch itself.
   */
  @Override
  public abstract void accept(ILcdModelVisitor aLcdModelVisitor);
}
