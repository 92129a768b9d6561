package com.luciad.internal.arc;

import com.luciad.internal.geometry.PointBuffer;
import com.luciad.shape.Shape2;

/**
 * Relator for Shape2 types that relates the bounds of the shapes.
 * The relation with tolerance is computed on the shapes themselves.
 */
class BoundsRelator extends AbstractIntersector {

  private GeometryRelator shapeRelator = new GeometryRelator();

  @Override
  public boolean relate(Shape2 iShape, Shape2 oShape, int relation) {
    // Uses bounds only, so it can report overlaps that the exact shapes do not have.
    return shapeRelator.relate( iShape.getBounds(), oShape.getBounds(), relation );
  }

  @Override
  public boolean relateWithTolerance(Shape2 iShape, Shape2 oShape, PointBuffer aMaxDistances, boolean aStopFirst) {
    // Unlike relate, this compares the exact shapes rather than their bounds.
    return shapeRelator.relateWithTolerance( iShape, oShape, aMaxDistances, aStopFirst );
  }

}
