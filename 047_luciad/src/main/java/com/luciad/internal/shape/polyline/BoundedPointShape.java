/*
 * Computes the bounds of a point sequence as the box that spans all its points, and puts the focus
 * point at the centre of those bounds. The caching base class calls both methods when it needs
 * them.
 */
package com.luciad.internal.shape.polyline;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.geodesic.EditableBounds;
import com.luciad.shape.geodesic.GeodesicBounds;
import com.luciad.shape.geodesic.Point3D;

public abstract class BoundedPointShape extends PointSequenceShape {

  @Override
  protected EditableBounds calculateBounds() {
    // With no points the result is an empty GeodesicBounds; otherwise the first point's own bounds
    // are cloned, so the result has that point's bounds type.
    EditableBounds bounds = getPointCount() > 0 ? getPointAt(0).getBounds().cloneAs3DEditableBounds() : new GeodesicBounds();
    if (getPointCount() > 0) {
      // The box is first moved onto the first point, and each later point then widens it through
      // unionPoint.
      bounds.move3D(getPointAt(0));
      for (int i = 1; i < getPointCount(); i++) {
        bounds.unionPoint(getPointAt(i));
      }
    }
    return bounds;
  }

  @Override
  protected void calculateFocusPoint() {
    ILcdBounds bounds = getBounds();
    // The centre is the location plus half of each extent; for example, location (10, 20, 0) with
    // width 4, height 2 and depth 0 gives (12, 21, 0).
    fFocusPoint = new Point3D(
        bounds.getLocation().getX() + bounds.getWidth() / 2,
        bounds.getLocation().getY() + bounds.getHeight() / 2,
        bounds.getLocation().getZ() + bounds.getDepth() / 2
    );
  }
}
