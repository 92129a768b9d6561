package com.luciad.internal.format.ifc.ifc2x3;

import java.util.Set;

/**
 * <p>The decomposition relationship establishes a "whole/part" relationship between objects.</p>
 */
public abstract class ALinIfcRelDecomposes extends ALinIfcRelationship {

  /**
   * <p>Reference to the instance that is the whole defined by aggregation of all related parts.</p>
   */
  private ALinIfcObjectDefinition relatingObject;


  /**
   * <p>Reference to the instances that are the parts of the related whole.</p>
   */
  private Set<ALinIfcObjectDefinition> relatedObjects;


  /**
   * The single whole object; null until set.
   */
  public ALinIfcObjectDefinition getRelatingObject() {
    return relatingObject;
  }

  /**
   * @see #getRelatingObject()
   */
  public void setRelatingObject(ALinIfcObjectDefinition relatingObject) {
    // Stored by reference; the parts are not updated to point back to it.
    this.relatingObject = relatingObject;
  }


  /**
   * The parts of the whole, returned as the live set; null until set.
   */
  public Set<ALinIfcObjectDefinition> getRelatedObjects() {
    return relatedObjects;
  }

  /**
   * @see #getRelatedObjects()
   */
  public void setRelatedObjects(Set<ALinIfcObjectDefinition> relatedObjects) {
    // Replaces the parts set by reference, with no copy.
    this.relatedObjects = relatedObjects;
  }

  /**
   * Concrete decomposition kinds implement their own dispatch.
   */
  @Override
  public abstract void accept(ILcdModelVisitor aLcdModelVisitor);
}
