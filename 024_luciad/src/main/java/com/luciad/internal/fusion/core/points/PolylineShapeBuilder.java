/*
 * Builder for polylines: buildShape fails unless all reserved points were added, then wraps them
 * in a point list and lets createPolyline pick the polyline class from reference, interpolation
 * and cached flag.
 */
package com.luciad.internal.fusion.core.points;

import com.luciad.reference.ILcdGeoReference;

/**
 * Helper class for creating Polylines without repeatedly duplicating the input point list.
 */
class PolylineShapeBuilder extends AbstractShapeBuilder<PolylineShape> {

  PolylineShapeBuilder(ILcdGeoReference aGeoReference, String interpolation, boolean cached, boolean arrayBacked, int numPoints) {
    super(aGeoReference, interpolation, cached, arrayBacked, numPoints);
  }

  public PolylineShape buildPolyline() {
    return createPolyline(fGeoReference, interpolation, cached, buildPointList());
  }

  @Override
  public PolylineShape buildShape() {
    return buildPolyline();
  }
}
