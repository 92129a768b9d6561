/*
 * Presents another point list back to front: window index i reads point count - 1 - i of the inner
 * list, and the count is read from that list on each call. Subclasses reuse toReversedIndex to map
 * edits the same way. Clone replaces the inner list with an editable copy.
 */
package com.luciad.internal.shape;

import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.Buffer3;

/**
 * Delegates all methods to an {@link EllipseShape} in reversed order.
 */
class ReversedPointSequence implements ILcdPointList, Buffer3 {

  private ILcdPointList inner;

  public ReversedPointSequence(ILcdPointList aInner) {
    inner = aInner;
  }

  @Override
  public int getPointCount() {
    return inner.getPointCount();
  }

  @Override
  public ILcdPoint getPoint(int aIndex) throws IndexOutOfBoundsException {
    return inner.getPoint(toReversedIndex(aIndex));
  }

  /**
   * Example: with 5 points, forward index 0 maps to 4 and 4 maps to 0; the mapping is its own
   * inverse.
   */
  int toReversedIndex(int aForwardIndex) {
    return getPointCount() - 1 - aForwardIndex;
  }

  @Override
  public Object clone() {
    try {
      ReversedPointSequence clone = (ReversedPointSequence) super.clone();
      clone.inner = ShapeUtil.copyAsEditable(inner);
      return clone;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }
}
