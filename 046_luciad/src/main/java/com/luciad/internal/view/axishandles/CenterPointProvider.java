/*
 * Places a point handle at the axis geometry's center, reading the center from the geometry on
 * every getPoint call so the handle follows any move of the shape.
 */
package com.luciad.internal.view.axishandles;

import com.luciad.internal.shape.ShapePointProvider;
import com.luciad.internal.shape.shape2D.AxisGeometry;
import com.luciad.shape.ILcdPoint;

class CenterPointProvider extends ShapePointProvider {

  final AxisGeometry geometry;
  final AxisEditHandleProvider owner;

  CenterPointProvider(AxisEditHandleProvider aOwner, AxisGeometry aGeometry) {
    owner = aOwner;
    geometry = aGeometry;
  }

  @Override
  protected ILcdPoint getPoint() {
    return geometry.getCenter();
  }
}
