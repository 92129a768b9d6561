/*
 * Abstract product object that holds a placement, a product representation and the set of
 * relations that reference it. Placement and representation are single references; the set is kept
 * and returned as the same instance the caller passed in.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import java.util.Set;

public abstract class ALinIfcProduct extends ALinIfcObject {
  /**
   * Typed as the abstract placement, so any concrete placement subclass can be stored here.
   */
  private ALinIfcObjectPlacement objectPlacement;
  private TLinIfcProductRepresentation representation;
  /**
   * Null, not empty, until setReferencedBy runs; callers must test for null before iterating.
   */
  private Set<TLinIfcRelAssignsToProduct> referencedBy;

  public ALinIfcObjectPlacement getObjectPlacement() {
    return objectPlacement;
  }

  public void setObjectPlacement(ALinIfcObjectPlacement aObjectPlacement) {
    objectPlacement = aObjectPlacement;
  }

  public TLinIfcProductRepresentation getRepresentation() {
    return representation;
  }

  public void setRepresentation(TLinIfcProductRepresentation aRepresentation) {
    representation = aRepresentation;
  }

  public Set<TLinIfcRelAssignsToProduct> getReferencedBy() {
    return referencedBy;
  }

  public void setReferencedBy(Set<TLinIfcRelAssignsToProduct> aReferencedBy) {
    referencedBy = aReferencedBy;
  }

  @Override
  public abstract void accept(ILcdModelVisitor aModelVisitor);
}
