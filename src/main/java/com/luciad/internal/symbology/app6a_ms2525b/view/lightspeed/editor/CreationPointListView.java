/*
 * Editable view over another point list that exposes only its first visiblePointCount points.
 * Reads, moves and removals check the index against that count and then act on the wrapped list.
 * Inserts are accepted only at the current end: while the wrapped list still has hidden points, an
 * insert reveals the next one and moves it, and once none are hidden it adds a real point. For a
 * ConstrainedPointList every change goes to its inner list, followed by the constraint's
 * propagateMove and invalidateObject.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.editor;

import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.editor.geometry.ConstrainedPointList;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;

/**
 * A view on a point list that only exposes its first points. This is used for geometry creation.
 * Points can only be inserted at the end; as long as the wrapped list has more points than are visible,
 * an insertion moves the next existing point instead of adding a new one.
 */
class CreationPointListView implements ILcd2DEditablePointList {

  private final ILcd2DEditablePointList wrappedPointList;
  /**
   * Number of points the view exposes; it stays at or below the wrapped list's count while the
   * view does all the inserting.
   */
  private int visiblePointCount;

  public CreationPointListView(ILcd2DEditablePointList aList, int aPointCount) {
    wrappedPointList = aList;
    visiblePointCount = aPointCount;
  }

  @Override
  public void translate2D(double aDeltaX, double aDeltaY) {
    wrappedPointList.translate2D(aDeltaX, aDeltaY);
  }

  @Override
  public void move2DPoint(int aIndex, double aX, double aY) {
    checkIndex(aIndex);
    if (wrappedPointList instanceof ConstrainedPointList) {
      ConstrainedPointList list = (ConstrainedPointList) wrappedPointList;
      // The old position is cloned before the move because the constraint needs both the previous
      // and the new position of the moved point.
      ILcd2DEditablePoint oldPoint = list.getPoint(aIndex).cloneAs2DEditablePoint();
      list.getPointList().move2DPoint(aIndex, aX, aY);
      list.getConstraint().propagateMove(list.getPointList(), list.getGeometryUtil(), aIndex, oldPoint, list.getPoint(aIndex));
      list.invalidateObject();
    } else {
      wrappedPointList.move2DPoint(aIndex, aX, aY);
    }
  }

  @Override
  public void translate2DPoint(int aIndex, double aDeltaX, double aDeltaY) {
    checkIndex(aIndex);
    if (wrappedPointList instanceof ConstrainedPointList) {
      ConstrainedPointList list = (ConstrainedPointList) wrappedPointList;
      ILcd2DEditablePoint oldPoint = list.getPoint(aIndex).cloneAs2DEditablePoint();
      list.getPointList().translate2DPoint(aIndex, aDeltaX, aDeltaY);
      list.getConstraint().propagateMove(list.getPointList(), list.getGeometryUtil(), aIndex, oldPoint, list.getPoint(aIndex));
      list.invalidateObject();
    } else {
      wrappedPointList.translate2DPoint(aIndex, aDeltaX, aDeltaY);
    }
  }

  @Override
  public void insert2DPoint(int aIndex, double aX, double aY) {
    // Any index other than the current visible count is rejected, so points are only ever
    // appended.
    if (aIndex != visiblePointCount) {
      throw new IndexOutOfBoundsException("Expected only insertions at the end");
    }
    // The count is raised before moving because move2DPoint checks the index against it. For
    // example, with 3 wrapped points and 0 visible, an insert at 0 sets the count to 1 and moves
    // point 0.
    if (aIndex == visiblePointCount && wrappedPointList.getPointCount() > visiblePointCount) {
      ++visiblePointCount;
      move2DPoint(aIndex, aX, aY);
    } else {
      ++visiblePointCount;
      if (wrappedPointList instanceof ConstrainedPointList) {
        ConstrainedPointList list = (ConstrainedPointList) wrappedPointList;
        list.getPointList().insert2DPoint(aIndex, aX, aY);
        // A real insertion has no previous position, so the constraint gets null as the old point.
        list.getConstraint().propagateMove(list.getPointList(), list.getGeometryUtil(), aIndex, null, list.getPoint(aIndex));
        list.invalidateObject();
      } else {
        wrappedPointList.insert2DPoint(aIndex, aX, aY);
      }
    }
  }

  @Override
  public void removePointAt(int aIndex) {
    checkIndex(aIndex);
    if (wrappedPointList instanceof ConstrainedPointList) {
      ConstrainedPointList list = (ConstrainedPointList) wrappedPointList;
      ILcd2DEditablePoint oldPoint = list.getPoint(aIndex).cloneAs2DEditablePoint();
      list.getPointList().removePointAt(aIndex);
      list.getConstraint().propagateMove(list.getPointList(), list.getGeometryUtil(), aIndex, oldPoint, null);
      list.invalidateObject();
    } else {
      wrappedPointList.removePointAt(aIndex);
    }
    // The count drops only after the removal succeeds, so a failed removal leaves the view
    // unchanged.
    --visiblePointCount;
  }

  @Override
  public int getPointCount() {
    return visiblePointCount;
  }

  @Override
  public ILcdPoint getPoint(int aIndex) throws IndexOutOfBoundsException {
    checkIndex(aIndex);
    return wrappedPointList.getPoint(aIndex);
  }

  private void checkIndex(int aIndex) {
    if (aIndex < 0 || aIndex >= visiblePointCount) {
      throw new IndexOutOfBoundsException("Index " + aIndex + " is not in [0, " + visiblePointCount + "[");
    }
  }
}
