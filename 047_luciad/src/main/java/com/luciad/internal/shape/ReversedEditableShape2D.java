package com.luciad.internal.shape;

import com.luciad.shape.shape2D.MutablePointSequence2D;

/**
 * Delegates all methods to an {@link MutablePointSequence2D} in reversed order.
 */
class ReversedEditableShape2D extends ReversedPointSequence implements MutablePointSequence2D {

  private MutablePointSequence2D shape;

  /**
   * The same shape is kept twice: the superclass uses it for reads, and this field is used for
   * edits.
   */
  public ReversedEditableShape2D(MutablePointSequence2D aShape) {
    super(aShape);
    shape = aShape;
  }

  @Override
  public void translate2D(double aDX, double aDY) {
    // Translating the whole shape does not depend on point order, so no index mapping is needed.
    shape.translate2D(aDX, aDY);
  }

  @Override
  public void move2DPoint(int aIndex, double aX, double aY) {
    shape.move2DPoint(toReversedIndex(aIndex), aX, aY);
  }

  @Override
  public void translate2DPoint(int aIndex, double aDX, double aDY) {
    shape.translate2DPoint(toReversedIndex(aIndex), aDX, aDY);
  }

  @Override
  public void insert2DPoint(int aIndex, double aX, double aY) {
    // Inserting before reversed position i means inserting after forward index N-1-i. With 5
    // points, aIndex 0 gives shape index 5, the last forward point, which is reversed position 0.
    shape.insert2DPoint(toReversedIndex(aIndex) + 1, aX, aY);
  }

  @Override
  public void removePointAt(int aIndex) {
    // Uses the count before removal, so the mapped index refers to the point currently at aIndex.
    shape.removePointAt(toReversedIndex(aIndex));
  }

  @Override
  public Object clone() {
    // Builds the clone around a single copy, so reads and edits use the same shape.
    return new ReversedEditableShape2D(ShapeUtil.copyAsEditableShape(shape));
  }
}
