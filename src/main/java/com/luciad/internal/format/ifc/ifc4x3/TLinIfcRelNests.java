package com.luciad.internal.format.ifc.ifc4x3;

import java.util.List;

/**
 * <p>
 * The IfcRelNests object allows to assign objects to the definition of another object. It allows therefore to decompose
 * the <code>relating</code> or <code>host</code> element into an ordered list of assigned sub-elements.
 * <ul>
 * <li><span>Relating Object </span> Object definition to which objects are assigned.</li>
 * <li><span>Related Objects </span> List of objects assigned to the object definition.</li>
 * </ul>
 */
public class TLinIfcRelNests extends ALinIfcRelDecomposes {

  private ALinIfcObjectDefinition relatingObject;
  /**
   * A List, not a Set like most relationships here, because nesting is ordered and that order must
   * be preserved.
   */
  private List<ALinIfcObjectDefinition> relatedObjects;

  public ALinIfcObjectDefinition getRelatingObject() {
    return relatingObject;
  }

  public void setRelatingObject(ALinIfcObjectDefinition aRelatingObject) {
    relatingObject = aRelatingObject;
  }

  public List<ALinIfcObjectDefinition> getRelatedObjects() {
    return relatedObjects;
  }

  public void setRelatedObjects(List<ALinIfcObjectDefinition> aRelatedObjects) {
    relatedObjects = aRelatedObjects;
  }

  /**
   * Nesting uses its own callback, distinct from other decomposition relationships.
   */
  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcRelNests(this);
  }
}
