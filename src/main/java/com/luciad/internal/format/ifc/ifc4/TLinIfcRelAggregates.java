package com.luciad.internal.format.ifc.ifc4;

import java.util.Set;

/**
 * The IfcRelAggregates relationship (subtype of IfcRelDecomposes) allows to decompose an object into its parts.
 * <p>
 * Entities within the aggregate relationship are of type IfcObjectDefinition.
 */
public class TLinIfcRelAggregates extends ALinIfcRelDecomposes {

  /**
   * The whole in the decomposition; the related objects are its parts.
   */
  private ALinIfcObjectDefinition relatingObject;
  /**
   * A set, so a part that is the same under equals is held only once and the order of parts is not
   * kept.
   */
  private Set<ALinIfcObjectDefinition> relatedObjects;

  /**
   * Reference to the IfcObjectDefinition being decomposed, which plays the role of being the whole assembly.
   */
  public ALinIfcObjectDefinition getRelatingObject() {
    return relatingObject;
  }

  public void setRelatingObject(ALinIfcObjectDefinition relatingObject) {
    this.relatingObject = relatingObject;
  }

  /**
   * References to the IfcObjectDefinitions which play the role of being the assembly parts.
   */
  public Set<ALinIfcObjectDefinition> getRelatedObjects() {
    // Returns the stored set itself, not a copy.
    return relatedObjects;
  }

  public void setRelatedObjects(Set<ALinIfcObjectDefinition> relatedObjects) {
    // Stores the given set as is; the caller keeps sharing it with this object.
    this.relatedObjects = relatedObjects;
  }

  @Override
  public void accept(ILcdModelVisitor aIfcVisitor) {
    aIfcVisitor.visitIfcRelAggregates(this);
  }
}
