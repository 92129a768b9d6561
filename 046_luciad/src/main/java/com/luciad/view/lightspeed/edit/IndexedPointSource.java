package com.luciad.view.lightspeed.edit;

import com.luciad.internal.shape.PointSource;
import com.luciad.shape.shape3D.Movable3D;
import com.luciad.shape.shape3D.MovablePointList;

/**
 * Supplies one vertex of the list projected to ground level, for the model point handle.
 */
class IndexedPointSource extends PointSource {

  final MovablePointList points;

  final int index;
  final RepresentationQuery owner;

  IndexedPointSource(RepresentationQuery aOwner, MovablePointList aGeometry, int aPointNumber) {
    owner = aOwner;
    points = aGeometry;
    index = aPointNumber;
  }

  @Override
  protected com.luciad.shape.ILcdPoint getPoint() {
    // Return the indexed point with its z set to 0.
    Movable3D pointInGround = points.getPoint(Math.min(index, points.getPointCount() - 1)).cloneAs3DEditablePoint();
    pointInGround.move3D(pointInGround.getX(), pointInGround.getY(), 0);
    return pointInGround;
  }
}
