/*
 * Turns the generic ShapeCanvas drawing commands into calls of one abstract drawShape method, so a
 * concrete canvas only has to render shapes with their styles. For each command, the geometry
 * operations given at construction build the shape and usually a scaled outline, with computeScale
 * supplying the factor for the nominal-thickness flag. initialize binds the graphic and style for
 * one painting pass and resets the point index and Z-order to zero. The style's antialiasing
 * option decides whether closed outlines are batched into polylines of at most fifty segments.
 * Editing requests are routed to hook methods that do nothing here.
 */
package com.luciad.internal.symbology.common.view.canvas;

import com.luciad.internal.shape.CurveUtil;
import com.luciad.internal.shape.OrientedPoint2;
import com.luciad.internal.shape.shape2D.EllipsoidalSizedShape;
import com.luciad.internal.shape.shape2D.JunctionCurve;
import com.luciad.internal.shape.shape2D.SubCurve;
import com.luciad.internal.symbology.common.PropertyTree;
import com.luciad.internal.symbology.common.support.ShapeOperations;
import com.luciad.internal.symbology.common.view.canvas.arrow.ArrowDefinition;
import com.luciad.internal.symbology.common.view.canvas.arrow.ArrowFactory;
import com.luciad.internal.symbology.common.view.canvas.arrow.StraightArrowShape;
import com.luciad.internal.symbology.common.view.canvas.constraint.PointCountConstraint;
import com.luciad.internal.util.collections.ListUtil;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.AreaShape;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.CompositeCurve;
import com.luciad.shape.CompoundShape;
import com.luciad.shape.Ellipse2D2;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdCompositeCurve;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.SurfaceShape;
import com.luciad.shape.shape2D.MutablePoint3D;
import com.luciad.shape.shape2D.MutablePointSequence2D;
import com.luciad.shape.shape2D.MutablePointSet2D;
import com.luciad.shape.shape2D.MutablePolyline2D;
import com.luciad.shape.shape2D.MutableRing2D;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * Implements the base {@link ShapeCanvas} functionality, dispatching all
 * canvas commands to abstract {@link #drawShape(Object, Shape2, Object, Object, Object, Object)}
 * template method.
 */
public abstract class AbstractShapeCanvasPainter<CodedType, GeometryType, SymbologyStyleType extends AntialiasingOption, GeometryUtilType extends ShapeOperations> implements ShapeCanvas<GeometryUtilType> {

  /**
   * Largest number of segments merged into one polyline or curve when antialiasing is off; for
   * example, 120 segments become batches of 50, 50 and 20.
   */
  private static final int MAX_BATCH_SIZE = 50;

  private final GeometryUtilType geometryUtil;
  private final Object primaryStyle;
  private final Object secondaryStyle;

  /**
   * Graphic and style of the current painting pass, set by initialize; getObject, getGeometry,
   * getCodedValue, drawStyledShape and editShape read the graphic, so initialize must run first.
   */
  private CanvasGraphic<CodedType, GeometryType> graphic;
  private SymbologyStyleType style;
  /**
   * Counters scoped to one graphic: initialize puts both back to zero.
   */
  private int pointIndex;
  private int zOrder;

  protected AbstractShapeCanvasPainter(GeometryUtilType geometryUtil) {
    this.geometryUtil = geometryUtil;
    // Both styles are built inside this constructor, so createPrimaryStyle and
    // createSecondaryStyle run before the subclass constructor body and must not depend on
    // subclass fields.
    this.primaryStyle = createPrimaryStyle();
    this.secondaryStyle = createSecondaryStyle();
  }

  public void initialize(CanvasGraphic<CodedType, GeometryType> graphic, SymbologyStyleType style) {
    this.graphic = graphic;
    this.style = style;
    this.pointIndex = 0;
    this.zOrder = 0;
  }

  @Override
  public GeometryUtilType getGeometryUtil() {
    return geometryUtil;
  }

  public Object getPrimaryStyle() {
    return primaryStyle;
  }

  public Object getSecondaryStyle() {
    return secondaryStyle;
  }

  public CanvasGraphic<CodedType, GeometryType> getGraphic() {
    return graphic;
  }

  public Optional<SymbologyStyleType> getStyle() {
    return Optional.ofNullable(style);
  }

  public Object getObject() {
    return graphic.getDomainObject();
  }

  public GeometryType getGeometry() {
    return graphic.getGeometry();
  }

  public CodedType getCodedValue() {
    return graphic.getCodedValue();
  }

  public int getPointIndex() {
    return pointIndex;
  }

  public void setPointIndex(int pointIndex) {
    this.pointIndex = pointIndex;
  }

  public int getZOrder() {
    return zOrder;
  }

  protected void setZOrder(int zOrder) {
    this.zOrder = zOrder;
  }

  /**
   * Draws a shape with the given styles. Implemented by the concrete canvas peers.
   */
  protected abstract void drawShape(
      Object primaryStyle, ILcdShape inner, Object secondaryStyle, Object outline,
      Object centralStyle, Object edgeStyle);

  @Override
  public void drawPolyline(Object primaryStyle, Object edgeStyle, boolean nominalThickness, ILcdPoint... points) {
    // Plain polylines always use geodesic interpolation; only drawStyledShape passes a shape's own
    // interpolation.
    drawPolylineWithInterpolation(primaryStyle, edgeStyle, nominalThickness, "geodesic", points);
  }

  private void drawPolylineWithInterpolation(Object primaryStyle, Object edgeStyle, boolean nominalThickness, String interpolation, ILcdPoint... points) {
    // Builds the polyline through the points, derives a labelled outline scaled by computeScale,
    // and hands both shapes to drawShape together with the two styles.
    Ellipse2D2 innerShape = geometryUtil.createPolyline(points);

    double scale = computeScale(nominalThickness);
    ILcdShape outerShape = geometryUtil.createLabelledOutline(innerShape, scale, interpolation);
    drawShape(innerShape, outerShape, primaryStyle, null, null, edgeStyle);
  }

  @Override
  public void drawPath(
      Object primaryStyle, Object edgeStyle, boolean closed, boolean nominalThickness, ILcdPointList vertices) {
    drawPathWithInterpolation(primaryStyle, edgeStyle, closed, nominalThickness, "geodesic", vertices);
  }

  private void drawPathWithInterpolation(
      Object primaryStyle, Object edgeStyle, boolean closed, boolean nominalThickness, String interpolation, ILcdPointList vertices) {
    // Closed paths with at least three vertices go through drawLinearCurve, which draws a
    // composite outline curve by curve and otherwise draws the straight edges, including the
    // closing edge; open or two-point paths are drawn with one drawShape call.
    if (closed && vertices.getPointCount() > 2) {
      // Closed paths are drawn segment by segment
      drawLinearCurve(primaryStyle, edgeStyle, vertices, geometryUtil.createLabelledOutline(vertices, computeScale(nominalThickness), interpolation));
    } else {
      ILcdShape outline = geometryUtil.createLabelledOutline(vertices, computeScale(nominalThickness), interpolation);
      drawShape(vertices, outline, primaryStyle, null, null, edgeStyle);
    }
  }

  @Override
  public void drawShapeOutline(Object primaryStyle, Object outline, ILcdPointList vertices) {
    // More than one point draws the derived outline, a single point is drawn as the point itself,
    // and an empty list draws nothing; the canvas's own primary and secondary styles are passed
    // alongside the caller's styles.
    if (vertices.getPointCount() > 1) {
      drawShape(vertices, geometryUtil.createOutline(vertices), this.primaryStyle, this.secondaryStyle, primaryStyle, outline);
    } else if (vertices.getPointCount() == 1) {
      drawShape(vertices, vertices.getPoint(0), this.primaryStyle, this.secondaryStyle, primaryStyle, outline);
    }
  }

  @Override
  public void drawPoints(Object primaryStyle, Object outline, ILcdPoint... points) {
    // The points first go through createBezier, so the list that gets drawn is whatever that
    // operation returns.
    ILcdPointList vertices = geometryUtil.createBezier(points);
    drawShapeOutline(primaryStyle, outline, vertices);
  }

  @Override
  public void drawPointOffset(Object primaryStyle, Object outline, ILcdPoint point, double angle) {
    // Wraps the point and angle in an OrientedPoint2, so the drawn marker carries its orientation.
    ILcdShape tiltedShape = new OrientedPoint2(point, angle);
    drawShape(point, tiltedShape, this.primaryStyle, this.secondaryStyle, primaryStyle, outline);
  }

  @Override
  public void drawPolygon(
      Object primaryStyle, Object secondaryStyle, Object edgeStyle, boolean closed, boolean nominalThickness, ILcdPointList vertices) {
    drawPolygonWithInterpolation(primaryStyle, secondaryStyle, edgeStyle, closed, nominalThickness, "geodesic", vertices);
  }

  private void drawPolygonWithInterpolation(
      Object primaryStyle, Object secondaryStyle, Object edgeStyle, boolean closed, boolean nominalThickness, String interpolation, ILcdPointList vertices) {
    // Fewer than two vertices is rejected. Open polygons and two-point polygons are drawn as one
    // labelled polygon. Closed polygons with three or more vertices are split: with nominal
    // thickness the outline is drawn per curve, otherwise straight segments are drawn followed by
    // the full outline.
    if (vertices.getPointCount() < 2) {
      throw new IllegalArgumentException(vertices + " polygon requires at least 2 points, got " + vertices.getPointCount());
    }

    if (!closed || vertices.getPointCount() <= 2) {
      drawShape(vertices, geometryUtil.createLabelledPolygon(vertices, computeScale(nominalThickness), interpolation), primaryStyle, secondaryStyle, null, edgeStyle);
    } else {
      if (nominalThickness) {
        // computeScale(true) equals computeScale(nominalThickness) here, because this branch runs
        // only when that flag is set.
        drawCurveSegments(primaryStyle, secondaryStyle, edgeStyle, vertices, geometryUtil.createLabelledPolygon(vertices, computeScale(true), interpolation));
      } else {
        drawClosedSegments(primaryStyle, secondaryStyle, edgeStyle, vertices, geometryUtil.createLabelledPolygon(vertices, computeScale(false), interpolation));
      }
    }
  }

  @Override
  public void drawOutlinedPath(
      Object primaryStyle, Object secondaryStyle, ILcdPointList vertices, double width, Object arrow,
      boolean nominalThickness, boolean open, boolean antialiased) {
    double factor = computeScale(nominalThickness);

    // The shape operations receive twice the given width, so a width of 3 asks for outline
    // segments 6 wide; the arrow argument is cast to ArrowDefinition.
    ILcdShape[] shapes = geometryUtil.createOutlineSegments(vertices, 2 * width, (ArrowDefinition) arrow, factor, open, antialiased);

    // The secondary part, shapes[1], is drawn before the primary part, shapes[0]. A null style
    // skips its part, and each call pairs the caller's style with the canvas's own style of the
    // other kind.
    if (secondaryStyle != null) {
      drawShape(vertices, shapes[1], getPrimaryStyle(), secondaryStyle, null, null);
    }

    if (primaryStyle != null) {
      drawShape(vertices, shapes[0], primaryStyle, getSecondaryStyle(), null, null);
    }
  }

  @Override
  public void drawBufferedPolyline(
      Object primaryStyle, Object secondaryStyle, double width, Object arrow, boolean nominalThickness,
      boolean open, ILcdPoint... points) {
    // Builds the point list through createBezier and reuses drawOutlinedPath with the antialiasing
    // argument false.
    ILcdPointList vertices = geometryUtil.createBezier(points);
    drawOutlinedPath(primaryStyle, secondaryStyle, vertices, width, arrow, nominalThickness, open, false);
  }

  @Override
  public void drawLine(Object primaryStyle, Object edgeStyle, Object decorationStyle, ILcdPoint p1, ILcdPoint p2) {
    // The line, triangle, arc, circle, ellipse and rectangle commands pass the same shape as both
    // inner and outer shape, so no scaled outline is derived for them.
    ILcdShape line = geometryUtil.createLine(p1, p2);
    drawShape(line, line, primaryStyle, edgeStyle, null, decorationStyle);
  }

  @Override
  public void drawTriangle(Object primaryStyle, Object edgeStyle, Object decorationStyle, ILcdPoint A, ILcdPoint B, ILcdPoint C) {
    ILcdShape triangle = geometryUtil.createTriangle(A, B, C);
    drawShape(triangle, triangle, primaryStyle, edgeStyle, null, decorationStyle);
  }

  @Override
  public void drawArc(Object primaryStyle, ILcdPoint A, ILcdPoint D, double invLength) {
    ILcdShape arc = geometryUtil.createSector(A, D, invLength);
    drawShape(arc, arc, primaryStyle, null, null, null);
  }

  @Override
  public void drawCircle(Object primaryStyle, ILcdPoint center, double radius, double angle0, double angle1) {
    MutableRing2D r = geometryUtil.createCircle(center, radius, angle0, angle1);
    drawShape(r, r, primaryStyle, null, null, null);
  }

  @Override
  public void drawEllipse(Object primaryStyle, ILcdPoint p0, ILcdPoint p1, double scale) {
    ILcdCurve ellipse = geometryUtil.createSegment(p0, p1, scale);
    drawShape(ellipse, ellipse, primaryStyle, null, null, null);
  }

  @Override
  public void drawRectangle(
      Object primaryStyle, Object edgeStyle, ILcdPoint p, double int1, double int2, double int3, double int4) {
    MutablePoint3D rect = geometryUtil.createEllipticArc(p, int1, int2, int3, int4);
    drawShape(rect, rect, primaryStyle, null, null, edgeStyle);
  }

  @Override
  public void drawClosedPath(Object primaryStyle, Object secondaryStyle, Object edgeStyle, ILcdPointList vertices, boolean closed) {
    ILcdShape innerShape = geometryUtil.createClosedOutline(vertices, closed);
    drawShape(innerShape, innerShape, primaryStyle, secondaryStyle, null, edgeStyle);
  }

  @Override
  public void drawCurve(Object primaryStyle, ILcdCurve curve) {
    drawShape(curve, curve, primaryStyle, null, null, null);
  }

  @Override
  public void drawShapeWithFocus(Object edgeStyle, Object primaryStyle, Object secondaryStyle, Object outline, ILcdShape shape) {
    // The shape is drawn first. Its focus point is drawn as a separate shape only when an edge
    // style is given, and that style is then the only one used.
    drawShape(shape, shape, primaryStyle, secondaryStyle, null, outline);
    if (edgeStyle != null) {
      drawShape(shape.getFocusPoint(), shape.getFocusPoint(), null, null, edgeStyle, null);
    }
  }

  @Override
  public void drawStyledShape(
      Object edgeStyle, Object primaryStyle, Object secondaryStyle,
      Object outline, ILcdShape shape, boolean nominalThickness, boolean open, Object arrow) {
    // The shape is normalized through reverse first, and every branch works on the result. The
    // instanceof tests run in order, so a shape matching several types takes the first branch that
    // fits.
    ILcdShape normalizedShape = geometryUtil.reverse(shape);
    // Non-curves fall back to geodesic. approximate is true only for nominal thickness combined
    // with geodesic interpolation, so any other interpolation drops the nominal-thickness scaling.
    String interpolation = normalizedShape instanceof ILcdCurve ? ((ILcdCurve)normalizedShape).getInterpolation() : "geodesic";
    boolean approximate = nominalThickness && interpolation.equals("geodesic");
    if (normalizedShape instanceof ILcdBounds) {
      // Bounds become two opposite corners; for example, location (10, 20) with width 5 and height
      // 3 gives (10, 20) and (15, 23). The open flag is passed as drawClosedPath's closed
      // argument.
      MutablePointSequence2D vertices = getGeometryUtil().createPointSequence();

      ILcdPoint p0 = ((ILcdBounds) normalizedShape).getLocation();
      vertices.addPoint2D(p0.getX(), p0.getY());
      vertices.addPoint2D(p0.getX() + ((ILcdBounds) normalizedShape).getWidth(), p0.getY() + ((ILcdBounds) normalizedShape).getHeight());

      drawClosedPath(primaryStyle, secondaryStyle, outline, vertices, open);
    } else if (normalizedShape instanceof ILcdPolygon) {
      ILcdPointList arc = (ILcdPointList) normalizedShape;
      // Polygons with fewer than three points draw nothing. When open, every edge, including the
      // closing edge from the last point back to the first, is drawn as its own two-point polyline
      // with nominal thickness off.
      if (arc.getPointCount() >= 3) {
        if (open) {
          for (int i = 0; i < arc.getPointCount() - 1; i++) {
            drawPolylineWithInterpolation(primaryStyle, outline, false, interpolation, arc.getPoint(i), arc.getPoint(i + 1));
          }
          drawPolylineWithInterpolation(primaryStyle, outline, false, interpolation, arc.getPoint(arc.getPointCount() - 1), arc.getPoint(0));
        } else {
          ILcdPointList vertices = (ILcdPointList) normalizedShape;
          // This branch runs only when open is false, and that value is passed as the closed
          // argument, so the polygon is drawn as a single labelled polygon.
          drawPolygonWithInterpolation(primaryStyle, secondaryStyle, outline, open, approximate, interpolation, vertices);
        }
      }
    } else if (normalizedShape instanceof CompoundShape && ((CompoundShape)normalizedShape).getBaseShape() instanceof ILcdPointList) {
      CompoundShape compoundShape = (CompoundShape) normalizedShape;
      ILcdPointList ellipse = (ILcdPointList) ((CompoundShape) normalizedShape).getBaseShape();
      // A base list of at least two points is drawn as an outlined path of the compound's width.
      // Straight arrow ends are used when no arrow is given, and the graphic's clipped flag is
      // passed as the antialiasing argument.
      if (ellipse.getPointCount() >= 2) {
        Object arrowStyle = arrow != null ? arrow : new ArrowDefinition(StraightArrowShape.getInstance(), StraightArrowShape.getInstance());
        drawOutlinedPath(primaryStyle, secondaryStyle, ellipse, compoundShape.getWidth(), arrowStyle, approximate, open, getGraphic().isClipped());
      }
      // The outline style is drawn over the whole compound shape with a freshly created primary
      // style, even when the path itself was skipped.
      if (outline != null) {
        drawShape(normalizedShape, normalizedShape, createPrimaryStyle(), null, null, outline);
      }
    } else if (normalizedShape instanceof Ellipse2D2) {
      ILcdPointList vertices = (ILcdPointList) normalizedShape;
      // Ellipse2D2 point lists need at least two points; the open flag is passed as drawPath's
      // closed argument.
      if (vertices.getPointCount() >= 2) {
        drawPathWithInterpolation(primaryStyle, outline, open, approximate, interpolation, vertices);
      }
    } else {
      drawShapeWithFocus(null, primaryStyle, secondaryStyle, outline, normalizedShape);
    }

    // With an edge style, a marker is added at the normalized shape's focus point; the graphic's
    // focus distance is passed as the marker's angle.
    if (edgeStyle != null) {
      ILcdPoint focus = normalizedShape.getFocusPoint();
      double focusDistance = graphic.getFocusDistance();
      drawPointOffset(edgeStyle, null, focus, focusDistance);
    }
  }

  /**
   * Increments the Z-order used for the parts drawn next.
   */
  @Override
  public void incrementZOrder() {
    zOrder++;
  }

  /**
   * The editing hooks do nothing here; subclasses override the ones they support.
   */
  @Override
  public void onPolygonEdit(MutablePointSequence2D pathShape, PointCountConstraint constraint, boolean on) {
  }

  @Override
  public void onPolylineEdit(MutablePointSequence2D pathShape, PointCountConstraint constraint, boolean on) {
  }

  @Override
  public void onPointEdit(MutablePointSequence2D pathShape, PointCountConstraint constraint, boolean on) {
  }

  @Override
  public void onCurveEdit(EllipsoidalSizedShape curve, PointCountConstraint constraint, boolean on) {
  }

  @Override
  public void onVertexMove(MutablePointSequence2D vertices, int index, int into) {
  }

  @Override
  public void onVertexInsert(MutablePointSequence2D vertices, int index, int from, int into) {
  }

  @Override
  public void onVertexAdjust(MutablePointSequence2D vertices, int index, int from, double amount) {
  }

  @Override
  public void onShapeEdit(ILcdShape shapeReference) {
  }

  @Override
  public void editShape(ILcdShape pathShape, PointCountConstraint constraint, boolean on) {
    // Only editable graphics react. With a constraint, mutable sequences that are bounds, areas or
    // surfaces go to onPolygonEdit with the flag forced to false, while polylines and point sets
    // keep the caller's flag. Anything else, and any call without a constraint, goes to
    // onShapeEdit.
    if (getGraphic().isEditable()) {
      if (constraint != null) {
        if (pathShape instanceof MutablePointSequence2D && pathShape instanceof ILcdBounds) {
          onPolygonEdit((MutablePointSequence2D) pathShape, constraint, false);
          return;
        }
        if (pathShape instanceof MutablePointSequence2D && (pathShape instanceof AreaShape || pathShape instanceof SurfaceShape)) {
          onPolygonEdit((MutablePointSequence2D) pathShape, constraint, false);
          return;
        }
        if (pathShape instanceof MutablePolyline2D) {
          onPolylineEdit((MutablePointSequence2D) pathShape, constraint, on);
          return;
        }
        if (pathShape instanceof MutablePointSet2D) {
          onPointEdit((MutablePointSequence2D) pathShape, constraint, on);
          return;
        }
      }
      onShapeEdit(pathShape);
    }
  }

  @Override
  public Object createWithStyle(PropertyTree propertyTree, Object outlineStyle, Object pathIndicator) {
    // Builds the object through ArrowFactory, passing this canvas along with the property tree and
    // both styles.
    return ArrowFactory.createWithStyle(propertyTree, this, outlineStyle, pathIndicator);
  }

  /**
   * Returns the scale factor used for the given thickness mode.
   */
  protected abstract double computeScale(boolean nominalThickness);

  /**
   * Creates the primary style used for drawing shapes.
   */
  protected abstract Object createPrimaryStyle();

  /**
   * Creates the secondary style used for drawing shapes; {@code null} by default.
   */
  protected Object createSecondaryStyle() {
    return null;
  }

  private void drawSegments(Object primaryStyle, Object edgeStyle, ILcdPointList vertices) {
    // Draws each straight edge of the closed ring, batched when antialiasing is off, with the
    // caller's styles and no secondary style.
    splitIntoSegments(vertices, true)
      .forEach(segment -> drawShape(segment, segment, primaryStyle, null, null, edgeStyle)
      );
  }

  private void drawClosedSegments(Object primaryStyle, Object secondaryStyle, Object edgeStyle, ILcdPointList vertices, ILcdShape outline) {
    // Segments are drawn first and the whole outline last, and the outline uses a newly created
    // primary style rather than the caller's.
    drawSegments(primaryStyle, edgeStyle, vertices);
    drawShape(vertices, outline, createPrimaryStyle(), secondaryStyle, null, edgeStyle);
  }

  // Without antialiasing, many segments are merged into polylines of at most MAX_BATCH_SIZE segments
  private List<Ellipse2D2> splitIntoSegments(ILcdPointList vertices, boolean closed) {
    // With four vertices this yields edges 0-1, 1-2, 2-3 and, when closed, 3-0; callers in this
    // class reach it only with at least three vertices.
    List<Ellipse2D2> result = new ArrayList<>();
    for (int i = 0; i < vertices.getPointCount() - 1; ++i) {
      result.add(geometryUtil.createPolyline(vertices.getPoint(i), vertices.getPoint(i + 1)));
    }
    if (closed) {
      result.add(geometryUtil.createPolyline(vertices.getPoint(vertices.getPointCount() - 1), vertices.getPoint(0)));
    }

    // Batching happens only when a style is set, that style reports no antialiasing, and there are
    // more than MAX_BATCH_SIZE segments; with no style the edges stay separate.
    Optional<Boolean> antialiased = getStyle().map(AntialiasingOption::isAntialiased);
    if (antialiased.isPresent() && !antialiased.get() && (result.size() > MAX_BATCH_SIZE)) {
      result = ListUtil.partition(result, MAX_BATCH_SIZE).stream().map(this::mergeSegments).collect(Collectors.toList());
    }
    return result;
  }

  private Ellipse2D2 mergeSegments(List<Ellipse2D2> segments) {
    // Rebuilds one polyline from consecutive segments by taking the start of each segment plus the
    // end of the last one, so 50 segments give 51 vertices; this relies on each segment starting
    // where the previous one ends, as the edges built by splitIntoSegments do.
    ILcdPoint[] mergeSegmentVertices = new ILcdPoint[segments.size() + 1];
    for (int i = 0; i < segments.size(); i++) {
      mergeSegmentVertices[i] = segments.get(i).getPoint(0);
    }
    mergeSegmentVertices[segments.size()] = segments.get(segments.size() - 1).getPoint(1);
    return geometryUtil.createPolyline(mergeSegmentVertices);
  }

  private void drawLinearCurve(Object primaryStyle, Object edgeStyle, ILcdPointList vertices, ILcdShape outline) {
    // A group outline is drawn curve by curve. Otherwise straight segments between the vertices
    // are drawn, including the closing segment.
    if (outline instanceof ILcdCompositeCurve) {
      splitCurveBatches((ILcdCompositeCurve) outline)
        .forEach(segment -> drawShape(segment, segment, primaryStyle, null, null, edgeStyle)
        );
    } else {
      drawSegments(primaryStyle, edgeStyle, vertices);
    }
  }

  private void drawCurveSegments(Object primaryStyle, Object secondaryStyle, Object edgeStyle, ILcdPointList vertices, ILcdShape outline) {
    // Unlike drawLinearCurve, the fallback here also draws the full outline after the straight
    // segments.
    if (outline instanceof ILcdCompositeCurve) {
      splitCurveBatches((ILcdCompositeCurve) outline)
        .forEach(segment -> drawShape(segment, segment, primaryStyle, null, null, edgeStyle)
        );
    } else {
      drawClosedSegments(primaryStyle, secondaryStyle, edgeStyle, vertices, outline);
    }
  }


  private List<ILcdCompositeCurve> splitCurveBatches(ILcdCompositeCurve shape) {
    // Same batching rule as splitIntoSegments, except that each batch of curve segments is joined
    // with CurveUtil.concatCurves.
    List<ILcdCompositeCurve> segments = toCurveSegments(shape);
    Optional<Boolean> antialiased = getStyle().map(AntialiasingOption::isAntialiased);
    if (antialiased.isPresent() && !antialiased.get() && (segments.size() > MAX_BATCH_SIZE)) {
      return ListUtil.partition(segments, MAX_BATCH_SIZE).stream().map(CurveUtil::concatCurves).collect(Collectors.toList());
    }
    return segments;
  }

  // Each junction curve is split in half between the segments on both of its sides
  private List<ILcdCompositeCurve> toCurveSegments(ILcdCompositeCurve shape) {
    List<ILcdCompositeCurve> result = new ArrayList<>();
    // Trace for curves A, J1, B, J2, C, where J1 and J2 are junctions, gives [A, first half of
    // J1], [second half of J1, B, first half of J2] and [second half of J2, C]. A junction at
    // index i also consumes the curve after it, because i is advanced inside the loop; the part
    // built with 0, 0.5 ends the preceding segment and the part built with 0.5, 0.5 starts the
    // next one.
    for (int i = 0; i < shape.getCurves().size(); ++i) {
      CompositeCurve segment = new CompositeCurve();
      ILcdCurve curve = shape.getCurves().get(i);
      if (curve instanceof JunctionCurve) {
        segment.getCurves().add(new SubCurve(curve, 0.5, 0.5));
        if (shape.getCurves().size() > i + 1) {
          curve = shape.getCurves().get(++i);
          segment.getCurves().add(curve);
        }
      } else {
        segment.getCurves().add(curve);
      }
      if (shape.getCurves().size() > i + 1) {
        curve = shape.getCurves().get(i + 1);
        if (curve instanceof JunctionCurve) {
          segment.getCurves().add(new SubCurve(curve, 0, 0.5));
        }
      }
      result.add(segment);
    }
    return result;
  }

}
