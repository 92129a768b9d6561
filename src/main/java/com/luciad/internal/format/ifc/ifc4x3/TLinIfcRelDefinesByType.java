package com.luciad.internal.format.ifc.ifc4x3;

import java.util.Set;

/**
 * The IfcRelDefinesByType object is used to allocate individual occurrences to a specific product type.
 * The product type may pre-define a list of pre-defined property sets and/or quantity sets
 * (including property and quantity declarations), which then when allocated to
 * an individual occurrence become the occurrence specific property set or quantity set.
 * <ul>
 *     <li><span>Related Objects </span> Set of objects that are defined by the product type,
 *     such as building element instances, distribution flow element instances, etc.</li>
 *     <li><span>Relating Type </span> Generic product type that defines the common assignment of property sets definitions &ndash;
 *     if any &ndash; for the related object instances.</li>
 * </ul>
 */
public class TLinIfcRelDefinesByType extends ALinIfcRelDefines {

  /**
   * Occurrences typed by the relating type; a Set means an occurrence is listed at most once per
   * relationship.
   */
  private Set<ALinIfcObject> relatedObjects;
  /**
   * Property sets of this type apply to every object in the set above unless an occurrence
   * overrides them.
   */
  private TLinIfcTypeObject relatingType;

  public Set<ALinIfcObject> getRelatedObjects() {
    return relatedObjects;
  }

  public void setRelatedObjects(Set<ALinIfcObject> aRelatedObjects) {
    relatedObjects = aRelatedObjects;
  }

  public TLinIfcTypeObject getRelatingType() {
    return relatingType;
  }

  public void setRelatingType(TLinIfcTypeObject aRelatingType) {
    relatingType = aRelatingType;
  }

  /**
   * Routes to the type-specific visitor callback so traversal code can follow occurrence-to-type
   * links.
   */
  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcRelDefinesByType(this);
  }
}
