/*
 * Supplies a proxy point for a three-point shape's end point during creation, read from the shape
 * on each getPoint call.
 */
package com.luciad.view.lightspeed.edit;

import com.luciad.internal.shape.ProxyPoint;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ThreePointShape;

class SegmentEndPointSupplier extends ProxyPoint {

  final ThreePointShape shape;
  final PolylineEditor2 owner;

  SegmentEndPointSupplier(PolylineEditor2 aOwner, ThreePointShape aShape) {
    owner = aOwner;
    shape = aShape;
  }

  @Override
  protected ILcdPoint getPoint() {
    return shape.getEndPoint();
  }
}
