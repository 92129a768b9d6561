/*
 * Makes a PointWindow editable by passing each edit to the target list at the mapped index, then
 * shifting endIndex so the window still covers the same points after an insert or removal. The
 * constructor rejects wrapped ranges, so for in-range indices toSourceIndex reduces to startIndex
 * + index. Each edit casts the target to MutablePointSequence2D.
 */
package com.luciad.internal.shape;

import com.luciad.shape.shape2D.MutablePointSequence2D;

class WrappedShape2D extends PointWindow implements MutablePointSequence2D {
  public WrappedShape2D(MutablePointSequence2D aTarget, int aStartIndex, int aEndIndex) {
    super(aTarget, aStartIndex, aEndIndex);
    if (aEndIndex < aStartIndex) {
      throw new IllegalArgumentException("Wrap around is not supported");
    }
  }

  @Override
  public void insert2DPoint(int aIndex, double aX, double aY) {
    int oldPointCount = getPointCount();
    int targetIndex;
    if (endIndex < startIndex) {
      targetIndex = aIndex == oldPointCount ? endIndex + 1 : toSourceIndex(aIndex);
    } else {
      // An index equal to the count appends right after the window's last point; e.g. start 2 with
      // 3 points inserts at target index 5. Other indices insert before the mapped point.
      targetIndex = aIndex == oldPointCount ? startIndex + oldPointCount : toSourceIndex(aIndex);
    }
    ((MutablePointSequence2D) target).insert2DPoint(targetIndex, aX, aY);
    // Since the count is min(windowSize, target size), this holds only when the window was not
    // capped by the target; only then does the end move out by one.
    if (oldPointCount >= windowSize()) {
      endIndex++;
    }
  }

  @Override
  public void removePointAt(int aIndex) {
    ((MutablePointSequence2D) target).removePointAt(toSourceIndex(aIndex));
    // The end moves back by one so later window indices keep mapping to the same points.
    endIndex--;
  }

  @Override
  public void move2DPoint(int aIndex, double aX, double aY) {
    ((MutablePointSequence2D) target).move2DPoint(toSourceIndex(aIndex), aX, aY);
  }

  @Override
  public void translate2DPoint(int aIndex, double aDX, double aDY) {
    ((MutablePointSequence2D) target).translate2DPoint(toSourceIndex(aIndex), aDX, aDY);
  }

  @Override
  public void translate2D(double aDX, double aDY) {
    // Moves only the window's points, one by one, leaving the rest of the target in place; the
    // count is read again on each loop pass.
    for (int i = 0; i < getPointCount(); i++) {
      ((MutablePointSequence2D) target).translate2DPoint(toSourceIndex(i), aDX, aDY);
    }
  }

}
