/*
 * A bounded curve made of an ordered list of segments plus a logical self-intersection value; the
 * list is kept by reference in the order the caller supplied.
 */
package com.luciad.internal.format.ifc.ifc4;

import java.util.List;

public class TLinIfcCompositeCurve  extends ALinIfcBoundedCurve {

  /**
   * Setting this list does not update each segment's usingCurves set, so any code that needs both
   * sides must set each one itself.
   */
  private List<TLinIfcCompositeCurveSegment> segments;
  private TLinIfcLogical selfIntersect;

  public List<TLinIfcCompositeCurveSegment> getSegments() {
    return segments;
  }

  public void setSegments(List<TLinIfcCompositeCurveSegment> aSegments) {
    segments = aSegments;
  }

  public TLinIfcLogical getSelfIntersect() {
    return selfIntersect;
  }

  public void setSelfIntersect(TLinIfcLogical aSelfIntersect) {
    selfIntersect = aSelfIntersect;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcCompositeCurve(this);
  }
}
