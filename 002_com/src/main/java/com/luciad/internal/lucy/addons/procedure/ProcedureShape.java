/*
 * Wraps a Procedure as a shape: building runs the path builder over the procedure and collects its
 * output into an element list, a polyline of points and bounds. ProcedureShapeBuilder receives the
 * path builder's callbacks and writes into this shape's package-visible lists and bounds, and
 * accept later replays the element list to any ProcedureListener. Changing the performance
 * definition or the path builder calls invalidate, which rebuilds everything. Curve queries go to
 * a lazily built line shape, containment tests answer false, and feature calls go to the procedure
 * when it supports features.
 */
package com.luciad.internal.lucy.addons.procedure;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.l;
import com.luciad.internal.shape.q;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolypoint;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.aG;

import java.util.ArrayList;
import java.util.List;

/**
 * A ProcedureShape is an ILcd shape for Procedures.  Based on the Procedure, an AircraftPerformance, and a ProcedurePathBuilder,
 * a ProcedureShape builds a set of Graph Segments and Procedure Legs. Using a ProcedureListener, one can retrieve these segments
 * and use them for the labeling, painting, or envelope construction of a procedure.
 *
 * @see Procedure
 * @see AircraftPerformance
 * @see ProcedurePathBuilder
 */
public class ProcedureShape implements ILcdPolypoint, ILcdCurve, com.luciad.util.ILcdFeatured {

  private final Procedure procedure;

  /**
   * Build-order record of Procedure, ProcedureLeg and PointSegment or ArcSegment objects,
   * decoration segments included, which accept walks.
   */
  final List<Object> elements = new ArrayList<Object>();
  /**
   * Polyline vertices, copied from non-decoration geometry only; pointIndices has one entry per
   * point giving the leg counter at the time it was added.
   */
  final List<ILcdPoint> points = new ArrayList<ILcdPoint>();
  final List<Integer> pointIndices = new ArrayList<Integer>();

  private AircraftPerformance definition;
  private ProcedurePathBuilder pathSource;

  private final ProcedureShapeBuilder builder = new ProcedureShapeBuilder(this);

  /**
   * Set to null by invalidate and created by the builder at the first non-decoration point, so it
   * stays null when the path has none.
   */
  com.luciad.shape.shape3D.ILcd3DEditableBounds bounds = new TLcdXYZBounds();
  /**
   * One instance reused across rebuilds; invalidate moves it to the middle of the new bounds.
   */
  private final ILcd3DEditablePoint focusPoint = new TLcdXYZPoint();

  private final ILcdEllipsoid referenceEllipsoid = l.lLD;

  public ProcedureShape(Procedure inProcedure, AircraftPerformance inDefinition, ProcedurePathBuilder inPathSource) {
    procedure = inProcedure;
    definition = inDefinition;
    pathSource = inPathSource;
    // Building happens at construction, so inPathSource must not be null.
    invalidate();
  }

  public void invalidate() {
    elements.clear();
    points.clear();
    pointIndices.clear();
    bounds = null;

    pathSource.setPerformance(definition);
    pathSource.flyProcedure(procedure, builder);
    // Example: bounds located at (4, 50, 0) with width 2, height 1 and depth 0 give a focus point
    // of (5, 50.5, 0). With no bounds the focus point keeps its previous position.
    if (bounds != null) {
      focusPoint.move3D(bounds.getLocation());
      focusPoint.translate3D(
          bounds.getWidth() / 2,
          bounds.getHeight() / 2,
          bounds.getDepth() / 2
      );
    }
  }

  /**
   * Returns the leg counter stored for a point: since the builder sets it to -1 at startProcedure
   * and adds one at each startLeg, points from the first leg map to 0 and from the second to 1.
   */
  public int getPointIndex(int pointNumber) {
    return pointIndices.get(pointNumber);
  }

  /**
   * Accept visitor for procedure segments.
   * The ProcedureListener receives the elements in the order they were built: procedure, procedure legs and segments.
   *
   * @param listener A ProcedureListener
   */
  public void accept(ProcedureListener listener) {
    for (int i = 0; i < elements.size(); i++) {
      Object element;
      element = elements.get(i);
      // ArcSegment is a subclass of PointSegment, so it must be tested first or arcs would be
      // replayed as plain segments.
      if (element instanceof Procedure) {
        listener.startProcedure((Procedure) element);
      } else if (element instanceof ProcedureLeg) {
        listener.startLeg((ProcedureLeg) element);
      } else if (element instanceof ArcSegment) {
        ArcSegment arc = (ArcSegment) element;
        listener.startAngleArc(arc.getCenter(), arc.getRadius(), arc.getStartAngle(), arc.getEndAngle(), arc.getAngularStep(), arc.getOffset(), arc.getPointType());
        // Points are stored in start/end pairs, so an arc with 6 points gives three calls with
        // sub-indices 0 to 2 and a sequence length of 3.
        for (int j = 0; j < arc.getPointCount() / 2; j++) {
          listener.addAngleArcSegment(arc.getPoint(j * 2), arc.getPoint(j * 2 + 1), j, arc.getPointCount() / 2, arc.getPointType());
        }
        listener.endAngleArc();
      } else if (element instanceof PointSegment) {
        PointSegment segment = (PointSegment) element;
        // A one-point segment comes from the builder's addPoint; others are read as pairs, and
        // integer division drops an unpaired last point.
        if (segment.getPointCount() == 1) {
          listener.addPoint(segment.getPoint(0), segment.getPointType());
        } else {
          for (int j = 0; j < segment.getPointCount() / 2; j++) {
            listener.addSegment(segment.getPoint(j * 2), segment.getPoint(j * 2 + 1), segment.getPointType());
          }
        }
      }
    }
    listener.endProcedure();
  }

  public Procedure getProcedure() {
    return procedure;
  }

  public AircraftPerformance getDefinition() {
    return definition;
  }

  public void setDefinition(AircraftPerformance inDefinition) {
    definition = inDefinition;
    invalidate();
  }

  public ProcedurePathBuilder getPathSource() {
    return pathSource;
  }

  public void setPathSource(ProcedurePathBuilder inPathSource) {
    pathSource = inPathSource;
    invalidate();
  }

  @Override
  public String toString() {
    return procedure.toString();
  }

  @Override
  public ILcdPoint getFocusPoint() {
    return focusPoint;
  }

  @Override
  public boolean contains2D(ILcdPoint inP) {
    return false;
  }

  @Override
  public boolean contains2D(double inX, double inY) {
    return false;
  }

  @Override
  public boolean contains3D(ILcdPoint inP) {
    return false;
  }

  @Override
  public boolean contains3D(double inX, double inY, double inZ) {
    return false;
  }

  @Override
  public Object clone() {
    // The clone rebuilds its path from the same procedure, definition and path builder; it starts
    // with the default line type rather than this shape's.
    return new ProcedureShape(procedure, definition, pathSource);
  }

  @Override
  public com.luciad.shape.ILcdBounds getBounds() {
    // May be null when the built path has no non-decoration point.
    return bounds;
  }

  @Override
  public int getPointCount() {
    return points.size();
  }

  @Override
  public ILcdPoint getPoint(int inPointIndex) throws IndexOutOfBoundsException {
    return points.get(inPointIndex);
  }

  @Override
  public int getFeatureCount() {
    // A procedure without features reports zero features, and getFeature and setFeature then
    // throw.
    return procedure instanceof com.luciad.util.ILcdFeatured ? ((com.luciad.util.ILcdFeatured) procedure).getFeatureCount() : 0;
  }

  @Override
  public Object getFeature(int inFeatureIndex) throws IndexOutOfBoundsException {
    if (procedure instanceof com.luciad.util.ILcdFeatured) {
      return ((com.luciad.util.ILcdFeatured) procedure).getFeature(inFeatureIndex);
    } else {
      throw new IndexOutOfBoundsException("Procedure is not featured! " + procedure.getClass().getName());
    }
  }

  @Override
  public void setFeature(int inFeatureIndex, Object inFeatureValue) throws IllegalArgumentException {
    if (procedure instanceof com.luciad.util.ILcdFeatured) {
      ((com.luciad.util.ILcdFeatured) procedure).setFeature(inFeatureIndex, inFeatureValue);
    } else {
      throw new IllegalArgumentException("Procedure is not featured! " + procedure.getClass().getName());
    }
  }

  @Override
  public boolean canSetFeature(int inFeatureIndex) {
    return procedure instanceof com.luciad.util.ILcdFeatured && ((com.luciad.util.ILcdFeatured) procedure).canSetFeature(inFeatureIndex);
  }

  private q lineShape = null;
  private aG lineType = aG.VcN;

  public void setLineType(aG inType) {
    // Only two line types are accepted; clearing the cache makes the next curve query build a
    // curve of the new type.
    if (inType == aG.VcN || inType == aG.VcO) {
      lineType = inType;
      lineShape = null;
    } else {
      throw new UnsupportedOperationException("This class only supports TLcdLineType.GREATCIRCLE and TLcdLineType.RHUMBLINE as line types.");
    }
  }

  private q getLineShape() {
    q shape = lineShape;

    if (shape == null) {
      if (lineType == aG.VcN) {
        // The factory method is chosen by lineType and given this shape itself; the result is
        // cached in lineShape until setLineType clears it.
        shape = q.b(this, referenceEllipsoid, false, true);
      } else if (lineType == aG.VcO) {
        shape = q.d(this, referenceEllipsoid, false, true);
      } else {
        throw new UnsupportedOperationException("This class only supports TLcdLineType.GREATCIRCLE and TLcdLineType.RHUMBLINE as line types.");
      }

      lineShape = shape;
    }

    return shape;
  }

  @Override
  public void computePointSFCT(double inParam, ILcd3DEditablePoint outResultPoint) {
    getLineShape().computePointSFCT(inParam, outResultPoint);
  }

  @Override
  public ILcdPoint getEndPoint() {
    return getLineShape().getEndPoint();
  }

  @Override
  public double getEndTangent2D() {
    return getLineShape().getEndTangent2D();
  }

  @Override
  public String getInterpolation() {
    return getLineShape().getInterpolation();
  }

  @Override
  public double getLength2D(double inStartParam, double inEndParam) {
    return getLineShape().getLength2D(inStartParam, inEndParam);
  }

  @Override
  public int getLineSegmentIntersectionCount(ILcdPoint inLineSegmentStart, ILcdPoint inLineSegmentEnd) {
    return getLineShape().getLineSegmentIntersectionCount(inLineSegmentStart, inLineSegmentEnd);
  }

  @Override
  public ILcdPoint getStartPoint() {
    return getLineShape().getStartPoint();
  }

  @Override
  public double getStartTangent2D() {
    return getLineShape().getStartTangent2D();
  }

  @Override
  public double getTangent2D(double inParam) {
    return getLineShape().getTangent2D(inParam);
  }

}
