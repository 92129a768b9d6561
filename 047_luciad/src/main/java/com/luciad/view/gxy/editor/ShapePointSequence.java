package com.luciad.view.gxy.editor;

import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.MutablePoint2D;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.view.graphics.GXYNavigationState;

/**
 * An {@link EllipseShape} view on the points of one shape in a {@link GXYNavigationState}.
 * The returned point instance is reused between calls.
 */
class ShapePointSequence implements ILcdPointList {

  /**
   * One point instance serves every getPoint call, so a point returned earlier changes on the next
   * call; copy it if it must be kept.
   */
  private MutablePoint2D point;
  final GXYNavigationState pointSource;
  final int shapeIndex;
  final LineGroupPainterImpl owner;

  ShapePointSequence( LineGroupPainterImpl owner, GXYNavigationState points, int shapeIndex ) {
    this.owner = owner;
    this.pointSource = points;
    this.shapeIndex = shapeIndex;
    point = new TLcdXYPoint();
  }


  @Override
  public int getPointCount() {
    return pointSource.getLevel(shapeIndex);
  }

  @Override
  public ILcdPoint getPoint( int index ) throws IndexOutOfBoundsException {
    // Overwrites the shared point in place; the index is passed straight to the grid lookups
    // together with shapeIndex.
    point.move2D(pointSource.getGridX(shapeIndex, index), pointSource.getGridY(shapeIndex, index));
    return point;
  }
}
