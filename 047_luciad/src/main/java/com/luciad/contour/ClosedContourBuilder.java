/*
 * Supplies the closed-contour variant of ContourBuilder: isOpen reports false, and createShape
 * turns coordinates into geodesic points wrapped in a GeodesicPolyline2. ClosedContourCollector
 * creates it as its delegate and forwards every consumer call to it.
 */
package com.luciad.contour;

import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.shape2D.GeodesicPoint;
import com.luciad.shape.shape2D.GeodesicPolyline2;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.VertexList;
import com.luciad.util.ILcdFunction;

/**
 * Contour builder for closed contours.
 */
class ClosedContourBuilder extends ContourBuilder {

  final ClosedContourCollector outer;

  ClosedContourBuilder( ClosedContourCollector aOuter, ILcdFunction aTransform, boolean aUseCenterOfCell ) {
    super( aTransform, aUseCenterOfCell );
    outer = aOuter;
  }

  @Override
  boolean isOpen() {
    return false;
  }

  @Override
  ILcdPolygon createShape( double[] aXs, double[] aYs, int theCount ) {
    ILcd2DEditablePoint[] points = new ILcd2DEditablePoint[theCount];

    // Only the first theCount entries are read, so the arrays may be longer than the contour.
    for (int i=0; i< theCount; i++) {
        points[i] = new GeodesicPoint(aXs[i], aYs[i]);
    }
    VertexList vl = new VertexList(points, false);
    return new GeodesicPolyline2(vl);
  }
}
