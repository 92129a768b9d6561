package com.luciad.internal.symbology.common.support;

import com.luciad.shape.DeprecatedPointSequence;
import com.luciad.shape.shape2D.MutablePoint2D2;
import com.luciad.shape.shape2D.MutablePointSequence2D;

/**
 * Splits the buffer points into two sides. The point objects are shared with the input array, not
 * copied.
 */
class OutlineSides {
  private final MutablePointSequence2D forwardSide;
  private final MutablePointSequence2D reverseSide;

  public OutlineSides(MutablePoint2D2[] aPoints) {
    // Split in left and right shape
    MutablePoint2D2[] tmp_left = new MutablePoint2D2[aPoints.length / 2];
    MutablePoint2D2[] tmp_right = new MutablePoint2D2[aPoints.length / 2];
    for (int i = 0; i < aPoints.length / 2; i++) {
      tmp_left[i] = aPoints[i];
      // The second half is read backwards, so index i on both sides belongs to path point i.
      // Example: length 6 gives forward 0,1,2 and reverse 5,4,3.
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

  public MutablePoint2D2 getForwardPoint(int aIndex) {
    return (MutablePoint2D2) forwardSide.getPoint(aIndex);
  }

  public MutablePoint2D2 getReversePoint(int aIndex) {
    return (MutablePoint2D2) reverseSide.getPoint(aIndex);
  }
}
