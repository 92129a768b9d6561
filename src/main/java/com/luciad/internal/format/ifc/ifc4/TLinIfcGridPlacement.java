/*
 * Places an object relative to a grid through a virtual grid intersection for the location and a
 * select-typed reference direction; both are plain unchecked references, and accept dispatches to
 * visitIfcGridPlacement.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * Represents an IfcGridPlacement.
 * @hidden
 */
public class TLinIfcGridPlacement extends ALinIfcObjectPlacement {

  private TLinIfcVirtualGridIntersection placementLocation;
  /**
   * Typed by the ILinIfcGridPlacementDirectionSelect interface, so any implementing type can be
   * stored here.
   */
  private ILinIfcGridPlacementDirectionSelect placementRefDirection;

  public TLinIfcVirtualGridIntersection getPlacementLocation() {
    return placementLocation;
  }

  public void setPlacementLocation(
      TLinIfcVirtualGridIntersection aPlacementLocation) {
    placementLocation = aPlacementLocation;
  }

  public ILinIfcGridPlacementDirectionSelect getPlacementRefDirection() {
    return placementRefDirection;
  }

  public void setPlacementRefDirection(
      ILinIfcGridPlacementDirectionSelect aPlacementRefDirection) {
    placementRefDirection = aPlacementRefDirection;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcGridPlacement(this);
  }

}
