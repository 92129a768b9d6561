/*
 * Turns shapes given in a model reference into world-space vertex sequences appended to a
 * GeneralPath. It handles surfaces, rings, arcs, circles, ellipses, arc bands, polygons,
 * polylines, point lists and shape lists. Shapes are reduced to ParametricPath instances, mostly
 * created by subclasses. Each path is sampled into a linked chain of pooled PathPoint objects and
 * refined by midpoint insertion around long edges, sharp turns and points that fail to transform.
 * The chain is then thinned where consecutive edges are nearly collinear and written out, with
 * sub-path breaks around invalid or degenerate stretches. Point-list edges whose transformed ends
 * lie close together skip sampling, and every sampling run is bracketed by beginPointPool and
 * endPointPool because the pool is instance state.
 */
package com.luciad.internal.lightspeed.view.geometry.generalpath;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.reference.edge.ILinEdgeProjectionSupport;
import com.luciad.internal.reference.edge.TLinEdgeConicProjectionSupport;
import com.luciad.internal.shape.TLinRectangleUtil;
import com.luciad.internal.shape.shape2D.ILinRectangle;
import com.luciad.model.ILcdModelReference;
import com.luciad.projection.ALcdConic;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.ILcdArcBand;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdCompositeCurve;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdEllipse;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdPointList2;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdRing;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.ILcdSurface;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcdLonLatPolyline;
import com.luciad.shape.shape2D.TLcdXYPolyline;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.ILcdModelXYZWorldTransformation;
import com.luciad.util.TLcdConstant;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.ILcdXYZWorldReference;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Converts shapes into general paths. Shapes are sampled into chains of points that are subdivided
 * until edges are short enough and turns are smooth enough, after which nearly straight intermediate
 * points are removed again before the chain is appended to the path.</p>
 */
public abstract class AbstractGeneralPathBuilder implements ShapeTessellationTarget {

  /**
   * Reusable PathPoint objects; slots below poolIndex are in use during the current session, and
   * endPointPool resets them so the next session can recompute them in place.
   */
  private final ArrayList<PathPoint> pointPool = new ArrayList<PathPoint>();
  /**
   * -1 means no pooling session is open; otherwise it is the index of the next pooled point to
   * hand out, so allocatePoint depends on beginPointPool having set it to 0 first.
   */
  private int poolIndex = -1;

  /**
   * Package-visible switch; subdivideSegment applies the edge check only when this is set and the
   * world reference is a grid reference with a conic projection.
   */
  boolean useEdgeProjectionWorkaround = true;
  /**
   * Shared by every PathPoint computed here; subdivideSegment refreshes it with the current grid
   * reference before edges are tested with validEdge.
   */
  private final ILinEdgeProjectionSupport edgeProjectionSupport = new TLinEdgeConicProjectionSupport();

  /**
   * Caps the number of subdivision passes per path, and a path whose minimum depth exceeds it is
   * rejected; each pass can at most double the edge count, so a two-edge open chain reaches at
   * most 1024 edges.
   */
  private static final int MAX_RECURSION_DEPTH = 9;
  private static final double MAX_SEGMENT_ANGLE = 6;
  // cosine of 6 degrees (in radians)
  private static final double COS_SIX_DEGREES = Math.cos(0.10471975511965978);
  /**
   * Squared cosines let the turn tests in updateAngles compare the squared dot product against the
   * product of squared edge lengths times these values without square roots; the sign of the dot
   * product is checked separately because squaring drops it.
   */
  private static final double COS_SIX_DEGREES_SQUARED = COS_SIX_DEGREES * COS_SIX_DEGREES;

  private static final double ONE = 1;
  // cosine of 1 degree (in radians)
  private static final double COS_ONE_DEGREE = Math.cos(TLcdConstant.DEG2RAD);
  private static final double COS_ONE_DEGREE_SQUARED = COS_ONE_DEGREE * COS_ONE_DEGREE;

  private static final double EPSILON = 1e-2;
  // cosine of 0.01 degree (in radians)
  private static final double COS_HUNDREDTH_DEGREE = Math.cos(0.00017453292519943296);
  private static final double COS_HUNDREDTH_DEGREE_SQUARED = COS_HUNDREDTH_DEGREE * COS_HUNDREDTH_DEGREE;

  /**
   * Ratio of squared edge lengths above which a turn can count as too sharp, which means one edge
   * is more than ten times as long as the other.
   */
  private static final double HUNDRED = 1e2;
  private static final double TEN = 1e1;
  // cosine of 10 degrees (in radians)
  private static final double COS_TEN_DEGREES = Math.cos(0.17453292519943295);
  private static final double COS_TEN_DEGREES_SQUARED = COS_TEN_DEGREES * COS_TEN_DEGREES;

  /**
   * Base threshold for drawing point-list edges straight; getStraightLineDistance divides it by
   * the unit of measure of grid and geocentric world references.
   */
  private static final double STRAIGHT_LINE_DISTANCE = 500;

  protected AbstractGeneralPathBuilder() {
  }

  /**
   * Creates the straight segment between two model points; appendArcBand uses it for the radial
   * sides of the band.
   */
  abstract SegmentPath createSegmentPath(ILcdPoint aStartPoint, ILcdPoint aEndPoint, ILcdModelReference aModelReference);

  /**
   * Prefers the index-based overload when the list implements ILcdPointList2, handing the list
   * itself to the subclass; otherwise the two points are fetched and the point-based overload is
   * used.
   */
  SegmentPath createSegmentPath(ILcdPointList aPointList, int aIndex1, int aIndex2, ILcdModelReference aModelReference) {
    if (aPointList instanceof ILcdPointList2) {
      return createSegmentPath(((ILcdPointList2) aPointList), aIndex1, aIndex2, aModelReference);
    } else {
      return createSegmentPath(aPointList.getPoint(aIndex1), aPointList.getPoint(aIndex2), aModelReference);
    }
  }

  abstract SegmentPath createSegmentPath(ILcdPointList2 aPointList, int aIndex1, int aIndex2, ILcdModelReference aModelReference);

  /**
   * Creates the parametric path of an elliptical arc with semi-axes aA and aB, shared by arcs,
   * circles, ellipses and both rims of arc bands; circles and ellipses pass an arc angle of -360
   * for a full turn.
   */
  abstract ParametricPath createArcPath(ILcdPoint aCenter, double aA, double aB, double aRotAngle, double aStartAngle, double aArcAngle, ILcdModelReference aModelReference);

  /**
   * Each ring is built in a scratch buffer and passed through copyRotatedPath. Whichever buffer ends up
   * holding the result is kept, and the other is released. The result is then copied into
   * the target. The kept buffer is reused for the next ring and released at the end.
   */
  @Override
  public void appendSurface(ILcdSurface aSurface, ILcdModelXYZWorldTransformation aModel2World, GeneralPath aPathSFCT, double aMaxEdgeSize) {
    ILcdRing extRing = aSurface.getExteriorRing();
    // The exterior ring is sampled into a scratch buffer rather than straight into aPathSFCT, so
    // that copyRotatedPath can work on it on its own.
    PathBuffer temp = PathUtils.acquirePathBuilder();
    appendCurve(extRing, aModel2World, temp, aMaxEdgeSize);

    PathBuffer path = PathUtils.acquirePathBuilder();
    boolean changed = PathUtils.copyRotatedPath(temp, path);
    if (changed) {
      PathUtils.releasePathBuilder(temp);
      temp = path;
    } else {
      // We can release the path, since its contents
      // is a straight copy of the tmp path
      PathUtils.releasePathBuilder(path);
    }
    // Only the kept buffer's content reaches the target; it stays acquired and serves as scratch
    // space for the interior rings.
    PathUtils.copyPath(temp, aPathSFCT);

    for (int i = 0; i < aSurface.getInteriorRings().size(); i++) {
      // The scratch buffer still holds the previous ring, so it is cleared before the next
      // interior ring is sampled into it.
      temp.reset();
      ILcdRing intRing = aSurface.getInteriorRings().get(i);
      appendCurve(intRing, aModel2World, temp, aMaxEdgeSize);

      path = PathUtils.acquirePathBuilder();
      changed = PathUtils.copyRotatedPath(temp, path);
      if (changed) {
        PathUtils.releasePathBuilder(temp);
        temp = path;
      } else {
        // We can release the path, since its contents
        // is a straight copy of the tmp path
        PathUtils.releasePathBuilder(path);
      }
      PathUtils.copyPath(temp, aPathSFCT);
    }
    PathUtils.releasePathBuilder(temp);
  }

  @Override
  public void appendCurve(ILcdCurve aCurve, ILcdModelXYZWorldTransformation aTransfo, GeneralPath aPath, double aMaxEdgeSize) {
    // Appends the whole curve including its first point.
    this.appendCurve(aCurve, aTransfo, aPath, true, aMaxEdgeSize);
  }

  @Override
  public void appendCurve(ILcdCurve aCurve, ILcdModelXYZWorldTransformation aTransfo, GeneralPath aPath, boolean aAppendFirstPoint, double aMaxEdgeSize) {
    // The first matching interface wins, so a shape implementing several of them is handled by the
    // earliest branch; composite curves are tested first so their parts are dispatched one by one.
    if (aCurve instanceof ILcdCompositeCurve) {
      appendCompositeCurve((ILcdCompositeCurve) aCurve, aTransfo, aPath, aAppendFirstPoint, aMaxEdgeSize);
    } else if (aCurve instanceof ILcdArc) {
      appendArc((ILcdArc) aCurve, aTransfo, aPath, aMaxEdgeSize);
    } else if (aCurve instanceof ILcdArcBand) {
      appendArcBand((ILcdArcBand) aCurve, aTransfo, aPath, aMaxEdgeSize);
    } else if (aCurve instanceof ILcdCircle) {
      appendCircle((ILcdCircle) aCurve, aTransfo, aPath, aMaxEdgeSize);
    } else if (aCurve instanceof ILcdEllipse) {
      appendEllipse((ILcdEllipse) aCurve, aTransfo, aPath, aMaxEdgeSize);
    } else if (aCurve instanceof ILcdPolygon) {
      appendPolygon((ILcdPolygon) aCurve, aTransfo, aPath, aAppendFirstPoint, aMaxEdgeSize);
    } else if (aCurve instanceof ILcdPolyline) {
      appendPointList((ILcdPolyline) aCurve, aTransfo, aPath, aAppendFirstPoint, aMaxEdgeSize);
    } else if (aCurve instanceof ILinRectangle) {
      ILinRectangle rectangle = (ILinRectangle) aCurve;
      ILcdPolygon polygon;
      // Rectangles become polygons: built on the ellipsoid of the geodetic datum for geodetic
      // model references, in plain Cartesian coordinates otherwise.
      if (aTransfo.getModelReference() instanceof ILcdGeodeticReference) {
        polygon = TLinRectangleUtil.retrievePolygon(rectangle, ((ILcdGeodeticReference) aTransfo.getModelReference()).getGeodeticDatum().getEllipsoid());
      } else {
        polygon = TLinRectangleUtil.retrieveCartesianPolygon(rectangle);
      }
      appendPolygon(polygon, aTransfo, aPath, aAppendFirstPoint, aMaxEdgeSize);
    } else {
      // generic curve
      appendPath(new CurveSource(aCurve), aTransfo, aAppendFirstPoint, aPath, false, aMaxEdgeSize);
    }
  }

  /**
   * Appends the sub-curves in order, and only the first may append its start point, because each
   * later sub-curve starts where the previous one ended and would otherwise duplicate that vertex.
   * Rings are then closed with an explicit segment from the end point back to the start point.
   */
  private void appendCompositeCurve(ILcdCompositeCurve aCompositeCurve, ILcdModelXYZWorldTransformation aTransfo, GeneralPath aPath, boolean aAppendFirstPoint, double aMaxEdgeSize) {
    boolean first = true;
    for (ILcdCurve curve : aCompositeCurve.getCurves()) {
      appendCurve(curve, aTransfo, aPath, first && aAppendFirstPoint, aMaxEdgeSize);
      first = false;
    }

    if (aCompositeCurve instanceof ILcdRing) {

      // Without both a start and an end point no closing segment can be built, so the method stops
      // here.
      if (aCompositeCurve.getStartPoint() == null || aCompositeCurve.getEndPoint() == null) {
        return;
      }

      // Close this ring by drawing a line segment from the last
      // point to the first.
      ILcd2DEditablePoint firstPoint = aCompositeCurve.getStartPoint().cloneAs2DEditablePoint();
      ILcd2DEditablePoint endPoint = aCompositeCurve.getEndPoint().cloneAs2DEditablePoint();
      ILcdPointList polyline;

      // The two-point list runs from the end point to the start point; the polyline class matches
      // the model reference, lon-lat for geodetic and XY otherwise, and it is appended without its
      // first point, which the last sub-curve already wrote.
      ILcd2DEditablePointList list = new TLcd2DEditablePointList(new ILcd2DEditablePoint[]{endPoint, firstPoint}, false);
      if (aTransfo.getModelReference() instanceof ILcdGeodeticReference) {
        polyline = new TLcdLonLatPolyline(list);
      } else {
        polyline = new TLcdXYPolyline(list);
      }
      appendPointList(polyline, aTransfo, aPath, false, aMaxEdgeSize);
    }
  }

  @Override
  public void appendArc(ILcdArc aArc, ILcdModelXYZWorldTransformation aTransfo, GeneralPath aOpenGLPath, double aMaxEdgeSize) {
    // An arc is open, so it is sampled without the loop setup, and its start point is appended.
    double radiusA = aArc.getA();
    double radiusB = aArc.getB();
    double arcAngle = aArc.getArcAngle();
    ILcdPoint center = aArc.getCenter();
    double rotAngle = aArc.getRotAngle();
    double startAngle = aArc.getStartAngle();
    appendArcSamples(center, radiusA, radiusB, rotAngle, startAngle, arcAngle, aTransfo, aOpenGLPath, false, aMaxEdgeSize);
  }

  @Override
  public void appendCircle(ILcdCircle aCircle, ILcdModelXYZWorldTransformation aTransfo, GeneralPath aOpenGLPath, double aMaxEdgeSize) {
    // A circle is an ellipse with equal semi-axes swept a full -360 from angle 0; the loop flag
    // makes the samples form a ring that closes back on its start point.
    double radiusA = aCircle.getRadius();
    double radiusB = radiusA;
    double arcAngle = -360;
    ILcdPoint center = aCircle.getCenter();
    double rotAngle = 0;
    double startAngle = 0;
    appendArcSamples(center, radiusA, radiusB, rotAngle, startAngle, arcAngle, aTransfo, aOpenGLPath,  true, aMaxEdgeSize);
  }

  @Override
  public void appendEllipse(ILcdEllipse aEllipse, ILcdModelXYZWorldTransformation aTransfo, GeneralPath aOpenGLPath, double aMaxEdgeSize) {
    double radiusA = aEllipse.getA();
    double radiusB = aEllipse.getB();
    double arcAngle = -360;
    ILcdPoint center = aEllipse.getCenter();
    double rotAngle = aEllipse.getRotAngle();
    double startAngle = aEllipse.getRotAngle();
    appendArcSamples(center, radiusA, radiusB, rotAngle, startAngle, arcAngle, aTransfo, aOpenGLPath,  true, aMaxEdgeSize);
  }

  /**
   * Shared by arcs, circles and ellipses: builds the subclass's arc path and samples it, always
   * appending the first point.
   */
  private void appendArcSamples(ILcdPoint aCenter, double aA, double aB, double aRotAngle, double aStartAngle, double aArcAngle, ILcdModelXYZWorldTransformation aTransfo, GeneralPath aOpenGLPath, boolean aLoop, double aMaxEdgeSize) {
    ParametricPath arcPath = createArcPath(aCenter, aA, aB, aRotAngle, aStartAngle, aArcAngle, aTransfo.getModelReference());
    appendPath(arcPath, aTransfo, true, aOpenGLPath, aLoop, aMaxEdgeSize);
  }

  @Override
  public void appendArcBand(ILcdArcBand aArcBand, ILcdModelXYZWorldTransformation aTransfo, GeneralPath aOpenGLPath, double aMaxEdgeSize) {
    // Traces the band outline as one continuous run: inner arc at the minimum radius, radial
    // segment between the corners held in minEndPoint and maxEndPoint, outer arc at the maximum
    // radius swept backwards, then radial segment back. Only the first piece appends its start
    // point, since each later piece starts where the previous one ended.
    double radiusA = aArcBand.getMinRadius();
    double radiusB = radiusA;
    double arcAngle = aArcBand.getArcAngle();
    ILcdPoint center = aArcBand.getCenter();
    double rotAngle = 0;
    double startAngle = aArcBand.getStartAngle();

    ILcdModelReference modelReference = aTransfo.getModelReference();
    ParametricPath arcPath = createArcPath(center, radiusA, radiusB, rotAngle, startAngle, arcAngle, modelReference);
    appendPath(arcPath, aTransfo, true, aOpenGLPath, false, aMaxEdgeSize);

    // Cloned from the center only to obtain editable 2D points that corner2DEditablePointSFCT then
    // overwrites.
    ILcd2DEditablePoint minEndPoint = center.cloneAs2DEditablePoint();
    aArcBand.corner2DEditablePointSFCT(2, minEndPoint);
    ILcd2DEditablePoint maxEndPoint = center.cloneAs2DEditablePoint();
    aArcBand.corner2DEditablePointSFCT(3, maxEndPoint);
    ParametricPath linePath = createSegmentPath(minEndPoint, maxEndPoint, modelReference);
    appendPath(linePath, aTransfo, false, aOpenGLPath, false, aMaxEdgeSize);

    radiusA = radiusB = aArcBand.getMaxRadius();
    // Reversing the outer arc keeps the outline continuous: with a start angle of 30 and an arc
    // angle of 90, the outer arc starts at 120 and sweeps -90 back to 30.
    startAngle += arcAngle;
    arcAngle = -arcAngle;
    arcPath = createArcPath(center, radiusA, radiusB, rotAngle, startAngle, arcAngle, modelReference);
    appendPath(arcPath, aTransfo, false, aOpenGLPath, false, aMaxEdgeSize);

    ILcd2DEditablePoint minStartPoint = center.cloneAs2DEditablePoint();
    aArcBand.corner2DEditablePointSFCT(0, minStartPoint);
    ILcd2DEditablePoint maxStartPoint = center.cloneAs2DEditablePoint();
    aArcBand.corner2DEditablePointSFCT(1, maxStartPoint);
    linePath = createSegmentPath(maxStartPoint, minStartPoint, modelReference);
    appendPath(linePath, aTransfo, false, aOpenGLPath, false, aMaxEdgeSize);
  }

  @Override
  public void appendComplexPolygon(ILcdComplexPolygon aComplexPolygon, ILcdModelXYZWorldTransformation aTransfo, GeneralPath aOpenGLPath, double aMaxEdgeSize) {
    // Each polygon is sampled into its own buffer; with a single polygon that buffer is copied as
    // is, with several each first goes through copyRotatedPath, and the buffer holding the result
    // is copied and released.
    for (int i = 0; i < aComplexPolygon.getPolygonCount(); i++) {
      PathBuffer subPath = PathUtils.acquirePathBuilder();
      appendPolygon(aComplexPolygon.getPolygon(i), aTransfo, subPath, aMaxEdgeSize);

      if (aComplexPolygon.getPolygonCount() > 1) {
        // Copy the sub path to a new path
        PathBuffer path = PathUtils.acquirePathBuilder();
        boolean changed = PathUtils.copyRotatedPath(subPath, path);
        if (changed) {
          PathUtils.releasePathBuilder(subPath);
          subPath = path;
        } else {
          // We can release the path, since its contents
          // is a straight copy of the tmp path
          PathUtils.releasePathBuilder(path);
        }
      }

      // Copy the (rotated) sub path
      PathUtils.copyPath(subPath, aOpenGLPath);

      PathUtils.releasePathBuilder(subPath);
    }
  }

  @Override
  public void appendPolygon(ILcdPolygon aPolygon, ILcdModelXYZWorldTransformation aTransfo, GeneralPath aOpenGLPath, double aMaxEdgeSize) {
    appendPolygon(aPolygon, aTransfo, aOpenGLPath, true, aMaxEdgeSize);
  }

  @Override
  public void appendPolygon(ILcdPolygon aPolygon, ILcdModelXYZWorldTransformation aTransfo, GeneralPath aOpenGLPath, boolean aAppendFirstPoint, double aMaxEdgeSize) {
    // Polygons close themselves with a segment from the last point back to the first when those
    // differ.
    appendPointListSamples(aPolygon, aTransfo, aOpenGLPath, true, aAppendFirstPoint, aMaxEdgeSize, false);
  }

  @Override
  public void appendPolyline(ILcdPolyline aPolyline, ILcdModelXYZWorldTransformation aTransfo, GeneralPath aOpenGLPath, double aMaxEdgeSize, boolean aAddFractions) {
    // Polylines are never closed; aAddFractions asks for per-vertex fractions to be stored on the
    // path.
    appendPointListSamples(aPolyline, aTransfo, aOpenGLPath, false, true, aMaxEdgeSize, aAddFractions);
  }

  @Override
  public void appendPointList(ILcdPointList aPointList, ILcdModelXYZWorldTransformation aTransfo, GeneralPath aOpenGLPath, double aMaxEdgeSize) {
    appendPointList(aPointList, aTransfo, aOpenGLPath, true, aMaxEdgeSize);
  }

  @Override
  public void appendPointList(ILcdPointList aPointList, ILcdModelXYZWorldTransformation aTransfo, GeneralPath aOpenGLPath, boolean aAppendFirstPoint, double aMaxEdgeSize) {
    // Open point list: no closing segment and no fractions.
    appendPointListSamples(aPointList, aTransfo, aOpenGLPath, false, aAppendFirstPoint, aMaxEdgeSize, false);
  }

  @Override
  public void appendShapeList(ILcdShapeList aShapeList, ILcdModelXYZWorldTransformation aTransfo, GeneralPath aOpenGLPath, double aMaxEdgeSize) {
    // Dispatch order matters: complex polygons are tested before polygons and specific curve types
    // before the generic ILcdCurve branch; nested shape lists recurse, and an unsupported shape
    // throws after the shapes before it were already appended.
    for (int shapeIndex = 0; shapeIndex < aShapeList.getShapeCount(); shapeIndex++) {
      ILcdShape shape = aShapeList.getShape(shapeIndex);
      if (shape instanceof ILcdArc) {
        appendArc((ILcdArc) shape, aTransfo, aOpenGLPath, aMaxEdgeSize);
      } else if (shape instanceof ILcdArcBand) {
        appendArcBand((ILcdArcBand) shape, aTransfo, aOpenGLPath, aMaxEdgeSize);
      } else if (shape instanceof ILcdCircle) {
        appendCircle((ILcdCircle) shape, aTransfo, aOpenGLPath, aMaxEdgeSize);
      } else if (shape instanceof ILcdEllipse) {
        appendEllipse((ILcdEllipse) shape, aTransfo, aOpenGLPath, aMaxEdgeSize);
      } else if (shape instanceof ILcdComplexPolygon) {
        appendComplexPolygon((ILcdComplexPolygon) shape, aTransfo, aOpenGLPath, aMaxEdgeSize);
      } else if (shape instanceof ILcdPolygon) {
        appendPolygon((ILcdPolygon) shape, aTransfo, aOpenGLPath, aMaxEdgeSize);
      } else if (shape instanceof ILcdPolyline) {
        appendPolyline((ILcdPolyline) shape, aTransfo, aOpenGLPath, aMaxEdgeSize, false);
      } else if (shape instanceof ILcdCurve) {
        appendCurve((ILcdCurve) shape, aTransfo, aOpenGLPath, aMaxEdgeSize);
      } else if (shape instanceof ILcdShapeList) {
        appendShapeList((ILcdShapeList) shape, aTransfo, aOpenGLPath, aMaxEdgeSize);
      } else if (shape instanceof ILcdPointList) {
        appendPointList((ILcdPointList) shape, aTransfo, aOpenGLPath, aMaxEdgeSize);
      } else {
        throw new UnsupportedOperationException("Unsupported shape in shape list");
      }
    }
  }

  private void appendPointListSamples(ILcdPointList aPointList, ILcdModelXYZWorldTransformation aTransfo,
                                      GeneralPath aGeneralPath, boolean aCloseIfNecessary, boolean aAppendStartPoint,
                                      double aMaxEdgeSize, boolean aAddFractions) {
    // Walks the point list edge by edge, building a SegmentPath for each pair of consecutive
    // points and appending it through appendSegment, then optionally closes the list and records
    // fractions. Consecutive edges share their joint PathPoint, and each edge's start point is
    // collected in linkedPoints so computeFractions can later walk that edge's chain.
    int points = aPointList.getPointCount();
    // An empty list appends nothing and leaves the pool untouched; a single point appends nothing
    // either, since the edge loop never runs and a closing edge from point 0 to itself has equal
    // ends.
    if (points == 0) {
      return;
    }
    this.beginPointPool();
    try {
      boolean appendStartPoint = aAppendStartPoint;
      int index_a = 0;
      // Edges shorter than this are appended without subdivision; for example, with a grid unit of
      // measure of 1 the base stays 500, and an aMaxEdgeSize of 100 lowers it to 100.
      double straightLineDistance = Math.min(getStraightLineDistance(aTransfo.getXYZWorldReference()), aMaxEdgeSize);

      PathPoint prev_point_b = null;
      final List<PathPoint> linkedPoints = new ArrayList<PathPoint>(points);
      for (int point_index = 1; point_index < points; point_index++) {
        int index_b = point_index;
        SegmentPath linePath = createSegmentPath(aPointList, index_a, index_b, aTransfo.getModelReference());
        PathPoint point_a;
        // The previous edge's end at fraction 1 is the vertex this edge starts from at fraction 0,
        // so its transformed position is reused; moveToFraction only renumbers it and clears its
        // own links.
        if (prev_point_b == null) {
          point_a = allocatePoint(linePath, 0, aTransfo, edgeProjectionSupport);
        } else {
          prev_point_b.moveToFraction(0);
          point_a = prev_point_b;
        }
        PathPoint point_b = allocatePoint(linePath, 1, aTransfo, edgeProjectionSupport);
        // Only an invalid first vertex of the whole list marks the path's start as invalid.
        if (point_index == 1 && !point_a.isValid()) {
          aGeneralPath.setStartInvalid(true);
        }
        // The result is true when the edge's end vertex was valid and therefore already written,
        // so the next edge, which starts at that same vertex, is told not to append it again.
        appendStartPoint = !appendSegment(linePath, point_a, point_b, aTransfo, appendStartPoint, aGeneralPath,
                                          false, aMaxEdgeSize, straightLineDistance);
        index_a = index_b;
        prev_point_b = point_b;
        // linkedPoints[i] is the start of edge i; its right-neighbor chain runs through that
        // edge's samples up to the start of edge i+1, or to the final end point.
        linkedPoints.add(point_a);
      }

      if (aCloseIfNecessary) {
        // The closing edge from the last point back to the first is skipped when those points
        // compare equal, as in a polygon that already repeats its first point; it uses fresh
        // pooled points and is not recorded in linkedPoints.
        SegmentPath linePath = createSegmentPath(aPointList, aPointList.getPointCount() - 1, 0, aTransfo.getModelReference());
        if (!linePath.getStartPoint().equals(linePath.getEndPoint())) {
          appendSegment(linePath, allocatePoint(linePath, 0, aTransfo, edgeProjectionSupport),
                        allocatePoint(linePath, 1, aTransfo, edgeProjectionSupport), aTransfo, appendStartPoint, aGeneralPath,
                        false, aMaxEdgeSize, straightLineDistance);
        }
      }

      if (aAddFractions) {
        final List<Double> fractions = computeFractions(linkedPoints);
        aGeneralPath.setFractions(fractions);
      }
    } finally {
      // Resets every pooled point used above, also when an exception escapes, so the next session
      // starts from a clean pool.
      this.endPointPool();
    }
  }

  /**
   * Analyzes the given list of chained points and returns the fractions of all
   * valid, appended points in those chains.
   *
   * @param aLinkedPoints the list of chained points
   *
   * @return fractions of all valid, appended points in those chains.
   */
  private List<Double> computeFractions(final List<PathPoint> aLinkedPoints) {
    List<Double> fractions = new ArrayList<Double>(aLinkedPoints.size());
    for (int i = 0; i < aLinkedPoints.size(); i++) {

      //Add the first point in every segment
      if(aLinkedPoints.get(i).valid && aLinkedPoints.get(i).appended) {
        // Each edge's start vertex gets the whole number i, the index of the edge.
        fractions.add((double) i);
      }

      //Add the rest of the sub-points on the segment
      PathPoint currentLinkedPoint = aLinkedPoints.get(i).rightNeighbor;
      // Stops at the next edge's start point, recognised by its fraction of 0 after
      // moveToFraction, or at the final point, whose right link is null; neither is counted here.
      while (currentLinkedPoint.fraction != 0 && currentLinkedPoint.rightNeighbor != null) {
        if(currentLinkedPoint.valid && currentLinkedPoint.appended) {
          // Fraction within the edge plus the edge index: a midpoint of edge 2 at 0.5 yields 2.5.
          final double fraction = currentLinkedPoint.fraction + i;
          fractions.add(fraction);
        }
        currentLinkedPoint = currentLinkedPoint.rightNeighbor;
      }

      //Is the last point valid? Add the fraction of the end of the last segment
      if(i == aLinkedPoints.size() - 1) {
        if(currentLinkedPoint.valid && currentLinkedPoint.appended) {
          // The list's last vertex gets the edge count; three vertices joined by two straight,
          // fully appended edges yield 0, 1 and 2.
          fractions.add((double) aLinkedPoints.size());
        }
      }
    }

    return fractions;
  }

  private boolean appendPath(ParametricPath aPath, ILcdModelXYZWorldTransformation aTransformation,
                             boolean aAppendStartPoint, GeneralPath aGeneralPath, boolean aLoop, double aMaxEdgeSize) {
    // Samples a whole parametric path from its points at fractions 0 and 1 inside its own pool
    // session; the callers in this class ignore the returned flag.
    this.beginPointPool();
    try {
      return subdivideSegment(aPath, allocatePoint(aPath, 0, aTransformation, edgeProjectionSupport),
                              allocatePoint(aPath, 1, aTransformation, edgeProjectionSupport), aTransformation,
                              aAppendStartPoint, aGeneralPath, aLoop, aMaxEdgeSize);
    } finally {
      this.endPointPool();
    }
  }

  protected double getStraightLineDistance(ILcdXYZWorldReference aXYZWorldReference) {
    // Protected so subclasses can choose another threshold; dividing by the unit of measure
    // expresses the base distance in the world reference's own units, and other world references
    // use 500 unchanged.
    double straightLineDistance = STRAIGHT_LINE_DISTANCE;
    if (aXYZWorldReference instanceof ILcdGridReference) {
      straightLineDistance /= ((ILcdGridReference) aXYZWorldReference).getUnitOfMeasure();
    } else if (aXYZWorldReference instanceof ILcdGeocentricReference) {
      straightLineDistance /= ((ILcdGeocentricReference) aXYZWorldReference).getUnitOfMeasure();
    }
    return straightLineDistance;
  }

  private boolean appendSegment(ParametricPath aPath, PathPoint aStartPoint, PathPoint aEndPoint, ILcdModelXYZWorldTransformation aTransformation,
                                boolean aAppendStartPoint, GeneralPath aGeneralPath, boolean aLoop, double aMaxEdgeSize, double aStraightLineDistance) {
    // Fast path for point-list edges: when both ends transformed and lie closer than
    // aStraightLineDistance, they are linked and written directly and true is returned; any other
    // edge, including one with an invalid end, goes through full subdivision.
    if (aStartPoint.isValid() && aEndPoint.isValid()) {
      double sqrDistance = aStartPoint.squaredDistanceTo(aEndPoint);
      // Compared squared: a 300-unit edge gives 90000, below 500 squared = 250000, so with a
      // threshold of 500 it is drawn straight.
      if (sqrDistance < aStraightLineDistance * aStraightLineDistance) {
        aStartPoint.linkRight(aEndPoint);
        aEndPoint.linkLeft(aStartPoint);
        if (aAppendStartPoint) {
          aStartPoint.appended |= appendVertex(aStartPoint, aGeneralPath);
        }
        aEndPoint.appended |= appendVertex(aEndPoint, aGeneralPath);
        return true;
      }
    }
    return subdivideSegment(aPath, aStartPoint, aEndPoint, aTransformation, aAppendStartPoint, aGeneralPath, aLoop, aMaxEdgeSize);
  }

  private boolean subdivideSegment(ParametricPath aPath, PathPoint aStartPoint, PathPoint aEndPoint, ILcdModelXYZWorldTransformation aTransformation,
                                   boolean aAppendStartPoint, GeneralPath aGeneralPath, boolean aLoop, double aMaxEdgeSize) {
    // Full sampling pipeline for one path: seed the chain with intermediate samples, refine it in
    // passes, thin it, then append it, returning appendPointChain's result.
    double sqrMaxEdgeSize = aMaxEdgeSize * aMaxEdgeSize;
    int minimumRecursionDepth = aPath.getMinimumRecursionDepth();

    // A path demanding more forced passes than MAX_RECURSION_DEPTH could never get them, since the
    // loop below stops at that cap, so it is rejected up front.
    if (minimumRecursionDepth > MAX_RECURSION_DEPTH) {
      throw new IllegalArgumentException("Minimum recursion depth is greater than maximum recursion depth: "
                                           + minimumRecursionDepth + " > " + MAX_RECURSION_DEPTH);
    }

    // Create a chain of points
    sampleIntermediatePoints(aPath, aStartPoint, aEndPoint, aTransformation, aLoop);

    // Keep track whether the first point is invalid
    if (!aStartPoint.isValid()) {
      aGeneralPath.setStartInvalid(true);
    }

    // Subdivide point chain until all needed rendering features are covered
    int iteration = 0;
    boolean finished = false;
    // The conic edge test applies only to grid references with a conic projection; the shared
    // support is updated with that reference before any isEdgeValid call in the passes below or in
    // appendPointChain.
    boolean useEdgeProjectionWorkaround = this.useEdgeProjectionWorkaround
      && aTransformation.getXYZWorldReference() instanceof ILcdGridReference
      && (((ILcdGridReference) aTransformation.getXYZWorldReference()).getProjection() instanceof ALcdConic);
    if (useEdgeProjectionWorkaround) {
      edgeProjectionSupport.update((ILcdGridReference) aTransformation.getXYZWorldReference());
    }
    // Runs at least minimumRecursionDepth passes, each splitting every edge, and continues while a
    // pass still inserted points, up to MAX_RECURSION_DEPTH passes; with a minimum depth of 2,
    // passes 0 and 1 are forced, and if pass 2 splits nothing the loop ends after three passes.
    while (iteration < minimumRecursionDepth || !finished) {
      if (iteration >= MAX_RECURSION_DEPTH) {
        break;
      }
      finished = subdivideChain(aStartPoint, aPath, aTransformation, iteration < minimumRecursionDepth, sqrMaxEdgeSize, useEdgeProjectionWorkaround);
      iteration++;
    }

    // Simplify chain by removing wide turn angles
    aStartPoint = simplifyChain(aStartPoint, sqrMaxEdgeSize);

    // Append the point chain
    return appendPointChain(aStartPoint, aAppendStartPoint, aGeneralPath, useEdgeProjectionWorkaround);
  }

  private void sampleIntermediatePoints(ParametricPath aPath, PathPoint aStartPoint, PathPoint aEndPoint, ILcdModelXYZWorldTransformation aTransformation, boolean aLoop) {
    PathPoint prevPoint = aStartPoint;
    // Seeds the chain between the two end points: one sample at 0.5 for open paths, three at 0.25,
    // 0.5 and 0.75 for loops, linked both ways; for loops the end point is linked back to the
    // start, so later walks detect the ring by returning to the start point.
    int count = aLoop ? 4 : 2;
    double step = aLoop ? 0.25 : 0.5;
    for (int i = 1; i < count; i++) {
      PathPoint intermediatePoint = allocatePoint(aPath, step * i, aTransformation, edgeProjectionSupport);
      prevPoint.linkRight(intermediatePoint);
      intermediatePoint.linkLeft(prevPoint);
      prevPoint = intermediatePoint;
    }
    prevPoint.linkRight(aEndPoint);
    aEndPoint.linkLeft(prevPoint);
    if (aLoop) {
      aEndPoint.linkRight(aStartPoint);
      aStartPoint.linkLeft(aEndPoint);
      // When the end point's right length, as computed by updateAngles, is below 1e-10, as when a
      // full turn brings fraction 1 onto fraction 0, the end point is cut out and the last sample
      // links straight to the start, avoiding a zero-length edge.
      if (aEndPoint.isValid() && aStartPoint.isValid() && aEndPoint.getRightSqrLength() < 1e-10) {
        aStartPoint.linkLeft(aEndPoint.leftNeighbor);
        aEndPoint.leftNeighbor.linkRight(aStartPoint);
      }
    }
  }

  private boolean appendPointChain(PathPoint startPoint, boolean aAppendStartPoint, GeneralPath aGeneralPath, boolean aTestConicProjection) {
    // append first point
    if (startPoint.valid && aAppendStartPoint) {
      startPoint.appended |= appendVertex(startPoint, aGeneralPath);
    }
    // append right neighbors and detect gaps by invalid points
    PathPoint currentPoint = startPoint.rightNeighbor;
    boolean appended = false;
    boolean first = true;
    while (currentPoint != null) {
      // In a ring, the point whose left neighbor is the start point comes round again only after
      // the start point itself was revisited, which ends the walk.
      if (!first && currentPoint.leftNeighbor == startPoint) {
        // finished loop
        break;
      }
      first = false;
      if (!currentPoint.valid) {
        // start a new line when part of the shape is not visible
        if (aGeneralPath.subPathCount() > 0
            && aGeneralPath.subPathLength(aGeneralPath.subPathCount() - 1) > 0) {
          startNewSubPath(aGeneralPath);
        }
        appended = false;
      } else {
        if (!currentPoint.isTooSharp()) {
          if (!aTestConicProjection) {
            currentPoint.appended |= appendVertex(currentPoint, aGeneralPath);
          } else if (currentPoint.isEdgeValid()) {
            currentPoint.appended |= appendVertex(currentPoint, aGeneralPath);
          } else {
            if (aGeneralPath.subPathCount() > 0
                && aGeneralPath.subPathLength(aGeneralPath.subPathCount() - 1) > 0) {
              startNewSubPath(aGeneralPath);
            }
            currentPoint.appended |= appendVertex(currentPoint, aGeneralPath);
          }
        } else {
          // At a too-sharp corner the break lands on the side of the longer edge, leaving that
          // edge undrawn: with a left edge of length 1 and a right edge of length 20, the point
          // ends the current sub-path and a new one starts after it.
          if (currentPoint.leftSqrLength < currentPoint.rightSqrLength) {
            // complete line segment before the too-small angle
            currentPoint.appended |= appendVertex(currentPoint, aGeneralPath);
            // start a new line segment after the too-small angle
            startNewSubPath(aGeneralPath);
          } else {
            // start a new line segment before the too-small angle
            if (aGeneralPath.subPathCount() > 0
                && aGeneralPath.subPathLength(aGeneralPath.subPathCount() - 1) > 0) {
              startNewSubPath(aGeneralPath);
            }
            // continue current segment up to the too-small angle
            currentPoint.appended |= appendVertex(currentPoint, aGeneralPath);
          }
        }
        // Only valid points set this, so after the loop it tells whether the last visited point
        // was valid, whatever addPoint returned.
        appended = true;
      }
      currentPoint = currentPoint.rightNeighbor;
    }
    return appended;
  }

  private boolean appendVertex(PathPoint aModelWorldPoint, GeneralPath aGeneralPath) {
    // Writes the world coordinates; the returned flag is stored in PathPoint.appended and later
    // read by computeFractions.
    return aGeneralPath.addPoint(
        aModelWorldPoint.worldPoint.getX(),
        aModelWorldPoint.worldPoint.getY(),
        aModelWorldPoint.worldPoint.getZ());
  }

  private void startNewSubPath(GeneralPath aGeneralPath) {
    // Every break in this class goes through here, so lines and polygons of the target are broken
    // at the same places.
    aGeneralPath.breakLine();
    aGeneralPath.breakPolygon();
  }

  private PathPoint simplifyChain(PathPoint aStartPoint, double aSqrMaxEdgeSize) {
    // remove intermediate wide-turn segments
    PathPoint currentPoint = aStartPoint.rightNeighbor;
    while (currentPoint != null && currentPoint != aStartPoint) {
      if (currentPoint.isRemovable() && currentPoint.isWideTurn()) {
        PathPoint left = currentPoint.leftNeighbor;
        PathPoint right = currentPoint.rightNeighbor;
        if (currentPoint.isVeryWideTurn()||
            TLcdCartesian.squaredDistance3D(left.worldPoint, right.worldPoint) < aSqrMaxEdgeSize) {
          // Relinking marks both neighbors stale, so their angles are recomputed against their new
          // neighbors when they are examined; the walk continues from the removed point's right
          // link, which still points into the chain.
          currentPoint.leftNeighbor.linkRight(currentPoint.rightNeighbor);
          currentPoint.rightNeighbor.linkLeft(currentPoint.leftNeighbor);
        }
      }
      currentPoint = currentPoint.rightNeighbor;
    }
    return aStartPoint;
  }

  private boolean isTriangleLoop(PathPoint aStartPoint) {
    int count = 1;
    PathPoint currentPoint = aStartPoint.rightNeighbor;
    while (currentPoint != null && currentPoint != aStartPoint) {
      if (++count > 3) {
        return false;
      }
      currentPoint = currentPoint.rightNeighbor;
    }
    return count == 3;
  }

  private int countLoopPoints(PathPoint aStartPoint) {
    int count = 1;
    PathPoint currentPoint = aStartPoint.rightNeighbor;
    while (currentPoint != null && currentPoint != aStartPoint) {
      ++count;
      currentPoint = currentPoint.rightNeighbor;
    }
    return count;
  }

  private boolean subdivideChain(PathPoint aStartPoint, ParametricPath aPath, ILcdModelXYZWorldTransformation aTransformation,
                                 boolean aForced, double aSqrMaxEdgeSize, boolean aTestConicProjection) {
    // One refinement pass: a first walk marks each edge, stored on its right end point, that needs
    // a split, and a second walk inserts a midpoint into every marked edge, or into every edge
    // when aForced is set. Marking first keeps new midpoints and the angles they change out of
    // this pass's decisions; returns true when nothing was inserted.
    boolean result = true;
    PathPoint currentPoint = aStartPoint.rightNeighbor;
    PathPoint leftNeighbor = aStartPoint;

    // chain points that require further subdivision
    boolean first = true;
    // For a ring the walk stops once the edge back into the start point has been handled; for an
    // open chain it stops after the end point.
    while (currentPoint != null
        && (leftNeighbor != aStartPoint || first)) {
      // An edge needs a split when either end point needs subdivision, or, with the conic test,
      // when the projection support rejects the edge.
      currentPoint.needsSplit = leftNeighbor.needsSubdivision(aSqrMaxEdgeSize)
          || currentPoint.needsSubdivision(aSqrMaxEdgeSize)
          || (aTestConicProjection && !currentPoint.isEdgeValid());
      leftNeighbor = currentPoint;
      currentPoint = currentPoint.rightNeighbor;
      first = false;
    }

    // split chained points that require further subdivision
    currentPoint = aStartPoint.rightNeighbor;
    leftNeighbor = aStartPoint;
    first = true;
    while (currentPoint != null
        && (leftNeighbor != aStartPoint || first)) {
      if (aForced || currentPoint.needsSplit) {
        result = false; // not yet finished with loop
        double middlePointFraction = midFraction(leftNeighbor, currentPoint);
        PathPoint middlePoint = allocatePoint(aPath, middlePointFraction, aTransformation, edgeProjectionSupport);
        middlePoint.linkLeft(leftNeighbor);
        middlePoint.linkRight(currentPoint);
        leftNeighbor.linkRight(middlePoint);
        currentPoint.linkLeft(middlePoint);
      }
      // Advancing from the old right end skips the inserted midpoint, so each edge is split at
      // most once per pass.
      leftNeighbor = currentPoint;
      currentPoint = currentPoint.rightNeighbor;
      first = false;
    }

    return result;
  }

  private double midFraction(PathPoint aPoint0, PathPoint aPoint1) {
    // Parameter halfway between two chain points; on the closing edge of a ring the right point
    // wraps back to a smaller fraction, so 1 is added first: between 0.75 and the start at 0 the
    // midpoint is 0.875.
    double fraction0 = aPoint0.fraction;
    double fraction1 = aPoint1.fraction;
    if (fraction1 < fraction0) {
      fraction1 += 1;
    }
    return 0.5 * (fraction0 + fraction1);
  }

  // Adapts an ILcdCurve to a parametric path

  private static class CurveSource implements ParametricPath {
    private final ILcdCurve curve;

    public CurveSource(ILcdCurve aCurve) {
      // Rejects null at construction, so sampling does not reach a null curve.
      if (aCurve == null) {
        throw new IllegalArgumentException("ILcdCurve is null!");
      }
      curve = aCurve;
    }

    @Override
    public final void computePoint(double aS, ILcd3DEditablePoint aPointSFCT) {
      // Evaluates the curve at the same fraction and rejects NaN coordinates before the sample is
      // transformed.
      curve.computePointSFCT(aS, aPointSFCT);
      AbstractGeneralPathBuilder.checkFinite(aPointSFCT);
    }

    @Override
    public final int getMinimumRecursionDepth() {
      // Generic curves get no forced passes; their refinement depends only on edge length, turns
      // and validity.
      return 0;
    }
  }

  //
  // Point pool for temporary point allocation
  //

  private PathPoint allocatePoint(ParametricPath aPath,
                                  double aFraction,
                                  ILcdModelXYZWorldTransformation aModelXYZWorldTransformation,
                                  ILinEdgeProjectionSupport aEdgeProjectionSupport) {
    // Hands out the next pooled point, or creates one when the pool is exhausted; beyond
    // MAX_POOL_SIZE the new object is neither pooled nor counted, so poolIndex stays put and
    // endPointPool does not reset it.
    PathPoint pt;
    if (poolIndex == pointPool.size()) {
      pt = new PathPoint();
      if (poolIndex < MAX_POOL_SIZE) {
        pointPool.add(pt);
        poolIndex++;
      }
    } else {
      pt = pointPool.get(poolIndex++);
    }

    // Every handed-out point is recomputed, overwriting values from an earlier use; the caller
    // sets its neighbor links afterwards.
    pt.compute(aPath, aFraction, aModelXYZWorldTransformation, aEdgeProjectionSupport);

    return pt;
  }

  public void beginPointPool() {
    // Opens a session; the assertion catches a nested session, which would hand out points still
    // in use.
    assert (poolIndex == -1);
    poolIndex = 0;
  }

  public void endPointPool() {
    // Resets links and cached state of the points handed out since beginPointPool and closes the
    // session.
    for (int i = 0; i < poolIndex; i++) {
      pointPool.get(i).reset();
    }
    poolIndex = -1;
  }

  /**
   * Upper bound on pooled points; allocations past it create throwaway points.
   */
  private static final int MAX_POOL_SIZE = 2000;

  /**
   * A sample of a path: its model and world positions, its fraction, whether it transformed, and
   * its neighbors in a doubly linked chain. Angle, removability and edge-validity results are
   * cached and recomputed lazily after a relink.
   */
  private static class PathPoint {
    private final TLcdXYZPoint modelPoint;
    private final TLcdXYZPoint worldPoint;
    /**
     * False when the model-to-world transformation threw TLcdOutOfBoundsException for this point.
     */
    private boolean valid;
    /**
     * Path parameter of the sample, 0 at the start and 1 at the end.
     */
    private double fraction;
    private PathPoint leftNeighbor;
    private PathPoint rightNeighbor;
    /**
     * Cache flags: linkLeft and linkRight set these, and the getters recompute on the next query.
     */
    private boolean angleStale = true;
    private boolean removableStale = true;
    private boolean tooSharp = false;
    private boolean sharpTurn = false;
    private boolean wideTurn = false;
    private boolean veryWideTurn = false;
    private boolean needsSplit = false;
    private double leftSqrLength;
    private double rightSqrLength;
    private boolean removable = false;
    private boolean validityStale = true;
    private boolean edgeValid = false;
    /**
     * Set when addPoint accepted this point; read by computeFractions.
     */
    private boolean appended = false;
    /**
     * Set by compute; only isEdgeValid uses it.
     */
    private ILinEdgeProjectionSupport edgeProjectionSupport;

    private PathPoint() {
      modelPoint = new TLcdXYZPoint();
      worldPoint = new TLcdXYZPoint();
      reset();
    }

    public void compute(ParametricPath aPath, double aFraction, ILcdModelXYZWorldTransformation aModelXYZWorldTransformation, ILinEdgeProjectionSupport aEdgeProjectionSupport) {
      // Evaluates the path at aFraction and transforms the result to world coordinates; a point
      // outside the transformation's domain is kept but marked invalid rather than letting the
      // exception escape.
      edgeProjectionSupport = aEdgeProjectionSupport;
      fraction = aFraction;
      appended = false;
      aPath.computePoint(fraction, modelPoint);
      boolean validMove;
      try {
        aModelXYZWorldTransformation.modelPoint2worldSFCT(modelPoint, worldPoint);
        validMove = true;
      } catch (TLcdOutOfBoundsException e) {
        validMove = false;
      }
      valid = validMove;
    }

    public void reset() {
      // Clears links and cached flags so a pooled point carries nothing into the next session;
      // valid, fraction and appended are set again by compute.
      modelPoint.move3D(0, 0, 0);
      worldPoint.move3D(0, 0, 0);
      edgeProjectionSupport = null;
      rightNeighbor = null;
      leftNeighbor = null;
      angleStale = true;
      removableStale = true;
      tooSharp = false;
      sharpTurn = false;
      wideTurn = false;
      veryWideTurn = false;
      needsSplit = false;
      leftSqrLength = 0;
      rightSqrLength = 0;
      removable = false;
      validityStale = true;
      edgeValid = false;
    }

    public void linkLeft(PathPoint aLeftNeighbor) {
      // Edge validity concerns the edge from the left neighbor to this point, so only a new left
      // link invalidates it; both link methods invalidate the angle and removability caches.
      leftNeighbor = aLeftNeighbor;
      validityStale = true; // reset edge validity
      edgeValid = false;
      markStale();
    }

    public boolean isEdgeValid() {
      // Computed lazily with the support recorded by compute; an edge with no left neighbor or an
      // invalid one counts as invalid.
      if (validityStale) {
        ILinEdgeProjectionSupport aProjectionSupport = edgeProjectionSupport;
        validityStale = false;
        edgeValid = leftNeighbor != null && leftNeighbor.isValid() && aProjectionSupport.validEdge(leftNeighbor.worldPoint, worldPoint);
      }
      return edgeValid;
    }

    public void linkRight(PathPoint aRightNeighbor) {
      rightNeighbor = aRightNeighbor;
      markStale();
    }

    public boolean isRemovable() {
      if (removableStale) {
        updateRemovable();
        removableStale = false;
      }
      return removable;
    }

    private void markStale() {
      angleStale = true;
      removableStale = true;
    }

    public boolean needsSubdivision(double aSqrMaxEdgeSize) {
      // Splits are never needed when this point and both neighbors are invalid, and are needed
      // when this point is invalid beside a valid neighbor, when a neighbor is invalid, at a sharp
      // turn between valid neighbors, or when an adjacent edge is longer than the maximum;
      // splitting beside invalid points narrows down where the shape leaves the transformable
      // area.
      boolean validLeft = leftNeighbor != null && leftNeighbor.valid;
      boolean validRight = rightNeighbor != null && rightNeighbor.valid;
      if (!valid && !validLeft && !validRight) {
        // segment is completely invalid
        return false;
      }
      if (!valid) {
        // split all segments leaving and entering invalid areas
        return true;
      }
      if (validLeft && validRight && isSharpTurn()) {
        // split sharp turns
        return true;
      }
      if (validLeft && validRight && hasLongEdge(aSqrMaxEdgeSize)) {
        // split too long edges
        return true;
      }
      if (leftNeighbor != null && !leftNeighbor.valid) {
        return true;
      }
      if (rightNeighbor != null && !rightNeighbor.valid) {
        return true;
      }
      return false;
    }

    private void updateRemovable() {
      // Requires this point and both neighbors to be valid and none of the three at a sharp or
      // too-sharp turn, which keeps simplifyChain away from corners that subdivision refined.
      removable = valid && leftNeighbor != null && leftNeighbor.valid && rightNeighbor != null && rightNeighbor.valid && !isSharpTurn() && !leftNeighbor.isSharpTurn() && !rightNeighbor.isSharpTurn() && !isTooSharp() && !leftNeighbor.isTooSharp() && !rightNeighbor.isTooSharp();
    }

    private void updateAngles() {
      // Compares the incoming edge from the left neighbor with the outgoing edge to the right
      // neighbor through their dot product: sharp means a turn over 6 degrees or a backward turn,
      // wide under 1 degree, very wide under 0.01 degree; too sharp needs a turn over 10 degrees
      // with one edge over ten times the other, or exactly one zero-length edge.
      boolean validLeft = leftNeighbor != null && leftNeighbor.valid;
      boolean validRight = rightNeighbor != null && rightNeighbor.valid;
      if (valid && validLeft && validRight) {
        ILcdPoint middleWorldPoint = worldPoint;
        ILcdPoint aStartWorldPoint = leftNeighbor.worldPoint;
        ILcdPoint aEndWorldPoint = rightNeighbor.worldPoint;
        double smX = middleWorldPoint.getX() - aStartWorldPoint.getX();
        double smY = middleWorldPoint.getY() - aStartWorldPoint.getY();
        double smZ = middleWorldPoint.getZ() - aStartWorldPoint.getZ();
        double meX = aEndWorldPoint.getX() - middleWorldPoint.getX();
        double meY = aEndWorldPoint.getY() - middleWorldPoint.getY();
        double meZ = aEndWorldPoint.getZ() - middleWorldPoint.getZ();
        leftSqrLength = smX * smX + smY * smY + smZ * smZ;
        rightSqrLength = meX * meX + meY * meY + meZ * meZ;
        double dotProduct = meX * smX + meY * smY + meZ * smZ;
        double squaredDotProduct = dotProduct * dotProduct;
        // Example: two unit edges meeting at a 30 degree turn give a dot product of about 0.866,
        // whose square 0.75 is below 1 times 1 times cos squared of 6 degrees, about 0.989, so the
        // turn is sharp.
        sharpTurn = dotProduct < 0 || squaredDotProduct < leftSqrLength * rightSqrLength * COS_SIX_DEGREES_SQUARED;
        wideTurn = dotProduct > 0 && squaredDotProduct > leftSqrLength * rightSqrLength * COS_ONE_DEGREE_SQUARED;
        veryWideTurn = dotProduct > 0 && squaredDotProduct > leftSqrLength * rightSqrLength * COS_HUNDREDTH_DEGREE_SQUARED;
        double minSqrDist = Math.min(leftSqrLength, rightSqrLength);
        double maxSqrDist = Math.max(leftSqrLength, rightSqrLength);
        tooSharp = (dotProduct < 0 || squaredDotProduct < leftSqrLength * rightSqrLength * COS_TEN_DEGREES_SQUARED)
          && minSqrDist * HUNDRED < maxSqrDist;
        tooSharp = tooSharp || leftSqrLength == 0 && rightSqrLength != 0 || leftSqrLength != 0 && rightSqrLength == 0;
      } else {
        sharpTurn = false;
        wideTurn = false;
        tooSharp = false;
        leftSqrLength = 0;
        rightSqrLength = 0;
      }
    }

    public boolean hasLongEdge(double aSqrMaxEdgeSize) {
      // Only applies when this point and both neighbors are valid; a maximum edge size of 100
      // gives 10000, and an edge of length 150 squares to 22500 and triggers a split.
      boolean validLeft = leftNeighbor != null && leftNeighbor.valid;
      boolean validRight = rightNeighbor != null && rightNeighbor.valid;
      if (valid && validLeft && validRight) {
        double leftDistance = TLcdCartesian.squaredDistance3D(worldPoint, leftNeighbor.worldPoint);
        double rightDistance = TLcdCartesian.squaredDistance3D(worldPoint, rightNeighbor.worldPoint);
        return leftDistance > aSqrMaxEdgeSize ||
          rightDistance > aSqrMaxEdgeSize;
      } else {
        return false;
      }
    }

    public double getRightSqrLength() {
      // The length and turn getters share one cache, so a single updateAngles call serves all of
      // them until the next relink.
      if (angleStale) {
        updateAngles();
        angleStale = false;
      }
      return rightSqrLength;
    }

    public double getLeftSqrLength() {
      if (angleStale) {
        updateAngles();
        angleStale = false;
      }
      return leftSqrLength;
    }

    public boolean isSharpTurn() {
      if (angleStale) {
        updateAngles();
        angleStale = false;
      }
      return sharpTurn;
    }

    public boolean isWideTurn() {
      if (angleStale) {
        updateAngles();
        angleStale = false;
      }
      return wideTurn;
    }

    public boolean isVeryWideTurn() {
      if (angleStale) {
        updateAngles();
        angleStale = false;
      }
      return veryWideTurn;
    }

    public boolean isTooSharp() {
      if (angleStale) {
        updateAngles();
        angleStale = false;
      }
      return tooSharp;
    }

    public boolean isValid() {
      return valid;
    }

    public void moveToFraction(double aFraction) {
      // Reuses an already transformed point under a new fraction; clearing both links also clears
      // its caches.
      this.fraction = aFraction;
      linkLeft(null);
      linkRight(null);
    }

    public double squaredDistanceTo(PathPoint aPoint) {
      // World-space squared distance; appendSegment compares it with a squared threshold.
      double dx = worldPoint.getX() - aPoint.worldPoint.getX();
      double dy = worldPoint.getY() - aPoint.worldPoint.getY();
      double dz = worldPoint.getZ() - aPoint.worldPoint.getZ();
      return dx * dx + dy * dy + dz * dz;
    }
  }

  static void checkFinite(ILcdPoint aPoint) {
    // Rejects a point when any coordinate is NaN; CurveSource calls it on every sample.
    if (Double.isNaN(aPoint.getX()) || Double.isNaN(aPoint.getY()) || Double.isNaN(aPoint.getZ())) {
      throw new IllegalArgumentException("Shape contains coordinates with NaN values");
    }
  }

  /**
   * Implemented by the subclass-created arc and segment paths and by CurveSource; the sampler
   * evaluates it only at fractions from 0 to 1, produced by sampleIntermediatePoints and
   * midFraction.
   */
  interface ParametricPath {

    /**
     * Computes the point that corresponds to a parameter value. A parameter value
     * of 0 corresponds to the start point of this path, and 1 corresponds to the end point.
     *
     * @param aT The parameter value.
     * @param aPointSFCT A point whose coordinates will be set to the point at the given parameter value.
     */
    void computePoint(double aT, ILcd3DEditablePoint aPointSFCT);

    /**
     * Returns the minimum number of subdivision iterations applied to this path before it is simplified.
     *
     * @return The minimum recursion level to sample this path before it is simplified.
     */
    int getMinimumRecursionDepth();
  }

  /**
   * Segment paths expose their end points so appendPointListSamples can skip a closing edge whose
   * ends compare equal.
   */
  interface SegmentPath extends ParametricPath {

    /**
     * Returns the start point of this path segment.
     *
     * @return the start point.
     */
    ILcdPoint getStartPoint();

    /**
     * Returns the end point of this path segment.
     *
     * @return the end point.
     */
    ILcdPoint getEndPoint();
  }
}
