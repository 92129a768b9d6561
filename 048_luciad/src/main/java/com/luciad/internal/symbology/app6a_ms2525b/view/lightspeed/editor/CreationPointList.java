/*
 * Presents an editable 2D point list as a prefix of another list, so that creation can start from
 * zero points while reusing the points the wrapped list already holds. Only indices below
 * pointCount are visible. Insertions are allowed only at that end, and they overwrite a hidden
 * existing point before the wrapped list itself grows. When the wrapped list is a
 * LinConstrainedGeometry, each point edit goes to its inner point list, is passed with the prior
 * point to the geometry's constraint through constrainCreationEdit, and is followed by
 * invalidating the geometry.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.editor;

import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.editor.geometry.LinConstrainedGeometry;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;

class CreationPointList implements ILcd2DEditablePointList {

  private final ILcd2DEditablePointList pointList;
  /**
   * Number of points exposed to callers; the insert and remove paths keep it at or below the
   * wrapped list's count, and every indexed accessor checks against it.
   */
  private int pointCount;

  public CreationPointList(ILcd2DEditablePointList pointList, int pointCount) {
    this.pointList = pointList;
    this.pointCount = pointCount;
  }

  @Override
  public void translate2D(double x, double y) {
    // Moves the whole wrapped list, including any points beyond pointCount that are not yet
    // exposed.
    pointList.translate2D(x, y);
  }

  @Override
  public void move2DPoint(int index, double x, double y) {
    checkIndex(index);
    if (pointList instanceof LinConstrainedGeometry) {
      LinConstrainedGeometry list = (LinConstrainedGeometry) pointList;
      // The prior position is cloned before the edit because the constraint still needs it after
      // the point has moved.
      ILcd2DEditablePoint oldPoint = list.getPoint(index).cloneAs2DEditablePoint();
      list.getPointList().move2DPoint(index, x, y);
      list.getConstraint().constrainCreationEdit(list.getPointList(), list.getGeometryUtil(), index, oldPoint, list.getPoint(index));
      list.invalidateObject();
    } else {
      pointList.move2DPoint(index, x, y);
    }
  }

  @Override
  public void translate2DPoint(int index, double dx, double dy) {
    checkIndex(index);
    if (pointList instanceof LinConstrainedGeometry) {
      LinConstrainedGeometry list = (LinConstrainedGeometry) pointList;
      ILcd2DEditablePoint oldPoint = list.getPoint(index).cloneAs2DEditablePoint();
      list.getPointList().translate2DPoint(index, dx, dy);
      list.getConstraint().constrainCreationEdit(list.getPointList(), list.getGeometryUtil(), index, oldPoint, list.getPoint(index));
      list.invalidateObject();
    } else {
      pointList.translate2DPoint(index, dx, dy);
    }
  }

  @Override
  public void insert2DPoint(int index, double x, double y) {
    if (index != pointCount) {
      throw new IndexOutOfBoundsException("Expected only insertions at the end");
    }
    // Example: the wrapped list has 3 points and pointCount is 0. Inserting at 0 raises pointCount
    // to 1 and moves point 0, reusing it. After three inserts, a fourth finds 3 > 3 false and
    // truly inserts into the wrapped list.
    if (index == pointCount && pointList.getPointCount() > pointCount) {
      // Incremented before move2DPoint, because its index check would otherwise reject index ==
      // pointCount.
      pointCount++;
      move2DPoint(index, x, y);
    } else {
      pointCount++;
      if (pointList instanceof LinConstrainedGeometry) {
        LinConstrainedGeometry list = (LinConstrainedGeometry) pointList;
        list.getPointList().insert2DPoint(index, x, y);
        // An insertion has no old point, so null is passed as the prior point.
        list.getConstraint().constrainCreationEdit(list.getPointList(), list.getGeometryUtil(), index, null, list.getPoint(index));
        list.invalidateObject();
      } else {
        pointList.insert2DPoint(index, x, y);
      }
    }
  }

  @Override
  public void removePointAt(int index) {
    checkIndex(index);
    if (pointList instanceof LinConstrainedGeometry) {
      LinConstrainedGeometry list = (LinConstrainedGeometry) pointList;
      ILcd2DEditablePoint oldPoint = list.getPoint(index).cloneAs2DEditablePoint();
      list.getPointList().removePointAt(index);
      list.getConstraint().constrainCreationEdit(list.getPointList(), list.getGeometryUtil(), index, oldPoint, null);
      list.invalidateObject();
    } else {
      pointList.removePointAt(index);
    }
    // Lowered only after the wrapped removal returns, so a removal that throws leaves the count
    // unchanged.
    pointCount--;
  }

  @Override
  public int getPointCount() {
    return pointCount;
  }

  @Override
  public ILcdPoint getPoint(final int i) throws IndexOutOfBoundsException {
    checkIndex(i);
    return pointList.getPoint(i);
  }

  private void checkIndex(int aIndex) {
    if (aIndex < 0 || aIndex >= pointCount) {
      throw new IndexOutOfBoundsException("Index " + aIndex + " is not in [0, " + pointCount + "[");
    }
  }
}
