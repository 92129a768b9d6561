/*
 * A vertex list built from 2D editable points, passing false to its superclass. Each vertex it
 * creates itself is a GeodesicPoint.
 */
package com.luciad.internal.shape.shape2D;

import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.GeodesicPoint;
import com.luciad.shape.shape2D.VertexList;

public class Polyline2D extends VertexList {

  public Polyline2D(ILcd2DEditablePoint[] xyPoints) {
    super(xyPoints, false);
  }

  @Override
  protected ILcd2DEditablePoint create2DEditablePoint(double x, double y) {
    return new GeodesicPoint(x, y);
  }
}
