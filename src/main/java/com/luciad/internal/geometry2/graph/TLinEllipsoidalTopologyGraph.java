/*
 * Builds a topology graph on an ellipsoid from a single shape by choosing a shape-specific helper
 * that works in longitude/latitude terms and storing it in the inherited fShapeUtil. The
 * constructor stores the ellipsoidal topology util first and then calls add, which picks the
 * helper by the shape's type. Buffer shapes are first turned into contours with that util's
 * ellipsoid and then go through the same choice again. Each helper is given this graph, and
 * getTopologyUtil hands the same util back to callers.
 */
package com.luciad.internal.geometry2.graph;

import com.luciad.geodesy.TLcdEllipsoidUtil;
import com.luciad.internal.geometry2.util.shape.TLinComplexPolygonUtil;
import com.luciad.internal.geometry2.util.shape.TLinLonLatArcBandUtil;
import com.luciad.internal.geometry2.util.shape.TLinLonLatArcUtil;
import com.luciad.internal.geometry2.util.shape.TLinLonLatBoundsUtil;
import com.luciad.internal.geometry2.util.shape.TLinLonLatCircleUtil;
import com.luciad.internal.geometry2.util.shape.TLinLonLatCircularArcUtil;
import com.luciad.internal.geometry2.util.shape.TLinLonLatEllipseUtil;
import com.luciad.internal.geometry2.util.shape.TLinLonLatPolygonUtil;
import com.luciad.internal.geometry2.util.shape.TLinLonLatPolylineUtil;
import com.luciad.internal.geometry2.util.shape.TLinPointUtil;
import com.luciad.internal.geometry2.util.shape.TLinRhumbPolygonUtil;
import com.luciad.internal.geometry2.util.shape.TLinRhumbPolylineUtil;
import com.luciad.internal.geometry2.util.topology.ILinAdvancedBinaryTopologyUtil;
import com.luciad.internal.geometry2.util.topology.TLinEllipsoidalAdvancedBinaryTopologyUtil;
import com.luciad.internal.shape.shape3D.TLinVariableGeoBufferUtil;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.ILcdArcBand;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.ILcdCircularArc;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdEllipse;
import com.luciad.shape.ILcdGeoBuffer;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdVariableGeoBuffer;

/**
 * <p>A geodetic topology graph, built from a shape on an ellipsoid.</p>
 * <p>The coordinates of a geodetic topology graph should be understood as (longitude, latitude) values.</p>
 */
public class TLinEllipsoidalTopologyGraph extends ALinTopologyGraph {

  /**
   * Supplies the ellipsoid for buffer contours and is what getTopologyUtil returns, so it has to
   * be set before add runs.
   */
  public TLinEllipsoidalAdvancedBinaryTopologyUtil fTopologyUtil;

  /**
   * Constructs a new topology graph for the given shape.
   *
   * @param aShape the shape.
   * @param aTopologyUtil the topology util providing the ellipsoid.
   * @throws java.lang.CloneNotSupportedException when adding the shape requires a clone that is not supported
   */
  public TLinEllipsoidalTopologyGraph(ILcdShape aShape, TLinEllipsoidalAdvancedBinaryTopologyUtil aTopologyUtil) throws CloneNotSupportedException {
    // Assigned before add because the buffer branches read the ellipsoid from this util; swapping
    // these two lines would leave the util null when a buffer shape is added.
    fTopologyUtil = aTopologyUtil;
    add(aShape);
  }

  @Override
  protected void add(ILcdShape aShape) throws CloneNotSupportedException {
    // The checks run in order and the first matching interface wins, so a shape that implements
    // several of these types gets the helper of the earliest branch, for example polygon before
    // polyline.
    if (aShape instanceof ILcdPolygon) {
      // Polygons and polylines whose interpolation is rhumb get rhumb-line helpers, and all other
      // curves get the longitude/latitude helpers.
      if (isRhumb(aShape)) {
        fShapeUtil = new TLinRhumbPolygonUtil((ILcdPolygon) aShape, this);
      } else {
        fShapeUtil = new TLinLonLatPolygonUtil((ILcdPolygon) aShape, this);
      }
    } else if (aShape instanceof ILcdPolyline) {
      if (isRhumb(aShape)) {
        fShapeUtil = new TLinRhumbPolylineUtil((ILcdPolyline) aShape, this);
      } else {
        fShapeUtil = new TLinLonLatPolylineUtil((ILcdPolyline) aShape, this);
      }
    } else if (aShape instanceof ILcdComplexPolygon) {
      ILcdComplexPolygon complexPolygon = (ILcdComplexPolygon) aShape;
      // A complex polygon with exactly one member is unwrapped and passed through add again, so it
      // ends up with the plain rhumb or lon-lat polygon helper instead of the complex one.
      if (complexPolygon.getPolygonCount() == 1) {
        add(complexPolygon.getPolygon(0));
      } else {
        fShapeUtil = new TLinComplexPolygonUtil(complexPolygon, this);
      }
    } else if (aShape instanceof ILcdPoint) {
      fShapeUtil = new TLinPointUtil((ILcdPoint) aShape, this);
    } else if (aShape instanceof ILcdBounds) {
      fShapeUtil = new TLinLonLatBoundsUtil((ILcdBounds) aShape, this);
    } else if (aShape instanceof ILcdArc) {
      fShapeUtil = new TLinLonLatArcUtil((ILcdArc) aShape, this);
    } else if (aShape instanceof ILcdCircularArc) {
      fShapeUtil = new TLinLonLatCircularArcUtil((ILcdCircularArc) aShape, this);
    } else if (aShape instanceof ILcdEllipse) {
      fShapeUtil = new TLinLonLatEllipseUtil((ILcdEllipse) aShape, this);
    } else if (aShape instanceof ILcdCircle) {
      fShapeUtil = new TLinLonLatCircleUtil((ILcdCircle) aShape, this);
    } else if (aShape instanceof ILcdArcBand) {
      fShapeUtil = new TLinLonLatArcBandUtil((ILcdArcBand) aShape, this);
    } else if (aShape instanceof ILcdGeoBuffer) {
      // The buffer is replaced by its 2D contour on the ellipsoid, and the type of that contour
      // then picks the helper through this same dispatch.
      add(TLcdEllipsoidUtil.computeBufferContour2D((ILcdGeoBuffer) aShape, fTopologyUtil.getEllipsoid()));
    } else if (aShape instanceof ILcdVariableGeoBuffer) {
      // Like the fixed buffer, the variable buffer's geodetic contour is computed and passed
      // through add again.
      add(TLinVariableGeoBufferUtil.createVariableGeoBufferContourGeodetic((ILcdVariableGeoBuffer) aShape, fTopologyUtil.getEllipsoid()));
    } else {
      // other shapes
      if (aShape != null) {
        // A non-null shape of any type not handled above is rejected with its class name, while a
        // null shape falls through to the argument exception below.
        throw new UnsupportedOperationException("Advanced binary topology computations are currently not supported for " + aShape.getClass().getName());
      }
      throw new IllegalArgumentException();
    }
  }

  @Override
  public ILinAdvancedBinaryTopologyUtil getTopologyUtil() {
    return fTopologyUtil;
  }

  /**
   * Returns true only for curves whose interpolation is the "rhumb" constant, and any shape that
   * is not a curve counts as not rhumb.
   */
  private boolean isRhumb(ILcdShape aS) {
    if (aS instanceof ILcdCurve) {
      return (((ILcdCurve) aS).getInterpolation() == "rhumb");
    }
    return false;
  }
}
