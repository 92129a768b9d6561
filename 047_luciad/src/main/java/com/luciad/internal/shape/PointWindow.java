/*
 * Exposes a range of another point list, from startIndex through endIndex inclusive, as a list of
 * its own, reading points through the target instead of copying them. When endIndex is below
 * startIndex, the range wraps past the target's last point back to its first, and indices are
 * mapped with a modulo on the target's count. Subclasses share the fields and both index helpers.
 */
package com.luciad.internal.shape;

import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.Buffer3;

class PointWindow implements ILcdPointList, Buffer3 {

  protected ILcdPointList target;
  protected int startIndex;
  protected int endIndex;

  PointWindow(ILcdPointList aTarget, int aStartIndex, int aEndIndex) {
    target = aTarget;
    startIndex = aStartIndex;
    endIndex = aEndIndex;
  }

  @Override
  public int getPointCount() {
    // Caps the count at the target size, so a range wider than the target never reports more
    // points than exist.
    return Math.min(windowSize(), target.getPointCount());
  }

  protected final int windowSize() {
    if (endIndex < startIndex) {
      // Wrapped example: target of 10, start 8, end 1 covers 8, 9, 0, 1, so 10 - 8 + 1 + 1 = 4.
      return target.getPointCount() - startIndex + endIndex + 1;
    } else {
      return endIndex - startIndex + 1;
    }
  }

  @Override
  public ILcdPoint getPoint(int aIndex) throws IndexOutOfBoundsException {
    return target.getPoint(toSourceIndex(aIndex));
  }

  protected final int toSourceIndex(int aIndex) {
    if (aIndex < 0 || aIndex > getPointCount()) {
      throw new IndexOutOfBoundsException("Index " + aIndex + " is not in [0, " + getPointCount() + "[");
    }

    // Example: start 8 in a target of 10, window index 3 gives 11 % 10 = 1.
    return (startIndex + aIndex) % target.getPointCount();
  }

  @Override
  public Object clone() {
    try {
      PointWindow clone = (PointWindow) super.clone();
      clone.target = ShapeUtil.copyAsEditable(target);
      return clone;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }

}
