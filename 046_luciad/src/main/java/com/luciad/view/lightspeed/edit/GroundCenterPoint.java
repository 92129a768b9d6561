/*
 * Gives the ReferencedShapeProxy center as a live point: the wrapped 3D arc's center, with height
 * forced to zero.
 */
package com.luciad.view.lightspeed.edit;

import com.luciad.internal.shape.DelegatingPoint;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.EditablePoint3D;

/**
 * Center of the proxied shape, placed at zero height.
 */
class GroundCenterPoint extends DelegatingPoint {
  final ReferencedShapeProxy proxy;

  GroundCenterPoint(ReferencedShapeProxy aProxy) {
    proxy = aProxy;
  }

  @Override
  protected ILcdPoint getPoint() {
    // A new copy on each read, so the arc's own center is never moved.
    EditablePoint3D targetPoint = proxy.shape.getCenter().cloneAs3DEditablePoint();
    targetPoint.move3D( targetPoint.getX(), targetPoint.getY(), 0 );
    return targetPoint;
  }
}
