package com.luciad.internal.view.axishandles;

import com.luciad.internal.shape.ShapePointProvider;
import com.luciad.internal.shape.shape2D.AxisGeometry;
import com.luciad.math.geometry.GeoMath;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.PointShape2D;

/**
 * Returns the x-axis end not chosen as near. It uses the same shared nearPoint as the nearest
 * provider, so the two handles never land on the same end.
 */
class XAxisFarthestPointProvider extends ShapePointProvider {

  final AxisGeometry geometry;
  final PointShape2D xPoint;
  final PointShape2D xOppositePoint;
  final PointShape2D nearPoint;
  final PointShape2D farPoint;
  final AxisEditHandleProvider owner;

  XAxisFarthestPointProvider(AxisEditHandleProvider aOwner, AxisGeometry aGeometry, PointShape2D aXPoint,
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
    // The selection must match XAxisNearestPointProvider exactly. On a tie the x-axis end becomes
    // the far point. The comparison uses nearPoint from the previous call.
    if (GeoMath.distance(xPoint, nearPoint) < GeoMath.distance(xOppositePoint, nearPoint)) {
      nearPoint.move2D(xPoint);
      farPoint.move2D(xOppositePoint);
    }
    else {
      nearPoint.move2D(xOppositePoint);
      farPoint.move2D(xPoint);
    }
    return farPoint;
  }
}
