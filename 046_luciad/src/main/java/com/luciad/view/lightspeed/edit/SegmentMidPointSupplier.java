/*
 * Supplies a proxy point for a three-point shape's intermediate point during creation, read from
 * the shape whenever getPoint is called.
 */
package com.luciad.view.lightspeed.edit;

import com.luciad.internal.shape.ProxyPoint;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ThreePointShape;

class SegmentMidPointSupplier extends ProxyPoint {

  final ThreePointShape shape;
  final PolylineEditor2 owner;

  SegmentMidPointSupplier(PolylineEditor2 aOwner, ThreePointShape aShape) {
    owner = aOwner;
    shape = aShape;
  }

  @Override
  protected ILcdPoint getPoint() {
    return shape.getIntermediatePoint();
  }
}
