package com.luciad.internal.format.ifc.ifc4;

import java.util.List;

public class TLinIfcIndexedPolyCurve extends ALinIfcBoundedCurve {
  private ALinIfcCartesianPointList points;
  /**
   * Segment order is the list's order. Each entry has the select interface type, so the list may
   * mix any of its implementations, and no check on the entries runs here.
   */
  private List<ILinIfcSegmentIndexSelect> segments;
  private TLinIfcBoolean selfIntersect;

  public TLinIfcIndexedPolyCurve() {
  }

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
  public void accept(ILcdModelVisitor aLcdModelVisitor) {
    aLcdModelVisitor.visitIfcIndexedPolyCurve(this);
  }
}
