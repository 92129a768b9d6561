/*
 * LineSegment variant built with the true flag and no cache. createSegment and copyTyped keep
 * every split or copy a LinearRingChain.
 */
package com.luciad.internal.fusion.core.points;

import java.util.List;

class LinearRingChain extends LineSegment {
  public LinearRingChain(SegmentIndex aSegmentIndex) {
    super(aSegmentIndex, true);
  }

  public LinearRingChain(List<SegmentIndex> aIndexList) {
    super(aIndexList, true);
  }

  public LinearRingChain copyTyped() {
    return (LinearRingChain)super.copySegment();
  }

  @Override
  protected LineSegment createSegment(List<SegmentIndex> aIndexList) {
    return new LinearRingChain(aIndexList);
  }

  @Override
  public LineSegment copySegment() {
    return copyTyped();
  }

  @Override
  public Object clone() {
    return copyTyped();
  }
}
