/*
 * Abstract object node that adds an object-type label and the set of defining relations to the
 * definition base class.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import java.util.Set;

public abstract class ALinIfcObject extends ALinIfcObjectDefinition {
  private TLinIfcLabel objectType;
  /**
   * The set is stored and returned as the very instance passed in, so callers that add to the
   * returned set change this object's relations; it is null until setIsDefinedBy runs.
   */
  private Set<ALinIfcRelDefines> isDefinedBy;

  public TLinIfcLabel getObjectType() {
    return objectType;
  }

  public void setObjectType(TLinIfcLabel aObjectType) {
    objectType = aObjectType;
  }

  public Set<ALinIfcRelDefines> getIsDefinedBy() {
    return isDefinedBy;
  }

  public void setIsDefinedBy(Set<ALinIfcRelDefines> aIsDefinedBy) {
    isDefinedBy = aIsDefinedBy;
  }

  @Override
  public abstract void accept(ILcdModelVisitor aModelVisitor);
}
