/*
 * Holds two lists, grid axes and offset distances, each kept by reference exactly as passed in.
 * Accept routes visitors to visitIfcVirtualGridIntersection.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import java.util.List;

/**
 * {@code IfcVirtualGridIntersection}.
 */
public class TLinIfcVirtualGridIntersection extends ALinIfc implements ILinIfcGridPlacementDirectionSelect {

  private List<TLinIfcGridAxis> intersectingAxes;
  /**
   * This class does not check that this list matches intersectingAxes in length or order. Each
   * setter replaces its own list and leaves the other one alone.
   */
  private List<TLinIfcLengthMeasure> offsetDistances;

  public List<TLinIfcGridAxis> getIntersectingAxes() {
    return intersectingAxes;
  }

  public void setIntersectingAxes(List<TLinIfcGridAxis> aIntersectingAxes) {
    intersectingAxes = aIntersectingAxes;
  }

  public List<TLinIfcLengthMeasure> getOffsetDistances() {
    return offsetDistances;
  }

  public void setOffsetDistances(List<TLinIfcLengthMeasure> aOffsetDistances) {
    offsetDistances = aOffsetDistances;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {aModelVisitor.visitIfcVirtualGridIntersection(this);}

}
