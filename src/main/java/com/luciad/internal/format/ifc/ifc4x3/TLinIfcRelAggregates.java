/*
 * Ties one relating object definition to a set of related object definitions, both held by
 * reference over the decomposes base class, and routes visitors to visitIfcRelAggregates.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import java.util.Set;

/**
 * <p>
 * In ISO format, this corresponds to the IfcRelAggregates class.
 * </p>
 */
public class TLinIfcRelAggregates extends ALinIfcRelDecomposes {

  private ALinIfcObjectDefinition relatingObject;
  /**
   * The related objects share the relating object's base type, so any object definition subclass
   * can appear on either side.
   */
  private Set<ALinIfcObjectDefinition> relatedObjects;

  public ALinIfcObjectDefinition getRelatingObject() {
    return relatingObject;
  }

  public void setRelatingObject(ALinIfcObjectDefinition aRelatingObject) {
    relatingObject = aRelatingObject;
  }

  public Set<ALinIfcObjectDefinition> getRelatedObjects() {
    return relatedObjects;
  }

  public void setRelatedObjects(Set<ALinIfcObjectDefinition> aRelatedObjects) {
    relatedObjects = aRelatedObjects;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcRelAggregates(this);
  }
}
