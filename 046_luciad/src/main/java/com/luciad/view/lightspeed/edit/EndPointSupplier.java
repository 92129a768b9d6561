/*
 * Supplies a proxy point for a three-point shape's end point, read from the shape on each getPoint
 * call so that it tracks edits.
 */
package com.luciad.view.lightspeed.edit;

import com.luciad.internal.shape.ProxyPoint;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ThreePointShape;

class EndPointSupplier extends ProxyPoint {

  final ThreePointShape shape;
  final PolylineEditor2 owner;

  EndPointSupplier(PolylineEditor2 aOwner, ThreePointShape aShape) {
    owner = aOwner;
    shape = aShape;
  }

  @Override
  protected ILcdPoint getPoint() {
    return shape.getEndPoint();
  }
}
