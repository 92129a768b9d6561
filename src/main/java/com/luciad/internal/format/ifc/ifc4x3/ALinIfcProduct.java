package com.luciad.internal.format.ifc.ifc4x3;

import java.util.Set;


/**
 * Java POJO class for the IFC 4.3 ALIN_IFC_PRODUCT entity.
 * 
 * IfcProduct is an abstract supertype of all products. The product may be placed through its ObjectPlacement, and its shape is represented
 * by its Representation.
 * 
 * The Representation attribute is of the type IfcProductRepresentation, which provides the possibility to assign more than one representation
 * to the product.
 */
public abstract class ALinIfcProduct extends ALinIfcObject implements ILinIfcProductSelect, ILinIfcSpatialReferenceSelect {

  /**
   * A null placement leaves the product unplaced; otherwise the placement may itself be relative
   * to another placement.
   */
  private ALinIfcObjectPlacement objectPlacement;
  /**
   * A single representation object that can group several alternative shape representations.
   */
  private ALinIfcProductRepresentation representation;
  private Set<TLinIfcRelAssignsToProduct> referencedBy;
  /**
   * Inverse of the positions relation on positioning elements: the relations that place this
   * product relative to such an element.
   */
  private Set<TLinIfcRelPositions> positionedRelativeTo;
  private Set<TLinIfcRelReferencedInSpatialStructure> referencedInStructures;

  public ALinIfcObjectPlacement getObjectPlacement() {
    return objectPlacement;
  }

  public void setObjectPlacement(ALinIfcObjectPlacement objectPlacement) {
    // The placement is stored as given; the inverse placesObject set on the placement is not
    // updated here.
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

  public Set<TLinIfcRelPositions> getPositionedRelativeTo() {
    return positionedRelativeTo;
  }

  public void setPositionedRelativeTo(Set<TLinIfcRelPositions> positionedRelativeTo) {
    this.positionedRelativeTo = positionedRelativeTo;
  }

  public Set<TLinIfcRelReferencedInSpatialStructure> getReferencedInStructures() {
    return referencedInStructures;
  }

  public void setReferencedInStructures(Set<TLinIfcRelReferencedInSpatialStructure> referencedInStructures) {
    this.referencedInStructures = referencedInStructures;
  }

  /**
   * Concrete products supply the visitor dispatch.
   */
  @Override
  public abstract void accept(ILcdModelVisitor visitor);
}
