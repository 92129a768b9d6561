package com.luciad.internal.view.axishandles;

import com.luciad.internal.shape.ShapePointProvider;
import com.luciad.internal.shape.shape2D.AxisGeometry;
import com.luciad.shape.Point2;

class CenterPointProvider extends ShapePointProvider {

  final AxisGeometry geometry;
  final AxisEditHandleProvider owner;

  CenterPointProvider(AxisEditHandleProvider aOwner, AxisGeometry aGeometry) {
    owner = aOwner;
    geometry = aGeometry;
  }

  @Override
  protected Point2 getPoint() {
    // The center is read on every call, so the handle follows each move of the geometry.
    return geometry.getCenter();
  }
}
