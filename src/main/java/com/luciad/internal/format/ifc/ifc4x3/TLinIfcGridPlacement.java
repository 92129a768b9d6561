/*
 * Stores a grid placement as a location, given by a virtual grid intersection, plus a reference
 * direction of a select type. Both are plain references that the accessors set and read. accept
 * dispatches to the visitor's grid-placement method, so callers need no type checks.
 */
package com.luciad.internal.format.ifc.ifc4x3;

/**
 * The generated implementation of the ifc4x3 IfcGridPlacement class.
 */
public class TLinIfcGridPlacement extends ALinIfcObjectPlacement {

  // Implementation of IfcGridPlacement

  private TLinIfcVirtualGridIntersection placementLocation;
  /**
   * This field is typed as a select interface, so it can hold any implementing type. Callers must
   * check the runtime type before they interpret it.
   */
  private ILinIfcGridPlacementDirectionSelect placementRefDirection;

  public TLinIfcVirtualGridIntersection getPlacementLocation() {
    return placementLocation;
  }

  public void setPlacementLocation(TLinIfcVirtualGridIntersection placementLocation) {
    this.placementLocation = placementLocation;
  }

  public ILinIfcGridPlacementDirectionSelect getPlacementRefDirection() {
    return placementRefDirection;
  }

  public void setPlacementRefDirection(ILinIfcGridPlacementDirectionSelect placementRefDirection) {
    this.placementRefDirection = placementRefDirection;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcGridPlacement(this);
  }
}
