/*
 * Holds the set of related objects shared by every associates relationship here; subclasses add
 * one relating value each and override accept.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import java.util.Set;

public class TLinIfcRelAssociates extends ALinIfcRelationship {

  private Set<ALinIfcRoot> fRelatedObjects;

  public Set<ALinIfcRoot> getRelatedObjects() {
    return fRelatedObjects;
  }

  /**
   * Keeps the caller's set itself rather than a copy, so later changes made through either
   * reference show in both.
   */
  public void setRelatedObjects(Set<ALinIfcRoot> aRelatedObjects) {
    fRelatedObjects = aRelatedObjects;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcRelAssociates(this);
  }
}
