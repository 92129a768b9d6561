/*
 * Abstract product object that links to its placement and its representation, plus a set of
 * product assignment relationships that reference it. It pairs with the placement class's set of
 * placed products, but neither setter updates the other side, so both ends must be set separately
 * to stay consistent.
 */
package com.luciad.internal.format.ifc.ifc4;

import java.util.Set;


public abstract class ALinIfcProduct extends ALinIfcObject implements ILinIfcProductSelect {
  private ALinIfcObjectPlacement objectPlacement;
  private ALinIfcProductRepresentation representation;
  private Set<TLinIfcRelAssignsToProduct> referencedBy;


  public ALinIfcObjectPlacement getObjectPlacement() {
    return objectPlacement;
  }

  public void setObjectPlacement(ALinIfcObjectPlacement objectPlacement) {
    this.objectPlacement = objectPlacement;
  }

  public ALinIfcProductRepresentation getRepresentation() {
    return representation;
  }

  public void setRepresentation(ALinIfcProductRepresentation representation) {
    this.representation = representation;
  }

  public Set<TLinIfcRelAssignsToProduct> getReferencedBy() {
    return referencedBy;
  }

  public void setReferencedBy(Set<TLinIfcRelAssignsToProduct> referencedBy) {
    this.referencedBy = referencedBy;
  }

  @Override
  public abstract void accept(ILcdModelVisitor aVisitor);
}
