/*
 * Adds an ordered list of linear axis placements for cross-section positions to the sectioned
 * solid it inherits. Being a List, it keeps the given order and duplicates, and accept dispatches
 * to this class's visit.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import java.util.List;

public class TLinIfcSectionedSolidHorizontal extends ALinIfcSectionedSolid {

  public List<TLinIfcAxis2PlacementLinear> getCrossSectionPositions() {
    return crossSectionPositions;
  }

  public void setCrossSectionPositions(List<TLinIfcAxis2PlacementLinear> crossSectionPositions) {
    this.crossSectionPositions = crossSectionPositions;
  }

  private List<TLinIfcAxis2PlacementLinear> crossSectionPositions;

  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcSectionedSolidHorizontal(this);
  }
}
