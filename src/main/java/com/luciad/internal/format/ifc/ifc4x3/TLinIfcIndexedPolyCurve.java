/*
 * Describes a bounded curve through a point list, an ordered list of segment selects and a
 * self-intersection flag. The fields are set and read as plain references, and accept sends
 * visitors to the indexed-poly-curve method.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import java.util.List;

/**
 * The generated implementation of the ifc4x3 IfcIndexedPolyCurve class.
 */
public class TLinIfcIndexedPolyCurve extends ALinIfcBoundedCurve {

  // Implementation of IfcIndexedPolyCurve

  private ALinIfcCartesianPointList points;
  /**
   * This is an ordered list, so segment order is kept. A null list and an empty list remain
   * distinct states here.
   */
  private List<ILinIfcSegmentIndexSelect> segments;
  private TLinIfcBoolean selfIntersect;

  public ALinIfcCartesianPointList getPoints() {
    return points;
  }

  public void setPoints(ALinIfcCartesianPointList points) {
    this.points = points;
  }

  public List<ILinIfcSegmentIndexSelect> getSegments() {
    return segments;
  }

  public void setSegments(List<ILinIfcSegmentIndexSelect> segments) {
    this.segments = segments;
  }

  public TLinIfcBoolean getSelfIntersect() {
    return selfIntersect;
  }

  public void setSelfIntersect(TLinIfcBoolean selfIntersect) {
    this.selfIntersect = selfIntersect;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcIndexedPolyCurve(this);
  }
}
