/*
 * A bounded curve built from an ordered list of segments plus a self-intersection flag; segments
 * list their using curves in turn, and neither side updates the other.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import java.util.List;

public class TLinIfcCompositeCurve extends ALinIfcBoundedCurve {
  private List<TLinIfcCompositeCurveSegment> segments;
  private Boolean selfIntersect;

  public List<TLinIfcCompositeCurveSegment> getSegments() {
    return segments;
  }

  public void setSegments( List<TLinIfcCompositeCurveSegment> segments ) {
    this.segments = segments;
  }

  /**
   * Returns the boxed flag, so null means not set, and unboxing that null directly throws
   * NullPointerException.
   */
  public Boolean isSelfIntersect() {
    return selfIntersect;
  }

  public void setSelfIntersect( Boolean selfIntersect ) {
    this.selfIntersect = selfIntersect;
  }

  @Override
  public void accept( ILcdModelVisitor visitor ) {
    visitor.visitIfcCompositeCurve( this );
  }
}
