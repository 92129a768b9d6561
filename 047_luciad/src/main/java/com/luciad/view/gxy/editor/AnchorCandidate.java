package com.luciad.view.gxy.editor;

import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.MutablePoint2D;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.view.graphics.GXYNavigationState;

/**
 * Point view over level 0 of the navigation state; the count and coordinates are read live, not
 * copied.
 */
class AnchorCandidate
    implements ILcdPointList {
  private ILcd2DEditablePoint pointBuffer;
  final GXYNavigationState points;
  final ShapeEditor painter;

  AnchorCandidate( ShapeEditor painter, GXYNavigationState points ) {
    this.painter = painter;
    this.points = points;
    this.pointBuffer = new MutablePoint2D();
  }

  /**
   * Returns the number of points in this shape.
   */
  public int getPointCount() {
    return points.getLevel( 0 );
  }

  /**
   * Returns the point at the given index. The
   * index must be a positive number that is smaller than the number of points
   * returned by getPointCount(). It is undefined what will happen otherwise.
   *
   * @param pointIndex an index to a point inside this shape.
   * @return the point belonging to the given index.
   */
  public ILcdPoint getPoint(int pointIndex) throws IndexOutOfBoundsException {
    // Each call overwrites and returns the same buffer, so callers must copy a point before asking
    // for the next one.
    pointBuffer.move2D(points.getGridX(0, pointIndex), points.getGridY(0, pointIndex));
    return pointBuffer;
  }
}
