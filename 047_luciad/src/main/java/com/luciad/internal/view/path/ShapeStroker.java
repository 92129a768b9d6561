package com.luciad.internal.view.path;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.contour.isoline.AngleUtil;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdArcBand;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.Ellipse2D2;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.Geometry2D;
import com.luciad.shape.ILcdCompositeCurve;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.Polygon2;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.ILcdShape;
import com.luciad.transformation.ModelXYZWorldTransformation;

/**
 * This class iterates over a shape and calls on the PathSink to create a path
 * for the given shape, in world coordinates.
 */
public abstract class ShapeStroker {
  /**
   * Maximum subdivision depth.
   */
  private static final int MAX_RECURSION_DEPTH = 7;

  /**
   * Maximum bend angle of a span that is emitted without further subdivision, in degrees.
   */
  private static final double ANGLE_STEP_DEGREES = 6.0;

  // Tangent of 6 degrees.
  private static final double TAN_ANGLE_STEP = Math.abs(Math.tan(0.10471975511965978));
  /**
   * Squared so the flatness test can compare squared cross and dot products without taking a
   * square root.
   */
  private static final double TAN_ANGLE_STEP_SQUARED = TAN_ANGLE_STEP * TAN_ANGLE_STEP;

  private static final double UNIT_SCALE = 1;

  // Tangent of 1 degree; below this bend the middle point of a span is skipped.
  private static final double TAN_ONE_DEGREE = Math.abs(Math.tan(0.017453292519943295));
  private static final double TAN_ONE_DEGREE_SQUARED = TAN_ONE_DEGREE * TAN_ONE_DEGREE;

  private static final double RIGHT_ANGLE_DEGREES = 90.0;

  // Tangent of 90 degrees.
  private static final double TAN_RIGHT_ANGLE = Math.abs(Math.tan(1.5707963267948966));
  /**
   * Math.tan of the double nearest pi/2 is finite, about 1.6e16, so this square is huge but not
   * infinite. Multiplied by a zero or negative dotSqr, it still gives a usable threshold.
   */
  private static final double TAN_RIGHT_ANGLE_SQUARED = TAN_RIGHT_ANGLE * TAN_RIGHT_ANGLE;

  /**
   * If enabled, every sampled point gets the tolerance as its Z coordinate.
   */
  private transient boolean fillEnabled = false;
  private double tolerance = 0;
  private int period = 1;
  private boolean periodicEnabled = false;
  /**
   * Shared by every strokeShape call that falls through to generic curves. It holds a curve only
   * while that call runs.
   */
  private transient CurveCursor curveCursor = new CurveCursor();
  /**
   * Only consulted when the transformation is an ElevatedTransformationWrapper.
   */
  private double maxDistance = 5;

  public ShapeStroker() {
    super();
  }

  /**
   * Returns the tolerance.
   *
   * @return the Z coordinate given to sampled points when fill is enabled
   */
  public double getTolerance() {
    return tolerance;
  }

  /**
   * Sets the tolerance: the Z coordinate given to sampled points when fill is enabled.
   *
   * @param aTolerance the tolerance
   */
  public void setTolerance(double aTolerance) {
    tolerance = aTolerance;
  }

  /**
   * Returns whether sampled points get the tolerance as their Z coordinate.
   *
   * @return true if sampled points get the tolerance as their Z coordinate
   */
  public boolean isFillEnabled() {
    return fillEnabled;
  }

  /**
   * Sets whether sampled points get the tolerance as their Z coordinate. The default
   * value is <code>false</code>
   *
   * @param aFillEnabled If <code>true</code>, sampled points get the tolerance as their Z coordinate.
   */
  public void setFillEnabled(boolean aFillEnabled) {
    fillEnabled = aFillEnabled;
  }

  public int getPeriod() {
    return period;
  }

  public void setPeriod(int aPeriod) {
    period = aPeriod;
  }

  public boolean isPeriodicEnabled() {
    return periodicEnabled;
  }

  public void setPeriodicEnabled(boolean aPeriodicEnabled) {
    periodicEnabled = aPeriodicEnabled;
  }

  /**
   * Sets the maximum distance between the end points of a span that is emitted without further
   * subdivision, for elevated transformations. The default value is 5.
   *
   * @param aMaxDistance the maximum distance
   */
  public void setMaxDistance(double aMaxDistance) {
    maxDistance = aMaxDistance;
  }

  /**
   * Returns the current maximum distance between the end points of a span.
   *
   * @return the maximum distance
   */
  public double getMaxDistance() {
    return maxDistance;
  }

  /**
   * Sets the minimum subdivision depth for curves. The value is clamped to the [0, 7] range.
   *
   * @param aDepth the depth
   */
  public void setCursorDepth(int aDepth) {
    // Values above 7 are lowered here, so strokeSamples never rejects the cursor's depth. Negative
    // values become 0 below.
    if (aDepth > MAX_RECURSION_DEPTH) {
      aDepth = MAX_RECURSION_DEPTH;
    }

    curveCursor.setDepth(aDepth > 0 ? aDepth : 0);
  }

  /**
   * Returns the minimum subdivision depth for curves.
   *
   * @return the depth
   */
  public int getCursorDepth() {
    return curveCursor.getDepth();
  }

  /**
   * Subclasses may return the same sampler object on each call, reconfigured. A returned sampler
   * is only valid until the next create call of its kind.
   */
  abstract PointSampler createSegmentSampler(ILcdPoint aStartPoint2, ILcdPoint aEndPoint2, ILcdModelReference aModelReference);

  abstract PointSampler createArcSampler(ILcdPoint aCenter, double aSemiMajor, double aSemiMinor, double aRotationAngle,
                                         double aStartAngle, double aSweepAngle, ILcdModelReference aModelReference);

  /**
   * Strokes an arbitrary <code>AnnotationShape</code>,
   * transformed by the given <code>ModelXYZWorldTransformation</code>.
   *
   * @param aAnnotationShape the shape to stroke.
   * @param aTransformation  the model to world transformation.
   * @param aPathSink        a consumer of the generated path.
   */
  public void strokeShape(ILcdCurve aAnnotationShape,
                          ModelXYZWorldTransformation aTransformation,
                          PathSink aPathSink) {
    // Groups recurse into their curves, and closed and open polylines go through vertex stroking.
    // Anything else is sampled as a parametric curve through the shared cursor.
    if (aAnnotationShape instanceof ILcdCompositeCurve) {
      ILcdCompositeCurve group = (ILcdCompositeCurve) aAnnotationShape;
      for (ILcdCurve curve : group.getCurves()) {
        strokeShape(curve, aTransformation, aPathSink);
      }
    } else if (aAnnotationShape instanceof ILcdPolygon) {
      ILcdPolygon arc = (ILcdPolygon) aAnnotationShape;
      strokeClosedPolyline(arc, aTransformation, aPathSink);
    } else if (aAnnotationShape instanceof Ellipse2D2) {
      Ellipse2D2 bounds = (Ellipse2D2) aAnnotationShape;
      strokeOpenPolyline(bounds, aTransformation, aPathSink);
    } else {
      curveCursor.setCurve(aAnnotationShape);
      strokeSamples(curveCursor, aTransformation, true, aPathSink);
      // Without a curve, any later sampling through the cursor throws IllegalStateException
      // instead of reusing this shape.
      curveCursor.setCurve(null);
    }
  }

  /**
   * Strokes a <code>PointCloudShape</code>, transformed by the given <code>ModelXYZWorldTransformation</code>.
   * The shape is defined by (a,b,angles,center).
   *
   * @param aEllipseShape   the shape to stroke.
   * @param aTransformation the model to world transformation.
   * @param aPathSink       a consumer of the generated path.
   */
  public void strokeEllipse(ILcdArc aEllipseShape,
                            ModelXYZWorldTransformation aTransformation,
                            PathSink aPathSink) {
    double a = aEllipseShape.getA();
    double b = aEllipseShape.getB();
    double arcExtent = aEllipseShape.getArcAngle();
    emitCurve(aEllipseShape.getCenter(),
              a,
              b,
              aEllipseShape.getRotAngle(),
              aEllipseShape.getStartAngle(),
              arcExtent,
              aTransformation,
              aPathSink);
  }

  /**
   * Strokes a circle, transformed by the given <code>ModelXYZWorldTransformation</code>.
   *
   * @param aCircle         the shape to stroke.
   * @param aTransformation the model to world transformation.
   * @param aPathSink       a consumer of the generated path.
   */
  public void strokeCircle(ILcdCircle aCircle,
                           ModelXYZWorldTransformation aTransformation,
                           PathSink aPathSink) {
    double radius = aCircle.getRadius();
    // A sweep of -360 degrees from 0 runs through decreasing angles and ends back at the start,
    // which closes the circle.
    double arcExtent = -360;
    ILcdPoint center = aCircle.getCenter();
    double rotAngle = 0;
    double arcStart = 0;
    emitCurve(center, radius, radius, rotAngle, arcStart, arcExtent, aTransformation, aPathSink);
  }

  /**
   * Strokes a full ellipse, transformed by the given <code>ModelXYZWorldTransformation</code>.
   *
   * @param aArc            the shape to stroke.
   * @param aTransformation the model to world transformation.
   * @param aPathSink       a consumer of the generated path.
   */
  public void strokeEllipticArc(Geometry2D aArc,
                                ModelXYZWorldTransformation aTransformation,
                                PathSink aPathSink) {
    double a = aArc.getA();
    double b = aArc.getB();
    double arcExtent = -360;
    double arcStart = 0;
    emitCurve(aArc.getCenter(), a, b, aArc.getRotAngle(), arcStart, arcExtent, aTransformation, aPathSink);
  }

  /**
   * The last angle argument is passed on as the sweep angle, not as an end angle.
   */
  private void emitCurve(ILcdPoint center, double a, double b, double rotAngle, double arcStart, double arcEndd,
                         ModelXYZWorldTransformation aTransformation, PathSink aPathSink) {
    PointSampler seg = createArcSampler(center, a, b, rotAngle, arcStart, arcEndd, aTransformation.getModelReference());
    strokeSamples(seg, aTransformation, true, aPathSink);
  }

  /**
   * Strokes an annulus sector: the outer arc, followed by the inner arc in the opposite direction.
   *
   * @param aShape          the shape to stroke.
   * @param aTransformation the model to world transformation.
   * @param aPathSink       a consumer of the generated path.
   */
  public void strokeAnnulus(ILcdArcBand aShape,
                            ModelXYZWorldTransformation aTransformation,
                            PathSink aPathSink) {
    // the outer contour
    double a = aShape.getMaxRadius(), b = a;

    // Equal semi-axes make the outer contour a circular arc.
    double arcExtent = aShape.getArcAngle();
    ILcdPoint center = aShape.getCenter();
    double rotAngle = 0;
    double arcStart = aShape.getStartAngle();
    ILcdModelReference modelReference = aTransformation.getModelReference();
    PointSampler seg = createArcSampler(center, a, b, rotAngle, arcStart, arcExtent, modelReference);
    strokeSamples(seg, aTransformation, true, aPathSink);

    // the inner contour
    a = aShape.getMinRadius();
    b = a;

    // stroked in the opposite direction
    seg = createArcSampler(center, a, b, rotAngle, arcStart + arcExtent, -arcExtent, modelReference);
    // The inner arc starts at the angle where the outer one ends and sweeps back. Start 30 and
    // extent 60 give 30 to 90 outside, then 90 to 30 inside. Passing true emits its first point
    // with lineTo, which joins it to the end of the outer arc.
    strokeSamples(seg, aTransformation, true, aPathSink);
  }

  /**
   * Strokes each shape of a composite shape, clearing the sink's history after each one.
   *
   * @param aShape          the shape to stroke.
   * @param aTransformation the model to world transformation.
   * @param aPathSink       a consumer of the generated path.
   */
  public void strokeComposite(ILcdComplexPolygon aShape,
                              ModelXYZWorldTransformation aTransformation,
                              PathSink aPathSink) {
    // Multi shape
    for (int i = 0; i < aShape.getPolygonCount(); i++) {
      strokeShape(aShape.getPolygon(i), aTransformation, aPathSink);
      // Clearing after each part keeps the sink's history from carrying over from one part to the
      // next.
      aPathSink.clearHistory();
    }
  }

  /**
   * Strokes a closed polyline. If periodic mode is enabled and the orientation of the polyline
   * differs from the period, the points are visited in reverse order.
   *
   * @param aPolyline       the shape to stroke.
   * @param aTransformation the model to world transformation.
   * @param aPathSink       a consumer of the generated path.
   */
  public void strokeClosedPolyline(ILcdPolygon aPolyline,
                                   ModelXYZWorldTransformation aTransformation,
                                   PathSink aPathSink) {
    boolean add = false;
    // Reversal only happens in periodic mode, when the orientation reported by AngleUtil differs
    // from the period (default 1).
    if (isPeriodicEnabled()) {
      add = AngleUtil.getOrientation(aPolyline) != getPeriod();
    }

    if (!add) {
      strokeVertices(aPolyline, aTransformation, aPathSink, true);
    } else {
      strokeVerticesReversed(aPolyline, aTransformation, aPathSink, true);
    }
    aPathSink.clearHistory();
  }

  /**
   * Strokes an open polyline.
   *
   * @param aPolyline       the shape to stroke.
   * @param aTransformation the model to world transformation.
   * @param aPathSink       a consumer of the generated path.
   */
  public void strokeOpenPolyline(Ellipse2D2 aPolyline,
                                 ModelXYZWorldTransformation aTransformation,
                                 PathSink aPathSink) {
    strokeVertices(aPolyline, aTransformation, aPathSink, false);
  }

  public void strokePolyline(ILcdPointList aPolyline,
                             ModelXYZWorldTransformation aTransformation,
                             PathSink aPathSink) {
    strokeVertices(aPolyline, aTransformation, aPathSink, false);
  }

  /**
   * Unsupported method stub.
   *
   * @param aUnknown        the shape to stroke.
   * @param aTransformation the model to world transformation.
   * @param aPathSink       a consumer of the generated path.
   * @throws UnsupportedOperationException Unsupported method
   */
  public void strokeUnsupported(Polygon2 aUnknown,
                                ModelXYZWorldTransformation aTransformation,
                                PathSink aPathSink) {

    throw new UnsupportedOperationException();
  }

  /*
   * Strokes a <code>MultiShape</code> shape
   * transformed by the given <code>ModelXYZWorldTransformation</code>,
   * into the current path.
   *
   * @param aShapeList      [in] the composite shape to stroke.
   * @param aTransformation [in] the model to world transformation.
   * @param aPathSink       [in] a consumer of the generated path.
   */
  public void strokeShapeList(ILcdShapeList aShapeList,
                              ModelXYZWorldTransformation aTransformation,
                              PathSink aPathSink) {
    // The first matching type wins, so the order of these checks decides how a part that is an
    // instance of several types is stroked. A nested MultiShape recurses.
    for (int i = 0; i < aShapeList.getShapeCount(); i++) {
      ILcdShape part = aShapeList.getShape(i);

      if (part instanceof ILcdArc) {
        strokeEllipse((ILcdArc) part, aTransformation, aPathSink);
      } else if (part instanceof ILcdArcBand) {
        strokeAnnulus((ILcdArcBand) part, aTransformation, aPathSink);
      } else if (part instanceof ILcdCircle) {
        strokeCircle((ILcdCircle) part, aTransformation, aPathSink);
      } else if (part instanceof Geometry2D) {
        strokeEllipticArc((Geometry2D) part, aTransformation, aPathSink);
      } else if (part instanceof ILcdComplexPolygon) {
        strokeComposite((ILcdComplexPolygon) part, aTransformation, aPathSink);
      } else if (part instanceof ILcdPolygon) {
        strokeClosedPolyline((ILcdPolygon) part, aTransformation, aPathSink);
      } else if (part instanceof Ellipse2D2) {
        strokeOpenPolyline((Ellipse2D2) part, aTransformation, aPathSink);
      } else if (part instanceof Polygon2) {
        strokeUnsupported((Polygon2) part, aTransformation, aPathSink);
      } else if (part instanceof ILcdPointList) {
        strokePolyline((ILcdPointList) part, aTransformation, aPathSink);
      } else if (part instanceof ILcdShapeList) {
        strokeShapeList((ILcdShapeList) part, aTransformation, aPathSink);
      } else {
        // A part of any other type aborts the rest of the list. Earlier parts have already been
        // stroked into the sink.
        throw new UnsupportedOperationException("Unsupported shape in shapelist");
      }
    }
  }

  /**
   * Strokes the segments between consecutive vertices.
   *
   * @param aPolyline       the shape to stroke.
   * @param aTransformation the model to world transformation.
   * @param aPathSink       a consumer of the generated path.
   * @param aClosePath      indicates if the path must be closed or open.
   */
  private void strokeVertices(ILcdPointList aPolyline,
                              ModelXYZWorldTransformation aTransformation,
                              PathSink aPathSink,
                              boolean aClosePath) {
    int pointCount = aPolyline.getPointCount();
    // No points produce no path. A single point produces none either: the loop does not run, and
    // the closing check compares the point with itself.
    if (pointCount == 0) {
      return;
    }
    ILcdPoint previousVertex;
    ILcdPoint currentVertex;

    boolean startNewSegment = true;
    boolean discontinuous;

    previousVertex = aPolyline.getPoint(0);

    for (int i = 1; i < pointCount; i++) {
      currentVertex = aPolyline.getPoint(i);

      PointSampler seg = createSegmentSampler(previousVertex, currentVertex, aTransformation.getModelReference());
      // A true result means the path reached this segment's end, which is the next segment's
      // start, so that start is not emitted again.
      discontinuous = strokeSamples(seg, aTransformation, startNewSegment, aPathSink);
      startNewSegment = !discontinuous;

      previousVertex = currentVertex;
    }

    // Connect the last and first vertex, if appropriate.
    if (aClosePath) {
      // The closing segment is skipped when the first and last vertex are equal. This avoids a
      // zero-length segment for polylines that already repeat their first point.
      previousVertex = aPolyline.getPoint(aPolyline.getPointCount() - 1);
      currentVertex = aPolyline.getPoint(0);
      if (!previousVertex.equals(currentVertex)) {
        PointSampler seg = createSegmentSampler(previousVertex, currentVertex, aTransformation.getModelReference());
        strokeSamples(seg, aTransformation, startNewSegment, aPathSink);
      }
    }
  }

  private void strokeVerticesReversed(ILcdPointList aPolyline,
                                      ModelXYZWorldTransformation aTransformation,
                                      PathSink aPathSink,
                                      boolean aClosePath) {
    int pointCount = aPolyline.getPointCount();
    if (pointCount == 0) {
      return;
    }
    ILcdPoint previousVertex;
    ILcdPoint currentVertex;
    boolean startNewSegment = true;
    boolean discontinuous;

    // Walks from the last vertex down to the first, so segments run opposite to those of
    // strokeVertices.
    previousVertex = aPolyline.getPoint(pointCount - 1);
    for (int i = pointCount - 2; i >= 0; i--) {
      currentVertex = aPolyline.getPoint(i);

      PointSampler seg = createSegmentSampler(previousVertex, currentVertex, aTransformation.getModelReference());
      discontinuous = strokeSamples(seg, aTransformation, startNewSegment, aPathSink);
      startNewSegment = !discontinuous;

      previousVertex = currentVertex;
    }

    // Connect the first and last vertex, if appropriate.
    if (aClosePath) {
      // The closing segment runs from the first vertex to the last, continuing from the first
      // vertex where the reversed walk ended.
      currentVertex = aPolyline.getPoint(0);
      previousVertex = aPolyline.getPoint(aPolyline.getPointCount() - 1);
      if (!currentVertex.equals(previousVertex)) {
        PointSampler seg = createSegmentSampler(currentVertex, previousVertex, aTransformation.getModelReference());
        strokeSamples(seg, aTransformation, startNewSegment, aPathSink);
      }
    }
  }

  /**
   * Strokes the points of a <code>PointSampler</code> into the current path.
   *
   * @param aSampler        the sampler to stroke.
   * @param aTransformation the model to world transformation.
   * @param aStartNewSegment indicates whether the first point must be emitted.
   * @param aPathSink       a consumer of the generated path.
   * @return true if the path ends at the end point of the sampler.
   */
  final boolean strokeSamples(PointSampler aSampler,
                              ModelXYZWorldTransformation aTransformation,
                              boolean aStartNewSegment,
                              PathSink aPathSink) {
    // Samples the sampler at parameters 0 and 1 and subdivides between them, starting at depth 0.
    boolean discontinuous = false;

    SamplePoint pt0 = new SamplePoint(aSampler, 0, aTransformation, fillEnabled, tolerance);
    SamplePoint pt1 = new SamplePoint(aSampler, 1, aTransformation, fillEnabled, tolerance);
    int minRecursionDepth = aSampler.getDepth();
    // Only a depth above 7 is rejected. A negative depth acts like 0, because depth 0 already
    // satisfies it.
    if (minRecursionDepth > MAX_RECURSION_DEPTH) {
      throw new IllegalArgumentException(
          "Minimum recursion depth is greater than maximum recursion depth: " + minRecursionDepth + " > "
              + MAX_RECURSION_DEPTH);
    }
    discontinuous = subdivide(aSampler, aTransformation, pt0, pt1, minRecursionDepth, 0, aStartNewSegment, aPathSink);

    return discontinuous;
  }

  /**
   * Recursive method that bisects a span until it is flat enough or the maximum depth is reached.
   *
   * @param sampler         the curve to subdivide.
   * @param aTransformation the model to world transformation.
   * @param pt0             start of this current span.
   * @param pt1             end of this current span.
   * @param aMinDepth       minimum recursion depth.
   * @param aDepth          recursion depth at this step.
   * @param aPathSink       a consumer of the generated path.
   * @return true if the path ends at the end point of this span.
   */
  private boolean subdivide(PointSampler sampler,
                            ModelXYZWorldTransformation aTransformation,
                            SamplePoint pt0,
                            SamplePoint pt1,
                            int aMinDepth,
                            int aDepth,
                            boolean aStartNewSegment,
                            PathSink aPathSink) {
    // Subdivide
    SamplePoint pt2 = new SamplePoint(sampler,
                                      (pt0.getParameter() + pt1.getParameter()) / 2.0,
                                      aTransformation,
                                      fillEnabled,
                                      tolerance);

    // Each call samples only the middle parameter. At depth 7 a sampler is therefore split into at
    // most 128 spans. When all three samples are invalid, the span is dropped without output.
    if (!pt0.isValid() && !pt1.isValid() && !pt2.isValid()) {
      return false;
    }

    boolean isMinDepth = aDepth >= aMinDepth;
    // strokeSamples keeps the minimum depth at or below 7, so reaching depth 7 also satisfies the
    // minimum.
    boolean isMaxDepth = aDepth == MAX_RECURSION_DEPTH;
    boolean isValid = pt0.isValid() && pt1.isValid() && pt2.isValid();
    boolean interruption = isMaxDepth && !isValid;

    // At maximum depth with invalid samples: emit only the valid half, if any.
    if (interruption) {
      // Returns true only when the emitted run ends at pt1. A run stopping at pt2 returns false,
      // so the next span starts anew.
      if (pt2.isValid()) {
        if (pt0.isValid()) {
          if (aStartNewSegment) {
            aPathSink.lineTo(pt0.getEndPoint().getX(), pt0.getEndPoint().getY(), pt0.getEndPoint().getZ());
          }

          aPathSink.lineTo(pt2.getEndPoint().getX(), pt2.getEndPoint().getY(), pt2.getEndPoint().getZ());
          return false;
        }

        if (pt1.isValid()) {
          aPathSink.lineTo(pt2.getEndPoint().getX(), pt2.getEndPoint().getY(), pt2.getEndPoint().getZ());
          aPathSink.lineTo(pt1.getEndPoint().getX(), pt1.getEndPoint().getY(), pt1.getEndPoint().getZ());
          return true;
        }
      }

      return false;
    }

    // The bend at the middle point is only tested when all samples are valid.
    boolean validAngle = isMinDepth && isValid;
    // curve is true when the span is flat enough to emit as it is. Otherwise subdivision
    // continues.
    boolean curve = false;
    if (validAngle) {
      ILcdPoint middlePoint = pt2.getEndPoint();

      // The two halves of the span as vectors: pt0 to the middle point, then the middle point to
      // pt1.
      double u1 = middlePoint.getX() - pt0.getEndPoint().getX();
      double v1 = middlePoint.getY() - pt0.getEndPoint().getY();
      double w1 = middlePoint.getZ() - pt0.getEndPoint().getZ();

      double u2 = pt1.getEndPoint().getX() - middlePoint.getX();
      double v2 = pt1.getEndPoint().getY() - middlePoint.getY();
      double w2 = pt1.getEndPoint().getZ() - middlePoint.getZ();

      // Squared length of the cross product, equal to |d1|²|d2|² sin² of the bend. The squared dot
      // product holds the matching cos², so their ratio is tan² of the bend.
      double xProduct =
          (v1 * w2 - v2 * w1)
              * (v1 * w2 - v2 * w1)
              + (w1 * u2 - w2 * u1)
              * (w1 * u2 - w2 * u1)
              + (u1 * v2 - u2 * v1)
              * (u1 * v2 - u2 * v1);

      double dot = u2 * u1 + v2 * v1 + w2 * w1;

      double dotSqr = dot * dot;
      // Keeping the sign of dot makes the threshold negative for bends beyond 90 degrees, so such
      // spans never pass the flatness test. For example, halves (1,0,0) and (1,0.1,0) give
      // xProduct 0.01 and dotSqr 1. Since 0.01 is below tan² 6°, about 0.011, the 5.7° bend
      // passes.
      if (dot < 0.0) {
        dotSqr = -dotSqr;
      }

      // The span is flat enough if the squared tangent of the bend angle is below the threshold.
      curve = xProduct < dotSqr * TAN_ANGLE_STEP_SQUARED;
      // With an elevated transformation, a flat span must also have end points closer together
      // than maxDistance.
      if (aTransformation instanceof ElevatedTransformationWrapper) {
        double distance = TLcdCartesian.distance2D(pt0.getEndPoint(), pt1.getEndPoint());
        curve = curve && distance < maxDistance;
      }

      // At depth 7 the span is emitted whether it is flat or not.
      if (isMaxDepth || curve) {
        boolean subDiv0 = false;
        boolean subDiv1 = false;

        // For a bend beyond 90 degrees, break the path around the middle point on the longer half.
        if (xProduct > dotSqr * TAN_RIGHT_ANGLE_SQUARED) {
          // A bend of 90 degrees or more gives a zero or negative dot product. In that case undo
          // and redo are issued on the side of the longer half: before the middle point if the
          // first half is longer, after it otherwise.
          double mag0 = u1 * u1 + v1 * v1 + w1 * w1;
          double mag1 = u2 * u2 + v2 * v2 + w2 * w2;

          subDiv0 = mag0 > mag1;
          subDiv1 = !subDiv0;
        }

        if (aStartNewSegment) {
          aPathSink.lineTo(pt0.getEndPoint().getX(), pt0.getEndPoint().getY(), pt0.getEndPoint().getZ());
        }

        if (subDiv0) {
          aPathSink.undo();
          aPathSink.redo();
        }

        // The middle point is dropped when the bend is under 1 degree (tan² about 3.0e-4), which
        // leaves a single line from pt0 to pt1.
        if (xProduct > dotSqr * TAN_ONE_DEGREE_SQUARED) {
          aPathSink.lineTo(middlePoint.getX(), middlePoint.getY(), middlePoint.getZ());
        }

        if (subDiv1) {
          aPathSink.undo();
          aPathSink.redo();
        }

        aPathSink.lineTo(pt1.getEndPoint().getX(), pt1.getEndPoint().getY(), pt1.getEndPoint().getZ());
        return true;
      }
    }

    // Recursively subdivide
    // first path.
    boolean discontinuous0 = false;
    // A half is recursed into only if one of its ends is valid. Otherwise undo is issued on the
    // sink instead.
    if (pt0.isValid() || pt2.isValid()) {
      discontinuous0 = subdivide(sampler, aTransformation, pt0, pt2, aMinDepth, aDepth + 1, aStartNewSegment, aPathSink);
    } else {
      aPathSink.undo();
    }

    // second part of the path.
    boolean discontinuous1 = false;
    if (pt2.isValid() || pt1.isValid()) {
      discontinuous1 = subdivide(sampler, aTransformation, pt2, pt1, aMinDepth, aDepth + 1, !discontinuous0, aPathSink);
    } else {
      aPathSink.undo();
    }

    return discontinuous1;
  }

}
