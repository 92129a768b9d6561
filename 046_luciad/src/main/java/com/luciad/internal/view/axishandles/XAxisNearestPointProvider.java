/*
 * Reports the x-axis end closest to where the shared near point was left by the last call of
 * either provider, so the handle keeps tracking one end as the ends move. It shares all four
 * scratch points with XAxisFarthestPointProvider, performs the same split, and returns the near
 * point object itself.
 */
package com.luciad.internal.view.axishandles;

import com.luciad.internal.shape.ShapePointProvider;
import com.luciad.internal.shape.shape2D.AxisGeometry;
import com.luciad.math.geometry.GeoMath;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

class XAxisNearestPointProvider extends ShapePointProvider {

  final AxisGeometry geometry;
  final ILcd2DEditablePoint xPoint;
  final ILcd2DEditablePoint xOppositePoint;
  final ILcd2DEditablePoint nearPoint;
  final ILcd2DEditablePoint farPoint;
  final AxisEditHandleProvider owner;

  XAxisNearestPointProvider(AxisEditHandleProvider aOwner, AxisGeometry aGeometry, ILcd2DEditablePoint aXPoint,
                            ILcd2DEditablePoint aXOppositePoint, ILcd2DEditablePoint aNearPoint, ILcd2DEditablePoint aFarPoint) {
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
    // Distances come from GeoMath.distance; when they are equal, the X_AXIS_OPPOSITE end goes into
    // the near point.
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
