/*
 * Presents the arc's end point: getPoint reads shape.getEndPoint() on each call, so the value
 * reflects the arc's current end.
 */
package com.luciad.view.lightspeed.edit;

import com.luciad.internal.shape.DelegatingPoint;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ThreePointArc;

class PolylineEndSource extends DelegatingPoint {

  final ThreePointArc shape;
  final PolylineEditor editor;

  PolylineEndSource(PolylineEditor aEditor, ThreePointArc aShape) {
    this.editor = aEditor;
    shape = aShape;
  }

  protected ILcdPoint getPoint() {
    return shape.getEndPoint();
  }
}
