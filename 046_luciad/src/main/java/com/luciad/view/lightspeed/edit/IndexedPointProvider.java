package com.luciad.view.lightspeed.edit;

import com.luciad.internal.view.lightspeed.edit.EditPointSource;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.Movable3D;
import com.luciad.shape.shape3D.MovablePointList;

/**
 * Provides the full 3D vertex, height included, using the same clamp to the last valid index.
 */
class IndexedPointProvider extends EditPointSource {

  final MovablePointList points;
  final int index;

  IndexedPointProvider(MovablePointList aPoints, int aIndex) {
    points = aPoints;
    index = aIndex;
  }

  @Override
  protected Movable3D create3DPoint() {
    return points.getPoint(Math.min(index, points.getPointCount() - 1)).cloneAs3DEditablePoint();
  }

  @Override
  protected ILcdPoint getPoint() {
    return create3DPoint();
  }
}
