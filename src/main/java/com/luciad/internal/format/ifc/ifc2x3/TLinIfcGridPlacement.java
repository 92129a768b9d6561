/*
 * Stores a placement as two virtual grid intersection references, one for location and one for
 * reference direction, and passes itself to the model visitor's grid placement method.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcGridPlacement extends ALinIfcObjectPlacement {

  private TLinIfcVirtualGridIntersection placementLocation;
  private TLinIfcVirtualGridIntersection placementRefDirection;

  public TLinIfcVirtualGridIntersection getPlacementLocation() {
    return placementLocation;
  }

  public void setPlacementLocation(TLinIfcVirtualGridIntersection placementLocation) {
    this.placementLocation = placementLocation;
  }

  public TLinIfcVirtualGridIntersection getPlacementRefDirection() {
    return placementRefDirection;
  }

  public void setPlacementRefDirection(TLinIfcVirtualGridIntersection placementRefDirection) {
    this.placementRefDirection = placementRefDirection;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    // Both fields may still be null here, because nothing sets them except the setters.
    aVisitor.visitIfcGridPlacement(this);
  }
}
