package com.luciad.internal.format.ifc.ifc4;

import com.luciad.internal.bim.core.BIMException;
import com.luciad.internal.bim.core.geometry.construction.ThreePointArcBuilder;
import com.luciad.internal.bim.core.geometry.parametric.BimComponent;
import com.luciad.internal.bim.core.geometry.parametric.ParametricBSPCurveBuilder;
import com.luciad.internal.bim.core.geometry.parametric.ParametricEllipseBuilder;
import com.luciad.internal.bim.core.geometry.parametric.ParametricLineBuilder;
import com.luciad.internal.bim.core.geometry.parametric.ParametricLineStringBuilder;
import com.luciad.internal.bim.core.geometry.parametric.ParametricReversedCurve;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.hiranabe.vecmath.Matrix4d;
import org.hiranabe.vecmath.Point3d;
import org.hiranabe.vecmath.Vector3d;

/**
 * Visitor that converts IFC curve entities into parametric contour components.
 */
class TLcdIFCParametricContourComponentVisitor extends TLcdModelVisitorBase {
  static final Logger LOGGER = LoggerFactory.getLogger(TLcdIFCParametricContourComponentVisitor.class);

  private final TLcdIFCContext fContext;
  private final List<BimComponent> fContourComponents = new ArrayList<>();

  public TLcdIFCParametricContourComponentVisitor(TLcdIFCContext aContext) {
    fContext = aContext;
  }

  /**
   * This returns the live list, so callers see later additions and can change the collected
   * contour.
   */
  public List<BimComponent> getContourComponents() {
    return fContourComponents;
  }

  @Override
  public void visitIfcCurve(ALinIfcCurve aCurve) {
    // Curve types without a dedicated visit method end up here, and throwing stops the whole
    // conversion instead of silently dropping the curve.
    throw new UnsupportedEntityException(aCurve);
  }

  @Override
  public void visitIfcCompositeCurve(TLinIfcCompositeCurve aCompositeCurve) {
    List<TLinIfcCompositeCurveSegment> segments = aCompositeCurve.getSegments();
    // A null segment list gives no components instead of an error.
    if (segments == null) {
      return;
    }
    for (TLinIfcCompositeCurveSegment segment : segments) {
      segment.accept(this);
    }
  }

  @Override
  public void visitIfcCompositeCurveSegment(TLinIfcCompositeCurveSegment aCompositeCurveSegment) {
    //visiting a IfcCompositeCurveSegment will actually visit the underlying parent curve,
    //but taking into account the 'sense' value of the segment
    TLcdIFCParametricContourComponentVisitor curvevisitor = new TLcdIFCParametricContourComponentVisitor(fContext);
    aCompositeCurveSegment.getParentCurve().accept(curvevisitor);
    List<BimComponent> segmentComponents = curvevisitor.getContourComponents();
    if (aCompositeCurveSegment.getSameSense().getValue()) {
      fContourComponents.addAll(segmentComponents);
    } else {
      //create reversed version of the parametric contour components, in reverse order
      Collections.reverse(segmentComponents);
      for (BimComponent component : segmentComponents) {
        try {
          // A component that cannot be reversed is logged and dropped, so the composite curve then
          // has a gap and the other segments are still kept.
          BimComponent reversed = fContext.getBIMBuilders().getCurveReverserBuilder().create(fContext.getFeatureId()).reverse(component).build();
          fContourComponents.add(reversed);
        } catch (BIMException e) {
          LOGGER.debug("Couldn''t reverse contour {0}: {1}", new Object[]{aCompositeCurveSegment.getParentCurve(), e.getMessage()});
        }
      }
    }
  }

  @Override
  public void visitIfcPolyLoop(TLinIfcPolyLoop aPolyLoop) {
    ParametricLineStringBuilder builder = fContext.getBIMBuilders().getLineStringBuilder().create(fContext.getFeatureId());
    List<TLinIfcCartesianPoint> polygon = aPolyLoop.getPolygon();

    //collect all points in the polygon
    for (TLinIfcCartesianPoint IfcCartesianPoint : polygon) {
      builder.addPoint(TLcdIFCGeometricUtil.toPoint(IfcCartesianPoint));
    }

    //add first point as last point in order to "close" the polygon
    builder.addPoint(TLcdIFCGeometricUtil.toPoint(polygon.get(0)));

    try {
      fContourComponents.add(builder.build());
    } catch (BIMException e) {
      LOGGER.debug("Couldn''t convert {0} into a ParametricLineString: {1}", new Object[]{aPolyLoop, e.getMessage()});
    }
  }

  @Override
  public void visitIfcEdgeLoop(TLinIfcEdgeLoop aEdgeloop) {
    for (TLinIfcOrientedEdge edge : aEdgeloop.getEdgeList()) {
      boolean fwd = edge.getOrientation().getValue();

      //visit the edge with a new visitor to collect the components
      TLcdIFCParametricContourComponentVisitor tempVisitor = new TLcdIFCParametricContourComponentVisitor(fContext);
      edge.accept(tempVisitor);
      List<BimComponent> components = tempVisitor.getContourComponents();

      for (BimComponent component : components) {
        if (fwd) {
          fContourComponents.add(component);
        } else {
          try {
            //'reverse' the edge by creating a reversed parametric curve
            ParametricReversedCurve reversedCurve = fContext.getBIMBuilders().getCurveReverserBuilder().create(fContext.getFeatureId()).reverse(component).build();
            fContourComponents.add(reversedCurve);
          } catch (BIMException e) {
            LOGGER.debug("Couldn''t add reversed contour for {0}: {1}", new Object[]{component, e.getMessage()});
          }
        }
      }
    }
  }

  @Override
  public void visitIfcEdgeCurve(TLinIfcEdgeCurve aEdgeCurve) {
    TLinIfcVertex start = aEdgeCurve.getEdgeStart();
    TLinIfcVertex end = aEdgeCurve.getEdgeEnd();

    // Only when both vertices carry a point can the edge be rebuilt as a trimmed curve. The vertex
    // geometry is cast to a cartesian point, so any other point type fails with a
    // ClassCastException.
    if (start instanceof TLinIfcVertexPoint && end instanceof TLinIfcVertexPoint) {
      //in case we have vertices with a point, we can convert this into a trimmed curve with the points as trimmed points

      //take the basis curve in case the geometry is a trimmed curve, since we will use it as a basis curve later on
      ALinIfcCurve edgeGeometry = aEdgeCurve.getEdgeGeometry();
      // The basis is unwrapped so the edge vertices replace the curve's own trims instead of
      // trimming an already trimmed curve.
      if (edgeGeometry instanceof TLinIfcTrimmedCurve) {
        edgeGeometry = ((TLinIfcTrimmedCurve) edgeGeometry).getBasisCurve();
      }

      TLinIfcTrimmedCurve tempTrimmedCurve = new TLinIfcTrimmedCurve();
      tempTrimmedCurve.setTrim1(Collections.<ILinIfcTrimmingSelect>singleton((TLinIfcCartesianPoint) ((TLinIfcVertexPoint) start).getVertexGeometry()));
      tempTrimmedCurve.setTrim2(Collections.<ILinIfcTrimmingSelect>singleton((TLinIfcCartesianPoint) ((TLinIfcVertexPoint) end).getVertexGeometry()));
      tempTrimmedCurve.setBasisCurve(edgeGeometry);
      tempTrimmedCurve.setSenseAgreement(aEdgeCurve.getSameSense());

      // This is called directly rather than through accept, because the temporary trimmed curve
      // exists only inside this method.
      visitIfcTrimmedCurve(tempTrimmedCurve);
    } else {
      //in any other case we fall back to only the basic geometry of the edge
      aEdgeCurve.getEdgeGeometry().accept(this);
    }
  }

  @Override
  public void visitIfcPolyline(TLinIfcPolyline aPolyline) {
    ParametricLineStringBuilder builder = fContext.getBIMBuilders().getLineStringBuilder().create(fContext.getFeatureId());
    List<TLinIfcCartesianPoint> points = aPolyline.getPoints();

    //collect the points
    for (TLinIfcCartesianPoint point : points) {
      builder.addPoint(TLcdIFCGeometricUtil.toPoint(point));
    }

    try {
      fContourComponents.add(builder.build());
    } catch (BIMException e) {
      LOGGER.debug("Couldn''t convert {0} into a ParametricLineString: {1}", new Object[]{aPolyline, e.getMessage()});
    }
  }

  @Override
  public void visitIfcBSplineCurveWithKnots(TLinIfcBSplineCurveWithKnots aBSplineCurveWithKnots) {
    // The builder takes the order, which is the degree plus one, so a cubic of degree 3 has order
    // 4.
    ParametricBSPCurveBuilder builder = fContext.getBIMBuilders().getBSPCurveBuilder().createWithOrder(aBSplineCurveWithKnots.getDegree().getValue() + 1);

    //collect knots
    List<TLinIfcParameterValue> knots = aBSplineCurveWithKnots.getKnots();
    List<TLinIfcInteger> multiplicities = aBSplineCurveWithKnots.getKnotMultiplicities();
    for (int i = 0; i < knots.size(); i++) {
      // Each knot is repeated by its multiplicity, so knots [0, 1] with multiplicities [3, 3] add
      // 0,0,0,1,1,1. The knot and multiplicity lists are read by the same index, so they must have
      // equal length.
      for (int j = 0; j < multiplicities.get(i).getValue(); j++) {
        builder.addKnot(knots.get(i).getValue());
      }
    }

    //collect control points
    List<TLinIfcCartesianPoint> controlPoints = aBSplineCurveWithKnots.getControlPointsList();
    for (TLinIfcCartesianPoint controlPoint : controlPoints) {
      Point3d point = TLcdIFCGeometricUtil.toPoint(controlPoint);
      builder.addControlPoint(point.x, point.y, point.z);
    }

    try {
      fContourComponents.add(builder.build());
    } catch (BIMException e) {
      LOGGER.debug("Couldn''t convert {0} into a ParametricBSPCurve: {1}", new Object[]{aBSplineCurveWithKnots, e.getMessage()});
    }
  }

  @Override
  public void visitIfcRationalBSplineCurveWithKnots(TLinIfcRationalBSplineCurveWithKnots aRationalBSplineCurveWithKnots) {
    ParametricBSPCurveBuilder builder = fContext.getBIMBuilders().getBSPCurveBuilder().createWithOrder(aRationalBSplineCurveWithKnots.getDegree().getValue() + 1);

    //collect knots
    List<TLinIfcParameterValue> knots = aRationalBSplineCurveWithKnots.getKnots();
    List<TLinIfcInteger> multiplicities = aRationalBSplineCurveWithKnots.getKnotMultiplicities();
    for (int i = 0; i < knots.size(); i++) {
      for (int j = 0; j < multiplicities.get(i).getValue(); j++) {
        builder.addKnot(knots.get(i).getValue());
      }
    }

    //collect control points and weight factors
    List<TLinIfcCartesianPoint> controlPoints = aRationalBSplineCurveWithKnots.getControlPointsList();
    List<TLinIfcReal> weights = aRationalBSplineCurveWithKnots.getWeightsData();
    // Weights are read by control point index, so the weights list needs at least as many entries
    // as there are control points.
    for (int i = 0; i < controlPoints.size(); i++) {
      TLinIfcCartesianPoint controlPoint = controlPoints.get(i);
      Point3d point = TLcdIFCGeometricUtil.toPoint(controlPoint);
      builder.addWeightedControlPoint(point.x, point.y, point.z, weights.get(i).getValue());
    }

    try {
      fContourComponents.add(builder.build());
    } catch (BIMException e) {
      LOGGER.debug("Couldn''t convert {0} into a ParametricBSPCurve: {1}", new Object[]{aRationalBSplineCurveWithKnots, e.getMessage()});
    }
  }

  @Override
  public void visitIfcCircle(TLinIfcCircle aCircle) {
    try {
      addEllipseContour(aCircle, null, null, true);
    } catch (BIMException e) {
      LOGGER.debug("Couldn''t convert {0} into a ParametricEllipse: {1}", new Object[]{aCircle, e.getMessage()});
    }
  }

  @Override
  public void visitIfcEllipse(TLinIfcEllipse aEllipse) {
    try {
      addEllipseContour(aEllipse, null, null, true);
    } catch (BIMException e) {
      LOGGER.debug("Couldn''t convert {0} into a ParametricEllipse: {1}", new Object[]{aEllipse, e.getMessage()});
    }
  }

  @Override
  public void visitIfcTrimmedCurve(TLinIfcTrimmedCurve aTrimmedCurve) {
    boolean fwd = aTrimmedCurve.getSenseAgreement().getValue();
    ELinIfcTrimmingPreference preference = aTrimmedCurve.getMasterRepresentation();
    ILinIfcTrimmingSelect trim1 = getTrimmingSelect(aTrimmedCurve.getTrim1(), preference);
    ILinIfcTrimmingSelect trim2 = getTrimmingSelect(aTrimmedCurve.getTrim2(), preference);
    ALinIfcCurve basisCurve = aTrimmedCurve.getBasisCurve();

    if (basisCurve instanceof TLinIfcCircle) {
      try {
        addEllipseContour((TLinIfcCircle) basisCurve, trim1, trim2, fwd);
      } catch (BIMException e) {
        LOGGER.debug("Couldn''t convert {0} into a ParametricEllipse: {1}", new Object[]{aTrimmedCurve, e.getMessage()});
      }
    } else if (basisCurve instanceof TLinIfcEllipse) {
      try {
        addEllipseContour((TLinIfcEllipse) basisCurve, trim1, trim2, fwd);
      } catch (BIMException e) {
        LOGGER.debug("Couldn''t convert {0} into a ParametricEllipse: {1}", new Object[]{aTrimmedCurve, e.getMessage()});
      }
    } else if (basisCurve instanceof TLinIfcLine) {
      TLinIfcLine line = (TLinIfcLine) basisCurve;

      TLinIfcVector dir = line.getDir();
      Vector3d dirVector = TLcdIFCGeometricUtil.toVector(dir.getOrientation());
      Point3d point1 = getPointOfLine(line, trim1);
      Point3d point2 = getPointOfLine(line, trim2);
      Vector3d trimVector = new Vector3d(point2.x - point1.x, point2.y - point1.y, point2.z - point1.z);
      //if the dot product is positive, the trim segment direction is aligned with the line direction.
      //if it is negative, the trim segment is opposite to the line direction.
      boolean aligned = dirVector.dot(trimVector) > 0;

      ParametricLineBuilder builder = fContext.getBIMBuilders().getLineBuilder().create(fContext.getFeatureId());

      //if the direction is opposite to the trim sense XOR the orientation is opposite: reverse the points
      //(XOR comment: two negative orientations flip each other back to positive (which results in the same output as no negative orientation),
      //and one negative orientation results in a negative output).
      if (aligned == fwd) {
        builder.setStartPoint(point1).setEndPoint(point2);
      } else {
        builder.setStartPoint(point2).setEndPoint(point1);
      }

      try {
        fContourComponents.add(builder.build());
      } catch (BIMException e) {
        LOGGER.debug("Couldn''t convert {0} into a ParametricLine: {1}", new Object[]{aTrimmedCurve, e.getMessage()});
      }
    } else if (basisCurve instanceof TLinIfcPolyline) {
      TLinIfcPolyline polyline = (TLinIfcPolyline) basisCurve;
      List<TLinIfcCartesianPoint> points = polyline.getPoints();
      // Only a two point polyline maps onto one line between the trims, and only point trims can
      // be placed on it, because parameter values are not interpreted here.
      if (points.size() != 2) {
        //if there are not exactly 2 points, we cannot map this to a single line segment
        throw new UnsupportedEntityException(aTrimmedCurve, basisCurve);
      }

      if (!(trim1 instanceof TLinIfcCartesianPoint)
          || !(trim2 instanceof TLinIfcCartesianPoint)) {
        throw new UnsupportedEntityException(aTrimmedCurve, basisCurve);
      }

      Point3d pl1 = TLcdIFCGeometricUtil.toPoint(points.get(0));
      Point3d pl2 = TLcdIFCGeometricUtil.toPoint(points.get(1));
      Vector3d plVector = new Vector3d(pl2.x - pl1.x, pl2.y - pl1.y, pl2.z - pl1.z);
      Point3d point1 = TLcdIFCGeometricUtil.toPoint((TLinIfcCartesianPoint) trim1);
      Point3d point2 = TLcdIFCGeometricUtil.toPoint((TLinIfcCartesianPoint) trim2);
      Vector3d trimVector = new Vector3d(point2.x - point1.x, point2.y - point1.y, point2.z - point1.z);
      //if the dot product is positive, the trim segment direction is aligned with the line direction.
      //if it is negative, the trim segment is opposite to the line direction.
      boolean aligned = plVector.dot(trimVector) > 0;

      ParametricLineBuilder builder = fContext.getBIMBuilders().getLineBuilder().create(fContext.getFeatureId());

      //if the direction is opposite to the trim sense XOR the orientation is opposite: reverse the points
      //(XOR comment: two negative orientations flip each other back to positive (which results in the same output as no negative orientation),
      //and one negative orientation results in a negative output).
      if (aligned == fwd) {
        builder.setStartPoint(point1).setEndPoint(point2);
      } else {
        builder.setStartPoint(point2).setEndPoint(point1);
      }

      try {
        fContourComponents.add(builder.build());
      } catch (BIMException e) {
        LOGGER.debug("Couldn''t convert {0} into a ParametricLine: {1}", new Object[]{aTrimmedCurve, e.getMessage()});
      }
    } else if (basisCurve instanceof TLinIfcBSplineCurveWithKnots) {
      //the trimming is ignored for B-spline curves: the full basis curve is used
      basisCurve.accept(this);
    } else {
      //unsupported trimmed curve
      throw new UnsupportedEntityException(aTrimmedCurve, basisCurve);
    }
  }

  /**
   * A cartesian point trim is used as is. Otherwise the trim must be a parameter value, and the
   * point is pnt plus the normalized direction times magnitude times parameter. For example pnt
   * (1,0,0), orientation (2,0,0), magnitude 3 and parameter 2 give (7,0,0).
   */
  private Point3d getPointOfLine(TLinIfcLine aLine, ILinIfcTrimmingSelect aTrimSelect) {
    if (aTrimSelect instanceof TLinIfcCartesianPoint) {
      return TLcdIFCGeometricUtil.toPoint(((TLinIfcCartesianPoint) aTrimSelect));
    } else {
      TLinIfcVector dir = aLine.getDir();
      double mag = dir.getMagnitude().getValue();

      double parameterValue = ((TLinIfcParameterValue) aTrimSelect).getValue();
      Vector3d dirVector = TLcdIFCGeometricUtil.toVector(dir.getOrientation());
      dirVector.normalize();
      dirVector.scale(mag * parameterValue);

      Point3d point = TLcdIFCGeometricUtil.toPoint(aLine.getPnt());
      point.add(dirVector);
      return point;
    }
  }

  @Override
  public void visitIfcIndexedPolyCurve(TLinIfcIndexedPolyCurve aIndexedPolyCurve) {
    IfcCartesianPointListVisitor cartesianPointListVisitor = new IfcCartesianPointListVisitor();
    aIndexedPolyCurve.getPoints().accept(cartesianPointListVisitor);

    List<Point3d> points = cartesianPointListVisitor.getPoints();

    List<ILinIfcSegmentIndexSelect> segments = aIndexedPolyCurve.getSegments();
    // The segment list is optional, and when it is absent all points are joined in order.
    if (segments == null) {
      //without segments, all points form a single line string
      ParametricLineStringBuilder lineStringBuilder = fContext.getBIMBuilders().getLineStringBuilder().create(fContext.getFeatureId());
      points.forEach(lineStringBuilder::addPoint);
      try {
        fContourComponents.add(lineStringBuilder.build());
      } catch (BIMException e) {
        LOGGER.debug("Couldn''t convert {0} into a ParametricLineString: {1}", new Object[]{aIndexedPolyCurve, e.getMessage()});
      }
    } else {
      //loop through the segments providing the indexes of the points of the line sequence
      IfcSegmentIndexVisitor segmentVisitor = new IfcSegmentIndexVisitor(fContext, points);
      for (ILinIfcSegmentIndexSelect select : aIndexedPolyCurve.getSegments()) {
        try {
          select.accept(segmentVisitor);
        } catch (UnsupportedEntityException e) {
          //if we cannot handle the segment select, we cannot handle the entire polycurve
          throw new UnsupportedEntityException(aIndexedPolyCurve);
        }
      }

      fContourComponents.addAll(segmentVisitor.getContourComponents());
    }
  }

  private void addEllipseContour(TLinIfcCircle aCircle, ILinIfcTrimmingSelect aTrim1, ILinIfcTrimmingSelect aTrim2, Boolean aSense)
      throws BIMException {
    double radius = aCircle.getRadius().getValue();
    addEllipseContour(aCircle, radius, radius, aTrim1, aTrim2, aSense);
  }

  private void addEllipseContour(TLinIfcEllipse aEllipse, ILinIfcTrimmingSelect aTrim1, ILinIfcTrimmingSelect aTrim2, Boolean aSense)
      throws BIMException {
    addEllipseContour(aEllipse, aEllipse.getSemiAxis1().getValue(), aEllipse.getSemiAxis2().getValue(), aTrim1, aTrim2, aSense);
  }

  private void addEllipseContour(ALinIfcConic aConic, double aSemiAxis1Val, double aSemiAxis2Val, ILinIfcTrimmingSelect aTrim1, ILinIfcTrimmingSelect aTrim2, Boolean aSense)
      throws BIMException {
    Matrix4d transform = TLcdIFCTransformationMatrixUtil.getTransformationMatrix(aConic.getPosition());

    ParametricEllipseBuilder builder = fContext.getBIMBuilders().getEllipseBuilder().create(fContext.getFeatureId())
                                               .setCenter(0, 0, 0).setNormal(0, 0, 1).setXAxis(1, 0, 0)
                                               .setSemiAxis1(aSemiAxis1Val).setSemiAxis2(aSemiAxis2Val);

    // When the sense is reversed the trims are swapped so the arc is still built counterclockwise
    // from the lower to the higher trim, and the whole arc is reversed after building. For example
    // trims 0 and pi/2 with a false sense build the arc 0 to pi/2 and then reverse it.
    ILinIfcTrimmingSelect startTrim = aSense ? aTrim1 : aTrim2;
    ILinIfcTrimmingSelect endTrim = aSense ? aTrim2 : aTrim1;

    // NaN marks a missing start trim, so the equality check against the end angle below cannot
    // match.
    double startAngle = Double.NaN;
    if (startTrim != null) {
      startAngle = getAngleForEllipse(startTrim, transform, aSemiAxis1Val);
      builder.setStartAngle(startAngle);
    }

    if (endTrim != null) {
      double endAngle = getAngleForEllipse(endTrim, transform, aSemiAxis1Val);

      // If the ellipse is in fact a full circle, the start and end angle are identical.
      // So, if they are, add a full circle to the end angle to have a start/end difference of 2 pi.
      if (startAngle == endAngle) {
        endAngle += Math.PI * 2;
      }

      builder.setEndAngle(endAngle);
    }

    BimComponent component = builder.build();

    // The reversal is done in the local frame, before the placement transform, so it runs along
    // the built arc and not along a transformed copy.
    if (!aSense) {
      component = fContext.getBIMBuilders().getCurveReverserBuilder().create(fContext.getFeatureId()).reverse(component).build();
    }

    // The ellipse is first built at the origin with normal +z and x axis +x, and only here is it
    // moved by the conic's placement. That is why the angles above are taken in local coordinates.
    component = TLcdIFCParametricObjectUtils.transform(component, aConic.getPosition(), fContext);

    fContourComponents.add(component);
  }

  /**
   * Returns null for a null or empty set. A null or UNSPECIFIED preference is treated as
   * PARAMETER. The first parameter value is returned when the preference is PARAMETER. Otherwise
   * every select is walked and the last one iterated is returned, so with more than one candidate
   * the result depends on the set's iteration order.
   */
  private ILinIfcTrimmingSelect getTrimmingSelect(Set<ILinIfcTrimmingSelect> aSelects, ELinIfcTrimmingPreference aTrimmingPreference) {
    if (aSelects == null || aSelects.isEmpty()) {
      return null;
    }

    ELinIfcTrimmingPreference preference = aTrimmingPreference;
    if (preference == null || preference == ELinIfcTrimmingPreference.UNSPECIFIED) {
      preference = ELinIfcTrimmingPreference.PARAMETER;
    }

    ILinIfcTrimmingSelect firstFoundSelect = null;

    Iterator<ILinIfcTrimmingSelect> iterator = aSelects.iterator();
    while (iterator.hasNext()) {
      ILinIfcTrimmingSelect select = iterator.next();
      // This is overwritten on every pass, so after the loop it holds the last select iterated and
      // not the first.
      firstFoundSelect = select;

      if (preference == ELinIfcTrimmingPreference.PARAMETER) {
        if (select instanceof TLinIfcParameterValue) {
          return select;
        }
      }
    }

    //in case no preferred select was found, return the last one iterated
    return firstFoundSelect;
  }

  private double getAngleForEllipse(ILinIfcTrimmingSelect aTrim, Matrix4d aTransform, double aSemiAxis1Val) {
    //parameter values are converted to radians by the context
    if (aTrim instanceof TLinIfcParameterValue) {
      return fContext.toRadians(((TLinIfcParameterValue) aTrim).getValue());
    }

    //for points, derive point angle relative to quadrant
    Point3d tmpPoint = TLcdIFCGeometricUtil.toPoint(((TLinIfcCartesianPoint) aTrim));
    Matrix4d inverse = new Matrix4d();
    inverse.invert(aTransform);
    inverse.transform(tmpPoint);

    // The point is mapped into the conic's local frame so the ellipse sits at the origin with its
    // first semi axis along x. x divided by the first semi axis gives the cosine of the angle,
    // clamped to [-1, 1] so rounding past the axis end cannot make acos return NaN. For example a
    // local point (0, -2) on a circle of radius 2 gives acos(0) = pi/2, and the negative y turns
    // it into 3pi/2.
    double tmpAngle = Math.acos(Math.max(-1, Math.min(1, tmpPoint.x / aSemiAxis1Val)));
    // acos only covers 0 to pi, so points below the x axis are mirrored into pi to 2pi to keep
    // angles unique over the full turn.
    if (tmpPoint.y < 0) {
      tmpAngle = 2 * Math.PI - tmpAngle;
    }

    return tmpAngle;
  }

  /**
   * Collects a list of Point3d from one of the points IFC types.
   */
  static class IfcCartesianPointListVisitor extends TLcdModelVisitorBase {
    private final List<Point3d> fPoints = new ArrayList<>();

    public IfcCartesianPointListVisitor() {
    }

    public List<Point3d> getPoints() {
      return fPoints;
    }

    @Override
    public void visitIfcCartesianPointList3D(TLinIfcCartesianPointList3D aCartesianPointList3D) {
      List<List<TLinIfcLengthMeasure>> coordList = aCartesianPointList3D.getCoordList();
      // Every coordinate tuple must have at least three values. Extra values are ignored.
      for (List<TLinIfcLengthMeasure> points : coordList) {
        double x = points.get(0).getValue();
        double y = points.get(1).getValue();
        double z = points.get(2).getValue();
        fPoints.add(new Point3d(x, y, z));
      }
    }

    @Override
    public void visitIfcCartesianPointList2D(TLinIfcCartesianPointList2D aCartesianPointList2D) {
      List<List<TLinIfcLengthMeasure>> coordList = aCartesianPointList2D.getCoordList();
      for (List<TLinIfcLengthMeasure> points : coordList) {
        double x = points.get(0).getValue();
        double y = points.get(1).getValue();
        // 2D points are lifted to z = 0 so that 2D and 3D lists feed the same builders.
        fPoints.add(new Point3d(x, y, 0));
      }
    }

    @Override
    public void visitIfcCartesianPointList(ALinIfcCartesianPointList aCartesianPointList) {
      throw new UnsupportedEntityException(aCartesianPointList);
    }
  }

  /**
   * Collects a list of BimComponents constructed from the given list of Point3d and the supported IfcSegmentIndexSelects.
   */
  static class IfcSegmentIndexVisitor extends TLcdModelVisitorBase {
    private final TLcdIFCContext fContext;
    private final List<Point3d> fPoints;
    private final List<BimComponent> fContourComponents = new ArrayList<>();

    IfcSegmentIndexVisitor(TLcdIFCContext aContext, List<Point3d> aPoints) {
      fContext = aContext;
      fPoints = aPoints;
    }

    public List<BimComponent> getContourComponents() {
      return fContourComponents;
    }


    @Override
    public void visitIfcLineIndex(TLinIfcLineIndex aLineIndex) {
      List<TLinIfcPositiveInteger> index = aLineIndex.getValue();
      ParametricLineStringBuilder lineStringBuilder = fContext.getBIMBuilders().getLineStringBuilder().create(fContext.getFeatureId());
      // Segment indices are 1-based, so subtracting 1 maps index 1 to the first collected point.
      // An index beyond the point count throws IndexOutOfBoundsException.
      index.forEach(idx -> lineStringBuilder.addPoint(fPoints.get(idx.getValue() - 1)));

      try {
        fContourComponents.add(lineStringBuilder.build());
      } catch (BIMException e) {
        LOGGER.debug("Couldn''t convert {0} into a ParametricLineString: {1}", new Object[]{aLineIndex, e.getMessage()});
      }
    }

    @Override
    public void visitIfcArcIndex(TLinIfcArcIndex aArcIndex) {
      List<TLinIfcPositiveInteger> index = aArcIndex.getValue();
      // An arc index holds exactly three 1-based indices: start, a point on the arc, and end.
      Point3d point1 = fPoints.get(index.get(0).getValue() - 1);
      Point3d point2 = fPoints.get(index.get(1).getValue() - 1);
      Point3d point3 = fPoints.get(index.get(2).getValue() - 1);
      ThreePointArcBuilder arcBuilder = fContext.getBIMBuilders().getArcBuilder().create(fContext.getFeatureId())
                                                .setPoints(point1, point2, point3);

      try {
        fContourComponents.add(arcBuilder.buildArc());
      } catch (BIMException e) {
        LOGGER.debug("Couldn''t convert {0} into a ParametricEllipse: {1}", new Object[]{aArcIndex, e.getMessage()});
        // If the arc cannot be built, for example from collinear points, the same indices are
        // drawn as a two-segment line string so the contour keeps its extent.
        TLinIfcLineIndex tmpLineIndex = new TLinIfcLineIndex();
        tmpLineIndex.setValue(index);
        //if the arc fails to be added as arc, we try to draw a line through the three points to at least offer some sort of visual indication of the missing contour
        visitIfcLineIndex(tmpLineIndex);
      }
    }

    @Override
    public void visitIfcSegmentIndexSelect(ILinIfcSegmentIndexSelect aSegmentIndexSelect) {
      throw new UnsupportedEntityException();
    }
  }
}
