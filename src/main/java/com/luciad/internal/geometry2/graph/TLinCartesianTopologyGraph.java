/*
 * Builds a topology graph for one Cartesian shape by picking the matching XY shape util, which is
 * handed this graph. It also keeps the Cartesian topology util that getTopologyUtil returns. The
 * constructor stores that util before calling add, so fShapeUtil is set once construction returns.
 */
package com.luciad.internal.geometry2.graph;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.geometry2.util.shape.TLinPointUtil;
import com.luciad.internal.geometry2.util.shape.TLinXYArcBandUtil;
import com.luciad.internal.geometry2.util.shape.TLinXYArcUtil;
import com.luciad.internal.geometry2.util.shape.TLinXYBoundsUtil;
import com.luciad.internal.geometry2.util.shape.TLinXYCircleUtil;
import com.luciad.internal.geometry2.util.shape.TLinXYCircularArcUtil;
import com.luciad.internal.geometry2.util.shape.TLinXYComplexPolygonUtil;
import com.luciad.internal.geometry2.util.shape.TLinXYEllipseUtil;
import com.luciad.internal.geometry2.util.shape.TLinXYPolygonUtil;
import com.luciad.internal.geometry2.util.shape.TLinXYPolylineUtil;
import com.luciad.internal.geometry2.util.topology.ILinAdvancedBinaryTopologyUtil;
import com.luciad.internal.geometry2.util.topology.TLinCartesianAdvancedBinaryTopologyUtil;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.ILcdArcBand;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.ILcdCircularArc;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdEllipse;
import com.luciad.shape.ILcdGeoBuffer;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdShape;

/**
 * Specialization of ALinTopologyGraph for Cartesian topology graphs.
 */
public class TLinCartesianTopologyGraph extends ALinTopologyGraph {

  public TLinCartesianAdvancedBinaryTopologyUtil fTopologyUtil;

  public TLinCartesianTopologyGraph(ILcdShape aShape, TLinCartesianAdvancedBinaryTopologyUtil aTopologyUtil) throws CloneNotSupportedException {
    fTopologyUtil = aTopologyUtil;
    add(aShape);
  }

  @Override
  protected void add(ILcdShape aShape) throws CloneNotSupportedException {
    // The first matching interface wins, so the order of tests matters. A shape that is both a
    // polygon and a polyline is handled as a polygon, and circular arcs and circles are tested
    // only after arcs and ellipses.
    if (aShape instanceof ILcdPolygon) {
      fShapeUtil = new TLinXYPolygonUtil((ILcdPolygon) aShape, this);
    } else if (aShape instanceof ILcdPolyline) {
      fShapeUtil = new TLinXYPolylineUtil((ILcdPolyline) aShape, this);
    } else if (aShape instanceof ILcdComplexPolygon) {
      ILcdComplexPolygon complexPolygon = (ILcdComplexPolygon) aShape;
      // A complex polygon with just one polygon is handled as that plain polygon.
      if (complexPolygon.getPolygonCount() == 1) {
        ILcdPolygon polygon = ((ILcdComplexPolygon) aShape).getPolygon(0);
        fShapeUtil = new TLinXYPolygonUtil(polygon, this);
      } else {
        fShapeUtil = new TLinXYComplexPolygonUtil(complexPolygon, this);
      }
    } else if (aShape instanceof ILcdPoint) {
      fShapeUtil = new TLinPointUtil((ILcdPoint) aShape, this);
    } else if (aShape instanceof ILcdBounds) {
      fShapeUtil = new TLinXYBoundsUtil((ILcdBounds) aShape, this);
    } else if (aShape instanceof ILcdArc) {
      fShapeUtil = new TLinXYArcUtil((ILcdArc) aShape, this);
    } else if (aShape instanceof ILcdCircularArc) {
      fShapeUtil = new TLinXYCircularArcUtil((ILcdCircularArc) aShape, this);
    } else if (aShape instanceof ILcdEllipse) {
      fShapeUtil = new TLinXYEllipseUtil((ILcdEllipse) aShape, this);
    } else if (aShape instanceof ILcdCircle) {
      fShapeUtil = new TLinXYCircleUtil((ILcdCircle) aShape, this);
    } else if (aShape instanceof ILcdArcBand) {
      fShapeUtil = new TLinXYArcBandUtil((ILcdArcBand) aShape, this);
    } else if (aShape instanceof ILcdGeoBuffer) {
      // A geo buffer is first converted to its contour shape, which is then dispatched again
      // through add.
      add(TLcdCartesian.computeBufferContour2D((ILcdGeoBuffer) aShape));
    } else if (aShape != null) {
      throw new UnsupportedOperationException("Advanced binary topology computations are currently not supported for " + aShape.getClass().getName());
    } else {
      throw new IllegalArgumentException();
    }
  }

  @Override
  public ILinAdvancedBinaryTopologyUtil getTopologyUtil() {
    return fTopologyUtil;
  }
}
