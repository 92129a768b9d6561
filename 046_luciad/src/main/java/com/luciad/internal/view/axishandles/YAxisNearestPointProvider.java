package com.luciad.internal.view.axishandles;

import com.luciad.internal.shape.ShapePointProvider;
import com.luciad.internal.shape.shape2D.AxisGeometry;
import com.luciad.math.geometry.GeoMath;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.PointShape2D;

/**
 * Returns the y-axis end closest to the previously returned near point. That point is shared with
 * the farthest provider, so the two handles stay on opposite ends.
 */
class YAxisNearestPointProvider extends ShapePointProvider {

  final AxisGeometry geometry;
  final PointShape2D yPoint;
  final PointShape2D yOppositePoint;
  final PointShape2D nearPoint;
  final PointShape2D farPoint;
  final AxisEditHandleProvider owner;

  YAxisNearestPointProvider(AxisEditHandleProvider aOwner, AxisGeometry aGeometry, PointShape2D aYPoint,
                            PointShape2D aYOppositePoint, PointShape2D aNearPoint, PointShape2D aFarPoint) {
    owner = aOwner;
    geometry = aGeometry;
    yPoint = aYPoint;
    yOppositePoint = aYOppositePoint;
    nearPoint = aNearPoint;
    farPoint = aFarPoint;
  }

  @Override
  protected ILcdPoint getPoint() {
    geometry.getAxisPoint(AxisHandleType.Y_AXIS.getIndex(), yPoint);
    geometry.getAxisPoint(AxisHandleType.Y_AXIS_OPPOSITE.getIndex(), yOppositePoint);
    // On a tie the opposite end becomes the near point. The result depends on the earlier
    // nearPoint, and both scratch points are overwritten on every call.
    if (GeoMath.distance(yPoint, nearPoint) < GeoMath.distance(yOppositePoint, nearPoint)) {
      nearPoint.move2D(yPoint);
      farPoint.move2D(yOppositePoint);
    } else {
      nearPoint.move2D(yOppositePoint);
      farPoint.move2D(yPoint);
    }
    return nearPoint;
  }
}
