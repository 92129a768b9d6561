/*
 * Holds two placement references, a linear one and a Cartesian one, with no link or consistency
 * check between them. Either may be null until its setter runs, and visitors reach the object
 * through visitIfcLinearPlacement.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcLinearPlacement extends ALinIfcObjectPlacement {

  /**
   * Set and returned by reference. Nothing here derives it from cartesianPosition or the other way
   * round.
   */
  private TLinIfcAxis2PlacementLinear relativePlacement;
  private TLinIfcAxis2Placement3D cartesianPosition;

  public TLinIfcAxis2PlacementLinear getRelativePlacement() {
    return relativePlacement;
  }

  public void setRelativePlacement(TLinIfcAxis2PlacementLinear aRelativePlacement) {
    relativePlacement = aRelativePlacement;
  }

  public TLinIfcAxis2Placement3D getCartesianPosition() {
    return cartesianPosition;
  }

  public void setCartesianPosition(TLinIfcAxis2Placement3D aCartesianPosition) {
    cartesianPosition = aCartesianPosition;
  }

  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcLinearPlacement(this);
  }
}
