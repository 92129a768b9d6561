/*
 * Walks IFC curve and loop entities as a visitor and turns each supported kind into parametric BIM
 * components (line strings, lines, B-spline curves, ellipses and reversed curves), appending them
 * to one list owned by the visitor. Composite curves, composite segments and edge loops recurse by
 * creating a fresh visitor per child, reading its list, and copying or reversing those entries
 * into this list, so orientation flags are applied where child output is merged. Edge curves and
 * trimmed curves are reduced to a basis curve plus trims, which are resolved to points or angles
 * before the line or ellipse builder runs. When a builder throws BIMException the failure is
 * logged at debug level and that component is skipped, while unsupported entity kinds throw
 * UnsupportedEntityException.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import com.luciad.internal.bim.model.geometry.parametric.BimComponent;
import com.luciad.internal.bim.model.geometry.parametric.ParametricBSPCurveBuilder;
import com.luciad.internal.bim.model.geometry.parametric.ParametricReversedCurve;
import com.luciad.internal.bim.model.geometry.parametric.ParametricCurveReverser;
import com.luciad.internal.bim.model.geometry.parametric.ParametricEllipseBuilder;
import com.luciad.internal.bim.model.geometry.parametric.ParametricLineBuilder;
import com.luciad.internal.bim.model.geometry.parametric.ParametricLineStringBuilder;
import com.luciad.internal.bim.model.BIMException;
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
 * Converts a curve into a list of parametric contour components.
 */
class TLcdIFCParametricContourComponentVisitor
    extends TLcdModelVisitorBase {

  private static final Logger LOGGER = LoggerFactory.getLogger(TLcdIFCParametricContourComponentVisitor.class);

  /**
   * Supplies the builders, the feature id and the angle conversion; child visitors are given the
   * same context.
   */
  private final TLcdIFCContext fContext;
  /**
   * Output in visit order; it is never cleared, so visiting several entities with one visitor
   * accumulates all their components.
   */
  private final List<BimComponent> fContourComponents = new ArrayList<BimComponent>();

  public TLcdIFCParametricContourComponentVisitor(TLcdIFCContext aContext) {
    fContext = aContext;
  }

  /**
   * Returns the live list rather than a copy; visitIfcCompositeCurveSegment relies on this when it
   * reverses a child's list in place.
   */
  public List<BimComponent> getContourComponents() {
    return fContourComponents;
  }

  @Override
  public void visitIfcCurve(ALinIfcCurve aCurve) {
    // The generic curve entity is rejected with an exception rather than silently producing no
    // components.
    throw new UnsupportedEntityException(aCurve);
  }

  @Override
  public void visitIfcCompositeCurve(TLinIfcCompositeCurve aCurve) {
    List<TLinIfcCompositeCurveSegment> segments = aCurve.getSegments();
    // A composite curve without a segment list contributes nothing.
    if (segments == null) {
      return;
    }

    for (TLinIfcCompositeCurveSegment segment : segments) {
      // Each segment dispatches back to this visitor, so segment components are appended in
      // segment order.
      segment.accept(this);
    }
  }

  @Override
  public void visitIfcCompositeCurveSegment(TLinIfcCompositeCurveSegment aSegment) {
    // A separate visitor collects the parent curve's components on their own, so they can be
    // reversed as a group before joining this list.
    TLcdIFCParametricContourComponentVisitor visitor = new TLcdIFCParametricContourComponentVisitor(fContext);
    aSegment.getParentCurve().accept(visitor);
    List<BimComponent> contourComponents = visitor.getContourComponents();
    if (aSegment.isSameSense()) {
      fContourComponents.addAll(contourComponents);
    } else {
      // A reversed segment must flip both the order and the direction of its components: child
      // output A, B becomes reverse(B), reverse(A). Reversing in place is harmless because the
      // child visitor is discarded.
      Collections.reverse(contourComponents);
      for (BimComponent contourComponent : contourComponents) {
        try {
          ParametricCurveReverser reverser = fContext.getBIMBuilders().reversedCurveBuilder().featureId(fContext.getFeatureId());
          contourComponent = reverser.curve(contourComponent).build();
          fContourComponents.add(contourComponent);
        } catch (BIMException e) {
          // A component that fails to reverse is dropped while the rest are still added, so the
          // contour can end up with a gap.
          LOGGER.debug("Couldn''t reverse contour {0}: {1}", aSegment.getParentCurve(), e.getMessage());
        }
      }
    }
  }

  @Override
  public void visitIfcPolyLoop(TLinIfcPolyLoop aLoop) {
    ParametricLineStringBuilder lineStringBuilder = fContext.getBIMBuilders().lineStringBuilder().featureId(fContext.getFeatureId());
    List<TLinIfcCartesianPoint> p = aLoop.getPolygon();
    for (TLinIfcCartesianPoint point : p) {
      Point3d p3d = TLcdIFCGeometricUtil.toPoint(point);
      lineStringBuilder.addPoint(p3d);
    }
    // Closes the loop by repeating the first point, so a loop of points P0..Pn yields P0..Pn,P0;
    // an empty polygon list fails here with IndexOutOfBoundsException.
    Point3d p3d = TLcdIFCGeometricUtil.toPoint(p.get(0));
    lineStringBuilder.addPoint(p3d);
    try {
      fContourComponents.add(lineStringBuilder.build());
    } catch (BIMException e) {
      LOGGER.debug("Couldn''t convert {0} into a ParametricLineString: {1}", aLoop, e.getMessage());
    }
  }

  @Override
  public void visitIfcEdgeLoop(TLinIfcEdgeLoop aLoop) {
    // Unlike composite segments, edge order is kept; only each component of a reversed edge is
    // turned around.
    for (TLinIfcOrientedEdge edge : aLoop.getEdgeList()) {
      boolean sameSense = edge.isOrientation();
      // A fresh visitor per edge keeps each edge's components apart so its own orientation flag
      // applies only to them.
      TLcdIFCParametricContourComponentVisitor visitor = new TLcdIFCParametricContourComponentVisitor(fContext);
      edge.accept(visitor);
      List<BimComponent> contours = visitor.getContourComponents();
      for (BimComponent contourComponent : contours) {
        if (sameSense) {
          fContourComponents.add(contourComponent);
        } else {
          try {
            ParametricReversedCurve reverse = fContext.getBIMBuilders().reversedCurveBuilder().curve(contourComponent).build();
            fContourComponents.add(reverse);
          } catch (BIMException e) {
            LOGGER.debug("Couldn''t add reversed contour for {0}: {1}", contourComponent, e.getMessage());
          }
        }
      }
    }
  }

  @Override
  public void visitIfcEdgeCurve(TLinIfcEdgeCurve aCurve) {
    TLinIfcVertex s = aCurve.getEdgeStart();
    TLinIfcVertex e = aCurve.getEdgeEnd();
    // Without point vertices there is nothing to trim at, so the edge geometry is visited whole
    // and the edge's sense flag is not used.
    if (!(s instanceof TLinIfcVertexPoint) || !(e instanceof TLinIfcVertexPoint)) {
      aCurve.getEdgeGeometry().accept(this);
      return;
    }

    ALinIfcCurve geometry = aCurve.getEdgeGeometry();
    // An already trimmed geometry is unwrapped to its basis curve so the vertex points, not its
    // own trims, bound the edge.
    if (geometry instanceof TLinIfcTrimmedCurve) {
      geometry = ((TLinIfcTrimmedCurve) geometry).getBasisCurve();
    }

    TLinIfcTrimmedCurve trimmedCurve = new TLinIfcTrimmedCurve();
    // The vertex geometry is cast to a cartesian point; any other geometry type throws
    // ClassCastException.
    Set<ILinIfcTrimmingSelect> startSet = Collections.<ILinIfcTrimmingSelect>singleton((TLinIfcCartesianPoint) ((TLinIfcVertexPoint) s).getVertexGeometry());
    Set<ILinIfcTrimmingSelect> endSet = Collections.<ILinIfcTrimmingSelect>singleton((TLinIfcCartesianPoint) ((TLinIfcVertexPoint) e).getVertexGeometry());
    trimmedCurve.setTrim1(startSet);
    trimmedCurve.setTrim2(endSet);
    trimmedCurve.setBasisCurve(geometry);
    trimmedCurve.setSenseAgreement(aCurve.isSameSense());
    // Each trim set holds one point, so getTrimmingSelect returns that point whatever the
    // preference, and the trimmed-curve logic handles lines and conics alike.
    visitIfcTrimmedCurve(trimmedCurve);
  }

  @Override
  public void visitIfcPolyline(TLinIfcPolyline aPolyline) {
    // Unlike visitIfcPolyLoop, the point list is copied as is and is not closed.
    ParametricLineStringBuilder lineStringBuilder = fContext.getBIMBuilders().lineStringBuilder().featureId(fContext.getFeatureId());
    for (TLinIfcCartesianPoint point : aPolyline.getPoints()) {
      Point3d p3d = TLcdIFCGeometricUtil.toPoint(point);
      lineStringBuilder.addPoint(p3d);
    }

    try {
      fContourComponents.add(lineStringBuilder.build());
    } catch (BIMException e) {
      LOGGER.debug("Couldn''t convert {0} into a ParametricLineString: {1}", aPolyline, e.getMessage());
    }
  }

  @Override
  public void visitIfcBezierCurve(TLinIfcBezierCurve aCurve) {
    // A Bezier curve of degree d equals a B-spline of order d+1 with a clamped knot vector of d+1
    // zeros and d+1 ones; for degree 3 that is order 4 with knots 0,0,0,0,1,1,1,1. The control
    // point count is passed on to the builder unchecked.
    int ncp = aCurve.getDegree() + 1;
    ParametricBSPCurveBuilder curveBuilder = fContext.getBIMBuilders().bspCurveBuilder().featureId(fContext.getFeatureId())
            .order(ncp);
    for (int i = 0; i < ncp; i++) {
      curveBuilder.addKnot(0.0);
    }
    for (int i = 0; i < ncp; i++) {
      curveBuilder.addKnot(1.0);
    }
    for (TLinIfcCartesianPoint point : aCurve.getControlPointsList()) {
      Point3d p3d = TLcdIFCGeometricUtil.toPoint(point);
      curveBuilder.addControlPoint(p3d.x, p3d.y, p3d.z);
    }

    try {
      fContourComponents.add(curveBuilder.build());
    } catch (BIMException e) {
      LOGGER.debug("Couldn''t convert {0} into a ParametricBSPCurve: {1}", aCurve, e.getMessage());
    }
  }

  @Override
  public void visitIfcRationalBezierCurve(TLinIfcRationalBezierCurve aCurve) {
    int ncp = aCurve.getDegree() + 1;
    ParametricBSPCurveBuilder curveBuilder = fContext.getBIMBuilders().bspCurveBuilder().featureId(fContext.getFeatureId())
            .order(ncp);
    for (int i = 0; i < ncp; i++) {
      curveBuilder.addKnot(0.0);
    }
    for (int i = 0; i < ncp; i++) {
      curveBuilder.addKnot(1.0);
    }
    // Weights are read by the same index as control points, so fewer weights than points throws
    // IndexOutOfBoundsException.
    List<TLinIfcCartesianPoint> points = aCurve.getControlPointsList();
    List<Double> weights = aCurve.getWeightsData();
    for (int i = 0; i < points.size(); i++) {
      Point3d p3d = TLcdIFCGeometricUtil.toPoint(points.get(i));
      curveBuilder.addWeightedControlPoint(p3d.x, p3d.y, p3d.z, weights.get(i));
    }

    try {
      fContourComponents.add(curveBuilder.build());
    } catch (BIMException e) {
      LOGGER.debug("Couldn''t convert {0} into a ParametricBSPCurve: {1}", aCurve, e.getMessage());
    }
  }

  @Override
  public void visitIfcCircle(TLinIfcCircle aCircle) {
    try {
      // Null trims leave both angles unset and a true sense skips reversal, giving an untrimmed
      // circle.
      addEllipseContour(aCircle, null, null, true);
    } catch (BIMException e) {
      LOGGER.debug("Couldn''t convert {0} into a ParametricEllipse: {1}", aCircle, e.getMessage());
    }
  }

  @Override
  public void visitIfcEllipse(TLinIfcEllipse anEllipse) {
    try {
      addEllipseContour(anEllipse, null, null, true);
    } catch (BIMException e) {
      LOGGER.debug("Couldn''t convert {0} into a ParametricEllipse: {1}", anEllipse, e.getMessage());
    }
  }

  @Override
  public void visitIfcTrimmedCurve(TLinIfcTrimmedCurve aCurve) {
    boolean sameSense = aCurve.isSenseAgreement();
    // The curve's master representation decides whether a point trim or a parameter trim is used
    // when both are present.
    ILinIfcTrimmingSelect t1 = getTrimmingSelect(aCurve.getTrim1(), aCurve.getMasterRepresentation());
    ILinIfcTrimmingSelect t2 = getTrimmingSelect(aCurve.getTrim2(), aCurve.getMasterRepresentation());
    ALinIfcCurve curve = aCurve.getBasisCurve();
    if (curve instanceof TLinIfcCircle) {
      try {
        addEllipseContour((TLinIfcCircle) curve, t1, t2, sameSense);
      } catch (BIMException e) {
        LOGGER.debug("Couldn''t convert {0} into a ParametricEllipse: {1}", aCurve, e.getMessage());
      }
    } else if (curve instanceof TLinIfcEllipse) {
      try {
        addEllipseContour((TLinIfcEllipse) curve, t1, t2, sameSense);
      } catch (BIMException e) {
        LOGGER.debug("Couldn''t convert {0} into a ParametricEllipse: {1}", aCurve, e.getMessage());
      }
    } else if (curve instanceof TLinIfcLine) {

      // End point has to be in this direction (parameters start - end)
      TLinIfcLine basis = (TLinIfcLine) curve;
      Vector3d dir = TLcdIFCGeometricUtil.toVector(basis.getDir().getOrientation());
      Point3d p1 = getPointOfLine(basis, t1);
      Point3d p2 = getPointOfLine(basis, t2);
      // Tests whether t2 lies ahead of t1 along the line direction. With the start/end choice
      // below, the line always runs along the direction when sense agrees and against it
      // otherwise: for dir (1,0,0), p1 (5,0,0), p2 (2,0,0) the dot is -3, and with sameSense true
      // the line goes (2,0,0) to (5,0,0). Coincident points give a dot of 0 and count as not the
      // same direction.
      boolean sameDir = dir.dot(new Vector3d(p2.x - p1.x, p2.y - p1.y, p2.z - p1.z)) > 0D;

      ParametricLineBuilder lineBuilder = fContext.getBIMBuilders().lineBuilder().featureId(fContext.getFeatureId());
      if (sameDir == sameSense) {
        lineBuilder.start(p1).end(p2);
      } else {
        lineBuilder.start(p2).end(p1);
      }
      try {
        fContourComponents.add(lineBuilder.build());
      } catch (BIMException e) {
        LOGGER.debug("Couldn''t convert {0} into a ParametricLine: {1}", aCurve, e.getMessage());
      }
    } else if (curve instanceof TLinIfcPolyline) {
      TLinIfcPolyline polyline = (TLinIfcPolyline) curve;
      List<TLinIfcCartesianPoint> points = polyline.getPoints();
      // Only a single-segment polyline is handled, because its two points define the direction
      // used below.
      if (points.size() != 2) {
        throw new UnsupportedEntityException(aCurve, curve);
      }

      // Parameter trims are not mapped onto a polyline, so both trims must be points.
      if (!(t1 instanceof TLinIfcCartesianPoint) || !(t2 instanceof TLinIfcCartesianPoint)) {
        throw new UnsupportedEntityException(aCurve, curve);
      }

      // This assumes that the polyline is actually in this direction (parameters start - end)
      Point3d p1 = TLcdIFCGeometricUtil.toPoint(points.get(0));
      Point3d p2 = TLcdIFCGeometricUtil.toPoint(points.get(1));
      // The direction runs from the polyline's first to second point and is then compared with the
      // trim points exactly as in the line case.
      Vector3d dir = new Vector3d(p2.x - p1.x, p2.y - p1.y, p2.z - p1.z);
      p1 = TLcdIFCGeometricUtil.toPoint((TLinIfcCartesianPoint) t1);
      p2 = TLcdIFCGeometricUtil.toPoint((TLinIfcCartesianPoint) t2);

      boolean sameDir = dir.dot(new Vector3d(p2.x - p1.x, p2.y - p1.y, p2.z - p1.z)) > 0D;
      ParametricLineBuilder lineBuilder = fContext.getBIMBuilders().lineBuilder().featureId(fContext.getFeatureId());
      if (sameDir == sameSense) {
        lineBuilder.start(p1).end(p2);
      } else {
        lineBuilder.start(p2).end(p1);
      }
      try {
        fContourComponents.add(lineBuilder.build());
      } catch (BIMException e) {
        LOGGER.debug("Couldn''t convert {0} into a ParametricLine: {1}", aCurve, e.getMessage());
      }
    } else if (curve instanceof TLinIfcBezierCurve) {
      // The whole Bezier curve is added; t1, t2 and sameSense are not used in this branch.
      curve.accept(this);
    } else {
      throw new UnsupportedEntityException(aCurve, curve);
    }

  }

  /**
   * Calculates the point on line that corresponds with the given trimming select.
   */
  private Point3d getPointOfLine(TLinIfcLine line, ILinIfcTrimmingSelect select) {
    if (select instanceof TLinIfcCartesianPoint) {
      // A point trim is returned as given and is not projected onto the line.
      return TLcdIFCGeometricUtil.toPoint((TLinIfcCartesianPoint) select);
    } else {
      // A parameter t gives pnt + normalize(orientation) * magnitude * t; for pnt (1,0,0),
      // orientation (0,2,0), magnitude 3 and t 2 the result is (1,6,0).
      TLinIfcVector dir = line.getDir();
      final double dirMagnitude = dir.getMagnitude().getValue();
      final double dirMultiplier = ((TLinIfcParameterValue) select).getValue();
      Vector3d vector = TLcdIFCGeometricUtil.toVector(dir.getOrientation());
      vector.normalize();
      vector.scale(dirMagnitude * dirMultiplier);
      Point3d point = TLcdIFCGeometricUtil.toPoint(line.getPnt());
      point.add(vector);
      return point;
    }
  }

  private void addEllipseContour(TLinIfcCircle circle, ILinIfcTrimmingSelect t1, ILinIfcTrimmingSelect t2, Boolean sameSense) throws BIMException {
    // A circle is an ellipse with both semi-axes equal to the radius.
    double radius = circle.getRadius().getValue();
    addEllipseContour(circle, radius, radius, t1, t2, sameSense);
  }

  private void addEllipseContour(TLinIfcEllipse ellipse, ILinIfcTrimmingSelect t1, ILinIfcTrimmingSelect t2, Boolean sameSense) throws BIMException {
    addEllipseContour(ellipse, ellipse.getSemiAxis1().getValue(), ellipse.getSemiAxis2().getValue(), t1, t2, sameSense);
  }

  private void addEllipseContour(ALinIfcConic entity, double sa1, double sa2, ILinIfcTrimmingSelect t1, ILinIfcTrimmingSelect t2, Boolean sameSense) throws BIMException {
    // The ellipse is built in a local frame (origin centre, x axis, z normal) and moved by this
    // position only at the end; point trims are brought into that frame with the inverse of the
    // same matrix.
    Matrix4d transform = TLcdIFCTransformationMatrixUtil.getTransformationMatrix(entity.getPosition());
    // NaN when there is no start trim, so the equal-angle test below is false and a lone end angle
    // is never widened.
    double angle1 = Double.NaN;

    ParametricEllipseBuilder parametricEllipseBuilder = fContext.getBIMBuilders().ellipseBuilder().featureId(fContext.getFeatureId())
            .center(0, 0, 0)
            .normal(0, 0, 1)
            .xAxis(1, 0, 0)
            .semiAxis1(sa1)
            .semiAxis2(sa2);

    // With disagreeing sense the ellipse is built from t2's angle to t1's angle and then reversed,
    // so the result starts at t1.
    ILinIfcTrimmingSelect start = sameSense ? t1 : t2;
    ILinIfcTrimmingSelect end = sameSense ? t2 : t1;

    if (start != null) {
      angle1 = getAngleForEllipse(start, transform, sa1);
      parametricEllipseBuilder.startAngle(angle1);
    }
    if (end != null) {
      double angle2 = getAngleForEllipse(end, transform, sa1);
      // Equal angles mean the trims coincide; adding 2π makes the end one full turn later, e.g.
      // 0.5 to 0.5+2π, instead of a zero-length arc.
      if (angle1 == angle2) { // Ellipse or circle only parts with angle 1 == angle 2 have to be drawn as full ellipses
        angle2 += Math.PI * 2;
      }
      parametricEllipseBuilder.endAngle(angle2);
    }

    BimComponent e = parametricEllipseBuilder.build();
    if (!sameSense) {
      ParametricCurveReverser builder = fContext.getBIMBuilders().reversedCurveBuilder()
              .featureId(fContext.getFeatureId());
      e = builder.curve(e).build();
    }
    // The position transform is applied after any reversal, to the final component.
    e = TLcdIFCParametricObjectUtils.transform(e, entity.getPosition(), fContext);
    fContourComponents.add(e);
  }

  /**
   * Return trim element according to trim preference, fallback parameter representation.
   */
  private ILinIfcTrimmingSelect getTrimmingSelect(Set<ILinIfcTrimmingSelect> trims, ELinIfcTrimmingPreference preference) {
    // No trims yields null, which leaves the matching angle unset in addEllipseContour.
    if (trims == null || trims.isEmpty()) {
      return null;
    }
    if (preference == null || preference == ELinIfcTrimmingPreference.UNSPECIFIED) {
      // An unspecified preference is treated as a parameter preference.
      preference = ELinIfcTrimmingPreference.PARAMETER;
    }
    ILinIfcTrimmingSelect result = null;
    // Returns the first parameter value when parameters are preferred; otherwise the last element
    // in the set's iteration order is returned, which is then also the fallback when no parameter
    // value exists.
    for (ILinIfcTrimmingSelect trim : trims) {
      result = trim;
      if (preference == ELinIfcTrimmingPreference.PARAMETER && trim instanceof TLinIfcParameterValue) {
        return trim;
      }
    }
    return result;
  }

  /**
   * Calculates the angle on the ellipse that corresponds with the given trimming select.
   *
   * @param trim           The trimming select, a parameter value or a cartesian point
   * @param transformation Transformation matrix of the ellipse
   * @param ellipseAxis1   First semi-axis of the ellipse
   *
   * @return The angle between the trim and the ellipse representation
   */
  private double getAngleForEllipse(ILinIfcTrimmingSelect trim, Matrix4d transformation, double ellipseAxis1) {
    if (trim instanceof TLinIfcParameterValue) {
      // The context converts the parameter value into radians.
      return fContext.toRadians(((TLinIfcParameterValue) trim).getValue());
    } else {
      Point3d point3d = TLcdIFCGeometricUtil.toPoint((TLinIfcCartesianPoint) trim);
      Matrix4d inv = new Matrix4d();
      inv.invert(transformation);
      inv.transform(point3d);
      // The following code calculates the angle between the transformed point and the X-axis of the ellipse.
      double angle = Math.acos(Math.max(-1, Math.min(1, point3d.x / ellipseAxis1)));
      // acos only returns 0..π, so points below the x axis are mirrored; for a = 2 and a local
      // point (1, -1.7), acos(0.5) = π/3 becomes 5π/3.
      if (point3d.y < 0) {
        // If the value is negative take the mirror image
        angle = 2 * Math.PI - angle;
      }
      return angle;
    }
  }
}
