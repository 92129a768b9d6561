/*
 * Presents level 0 of a GXYNavigationState path as an ILcdPointList; LineGroupPainterImpl uses it
 * as the exterior ring for its ANCHOR_CURVE anchor.
 */
package com.luciad.view.gxy.editor;

import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.MutablePoint2D;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.view.graphics.GXYNavigationState;

class PathPointAdapter implements ILcdPointList {

  private ILcd2DEditablePoint tempPoint;
  final GXYNavigationState path;
  final LineGroupPainterImpl owner;

  PathPointAdapter(LineGroupPainterImpl lineGroupPainter, GXYNavigationState path) {
    owner = lineGroupPainter;
    this.path = path;

    tempPoint = new MutablePoint2D();
  }

  @Override
  public int getPointCount() {
    return path.getLevel(0);
  }

  @Override
  public ILcdPoint getPoint(int i) throws IndexOutOfBoundsException {
    // Returns one shared point that each call moves, so a caller must copy it before asking for
    // the next index.
    tempPoint.move2D(path.getGridX(0, i), path.getGridY(0, i));
    return tempPoint;
  }
}
