/*
 * A vertex list built from the given points, whose create2DEditablePoint hook yields GeodesicPoint
 * instances.
 */
package com.luciad.internal.shape.shape2D;

import com.luciad.shape.shape2D.GeodesicPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.VertexList;

class Polyline2DImpl extends VertexList {

  Polyline2DImpl(ILcd2DEditablePoint[] aPoints) {
    super(aPoints, false);
  }

  @Override
  protected ILcd2DEditablePoint create2DEditablePoint(double aX, double aY) {
    return new GeodesicPoint(
        aX,
        aY
    );
  }
}
