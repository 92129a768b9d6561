/*
 * Turns shapes into sampled outlines written to a PolygonSource. Public entry points dispatch on
 * shape type and reduce the shapes they accept to curves with a parameter range of 0 to 1, built
 * by the subclass's createEdge, createCurveEdge and createArcEdge. Each curve becomes a linked
 * list of SamplePoint nodes. Start and end samples are taken and a midpoint or quarter points are
 * inserted. Midpoints are then added level by level while a pair needs splitting, and redundant
 * interior samples are dropped. The remaining samples are written with lineTo, and a non-vertex
 * sample ends the current part. Nodes come from a pool that only works between beginTessellation
 * and endTessellation, so every pass is bracketed by those calls and the assert expects no pass to
 * be open already.
 */
package com.luciad.internal.lightspeed.view.tessellation;

import com.luciad.math.geometry.GeoMath;
import com.luciad.internal.reference.accessor.DefaultQueryAccessor;
import com.luciad.internal.reference.accessor.QueryAccessor;
import com.luciad.internal.shape.ShapeConverter;
import com.luciad.internal.shape.shape2D.EllipsoidalShape;
import com.luciad.model.ILcdModelReference;
import com.luciad.projection.ALcdConic;
import com.luciad.reference.EllipsoidalReference;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.TLcdGeocentricReference;
import com.luciad.shape.Area;
import com.luciad.shape.AreaWithHoles;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.CompositeCurveShape;
import com.luciad.shape.CurveShape;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.MultiPartShape;
import com.luciad.shape.Path;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.PointSequence;
import com.luciad.shape.RectangleShape;
import com.luciad.shape.RotatedEllipseShape;
import com.luciad.shape.Ring;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.shape2D.GeodeticPointSequence;
import com.luciad.shape.shape2D.PlanarPointSequence;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.Polyline2D;
import com.luciad.transformation.ViewTransformation;
import com.luciad.view.ILcdXYZWorldReference;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractShapeTessellator implements ShapePainter {
  /**
   * SamplePoint nodes are pooled. nodePoolIndex is -1 outside a pass and otherwise counts the
   * nodes handed out since beginTessellation. At most 2000 nodes are kept for reuse.
   */
  private static final int MAX_NODE_POOL_SIZE = 2000;
  private final ArrayList<SamplePoint> nodePool = new ArrayList<>();
  private int nodePoolIndex = -1;

  /**
   * Package-visible switch for conic refinement. It only takes effect with a geodetic world
   * reference whose projection is an ALcdConic; then non-corner samples are always marked for
   * splitting and non-corner vertices start new parts.
   */
  boolean conicAwareRefinement = true;

  /**
   * Passed to every SamplePoint.init; in conic mode subdivideSegment first gives it the geodetic
   * world reference.
   */
  private final QueryAccessor transformCache = new DefaultQueryAccessor();

  private static final double SIX_DEGREES_SCALAR = 6.0;
  /**
   * Each COS_ value is the cosine of the angle in its name, with the argument in radians as
   * Math.cos needs; the squared forms are package-visible.
   */
  private static final double COS_SIX_DEGREES = Math.cos(0.10471975511965978);
  private static final double ONE_DEGREE_SCALAR = 1.0;
  private static final double COS_ONE_DEGREE = Math.cos(0.017453292519943295);
  static final double COS_ONE_DEGREE_SQUARED = COS_ONE_DEGREE * COS_ONE_DEGREE;
  private static final double HUNDREDTH_DEGREE_SCALAR = 0.01;
  private static final double COS_HUNDREDTH_DEGREE = Math.cos(0.00017453292519943296);
  static final double COS_HUNDREDTH_DEGREE_SQUARED = COS_HUNDREDTH_DEGREE * COS_HUNDREDTH_DEGREE;
  private static final double ONE_HUNDRED = 100.0;
  private static final double TEN_DEGREES_SCALAR = 10.0;
  private static final double COS_TEN_DEGREES = Math.cos(0.17453292519943295);
  static final double COS_TEN_DEGREES_SQUARED = COS_TEN_DEGREES * COS_TEN_DEGREES;

  protected AbstractShapeTessellator() {
  }

  abstract EdgeSegment createEdge(ILcdPoint aStart, ILcdPoint aEnd, ILcdModelReference aRef);

  abstract EdgeSegment createCurveEdge(PointSequence aPointSequence, int aStartIndex, int aEndIndex, ILcdModelReference aModelRef);

  abstract Curve createArcEdge(ILcdPoint aCenter, double aSemiMinor, double aSemiMajor, double aModelRotAngle, double aModelRotStart, double aModelAngleSpan, ILcdModelReference aModelRef);

  @Override
  public void tessellateAreaWithHoles(AreaWithHoles shape, ViewTransformation transformation, PolygonSource target, double tolerance, int maxRecursion) {
    // Writes the outer ring and then each inner ring to target as separate copied paths, all
    // tessellated as closed curves. One ShapeUtils builder is held throughout and released at the
    // end, so every acquire is matched by a release.
    Ring outerRing = shape.getOuterRing();

    // Tessellate outer ring
    ShapeBuilder mergedBuilder = ShapeUtils.acquire();
    tessellateCurve(outerRing, transformation, mergedBuilder, tolerance, maxRecursion);

    // When merge returns true, the merged result is in the new builder, which replaces the old
    // one. When it returns false, the new builder is handed back and the original path is kept.
    ShapeBuilder builder = ShapeUtils.acquire();
    if (ShapeUtils.merge(mergedBuilder, builder)) {
      ShapeUtils.release(mergedBuilder);
      mergedBuilder = builder;
    } else {
      ShapeUtils.release(builder);
    }
    ShapeUtils.copyPath(mergedBuilder, target);

    // Tessellate holes
    for (int i = 0; i < shape.getInnerRings().size(); i++) {
      // The held builder is cleared before each hole, so its path holds only that ring when it is
      // copied.
      mergedBuilder.reset();
      Ring innerRing = (Ring) shape.getInnerRings().get(i);

      tessellateCurve(innerRing, transformation, mergedBuilder, tolerance, maxRecursion);

      ShapeBuilder builder2 = ShapeUtils.acquire();
      if (ShapeUtils.merge(mergedBuilder, builder2)) {
        ShapeUtils.release(mergedBuilder);
        mergedBuilder = builder2;
      } else {
        ShapeUtils.release(builder2);
      }
      ShapeUtils.copyPath(mergedBuilder, target);
    }

    ShapeUtils.release(mergedBuilder);
  }

  @Override
  public void tessellateCurve(CurveShape curve, ViewTransformation transformation, PolygonSource target, double tolerance, int maxRecursion) {
    tessellateCurveSegments(curve, transformation, target, true, tolerance, maxRecursion);
  }

  @Override
  public void tessellateCurveSegments(CurveShape curve, ViewTransformation transformation, PolygonSource target, boolean aClosed, double tolerance, int aSmoothingDepth) {
    // A shape can match several types, so the order of these checks decides its route; for
    // example, a CompositeCurveShape is handled as a composite before the arc, rectangle or area
    // checks. For composites, areas, paths and the fallback, aClosed is passed on as the flag that
    // writes the curve's first sample.
    if (curve instanceof CompositeCurveShape) {
      tessellateCompositeCurve((CompositeCurveShape) curve, transformation, target, aClosed, tolerance, aSmoothingDepth);
    } else if (curve instanceof ILcdArc) {
      tessellateEllipse((ILcdArc) curve, transformation, target, tolerance, aSmoothingDepth);
    } else if (curve instanceof RectangleShape) {
      tessellateRotatedRectangle((RectangleShape) curve, transformation, target, tolerance, aSmoothingDepth);
    } else if (curve instanceof ILcdCircle) {
      tessellateCircle((ILcdCircle) curve, transformation, target, tolerance, aSmoothingDepth);
    } else if (curve instanceof RotatedEllipseShape) {
      tessellateRotatedEllipse((RotatedEllipseShape) curve, transformation, target, tolerance, aSmoothingDepth);
    } else if (curve instanceof Area) {
      tessellateAreaClosed((Area) curve, transformation, target, aClosed, tolerance, aSmoothingDepth);
    } else if (curve instanceof Path) {
      tessellatePointSequenceClosed((Path) curve, transformation, target, aClosed, tolerance, aSmoothingDepth);
    } else if (curve instanceof EllipsoidalShape) {
      // An EllipsoidalShape becomes an Area, on the model reference's ellipsoid when that
      // reference is an EllipsoidalReference and by the converter's default otherwise. It is then
      // tessellated as a closed area.
      Area geodeticArea;
      if (transformation.getModelReference() instanceof EllipsoidalReference) {
        EllipsoidalReference ref = (EllipsoidalReference) transformation.getModelReference();
        geodeticArea = ShapeConverter.toAreaOnEllipsoid((EllipsoidalShape) curve, ref.getGeodeticDatum().getEllipsoid());
      } else {
        geodeticArea = ShapeConverter.toArea((EllipsoidalShape) curve);
      }
      tessellateAreaClosed(geodeticArea, transformation, target, aClosed, tolerance, aSmoothingDepth);
    } else {
      // Any other curve is sampled through CurveAdapter with no ring linking; aClosed only decides
      // whether its start sample is written.
      tessellateParametricCurve(new CurveAdapter(curve), transformation, aClosed, target, false, tolerance, aSmoothingDepth);
    }
  }

  private void tessellateCompositeCurve(CompositeCurveShape curve, ViewTransformation transformation, PolygonSource target, boolean aClosed, double tolerance, int aSmoothingDepth) {
    // Sub-curves are written one after another into the same target. Only the first may write its
    // start sample, so later ones continue from the previous end without repeating the joint.
    boolean first = true;
    for (CurveShape curveSegment : curve.getCurves()) {
      tessellateCurveSegments(curveSegment, transformation, target, first && aClosed, tolerance, aSmoothingDepth);
      first = false;
    }
    // A Ring also gets a straight closing segment from its end point back to its start, built as a
    // geodetic or planar two-point sequence to match the model reference. It is tessellated open
    // and without its start sample, so the ring's end point is not written twice.
    if (curve instanceof Ring) {
      if (curve.getStartPoint() == null || curve.getEndPoint() == null)
        return;
      ILcd2DEditablePoint startPoint = curve.getStartPoint().cloneAs2DEditablePoint();
      ILcd2DEditablePoint endPoint = curve.getEndPoint().cloneAs2DEditablePoint();
      Polyline2D nullSegment = new Polyline2D(new ILcd2DEditablePoint[]{
          endPoint,
          startPoint
      }, false
      );

      PointSequence nullSegmentPs;

      if (transformation.getModelReference() instanceof EllipsoidalReference) {
        nullSegmentPs = new GeodeticPointSequence(nullSegment);
      } else {
        nullSegmentPs = new PlanarPointSequence(nullSegment);
      }
      tessellatePointSequenceClosed(nullSegmentPs, transformation, target, false, tolerance, aSmoothingDepth);
    }
  }

  static final double COS_SIX_DEGREES_SQUARED = COS_SIX_DEGREES * COS_SIX_DEGREES;

  @Override
  public void tessellateEllipse(ILcdArc ellipse, ViewTransformation transformation, PolygonSource target, double tolerance, int aSmoothingDepth) {
    // getA is passed as minor and getB as major, in that order, through tessellateArc to
    // createArcEdge. The arc is open and its start sample is written.
    double minor = ellipse.getA();
    double major = ellipse.getB();
    double angleExtent = ellipse.getArcAngle();
    double rotAngle = ellipse.getRotAngle();
    double startAngle = ellipse.getStartAngle();
    tessellateArc(ellipse.getCenter(), minor, major, rotAngle, startAngle, angleExtent, transformation, target, false, tolerance, aSmoothingDepth);
  }

  @Override
  public void tessellateCircle(ILcdCircle circle, ViewTransformation transformation, PolygonSource target, double tolerance, int aSmoothingDepth) {
    double radius = circle.getRadius();
    // A full turn: extent -360 from angle 0 with no rotation, linked as a closed ring so that
    // refinement starts from four pieces.
    tessellateArc(circle.getCenter(), radius, radius, 0, 0, -360, transformation, target, true, tolerance, aSmoothingDepth);
  }

  @Override
  public void tessellateRotatedEllipse(RotatedEllipseShape ellipse, ViewTransformation transformation, PolygonSource target, double tolerance, int aSmoothingDepth) {
    double minor = ellipse.getA();
    double major = ellipse.getB();
    double rotAngle = ellipse.getRotAngle();
    // The rotation angle is also passed as the start angle, and the full -360 turn is linked as a
    // ring.
    tessellateArc(ellipse.getCenter(), minor, major, rotAngle, rotAngle, -360, transformation, target, true, tolerance, aSmoothingDepth);
  }

  private void tessellateArc(ILcdPoint center, double minor, double major, double rotAngle, double startAngle, double angleExtent, ViewTransformation transformation, PolygonSource target, boolean aClosed, double tolerance, int aSmoothingDepth) {
    // The arc's start sample is always written; aClosed only selects ring linking in
    // insertInitialSamples.
    Curve arcEdge = createArcEdge(center, minor, major, rotAngle, startAngle, angleExtent, transformation.getModelReference());
    tessellateParametricCurve(arcEdge, transformation, true, target, aClosed, tolerance, aSmoothingDepth);
  }

  @Override
  public void tessellateRotatedRectangle(RectangleShape rectangleShape, ViewTransformation transformation, PolygonSource target, double tolerance, int aSmoothingDepth) {
    ILcdModelReference ref = transformation.getModelReference();

    // The outline consists of two arcs joined by two straight edges
    double minor = rectangleShape.getOuterRadius();
    double major = minor;
    double angleExtent = rectangleShape.getArcAngle();
    ILcdPoint center = rectangleShape.getCenter();
    double rotAngle = 0;
    double startAngle = rectangleShape.getStartAngle();

    // Edge 1 is an arc
    Curve edge = createArcEdge(center, minor, major, rotAngle, startAngle, angleExtent, ref);
    // Only this first edge writes its start sample. Edges 2 to 4 pass false, so each continues
    // from where the previous one ended.
    tessellateParametricCurve(edge, transformation, true, target, false, tolerance, aSmoothingDepth);

    // Edge 2 is a straight line
    ILcd2DEditablePoint prevPoint = center.cloneAs2DEditablePoint();
    rectangleShape.corner2DEditablePointSFCT(2, prevPoint);
    ILcd2DEditablePoint nextPoint = center.cloneAs2DEditablePoint();
    rectangleShape.corner2DEditablePointSFCT(3, nextPoint);
    edge = createEdge(prevPoint, nextPoint, ref);
    tessellateParametricCurve(edge, transformation, false, target, false, tolerance, aSmoothingDepth);

    // Edge 3 is an arc, traversed in the opposite direction
    minor = rectangleShape.getInnerRadius();
    major = minor;
    // Example: start 30 and extent 60 give an outer arc from 30 to 90 and an inner arc from 90
    // back to 30, so the arcs run in opposite directions around the outline.
    edge = createArcEdge(center, minor, major, rotAngle, startAngle + angleExtent, -angleExtent, ref);
    tessellateParametricCurve(edge, transformation, false, target, false, tolerance, aSmoothingDepth);

    // Edge 4, again a straight line
    prevPoint = center.cloneAs2DEditablePoint();
    rectangleShape.corner2DEditablePointSFCT(0, prevPoint);
    nextPoint = center.cloneAs2DEditablePoint();
    rectangleShape.corner2DEditablePointSFCT(1, nextPoint);
    // This edge runs from corner 1 to corner 0, the reverse of the corner order used for edge 2.
    edge = createEdge(nextPoint, prevPoint, ref);
    tessellateParametricCurve(edge, transformation, false, target, false, tolerance, aSmoothingDepth);
  }

  @Override
  public void tessellateMultiPart(MultiPartShape multiPartShape, ViewTransformation transformation, PolygonSource target, double tolerance, int aSmoothingDepth) {
    for (int i = 0; i < multiPartShape.getPartCount(); i++) {
      // Each part gets its own pooled builder, which is copied to target and released before the
      // next part, so parts never share a path.
      ShapeBuilder partBuilder = ShapeUtils.acquire();
      CurveShape curPart = multiPartShape.getPart(i);
      tessellateCurve(curPart, transformation, partBuilder, tolerance, aSmoothingDepth);

      // Merging is tried only when there is more than one part; a single part is copied as
      // tessellated.
      if (multiPartShape.getPartCount() > 1) {
        ShapeBuilder mergedBuilder = ShapeUtils.acquire();
        if (ShapeUtils.merge(partBuilder, mergedBuilder)) {
          ShapeUtils.release(partBuilder);
          partBuilder = mergedBuilder;
        } else {
          ShapeUtils.release(mergedBuilder);
        }
      }
      ShapeUtils.copyPath(partBuilder, target);
      ShapeUtils.release(partBuilder);
    }
  }

  @Override
  public void tessellateArea(Area area, ViewTransformation transformation, PolygonSource target, double tolerance, int aSmoothingDepth) {
    tessellateAreaClosed(area, transformation, target, true, tolerance, aSmoothingDepth);
  }

  @Override
  public void tessellateAreaClosed(Area area, ViewTransformation transformation, PolygonSource target, boolean aClosed, double tolerance, int aSmoothingDepth) {
    // The area's closing edge is always added; aClosed only decides whether the first point is
    // written.
    tessellatePointSequenceCore(area, transformation, target, true, aClosed, tolerance, false, aSmoothingDepth);
  }

  @Override
  public void tessellatePath(Path path, ViewTransformation transformation, PolygonSource target, double tolerance, boolean aDropOverlappingEndPoints, int aSmoothingDepth) {
    // A path is never closed and its first point is always written. aDropOverlappingEndPoints
    // arrives in the core as aSplit, which attaches the positions of written vertices to the
    // target.
    tessellatePointSequenceCore(path, transformation, target, false, true, tolerance, aDropOverlappingEndPoints, aSmoothingDepth);
  }

  @Override
  public void tessellatePointSequence(PointSequence pointSequence, ViewTransformation transformation, PolygonSource target, double tolerance, int aSmoothingDepth) {
    tessellatePointSequenceClosed(pointSequence, transformation, target, true, tolerance, aSmoothingDepth);
  }

  @Override
  public void tessellatePointSequenceClosed(PointSequence pointSequence, ViewTransformation transformation, PolygonSource target, boolean aClosed, double tolerance, int aSmoothingDepth) {
    // Here aClosed only controls writing the first point; no closing edge is added for a point
    // sequence or path.
    tessellatePointSequenceCore(pointSequence, transformation, target, false, aClosed, tolerance, false, aSmoothingDepth);
  }

  @Override
  public void tessellateShapeList(ILcdShapeList shapeList, ViewTransformation transformation, PolygonSource target, double tolerance, int aSmoothingDepth) {
    // Types are checked in this order, so a shape matching several goes to the first match. Nested
    // shape lists are handled recursively, and an unmatched shape throws, which stops the rest of
    // the list.
    for (int i = 0; i < shapeList.getShapeCount(); i++) {
      ILcdShape shape = shapeList.getShape(i);
      if (shape instanceof ILcdArc) {
        tessellateEllipse((ILcdArc) shape, transformation, target, tolerance, aSmoothingDepth);
      } else if (shape instanceof RectangleShape) {
        tessellateRotatedRectangle((RectangleShape) shape, transformation, target, tolerance, aSmoothingDepth);
      } else if (shape instanceof ILcdCircle) {
        tessellateCircle((ILcdCircle) shape, transformation, target, tolerance, aSmoothingDepth);
      } else if (shape instanceof RotatedEllipseShape) {
        tessellateRotatedEllipse((RotatedEllipseShape) shape, transformation, target, tolerance, aSmoothingDepth);
      } else if (shape instanceof MultiPartShape) {
        tessellateMultiPart((MultiPartShape) shape, transformation, target, tolerance, aSmoothingDepth);
      } else if (shape instanceof Area) {
        tessellateArea((Area) shape, transformation, target, tolerance, aSmoothingDepth);
      } else if (shape instanceof Path) {
        tessellatePath((Path) shape, transformation, target, tolerance, false, aSmoothingDepth);
      } else if (shape instanceof CurveShape) {
        tessellateCurve((CurveShape) shape, transformation, target, tolerance, aSmoothingDepth);
      } else if (shape instanceof ILcdShapeList) {
        tessellateShapeList((ILcdShapeList) shape, transformation, target, tolerance, aSmoothingDepth);
      } else if (shape instanceof PointSequence) {
        tessellatePointSequence((PointSequence) shape, transformation, target, tolerance, aSmoothingDepth);
      } else {
        throw new UnsupportedOperationException("Unsupported shape in shape list: " + shape.getClass().getSimpleName());
      }
    }
  }

  /**
   * Tessellates the edges between consecutive points of a point sequence into the target.
   *
   * @param pointSequence          A point sequence
   * @param transformation         A transformation
   * @param target                 The output PolygonSource
   * @param aClosed                If true, an edge from the last point back to the first one is added
   * @param aEmitStart             If true, the start point of the first edge is written to the target as well
   * @param tolerance              The tolerance
   * @param aSplit                 If true, the parameters of the emitted vertices are added to the target
   * @param aMaxSmoothingRecursion The maximum recursion depth
   */
  private void tessellatePointSequenceCore(PointSequence pointSequence, ViewTransformation transformation, PolygonSource target, boolean aClosed, boolean aEmitStart, double tolerance, boolean aSplit, int aMaxSmoothingRecursion) {
    int pointCount = pointSequence.getPointCount();
    // An empty sequence returns before a pass is opened, so nothing is written and no nodes are
    // taken.
    if (pointCount == 0) return;
    beginTessellation();
    try {
      int prevPointIdx = 0;
      int pointIdx = 0;

      // Decides whether the next edge, and at last the closing edge, writes its start sample; it is
      // updated from each edge's result.
      boolean firstSegment = aEmitStart;
      boolean first = true;

      double modelUnitScale = computeScaleFactor(transformation.getXYZWorldReference());
      // The snap distance is the smaller of the tolerance and computeScaleFactor's value. Example:
      // tolerance 2 with a factor of 500 gives 2, while tolerance 2 with a factor of 0.5 gives
      // 0.5.
      double endpointSnapTolerance = Math.min(modelUnitScale, tolerance);
      SamplePoint previousCurveEnd = null;
      List<SamplePoint> startingPoints = new ArrayList<>(pointCount);
      // Edges are walked as index pairs (prevPointIdx, pointIdx), starting with (0, 1), so a
      // one-point sequence has no edges in this loop.
      pointIdx++;

      while (pointIdx < pointCount) {
        EdgeSegment rawEdge = createCurveEdge(pointSequence, prevPointIdx, pointIdx, transformation.getModelReference());
        // Each edge starts at the end sample of the previous edge
        SamplePoint beg = first ? null : previousCurveEnd;
        if (beg == null) {
          beg = acquireNode(rawEdge, 0.0, transformation, transformCache);
        } else {
          // The shared node held parameter 1.0 as the previous edge's end. Resetting it to 0.0
          // makes it this edge's start, and collectSplitParameters relies on that 0.0 to see where
          // one edge's samples stop. Sharing the node keeps all edges in one linked list and lets
          // the joint be written once.
          beg.setParameter(0.0);
        }
        SamplePoint end = acquireNode(rawEdge, 1.0, transformation, transformCache);
        // Only the first edge's start is tested, since every later start is the previous edge's
        // end node.
        if (pointIdx == 1) {
          if (!beg.isValid()) {
            // The first point does not project to valid coordinates
            target.setSealed(true);
          }
        }
        first = false;
        // The next edge writes its start only when the last sample written was not a vertex.
        firstSegment = !trySimplifySegment(rawEdge, beg, end, transformation, firstSegment, target, false, tolerance, endpointSnapTolerance, aMaxSmoothingRecursion);
        prevPointIdx = pointIdx;
        pointIdx = pointIdx + 1;
        previousCurveEnd = end;
        // The start node of each edge, in order, is what collectSplitParameters walks from.
        startingPoints.add(beg);
      }

      // Connect the last point with the first one.
      if (aClosed) {
        // The closing edge runs from the last index to index 0 with fresh nodes. It is therefore
        // not linked into the chain and has no entry in startingPoints. Its start is written only
        // if the last edge ended on a non-vertex.
        EdgeSegment rawEdge = createCurveEdge(pointSequence, pointSequence.getPointCount() - 1, 0, transformation.getModelReference());

        // Skip zero length closing edges.
        if (!rawEdge.getStartPoint().equals(rawEdge.getEndPoint())) {
          // A one-point sequence builds an edge from index 0 to itself. That sequence, and any
          // sequence whose last point equals its first, adds no closing edge.
          SamplePoint init = acquireNode(rawEdge, 0.0, transformation, transformCache);
          trySimplifySegment(rawEdge, init, acquireNode(rawEdge, 1.0, transformation, transformCache), transformation, firstSegment, target, false, tolerance, endpointSnapTolerance, aMaxSmoothingRecursion);
        }
      }

      if (aSplit) {
        // The positions come only from the open edges' chain; the closing edge contributes none.
        target.addAttributes(collectSplitParameters(startingPoints));
      }
    } finally {
      endTessellation();
    }
  }

  /**
   * Builds the positions of written vertices as edge index plus parameter, from the chain the core
   * loop links through all edges. Each start node gives i, samples inside edge i give i +
   * parameter, and the last edge's end gives the edge count. Example: with three edges, a written
   * vertex at parameter 0.5 on edge 1 yields 1.5, and a written final end yields 3.0.
   */
  private List<Double> collectSplitParameters(List<SamplePoint> startingPoints) {
    List<Double> parameters = new ArrayList<>(startingPoints.size());

    for (int i = 0; i < startingPoints.size(); i++) {
      if (startingPoints.get(i).isVertex && startingPoints.get(i).emitted) {
        parameters.add((double) i);
      }
      SamplePoint next = startingPoints.get(i).next;
      // The walk for edge i stops at the next edge's start, whose parameter the core loop set to
      // 0.0, or at the final node, whose next is null. That final node is then checked below.
      while (next.parameter != 0.0 && next.next != null) {
        if (next.isVertex && next.emitted) {
          parameters.add(next.parameter + i);
        }
        next = next.next;
      }

      if (i == startingPoints.size() - 1) {
        if (next.isVertex && next.emitted) {
          parameters.add((double) startingPoints.size());
        }
      }
    }
    return parameters;
  }

  /**
   * Samples a single curve in its own pass: nodes at parameters 0 and 1 are made, then
   * subdivideSegment refines and writes them. aFilterFirstSegment decides whether the start sample
   * is written and aStartNewPart whether the samples form a ring. The result tells whether the
   * last sample visited was a vertex.
   */
  private boolean tessellateParametricCurve(Curve curve, ViewTransformation transformation, boolean aFilterFirstSegment, PolygonSource target, boolean aStartNewPart, double tolerance, int aMaxSmoothingRecursion) {
    beginTessellation();
    try {
      SamplePoint beg = acquireNode(curve, 0.0, transformation, transformCache);
      SamplePoint end = acquireNode(curve, 1.0, transformation, transformCache);
      return subdivideSegment(curve, beg, end, transformation, aFilterFirstSegment, target, aStartNewPart, tolerance, aMaxSmoothingRecursion);
    } finally {
      endTessellation();
    }
  }

  private static final double REFERENCE_SCALE = 500.0;

  /**
   * Returns 500 divided by the unit factor of a geodetic or geocentric reference, and 500
   * unchanged for any other reference. Example: a unit factor of 1000 gives 0.5.
   */
  protected double computeScaleFactor(ILcdXYZWorldReference aRef) {
    double result = REFERENCE_SCALE;
    if (aRef instanceof ILcdGeodeticReference) {
      ILcdGeodeticReference ref = (ILcdGeodeticReference) aRef;
      result /= ref.getUnitFactor();
    } else if (aRef instanceof ILcdGeocentricReference) {
      ILcdGeocentricReference ref = (ILcdGeocentricReference) aRef;
      result /= ref.getUnitFactor();
    }
    return result;
  }

  /**
   * Joins beg and end directly when both are valid and closer than the snap tolerance, and
   * subdivides otherwise. The negated comparison also sends a NaN distance to subdivision.
   * Example: with a snap tolerance of 0.5, samples 0.3 apart give 0.09 < 0.25 and become one line.
   * The direct branch returns true, so the next edge will not write its start.
   */
  private boolean trySimplifySegment(Curve aEdge, SamplePoint beg, SamplePoint end, ViewTransformation transformation, boolean aFilterFirstSegment, PolygonSource target, boolean aStartNewPart, double tolerance, double aEndpointSnapTolerance, int aMaxSmoothingRecursion) {
    if (!beg.isValid() || !end.isValid() || !(beg.distanceSquared(end) < aEndpointSnapTolerance * aEndpointSnapTolerance)) {
      return subdivideSegment(aEdge, beg, end, transformation, aFilterFirstSegment, target, aStartNewPart, tolerance, aMaxSmoothingRecursion);
    }
    // If the inputs are too close to tessellate, add a line segment directly
    beg.linkNext(end);
    end.linkPrev(beg);
    // emitted is OR-ed with lineTo's result, so a node written once keeps the mark;
    // collectSplitParameters reads it.
    if (aFilterFirstSegment) {
      beg.emitted |= emitSample(beg, target);
    }
    end.emitted |= emitSample(end, target);
    return true;
  }

  /**
   * Subdivides a curve, then emits its sampled points to the target path builder
   *
   * @param aRawEdge          The curve to sample
   * @param beg               The sample interval start point
   * @param end               The sample interval end point
   * @param transformation    A transformation
   * @param aFilterFirstPoint If true, the start sample is written to the target as well
   * @param target            The output PolygonSource
   * @param aStartNewPart     If true, the samples are linked into a closed loop
   * @param tolerance         The max segment error to allow
   * @param aMaxRecur         The maximum recursion depth
   * @return whether the last sample written is a vertex
   */
  private boolean subdivideSegment(Curve aRawEdge, SamplePoint beg, SamplePoint end, ViewTransformation transformation, boolean aFilterFirstPoint, PolygonSource target, boolean aStartNewPart, double tolerance, int aMaxRecur) {
    // The tolerance is squared once here, so the later distance tests all compare squared values.
    double factorSquared = tolerance * tolerance;

    // Honor minimum recursion depth
    int minRecursionDepth = aRawEdge.getMinRecursionDepth();
    // A curve that demands more forced levels than are allowed is rejected before any sample is
    // inserted.
    if (minRecursionDepth > aMaxRecur) {
      throw new IllegalArgumentException("Minimum recursion depth is greater than maximum recursion depth: " + minRecursionDepth + " > " + aMaxRecur);
    }

    insertInitialSamples(aRawEdge, beg, end, transformation, aStartNewPart);
    // Marks the target sealed exactly when this curve's start sample is not valid.
    target.setSealed(!beg.isValid());

    int depth = 0;
    boolean noChangeAtMaxLevel = false;
    // Conic mode needs the flag on, a geodetic world reference and an ALcdConic projection. The
    // cache then gets that reference, and refinement and emission treat non-corner samples
    // specially.
    boolean isConicSequence = conicAwareRefinement &&
                              transformation.getXYZWorldReference() instanceof ILcdGeodeticReference &&
                              ((ILcdGeodeticReference) transformation.getXYZWorldReference()).getProjection() instanceof ALcdConic;
    if (isConicSequence) {
      transformCache.setWorldReference((ILcdGeodeticReference) transformation.getXYZWorldReference());
    }

    // Refine until the minimum depth is reached and a level brings no change, or the maximum depth is hit.
    while ((depth < minRecursionDepth || !noChangeAtMaxLevel) && depth < aMaxRecur) {
      // Example: with min depth 2 and max 6, levels 0 and 1 split every pair. From level 2 the
      // loop stops after the first level that inserts nothing, and it never runs more than 6
      // levels. With min 0, the first level already stops the loop if nothing needs splitting.
      noChangeAtMaxLevel = refineSegment(beg, aRawEdge, transformation, depth < minRecursionDepth, factorSquared, isConicSequence);
      depth++;
    }

    // removeRedundantSamples returns beg, so emission starts from the curve's start node.
    end = removeRedundantSamples(beg, factorSquared);
    return emitSamples(end, aFilterFirstPoint, target, isConicSequence);
  }

  /**
   * Inserts evenly spaced samples between the two given end samples of the curve.
   */
  private void insertInitialSamples(Curve rawEdge, SamplePoint beg, SamplePoint end, ViewTransformation transformation, boolean aClosedLoop) {
    // An open curve gets one sample at 0.5 (beg, 0.5, end). A closed loop gets samples at 0.25,
    // 0.5 and 0.75. Refinement therefore starts from two or four pieces.
    SamplePoint prev = beg;

    int count = 2;
    double increment = 0.5;
    if (aClosedLoop) { // A closed loop starts from four pieces
      count *= 2;
      increment *= 0.5;
    }
    for (int i = 1; i < count; i++) {
      SamplePoint point = acquireNode(rawEdge, increment * i, transformation, transformCache);
      prev.linkNext(point);
      point.linkPrev(prev);
      prev = point;
    }
    prev.linkNext(end);
    end.linkPrev(prev);

    if (aClosedLoop) {
      // Connect last point with the initial one
      end.linkNext(beg);
      beg.linkPrev(end);
      // When both ends are valid and end's parametric gap is under 1e-10, end is spliced out of
      // the ring: its predecessor links straight to beg, so the loop runs 0.25, 0.5, 0.75 and back
      // to beg. end.next still points to beg.
      if (end.isValid() && beg.isValid() && end.parametricGap() < 1e-10) {
        beg.linkPrev(end.prev);
        end.prev.linkNext(beg);
      }
    }
  }

  /**
   * Writes the samples of the linked list to the target.
   *
   * @param end                 The start node of the linked list of samples.
   * @param aFilterFirstSegment Whether to write the start node as well.
   * @param target              The PolygonSource to which to add the results of the tessellation.
   * @param aSphericalSequence  Whether the samples were refined for a conic projection.
   * @return whether the last sample written is a vertex
   */
  private boolean emitSamples(SamplePoint end, boolean aFilterFirstSegment, PolygonSource target, boolean aSphericalSequence) {
    SamplePoint next;
    // The start node is written only when it is a vertex and the caller asked for it.
    if (end.isVertex && aFilterFirstSegment) {
      end.emitted |= emitSample(end, target);
    }
    next = end.next;
    boolean firstSplitPoint = true;
    boolean result = false;
    // For an open chain the walk ends after the last node, whose next is null. For a ring it
    // passes the start node once more, writing it again to close the loop, and then stops at the
    // node after it, the only one whose prev is the start. firstSplitPoint lets that same node
    // through on the first step.
    while (next != null && (firstSplitPoint || next.prev != end)) {
      if (!next.isVertex) {
        // Not a vertex: end the current run
        if (target.getPartCount() > 0 && target.getPointCount(target.getPartCount() - 1) > 0) {
          flushRun(target);
        }
        // result tracks only the last visited sample, so a trailing non-vertex makes the
        // point-sequence loop write the next edge's start.
        result = false;
      } else if (!next.isTerminal()) {
        // Regular vertex
        if (!aSphericalSequence) {
          next.emitted |= emitSample(next, target);
        } else if (next.isCorner()) {
          next.emitted |= emitSample(next, target);
        } else {
          if (target.getPartCount() > 0 && target.getPointCount(target.getPartCount() - 1) > 0) {
            flushRun(target);
          }
          next.emitted |= emitSample(next, target);
        }
        result = true;
      } else {
        // Terminal vertex
        if (next.depth < next.maxDepth) {
          next.emitted |= emitSample(next, target);
          flushRun(target);
        } else {
          if (target.getPartCount() > 0 && target.getPointCount(target.getPartCount() - 1) > 0) {
            flushRun(target);
          }
          next.emitted |= emitSample(next, target);
        }
        result = true;
      }
      next = next.next;
      firstSplitPoint = false;
    }

    return result;
  }

  private boolean emitSample(SamplePoint aNextPoint, PolygonSource target) {
    // Writes the sample's x, y and z; callers fold lineTo's returned flag into emitted.
    return target.lineTo(aNextPoint.point.getX(), aNextPoint.point.getY(), aNextPoint.point.getZ());
  }

  /**
   * Ends the current part of the target.
   *
   * @param target The PolygonSource whose current part is ended.
   */
  private void flushRun(PolygonSource target) {
    // Each time a run ends, the part is closed and then filled, in that order.
    target.closePart();
    target.fillPart();
  }

  /**
   * Modifies the samples list so that all samples which are redundant with respect to the given
   * squared maximum chord error are removed.
   *
   * @return The start node.
   */
  private SamplePoint removeRedundantSamples(SamplePoint beg, double factorSquared) {
    // Walks from beg.next until it reaches null or returns to beg. An interior redundant candidate
    // is unlinked when it is degenerate or when its neighbours lie closer than the tolerance.
    // Example: with tolerance 1 (squared 1), neighbours 0.8 apart give 0.64, so the middle sample
    // goes. Neighbours are read from the current links, so runs of samples can be removed in turn.
    SamplePoint prev = beg;
    SamplePoint comparisonNode = prev.next;

    while (comparisonNode != null && comparisonNode != beg) {
      if (comparisonNode.isInterior() && comparisonNode.isRedundantCandidate()) {
        SamplePoint comparisonNodePrev = comparisonNode.prev;
        SamplePoint comparisonNodeNext = comparisonNode.next;

        if (comparisonNode.isDegenerate() || GeoMath.distanceSquared(comparisonNodePrev.point, comparisonNodeNext.point) < factorSquared) {
          // The removed node keeps its own next, so the walk moves from it to the following
          // sample, whose prev now points past it.
          comparisonNode.prev.linkNext(comparisonNode.next);
          comparisonNode.next.linkPrev(comparisonNode.prev);
        }
      }
      prev = comparisonNode;
      comparisonNode = prev.next;
    }

    return beg;
  }

  private boolean isTriangle(SamplePoint beg) {
    // Counts nodes from beg along next, stopping at null, at beg again, or once a fourth node is
    // seen; the result is true only for exactly three.
    int size = 1;
    SamplePoint spt = beg.next;
    while (spt != null && spt != beg) {
      size++;
      if (size > 3) {
        return false;
      }
      spt = spt.next;
    }
    return size == 3;
  }

  private int countNodes(SamplePoint beg) {
    // The same walk without a limit: a ring of four samples gives 4, and an open chain counts up
    // to its null end.
    int size = 1;
    SamplePoint spt = beg.next;
    while (spt != null && spt != beg) {
      size++;
      spt = spt.next;
    }
    return size;
  }

  /**
   * Modifies the linked list of samples so that the midpoint is inserted in between any two consecutive samples that need to be split.
   * @param sampleListBegin the beginning of the sample chain.
   * @param curve the curve being sampled.
   * @param transformation the transformation used to compute the samples.
   * @param aForceSplit whether every pair of consecutive samples is split.
   * @param tolerance the squared tolerance.
   * @param aIsConicSequence whether non-corner samples always need to be split.
   *
   * @return whether no sample was inserted
   */
  private boolean refineSegment(SamplePoint sampleListBegin, Curve curve, ViewTransformation transformation, boolean aForceSplit, double tolerance, boolean aIsConicSequence) {
    boolean noChange = true;

    // first pass
    boolean first = true;
    // First pass: each pair's split flag is stored on its later sample. The flag is set when
    // either sample reports needsSplit for the squared tolerance or, in conic mode, when the later
    // sample is not a corner. For a ring the walk ends after the pair that returns to the start;
    // for an open chain it ends at null.
    SamplePoint prev = sampleListBegin;
    SamplePoint next = prev.next;
    while (
        next != null &&
        (prev != sampleListBegin || first)
            ) {
      next.needsSplit = prev.needsSplit(tolerance) || next.needsSplit(tolerance) || aIsConicSequence && !next.isCorner();
      prev = next;
      next = next.next;
      first = false;
    }

    first = true;
    prev = sampleListBegin;
    next = sampleListBegin.next;

    // second pass
    while (
        next != null
            && (
            prev != sampleListBegin || first
        )) {
      // Second pass: a midpoint is inserted for each flagged or forced pair. prev then advances to
      // the old next, so a new midpoint is not checked until the next level. Any insertion turns
      // noChange false.
      if (aForceSplit || (next.needsSplit)) {
        noChange = false;

        SamplePoint mid = acquireNode(curve, midParameter(prev, next), transformation, transformCache);
        mid.linkPrev(prev);
        mid.linkNext(next);
        prev.linkNext(mid);
        next.linkPrev(mid);
      }
      prev = next;
      next = next.next;
      first = false;
    }

    return noChange;
  }

  private double midParameter(SamplePoint a, SamplePoint b) {
    // In a ring, the pair that closes the loop runs from a high parameter back to 0, so 1 is added
    // to the later one. Example: 0.75 and 0.0 give 0.875, while 0.25 and 0.5 give 0.375.
    double atp = a.parameter;
    double btp = b.parameter;
    if (btp < atp) {
      btp += 1;
    }
    return 0.5 * (atp + btp);
  }

  private SamplePoint acquireNode(Curve rawEdge, double parameter, ViewTransformation transformation, QueryAccessor transformCache) {
    SamplePoint result;
    // Hands out the node at nodePoolIndex and advances the index. When every pooled node is in
    // use, a new node is made and pooled while fewer than 2000 are held. Past that limit the index
    // stays at 2000, so each later call in the pass makes an unpooled node. Outside a pass the
    // index is -1, and nodePool.get(-1) throws.
    if (nodePoolIndex == nodePool.size()) {
      result = new SamplePoint();
      if (nodePoolIndex < MAX_NODE_POOL_SIZE) {
        nodePool.add(result);
        nodePoolIndex++;
      }
    } else {
      result = nodePool.get(nodePoolIndex++);
    }
    result.init(rawEdge, parameter, transformation, transformCache);
    return result;
  }

  public void beginTessellation() {
    // Starts a pass. The assert expects no pass to be open, since one pool index is shared by all
    // sampling in this object. Callers pair this call with endTessellation in a finally block.
    assert (nodePoolIndex == -1);
    nodePoolIndex = 0;
  }

  public void endTessellation() {
    // Resets the pooled nodes handed out in this pass and marks the pool idle with -1. Nodes made
    // past the 2000 limit are not in the pool and are not touched.
    for (int i = 0; i < nodePoolIndex; i++) {
      SamplePoint sp = nodePool.get(i);
      sp.reset();
    }
    nodePoolIndex = -1;
  }

  static void checkFinite(ILcdPoint aPoint) {
    // Throws when any of x, y or z is NaN, so a NaN from a curve stops the tessellation with an
    // IllegalArgumentException.
    if (Double.isNaN(aPoint.getX()) || Double.isNaN(aPoint.getY()) || Double.isNaN(aPoint.getZ())) {
      throw new IllegalArgumentException("Shape contains coordinates with NaN values");
    }
  }
}
