package com.luciad.internal.view.axishandles;

import com.luciad.internal.shape.ShapePointProvider;
import com.luciad.internal.shape.shape2D.AxisGeometry;
import com.luciad.math.geometry.GeoMath;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.PointShape2D;

/**
 * Returns the y-axis end not chosen as near. It uses the same shared nearPoint as the nearest
 * provider, so the two handles never land on the same end.
 */
class YAxisFarthestPointProvider extends ShapePointProvider {

  final AxisGeometry geometry;
  final PointShape2D yPoint;
  final PointShape2D yOppositePoint;
  final PointShape2D nearPoint;
  final PointShape2D farPoint;
  final AxisEditHandleProvider owner;

  YAxisFarthestPointProvider(AxisEditHandleProvider aOwner, AxisGeometry aGeometry, PointShape2D aYPoint,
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
    // The selection must match YAxisNearestPointProvider exactly. On a tie the y-axis end becomes
    // the far point. The comparison uses nearPoint from the previous call.
    if (GeoMath.distance(yPoint, nearPoint) < GeoMath.distance(yOppositePoint, nearPoint)) {
      nearPoint.move2D(yPoint);
      farPoint.move2D(yOppositePoint);
    } else {
      nearPoint.move2D(yOppositePoint);
      farPoint.move2D(yPoint);
    }
    return farPoint;
  }
}
