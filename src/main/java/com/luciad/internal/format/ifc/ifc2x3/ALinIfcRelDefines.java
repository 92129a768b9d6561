package com.luciad.internal.format.ifc.ifc2x3;

import java.util.Set;

/**
 * <p>IfcRelDefines is the supertype of relationships that assign definitions to objects.</p>
 */
public abstract class ALinIfcRelDefines extends ALinIfcRelationship {

  /**
   * <p>Reference to the objects to which the definition is assigned.</p>
   */
  private Set<ALinIfcObject> relatedObjects;


  /**
   * Returns the stored set directly; null when never assigned.
   */
  public Set<ALinIfcObject> getRelatedObjects() {
    return relatedObjects;
  }

  /**
   * @see #getRelatedObjects()
   */
  public void setRelatedObjects(Set<ALinIfcObject> relatedObjects) {
    // Keeps the caller's set by reference.
    this.relatedObjects = relatedObjects;
  }

  /**
   * Concrete definition relationships implement their own dispatch.
   */
  @Override
  public abstract void accept(ILcdModelVisitor aLcdModelVisitor);
}
