/*
 * Builder for polygons: buildShape first checks that all reserved points were added, builds the
 * point list, then lets createPolygon choose the ring class from the builder's reference,
 * interpolation and cached flag.
 */
package com.luciad.internal.fusion.core.points;

import com.luciad.reference.ILcdGeoReference;

/**
 * Helper class for creating Polygon without repeatedly duplicating the input point list.
 */
class PolygonShapeBuilder extends AbstractShapeBuilder<PolygonShape> {

  PolygonShapeBuilder(ILcdGeoReference aGeoReference, String interpolation, boolean cached, boolean arrayBacked, int numPoints) {
    super(aGeoReference, interpolation, cached, arrayBacked, numPoints);
  }

  public PolygonShape buildPolygon() {
    return createPolygon(fGeoReference, interpolation, cached, buildPointList());
  }

  @Override
  public PolygonShape buildShape() {
    return buildPolygon();
  }
}
