/*
 * Converts an IFC curve or loop, visited through accept, into parametric contour components
 * appended to fContourComponents in traversal order. Composite curves and edge loops recurse: each
 * segment or edge is converted by a fresh visitor of this class sharing the same context, and its
 * output is either added as it is or wrapped in reversed curves when its sense or orientation flag
 * is false. Trimmed circles and ellipses go through addEllipseContour, which builds the conic in
 * local coordinates, derives the trim angles and then moves the result into the conic's placement.
 * Trimmed lines and two-point polylines become single line components. Builder failures are logged
 * and that piece is skipped, while unsupported entity types throw UnsupportedEntityException.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import com.luciad.internal.bim.geometry.BIMException;
import com.luciad.internal.bim.geometry.parametric.curve.BimComponent;
import com.luciad.internal.bim.geometry.parametric.curve.ParametricBSPCurveBuilder;
import com.luciad.internal.bim.geometry.parametric.curve.ParametricReversedCurve;
import com.luciad.internal.bim.geometry.parametric.curve.ParametricEllipseBuilder;
import com.luciad.internal.bim.geometry.parametric.curve.ParametricLineBuilder;
import com.luciad.internal.bim.geometry.parametric.curve.ParametricLineStringBuilder;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.hiranabe.vecmath.Matrix4d;
import org.hiranabe.vecmath.Point3d;
import org.hiranabe.vecmath.Vector3d;

/**
 * Visitor that converts an IFC curve into a {@link BimComponent} contour component.
 *
 * Since the curve can have multiple parts or can be a polygon, one IFC curve can result in multiple {@link BimComponent}s.
 */
class TLcdIFCParametricContourComponentVisitor extends TLcdModelVisitorBase {

  /**
   * Package-visible so the segment index helper logs through the same logger.
   */
  static final Logger LOGGER = LoggerFactory.getLogger(TLcdIFCParametricContourComponentVisitor.class);

  private final TLcdIFCContext fContext;

  /**
   * Visit methods only append to this list, so reusing one instance for several curves
   * concatenates their components.
   */
  private final List<BimComponent> fContourComponents = new ArrayList<>();

  /**
   * Creates a new instance.
   *
   * @param aContext the context
   */
  public TLcdIFCParametricContourComponentVisitor(TLcdIFCContext aContext) {
    fContext = aContext;
  }

  /**
   * Returns the list of {@link BimComponent}s that were generated for a
   * given IFC curve.
   *
   * @return a modifiable list of contour components
   */
  public List<BimComponent> getContourComponents() {
    return fContourComponents;
  }

  @Override
  public void visitIfcCurve(ALinIfcCurve aObject) {
    // Reached for curve types that have no more specific override here.
    throw new UnsupportedEntityException(aObject);
  }

  @Override
  public void visitIfcCompositeCurve(TLinIfcCompositeCurve aIfcCompositeCurve) {
    List<ALinIfcSegment> segments = aIfcCompositeCurve.getSegments();
    // A composite curve with null segments produces no components instead of failing.
    if (segments == null) {
      return;
    }

    for (ALinIfcSegment segment : segments) {
      // Each segment dispatches back into this visitor, so its components land directly in
      // fContourComponents in segment order.
      segment.accept(this);
    }
  }

  @Override
  public void visitIfcSegment(ALinIfcSegment aObject) {
    throw new UnsupportedEntityException(aObject);
  }

  @Override
  public void visitIfcCompositeCurveSegment(TLinIfcCompositeCurveSegment aIfcCompositeCurveSegment) {
    // A separate visitor keeps the parent curve's components apart so that they can be reversed
    // before being merged.
    TLcdIFCParametricContourComponentVisitor visitor = new TLcdIFCParametricContourComponentVisitor(fContext);
    aIfcCompositeCurveSegment.getParentCurve().accept(visitor);

    List<BimComponent> contourComponents = visitor.getContourComponents();

    // If same sense is true, the contour components can be added as they are
    if (aIfcCompositeCurveSegment.getSameSense().getValue()) {
      fContourComponents.addAll(contourComponents);
    } else {
      // try to reverse the contour component
      Collections.reverse(contourComponents);
      for (BimComponent contourComponent : contourComponents) {
        try {
          BimComponent reversedComponent = fContext.getBIMBuilders().reversedCurveBuilder().forFeature(fContext.getFeatureId())
                  .curve(contourComponent).build();
          fContourComponents.add(reversedComponent);
        } catch (BIMException e) {
          // A piece that cannot be reversed is logged and left out, which leaves a gap in the
          // contour.
          LOGGER.debug("Couldn''t reverse contour {0}: {1}",
                       aIfcCompositeCurveSegment.getParentCurve(),
                       e.getMessage());
        }
      }
    }
  }

  @Override
  public void visitIfcPolyLoop(TLinIfcPolyLoop aIfcPolyLoop) {
    ParametricLineStringBuilder builder = fContext.getBIMBuilders().lineStringBuilder()
            .forFeature(fContext.getFeatureId());

    List<TLinIfcCartesianPoint> polygon = aIfcPolyLoop.getPolygon();
    // Polygon points are added in list order.
    for (TLinIfcCartesianPoint point : polygon) {
      builder.addPoint(TLcdIFCGeometricUtil.toPoint(point));
    }
    // close the loop
    builder.addPoint(TLcdIFCGeometricUtil.toPoint(polygon.get(0)));

    try {
      fContourComponents.add(builder.build());
    } catch (BIMException e) {
      LOGGER.debug("Couldn''t convert {0} into a ParametricLineString: {1}",
                   aIfcPolyLoop,
                   e.getMessage());
    }
  }

  @Override
  public void visitIfcEdgeLoop(TLinIfcEdgeLoop aIfcEdgeLoop) {
    for (TLinIfcOrientedEdge orientedEdge : aIfcEdgeLoop.getEdgeList()) {
      // When orientation is false, each component produced by the edge is reversed on its own, but
      // the components keep their original order.
      boolean orientation = orientedEdge.getOrientation().getValue();

      TLcdIFCParametricContourComponentVisitor contourComponentVisitor = new TLcdIFCParametricContourComponentVisitor(fContext);
      orientedEdge.accept(contourComponentVisitor);
      for (BimComponent contourComponent : contourComponentVisitor.getContourComponents()) {
        if (orientation) {
          fContourComponents.add(contourComponent);
        } else {
          try {
            ParametricReversedCurve builder = fContext.getBIMBuilders().reversedCurveBuilder().curve(contourComponent).build();
            fContourComponents.add(builder);
          } catch (BIMException e) {
            LOGGER.debug("Couldn''t add reversed contour for {0}: {1}",
                         contourComponent,
                         e.getMessage());
          }
        }
      }
    }
  }

  @Override
  public void visitIfcEdgeCurve(TLinIfcEdgeCurve aIfcEdgeCurve) {
    ALinIfcCurve curve = aIfcEdgeCurve.getEdgeGeometry();

    TLinIfcVertex edgeStart = aIfcEdgeCurve.getEdgeStart();
    TLinIfcVertex edgeEnd = aIfcEdgeCurve.getEdgeEnd();

    // With vertex points at both ends, the edge is rebuilt as a trimmed curve whose
    // cartesian-point trims sit at the start and end vertices and which carries the edge's
    // same-sense flag, then goes through visitIfcTrimmedCurve. The casts expect each vertex
    // geometry to be a TLinIfcCartesianPoint; any other type throws ClassCastException.
    if (edgeStart instanceof TLinIfcVertexPoint && edgeEnd instanceof TLinIfcVertexPoint) {
      if (curve instanceof TLinIfcTrimmedCurve) {
        // An existing trim on the edge geometry is dropped, so the vertices replace its trims
        // instead of nesting one trimmed curve inside another.
        curve = ((TLinIfcTrimmedCurve) curve).getBasisCurve();
      }

      TLinIfcTrimmedCurve trimmedCurve = new TLinIfcTrimmedCurve();
      trimmedCurve.setTrim1(Collections.singleton((TLinIfcCartesianPoint) ((TLinIfcVertexPoint) edgeStart).getVertexGeometry()));
      trimmedCurve.setTrim2(Collections.singleton((TLinIfcCartesianPoint) ((TLinIfcVertexPoint) edgeEnd).getVertexGeometry()));
      trimmedCurve.setBasisCurve(curve);
      trimmedCurve.setSenseAgreement(aIfcEdgeCurve.getSameSense());

      visitIfcTrimmedCurve(trimmedCurve);
    } else {
      // Without vertex points, the geometry is converted untrimmed and the edge's same-sense flag
      // is not applied.
      aIfcEdgeCurve.getEdgeGeometry().accept(this);
    }
  }

  @Override
  public void visitIfcPolyline(TLinIfcPolyline aIfcPolyline) {
    ParametricLineStringBuilder builder = fContext.getBIMBuilders().lineStringBuilder()
            .forFeature(fContext.getFeatureId());

    List<TLinIfcCartesianPoint> points = aIfcPolyline.getPoints();
    // Unlike a poly loop, no closing point is added; the line string ends at the last listed
    // point.
    for (TLinIfcCartesianPoint point : points) {
      builder.addPoint(TLcdIFCGeometricUtil.toPoint(point));
    }

    try {
      fContourComponents.add(builder.build());
    } catch (BIMException e) {
      LOGGER.debug("Couldn''t convert {0} into a ParametricLineString: {1}",
                   aIfcPolyline,
                   e.getMessage());
    }
  }

  @Override
  public void visitIfcBSplineCurveWithKnots(TLinIfcBSplineCurveWithKnots aIfcBSplineCurveWithKnots) {
    // IFC gives the degree while the builder takes the order, which is degree + 1; a cubic curve
    // of degree 3 gives order 4.
    int degree = aIfcBSplineCurveWithKnots.getDegree().getValue().intValue();
    ParametricBSPCurveBuilder builder = fContext.getBIMBuilders().bspCurveBuilder()
            .withOrder(degree + 1);

    List<TLinIfcParameterValue> knots = aIfcBSplineCurveWithKnots.getKnots();
    List<TLinIfcInteger> knotMultiplicities = aIfcBSplineCurveWithKnots.getKnotMultiplicities();
    // Each distinct knot is added as many times as its multiplicity. Knots [0, 1] with
    // multiplicities [4, 4] give 0,0,0,0,1,1,1,1. Multiplicities are read by the knot's index, so
    // that list needs at least as many entries as there are knots.
    for (int i = 0; i < knots.size(); i++) {
      for (int multiplicity = 0; multiplicity < knotMultiplicities.get(i).getValue().intValue(); multiplicity++) {
        builder.addKnot(knots.get(i).getValue());
      }
    }

    List<TLinIfcCartesianPoint> controlPoints = aIfcBSplineCurveWithKnots.getControlPointsList();
    for (TLinIfcCartesianPoint controlPoint : controlPoints) {
      Point3d point = TLcdIFCGeometricUtil.toPoint(controlPoint);
      builder.addControlPoint(point.x, point.y, point.z);
    }

    try {
      fContourComponents.add(builder.build());
    } catch (BIMException e) {
      LOGGER.debug("Couldn''t convert {0} into a ParametricBSPCurve: {1}",
                   aIfcBSplineCurveWithKnots,
                   e.getMessage());
    }
  }

  @Override
  public void visitIfcRationalBSplineCurveWithKnots(TLinIfcRationalBSplineCurveWithKnots aIfcRationalBSplineCurveWithKnots) {
    int degree = aIfcRationalBSplineCurveWithKnots.getDegree().getValue().intValue();
    ParametricBSPCurveBuilder builder = fContext.getBIMBuilders().bspCurveBuilder()
            .withOrder(degree + 1);

    List<TLinIfcParameterValue> knots = aIfcRationalBSplineCurveWithKnots.getKnots();
    List<TLinIfcInteger> knotMultiplicities = aIfcRationalBSplineCurveWithKnots.getKnotMultiplicities();
    // The knot vector is expanded by multiplicity in the same way as for the non-rational curve.
    for (int i = 0; i < knots.size(); i++) {
      for (int multiplicity = 0; multiplicity < knotMultiplicities.get(i).getValue().intValue(); multiplicity++) {
        builder.addKnot(knots.get(i).getValue());
      }
    }

    List<TLinIfcCartesianPoint> controlPoints = aIfcRationalBSplineCurveWithKnots.getControlPointsList();
    List<TLinIfcReal> weights = aIfcRationalBSplineCurveWithKnots.getWeightsData();

    // Weight i is paired with control point i, so the weights list must be at least as long as the
    // control point list.
    for (int i = 0; i < controlPoints.size(); i++) {
      Point3d point = TLcdIFCGeometricUtil.toPoint(controlPoints.get(i));
      double weight = weights.get(i).getValue();
      builder.addWeightedControlPoint(point.x, point.y, point.z, weight);
    }

    try {
      fContourComponents.add(builder.build());
    } catch (BIMException e) {
      LOGGER.debug("Couldn''t convert {0} into a ParametricBSPCurve: {1}",
                   aIfcRationalBSplineCurveWithKnots,
                   e.getMessage());
    }
  }

  @Override
  public void visitIfcCircle(TLinIfcCircle aIfcCircle) {
    try {
      // A bare circle has no trims and a true sense, so no start or end angle is set and no
      // reversal happens, giving a full circle.
      addEllipseContour(aIfcCircle, null, null, true);
    } catch (BIMException e) {
      LOGGER.debug("Couldn''t convert {0} into a ParametricEllipse: {1}",
                   aIfcCircle,
                   e.getMessage());
    }
  }

  @Override
  public void visitIfcEllipse(TLinIfcEllipse aIfcEllipse) {
    try {
      // A bare ellipse is built as a full, untrimmed ellipse, just like a bare circle.
      addEllipseContour(aIfcEllipse, null, null, true);
    } catch (BIMException e) {
      LOGGER.debug("Couldn''t convert {0} into a ParametricEllipse: {1}",
                   aIfcEllipse,
                   e.getMessage());
    }
  }

  @Override
  public void visitIfcTrimmedCurve(TLinIfcTrimmedCurve aIfcTrimmedCurve) {
    boolean senseAgreement = aIfcTrimmedCurve.getSenseAgreement().getValue();
    // Each trim set is reduced to one select, preferring a parameter value unless the master
    // representation asks for something else.
    ILinIfcTrimmingSelect trim1 = getTrimmingSelect(aIfcTrimmedCurve.getTrim1(), aIfcTrimmedCurve.getMasterRepresentation());
    ILinIfcTrimmingSelect trim2 = getTrimmingSelect(aIfcTrimmedCurve.getTrim2(), aIfcTrimmedCurve.getMasterRepresentation());

    ALinIfcCurve basisCurve = aIfcTrimmedCurve.getBasisCurve();
    if (basisCurve instanceof TLinIfcCircle) {
      try {
        addEllipseContour((TLinIfcCircle) basisCurve, trim1, trim2, senseAgreement);
      } catch (BIMException e) {
        LOGGER.debug("Couldn''t convert {0} into a ParametricEllipse: {1}",
                     aIfcTrimmedCurve,
                     e.getMessage());
      }
    } else if (basisCurve instanceof TLinIfcEllipse) {
      try {
        addEllipseContour((TLinIfcEllipse) basisCurve, trim1, trim2, senseAgreement);
      } catch (BIMException e) {
        LOGGER.debug("Couldn''t convert {0} into a ParametricEllipse: {1}",
                     aIfcTrimmedCurve,
                     e.getMessage());
      }
    } else if (basisCurve instanceof TLinIfcLine) {
      TLinIfcLine line = (TLinIfcLine) basisCurve;
      Vector3d direction = TLcdIFCGeometricUtil.toVector(line.getDir().getOrientation());

      Point3d pnt1 = getPointOfLine(line, trim1);
      Point3d pnt2 = getPointOfLine(line, trim2);

      // lineDirection tells whether going from trim1 to trim2 follows the line's direction vector.
      // With direction (1,0,0), pnt1 at x=0 and pnt2 at x=5, the dot product is 5, so it is true.
      // Coincident trims give 0, which counts as false.
      boolean lineDirection = direction.dot(new Vector3d(pnt2.x - pnt1.x,
                                                         pnt2.y - pnt1.y,
                                                         pnt2.z - pnt1.z)) > 0;

      ParametricLineBuilder builder = fContext.getBIMBuilders().lineBuilder()
              .forFeature(fContext.getFeatureId());

      // Whichever trim comes first, the line runs along the direction vector when senseAgreement
      // is true and against it when false. With direction (1,0,0), pnt1 at x=5 and pnt2 at x=0,
      // lineDirection is false; with sense true, the line runs from 0 to 5.
      if (lineDirection == senseAgreement) {
        builder.start(pnt1).end(pnt2);
      } else {
        builder.start(pnt2).end(pnt1);
      }

      try {
        fContourComponents.add(builder.build());
      } catch (BIMException e) {
        LOGGER.debug("Couldn''t convert {0} into a ParametricLine: {1}",
                     aIfcTrimmedCurve,
                     e.getMessage());
      }
    } else if (basisCurve instanceof TLinIfcPolyline) {
      TLinIfcPolyline polyline = (TLinIfcPolyline) basisCurve;
      List<TLinIfcCartesianPoint> points = polyline.getPoints();
      // Only a two-point polyline is treated as a straight line; longer polylines, or trims that
      // are not cartesian points, are rejected.
      if (points.size() != 2) {
        throw new UnsupportedEntityException(aIfcTrimmedCurve, basisCurve);
      }
      if (!(trim1 instanceof TLinIfcCartesianPoint) || !(trim2 instanceof TLinIfcCartesianPoint)) {
        throw new UnsupportedEntityException(aIfcTrimmedCurve, basisCurve);
      }

      Point3d startPnt = TLcdIFCGeometricUtil.toPoint(points.get(0));
      Point3d endPnt = TLcdIFCGeometricUtil.toPoint(points.get(1));
      // The vector from the first to the second polyline point takes the place of a line's
      // direction in the same sense test as above.
      Vector3d direction = new Vector3d(endPnt.x - startPnt.x, endPnt.y - startPnt.y, endPnt.z - startPnt.z);

      Point3d pnt1 = TLcdIFCGeometricUtil.toPoint((TLinIfcCartesianPoint) trim1);
      Point3d pnt2 = TLcdIFCGeometricUtil.toPoint((TLinIfcCartesianPoint) trim2);

      boolean lineDirection = direction.dot(new Vector3d(pnt2.x - pnt1.x, pnt2.y - pnt1.y, pnt2.z - pnt1.z)) > 0;

      ParametricLineBuilder builder = fContext.getBIMBuilders().lineBuilder()
              .forFeature(fContext.getFeatureId());

      if (lineDirection == senseAgreement) {
        builder.start(pnt1).end(pnt2);
      } else {
        builder.start(pnt2).end(pnt1);
      }

      try {
        fContourComponents.add(builder.build());
      } catch (BIMException e) {
        LOGGER.debug("Couldn''t convert {0} into a ParametricLine: {1}",
                     aIfcTrimmedCurve,
                     e.getMessage());
      }
    } else if (basisCurve instanceof TLinIfcBSplineCurveWithKnots) {
      //todo: use trimming info
      basisCurve.accept(this);
    } else {
      // Any other basis curve type is rejected.
      throw new UnsupportedEntityException(aIfcTrimmedCurve, basisCurve);
    }
  }

  /**
   * Returns a point on the given line.
   *
   * @param aLine the line on which the point needs to lie
   * @param aTrim the trimming select that defines the point on the line
   * @return the point on the given line at which the given trimming select value is attached
   */
  private Point3d getPointOfLine(TLinIfcLine aLine, ILinIfcTrimmingSelect aTrim) {
    // A cartesian trim is already a point. Any other select is cast to a parameter value, so other
    // select types throw ClassCastException.
    if (aTrim instanceof TLinIfcCartesianPoint) {
      return TLcdIFCGeometricUtil.toPoint((TLinIfcCartesianPoint) aTrim);
    }
    // aTrim is a parameter value
    TLinIfcVector dir = aLine.getDir();
    double magnitude = dir.getMagnitude().getValue();
    double parameter = ((TLinIfcParameterValue) aTrim).getValue();

    Vector3d orientation = TLcdIFCGeometricUtil.toVector(dir.getOrientation());
    // Normalizing removes the orientation's own length, so only magnitude times parameter sets the
    // distance. Pnt (1,0,0), orientation (0,2,0), magnitude 3 and parameter 2 give (1,6,0).
    orientation.normalize();
    orientation.scale(magnitude * parameter);
    Point3d pnt = TLcdIFCGeometricUtil.toPoint(aLine.getPnt());
    pnt.add(orientation);
    return pnt;
  }

  @Override
  public void visitIfcIndexedPolyCurve(TLinIfcIndexedPolyCurve aIfcIndexedPolyCurve) {
    TLcdIFCParametricContourComponentVisitor$IfcCartesianPointListVisitor pointListVisitor =
            new TLcdIFCParametricContourComponentVisitor$IfcCartesianPointListVisitor();
    // Points are resolved once, before segments are read, so every segment indexes into the same
    // list.
    aIfcIndexedPolyCurve.getPoints().accept(pointListVisitor);
    List<Point3d> points = pointListVisitor.getPoints();

    // Without segments, all points form one line string in list order.
    if (aIfcIndexedPolyCurve.getSegments() == null) {
      // without segments, all points form a single line string
      ParametricLineStringBuilder builder = fContext.getBIMBuilders().lineStringBuilder()
              .forFeature(fContext.getFeatureId());
      points.forEach(builder::addPoint);

      try {
        fContourComponents.add(builder.build());
      } catch (BIMException e) {
        LOGGER.debug("Couldn''t convert {0} into a ParametricLineString: {1}",
                     aIfcIndexedPolyCurve,
                     e.getMessage());
      }
    } else {
      TLcdIFCParametricContourComponentVisitor$IfcSegmentIndexVisitor segmentIndexVisitor =
              new TLcdIFCParametricContourComponentVisitor$IfcSegmentIndexVisitor(fContext, points);
      for (ILinIfcSegmentIndexSelect segment : aIfcIndexedPolyCurve.getSegments()) {
        try {
          segment.accept(segmentIndexVisitor);
        } catch (UnsupportedEntityException e) {
          // An unsupported segment type is rethrown against the whole poly curve. Components the
          // helper already built are discarded, because addAll below never runs.
          throw new UnsupportedEntityException(aIfcIndexedPolyCurve);
        }
      }
      // Components are added only after every segment has been visited without an unsupported
      // type.
      fContourComponents.addAll(segmentIndexVisitor.getContourComponents());
    }
  }

  private void addEllipseContour(TLinIfcCircle aCircle,
                                 ILinIfcTrimmingSelect aTrim1,
                                 ILinIfcTrimmingSelect aTrim2,
                                 Boolean aSameSense) throws BIMException {
    // A circle is an ellipse whose two semi-axes both equal the radius.
    double r = aCircle.getRadius().getValue();
    addEllipseContour(aCircle, r, r, aTrim1, aTrim2, aSameSense);
  }

  private void addEllipseContour(TLinIfcEllipse aEllipse,
                                 ILinIfcTrimmingSelect aTrim1,
                                 ILinIfcTrimmingSelect aTrim2,
                                 Boolean aSameSense) throws BIMException {
    double r1 = aEllipse.getSemiAxis1().getValue().doubleValue();
    double r2 = aEllipse.getSemiAxis2().getValue().doubleValue();
    addEllipseContour(aEllipse, r1, r2, aTrim1, aTrim2, aSameSense);
  }

  private void addEllipseContour(ALinIfcConic aConic,
                                 double aR1,
                                 double aR2,
                                 ILinIfcTrimmingSelect aTrim1,
                                 ILinIfcTrimmingSelect aTrim2,
                                 Boolean aSameSense) throws BIMException {
    // The placement matrix is used here only to bring cartesian trims into the conic's local
    // frame; the built geometry is moved separately at the end.
    Matrix4d transform = TLcdIFCTransformationMatrixUtil.getTransformationMatrix(aConic.getPosition());

    // The conic is built in its local frame, centred at the origin in the XY plane with the first
    // semi-axis along X.
    ParametricEllipseBuilder builder = fContext.getBIMBuilders().ellipseBuilder()
            .forFeature(fContext.getFeatureId())
            .center(0, 0, 0)
            .normal(0, 0, 1)
            .xAxis(1, 0, 0)
            .semiAxis1(aR1)
            .semiAxis2(aR2);

    // When the sense is false, the trims are swapped so that the builder runs from trim2 to trim1.
    // The reversal below then makes the final curve start at trim1 and travel backwards.
    ILinIfcTrimmingSelect trimStart = aSameSense ? aTrim1 : aTrim2;
    ILinIfcTrimmingSelect trimEnd = aSameSense ? aTrim2 : aTrim1;

    // NaN marks a missing start trim; NaN never equals endAngle, so that case gets no full-turn
    // adjustment.
    double startAngle = Double.NaN;
    if (trimStart != null) {
      startAngle = getAngleForEllipse(trimStart, transform, aR1);
      builder.startAngle(startAngle);
    }
    if (trimEnd != null) {
      double endAngle = getAngleForEllipse(trimEnd, transform, aR1);
      // Equal start and end angles mean a closed ellipse rather than an empty arc; both trims at 0
      // rad give 0 to 2π. The test is exact double equality.
      if (startAngle == endAngle) {
        endAngle += 2. * Math.PI;
      }
      builder.endAngle(endAngle);
    }

    BimComponent component = builder.build();
    // Reversal is applied in the local frame, before the placement transform.
    if (!aSameSense) {
      component = fContext.getBIMBuilders().reversedCurveBuilder()
              .forFeature(fContext.getFeatureId()).curve(component).build();
    }
    // Moves the local-frame component into the conic's placement.
    component = TLcdIFCParametricObjectUtils.transform(component, aConic.getPosition(), fContext);

    fContourComponents.add(component);
  }

  private ILinIfcTrimmingSelect getTrimmingSelect(Set<ILinIfcTrimmingSelect> aSelects,
                                                  ELinIfcTrimmingPreference aMasterRepresentation) {
    // A missing or empty trim set yields null, which addEllipseContour treats as untrimmed at that
    // end.
    if (aSelects == null || aSelects.isEmpty()) {
      return null;
    }
    ELinIfcTrimmingPreference preference = aMasterRepresentation;
    // A missing or UNSPECIFIED master representation is treated as PARAMETER.
    if (preference == null || preference == ELinIfcTrimmingPreference.UNSPECIFIED) {
      preference = ELinIfcTrimmingPreference.PARAMETER;
    }

    ILinIfcTrimmingSelect first = null;
    // Under PARAMETER, the first parameter value found in iteration order is returned at once.
    // Otherwise the variable is overwritten on each pass, so the element iterated last is
    // returned; a one-element set returns that element either way.
    for (ILinIfcTrimmingSelect select : aSelects) {
      first = select;
      if (preference == ELinIfcTrimmingPreference.PARAMETER && select instanceof TLinIfcParameterValue) {
        return select;
      }
    }
    return first;
  }

  private double getAngleForEllipse(ILinIfcTrimmingSelect aSelect, Matrix4d aTransformation, double aRadius) {
    if (aSelect instanceof TLinIfcParameterValue) {
      // A parameter trim is taken as an angle and converted through fContext.toRadians.
      return fContext.toRadians(((TLinIfcParameterValue) aSelect).getValue());
    }
    // A cartesian trim is mapped into the conic's local frame by the inverse of the placement
    // matrix.
    TLinIfcCartesianPoint cp = (TLinIfcCartesianPoint) aSelect;
    Point3d pnt = TLcdIFCGeometricUtil.toPoint(cp);
    Matrix4d transformation = new Matrix4d();
    transformation.invert(aTransformation);
    transformation.transform(pnt);

    // For a local point x = a·cos t, y = b·sin t, acos(x / a) recovers t in [0, π], and a negative
    // y mirrors it into (π, 2π). The point (0, -b) gives π/2, then 3π/2. Clamping to [-1, 1] keeps
    // acos defined when rounding pushes x/a slightly past 1.
    double angle = Math.acos(Math.max(-1, Math.min(1, pnt.x / aRadius)));
    if (pnt.y < 0) {
      angle = 2 * Math.PI - angle;
    }
    return angle;
  }
}
