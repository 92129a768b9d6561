/*
 * Splits a buffer point array, holding one side in order followed by the other side in reverse,
 * into two sequences of equal length that are both indexed from the first path point to the last.
 * Callers then move the points through either sequence or its getters.
 */
package com.luciad.internal.symbology.common.support;

import com.luciad.shape.DeprecatedPointSequence;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.MutablePointSequence2D;

class OutlineSides {
  private final MutablePointSequence2D forwardSide;
  private final MutablePointSequence2D reverseSide;

  public OutlineSides(ILcd2DEditablePoint[] aPoints) {
    // Split in left and right shape
    ILcd2DEditablePoint[] tmp_left = new ILcd2DEditablePoint[aPoints.length / 2];
    ILcd2DEditablePoint[] tmp_right = new ILcd2DEditablePoint[aPoints.length / 2];
    for (int i = 0; i < aPoints.length / 2; i++) {
      tmp_left[i] = aPoints[i];
      // Example: six points p0 to p5 give forward p0, p1, p2 and reverse p5, p4, p3; with an odd
      // length the middle point is left out.
      tmp_right[i] = aPoints[aPoints.length - 1 - i];
    }
    forwardSide = new DeprecatedPointSequence(tmp_left, false);
    reverseSide = new DeprecatedPointSequence(tmp_right, false);
  }

  public MutablePointSequence2D getForwardSide() {
    return forwardSide;
  }

  public MutablePointSequence2D getReverseSide() {
    return reverseSide;
  }

  public ILcd2DEditablePoint getForwardPoint(int aIndex) {
    return (ILcd2DEditablePoint) forwardSide.getPoint(aIndex);
  }

  public ILcd2DEditablePoint getReversePoint(int aIndex) {
    return (ILcd2DEditablePoint) reverseSide.getPoint(aIndex);
  }
}
