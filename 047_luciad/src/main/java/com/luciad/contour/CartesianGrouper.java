/*
 * Tells ContourBuilder's containment tree, in planar coordinates, whether one contour ring lies
 * inside another.
 */
package com.luciad.contour;

import com.luciad.shape.ILcdPolygon;
import com.luciad.internal.shape.operations.PlanarShapeOperations;

class CartesianGrouper extends PlanarShapeOperations {

  final ContourBuilder builder;

  CartesianGrouper(ContourBuilder builder, double tolerance) {
    super(tolerance);
    this.builder = builder;
  }

  @Override
  public boolean interacts(ILcdPolygon a, ILcdPolygon b) {
    // Bounding boxes that do not meet rule out nesting, so the costlier containment test is
    // skipped for them.
    if (!a.getBounds().interacts2D(b.getBounds())) {
      return false;
    }
    // only the first point of the first shape is tested
    return contains(a.getPoint(0), b);
  }
}
