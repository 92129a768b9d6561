package com.luciad.internal.arc;

import com.luciad.internal.geometry.PointBuffer;
import com.luciad.shape.ILcdShape;

/**
 * Relator for Shape2 types that relates the bounds of the shapes.
 * The relation with tolerance is computed on the shapes themselves.
 */
class BoundsRelator extends AbstractIntersector {

  private GeometryRelator shapeRelator = new GeometryRelator();

  @Override
  public boolean relate(ILcdShape iShape, ILcdShape oShape, int relation) {
    // Uses bounds only, so it can report overlaps that the exact shapes do not have.
    return shapeRelator.relate( iShape.getBounds(), oShape.getBounds(), relation );
  }

  @Override
  public boolean relateAndCollect(ILcdShape iShape, ILcdShape oShape, PointBuffer aMaxDistances, boolean aStopFirst) {
    // Unlike relate, this compares the exact shapes rather than their bounds.
    return shapeRelator.relateAndCollect( iShape, oShape, aMaxDistances, aStopFirst );
  }

}
