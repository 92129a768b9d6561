/*
 * Computes a sequence's bounds by copying the first point's 3D bounds and expanding them with each
 * later point. An empty sequence yields a new default BoundingBox3D.
 */
package com.luciad.internal.shape.polyline;

import com.luciad.shape.geodesic.BoundingBox3D;
import com.luciad.shape.geodesic.EditableBounds;

public abstract class PointSequenceBase extends MultiPointBase {

    @Override
    protected EditableBounds calculateBounds() {
    EditableBounds eb = getPointCount() > 0 ? pointAt(0).getBounds().
        cloneAs3DEditableBounds() :
     new BoundingBox3D();
    if (getPointCount() > 0) {
      // Moving onto the first point places the box there before any expansion.
      eb.move3D(this.pointAt(0));
      for (int i = 1; i < getPointCount(); i++) {
        eb.expand3D(this.pointAt(i));
      }

    }
    return eb;
  }

}
