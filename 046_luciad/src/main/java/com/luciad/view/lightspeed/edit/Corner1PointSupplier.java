package com.luciad.view.lightspeed.edit;

import com.luciad.internal.shape.ProxyPoint;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.CornerPointShape;
import com.luciad.shape.shape2D.PointShape2D;

/**
 * Handle position that refills the given point from editable corner 1 of the shape on every read
 * and returns that same instance.
 */
class Corner1PointSupplier extends ProxyPoint {

  final CornerPointShape shape;
  final PointShape2D point;
  final CircleEditor3 owner;

  Corner1PointSupplier(CircleEditor3 aOwner, CornerPointShape aShape, PointShape2D aPoint) {
    owner = aOwner;
    shape = aShape;
    point = aPoint;
  }

  @Override
  protected ILcdPoint getPoint() {
    // Overwritten on each call, so callers that keep the returned point see it change on the next
    // read.
    shape.corner2DEditablePointSFCT(1, point);
    return point;
  }
}
