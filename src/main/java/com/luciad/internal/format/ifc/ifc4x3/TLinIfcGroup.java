/*
 * Keeps a group's two relation sets, the group assignments and the spatial-structure references,
 * as replaceable fields on top of the inherited object data. The class also implements the
 * spatial-reference select interface, so a group can be stored wherever that select type is
 * expected.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import java.util.Set;

/**
 * The generated implementation of the ifc4x3 IfcGroup class.
 */
public class TLinIfcGroup extends ALinIfcObject implements ILinIfcSpatialReferenceSelect {

  // Implementation of IfcGroup

  private Set<TLinIfcRelAssignsToGroup> isGroupedBy;
  private Set<TLinIfcRelReferencedInSpatialStructure> referencedInStructures;

  public Set<TLinIfcRelAssignsToGroup> getIsGroupedBy() {
    return isGroupedBy;
  }

  public void setIsGroupedBy(Set<TLinIfcRelAssignsToGroup> isGroupedBy) {
    this.isGroupedBy = isGroupedBy;
  }

  public Set<TLinIfcRelReferencedInSpatialStructure> getReferencedInStructures() {
    return referencedInStructures;
  }

  public void setReferencedInStructures(Set<TLinIfcRelReferencedInSpatialStructure> referencedInStructures) {
    this.referencedInStructures = referencedInStructures;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcGroup(this);
  }
}
