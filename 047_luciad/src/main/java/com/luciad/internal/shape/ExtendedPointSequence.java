/*
 * Presents one point list made of an optional leading point, a run of points read from another
 * list, and an optional trailing point, without copying the run. The constructor folds the
 * optional ends into a single index offset and a total count. getPoint then needs only two end
 * checks before shifting the index into the underlying list. Clone turns all three parts into
 * editable copies.
 */
package com.luciad.internal.shape;

import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.Buffer3;

/**
 * Simple implementation of {@link EllipseShape} that extends an existing point sequence with zero or one extra point
 * before and/or after that sequence.
 */
class ExtendedPointSequence implements ILcdPointList, Buffer3 {

  private ILcdPoint firstPoint;
  private ILcdPointList sequence;
  private final int sequenceOffset;
  private ILcdPoint lastPoint;
  private final int pointCount;

  public ExtendedPointSequence(ILcdPoint aFirstPoint, ILcdPointList aSequence, int aSequenceOffset, int aSequencePointCount, ILcdPoint aLastPoint) {
    firstPoint = aFirstPoint;
    sequence = aSequence;
    // With a first point present, logical index 0 is that point, so the offset drops by one; e.g.
    // offset 3 becomes 2, and logical index 1 reads sequence point 3.
    sequenceOffset = aSequenceOffset + (aFirstPoint != null ? -1 : 0);
    lastPoint = aLastPoint;
    // Example: a run of 4 points with both end points gives 6.
    pointCount = aSequencePointCount + (aFirstPoint != null ? 1 : 0) + (aLastPoint != null ? 1 : 0);
  }

  @Override
  public int getPointCount() {
    return pointCount;
  }

  @Override
  public ILcdPoint getPoint(int aIndex) throws IndexOutOfBoundsException {
    if (firstPoint != null && aIndex == 0) {
      return firstPoint;
    }

    if (lastPoint != null && aIndex == pointCount - 1) {
      return lastPoint;
    }

    // Indices outside [0, pointCount) get no check here and are passed on to the underlying list
    // shifted by the offset.
    return sequence.getPoint(aIndex + sequenceOffset);
  }

  @Override
  public Object clone() {
    try {
      ExtendedPointSequence clone = (ExtendedPointSequence) super.clone();
      clone.firstPoint = firstPoint != null ? firstPoint.cloneAs2DEditablePoint() : null;
      clone.sequence = ShapeUtil.copyAsEditable(sequence);
      clone.lastPoint = lastPoint != null ? lastPoint.cloneAs2DEditablePoint() : null;
      return clone;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }

}
