/*
 * Tells ContourBuilder's containment tree, on an ellipsoid, whether one contour ring lies inside
 * another; ContourBuilder picks it when ring bounds reach longitude 180 or are 90 degrees wide or
 * more.
 */
package com.luciad.contour;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.shape.ILcdPolygon;
import com.luciad.internal.shape.operations.GeodesicShapeOperations;

class GeodesicGrouper extends GeodesicShapeOperations {

  final ContourBuilder builder;

  GeodesicGrouper(ContourBuilder builder, Ellipsoid ellipsoid, double tolerance) {
    super(ellipsoid, tolerance);
    this.builder = builder;
  }

  @Override
  public boolean interacts(ILcdPolygon a, ILcdPolygon b) {
    // As in the planar case, boxes that do not meet rule out nesting before the ellipsoid test.
    if (!a.getBounds().interacts2D(b.getBounds())) {
      return false;
    }

    // only the first point of the first shape is tested
    return contains(a.getPoint(0), b);
  }
}
