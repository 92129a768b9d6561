package com.luciad.internal.format.ifc.ifc4x3;

import java.util.Set;


/**
 * Java POJO class for the IFC 4.3 ALIN_IFC_OBJECT_PLACEMENT entity.
 * 
 * The object placement is used for the placement of products. A placement can be given relative to another placement.
 */
public abstract class ALinIfcObjectPlacement extends ALinIfc {

  /**
   * A null placementRelTo means the placement is not relative to another one; each link in the
   * chain is another placement, so it can be followed step by step.
   */
  private ALinIfcObjectPlacement placementRelTo;
  private Set<ALinIfcProduct> placesObject;
  /**
   * Inverse of placementRelTo: the placements that name this one as their reference.
   */
  private Set<ALinIfcObjectPlacement> referencedByPlacements;

  public ALinIfcObjectPlacement getPlacementRelTo() {
    return placementRelTo;
  }

  public void setPlacementRelTo(ALinIfcObjectPlacement placementRelTo) {
    this.placementRelTo = placementRelTo;
  }

  public Set<ALinIfcProduct> getPlacesObject() {
    return placesObject;
  }

  public void setPlacesObject(Set<ALinIfcProduct> placesObject) {
    this.placesObject = placesObject;
  }

  public Set<ALinIfcObjectPlacement> getReferencedByPlacements() {
    return referencedByPlacements;
  }

  public void setReferencedByPlacements(Set<ALinIfcObjectPlacement> referencedByPlacements) {
    this.referencedByPlacements = referencedByPlacements;
  }

  /**
   * Concrete placement subtypes supply the visitor dispatch.
   */
  public abstract void accept(ILcdModelVisitor visitor);
}
