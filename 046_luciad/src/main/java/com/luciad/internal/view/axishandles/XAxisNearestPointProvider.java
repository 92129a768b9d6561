package com.luciad.internal.view.axishandles;

import com.luciad.internal.shape.ShapePointProvider;
import com.luciad.internal.shape.shape2D.AxisGeometry;
import com.luciad.math.geometry.GeoMath;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.PointShape2D;

/**
 * Returns the x-axis end closest to the previously returned near point. That point is shared with
 * the farthest provider, so the two handles stay on opposite ends.
 */
class XAxisNearestPointProvider extends ShapePointProvider {

  final AxisGeometry geometry;
  final PointShape2D xPoint;
  final PointShape2D xOppositePoint;
  final PointShape2D nearPoint;
  final PointShape2D farPoint;
  final AxisEditHandleProvider owner;

  XAxisNearestPointProvider(AxisEditHandleProvider aOwner, AxisGeometry aGeometry, PointShape2D aXPoint,
                            PointShape2D aXOppositePoint, PointShape2D aNearPoint, PointShape2D aFarPoint) {
    owner = aOwner;
    geometry = aGeometry;
    xPoint = aXPoint;
    xOppositePoint = aXOppositePoint;
    nearPoint = aNearPoint;
    farPoint = aFarPoint;
  }

  @Override
  protected ILcdPoint getPoint() {
    geometry.getAxisPoint(AxisHandleType.X_AXIS.getIndex(), xPoint);
    geometry.getAxisPoint(AxisHandleType.X_AXIS_OPPOSITE.getIndex(), xOppositePoint);
    // On a tie the opposite end becomes the near point. The result depends on the earlier
    // nearPoint, and both scratch points are overwritten on every call.
    if (GeoMath.distance(xPoint, nearPoint) < GeoMath.distance(xOppositePoint, nearPoint)) {
      nearPoint.move2D(xPoint);
      farPoint.move2D(xOppositePoint);
    } else {
      nearPoint.move2D(xOppositePoint);
      farPoint.move2D(xPoint);
    }
    return nearPoint;
  }
}
