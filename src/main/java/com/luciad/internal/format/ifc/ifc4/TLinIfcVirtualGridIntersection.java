/*
 * Holds a list of grid axes and a list of length offsets, and serves as an
 * ILinIfcGridPlacementDirectionSelect value; accept dispatches to visitIfcVirtualGridIntersection.
 */
package com.luciad.internal.format.ifc.ifc4;

import java.util.List;

public class TLinIfcVirtualGridIntersection extends ALinIfc implements ILinIfcGridPlacementDirectionSelect {

  /**
   * The setter keeps the caller's list reference, so later changes to that list show through
   * getIntersectingAxes.
   */
  private List<TLinIfcGridAxis> intersectingAxes;
  /**
   * A separate list from intersectingAxes; nothing in this class ties the two sizes together.
   */
  private List<TLinIfcLengthMeasure> offsetDistances;

  public List<TLinIfcGridAxis> getIntersectingAxes() {
    return intersectingAxes;
  }

  public void setIntersectingAxes( List<TLinIfcGridAxis> intersectingAxes ) {
    this.intersectingAxes = intersectingAxes;
  }

  public List<TLinIfcLengthMeasure> getOffsetDistances() {
    return offsetDistances;
  }

  public void setOffsetDistances( List<TLinIfcLengthMeasure> offsetDistances ) {
    this.offsetDistances = offsetDistances;
  }

  @Override
  public void accept( ILcdModelVisitor aModelVisitor ) {
    aModelVisitor.visitIfcVirtualGridIntersection( this );
  }
}
