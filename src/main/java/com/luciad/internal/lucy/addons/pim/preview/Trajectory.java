/*
 * Holds the preview geometry of one instrument procedure. The constructor and both setters call
 * invalidate, which hands the inner ProcedureBuilder to the ProcedurePreviewBuilder. The builder
 * records every handler call as an item, so traverse can replay it. For non-decoration legs it
 * also collects the path points, their leg indices and the bounds that set the focus point. Curve
 * queries go to a TLinPointListCurveSupport that is built lazily over this shape with great circle
 * or rhumb line interpolation. Feature calls are forwarded to the procedure when it is featured.
 */
package com.luciad.internal.lucy.addons.pim.preview;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.internal.shape.TLinPointListCurveSupport;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.ILcdFeatured;
import com.luciad.util.TLcdLineType;

import java.util.ArrayList;
import java.util.List;

/**
 * Preview shape for one InstrumentProcedure. The ProcedurePreviewBuilder generates its geometry
 * into this element, and traverse can replay that geometry. As a polyline it exposes only
 * non-decoration path points. Decoration legs are kept for display but are left out of points and
 * bounds.
 */
public class Trajectory implements ILcdCurve, ILcdPolyline, ILcdFeatured {

  /**
   * Final, so a regeneration only ever uses this same procedure; only the performance settings and
   * the calculator can be replaced.
   */
  private final InstrumentProcedure procedure;
  /**
   * Holds InstrumentProcedure, Leg, ArcLeg and ProcedureLeg objects in generation order, and
   * traverse replays them in that order.
   */
  private final List<Object> items = new ArrayList<Object>();
  // Points info
  private final List<ILcdPoint> points = new ArrayList<ILcdPoint>();
  /**
   * Parallel to points, so entry i is the segment index of point i. Both lists are always appended
   * together.
   */
  private final List<Integer> pointSegmentIndices = new ArrayList<Integer>();
  /**
   * Passed to the calculator at every invalidate. Replacing it through setPerformanceSettings
   * regenerates the geometry at once.
   */
  private AircraftPerformance performanceSettings;
  private ProcedurePreviewBuilder geometryCalculator;

  /**
   * Field initializers run before the constructor body, so the builder already exists when the
   * constructor calls invalidate.
   */
  private final ProcedureBuilder builder = new ProcedureBuilder();
  /**
   * Set to null by invalidate and rebuilt by the builder's extendBounds. getBounds returns this
   * field directly, not a copy.
   */
  private ILcd3DEditableBounds bounds = new TLcdXYZBounds();

  /**
   * Moved in place to the bounds center by invalidate. It keeps its previous location when a
   * generation yields no bounds.
   */
  private final ILcd3DEditablePoint fFocusPoint = new TLcdXYZPoint();
  /**
   * Ellipsoid passed to the geodesic or rhumb curve support built in getOrCreateCurveSupport.
   */
  private final ILcdEllipsoid fEllipsoid = TLcdEllipsoid.DEFAULT;

  public Trajectory(InstrumentProcedure aProcedure,
                    AircraftPerformance aAircraftPerformanceSettings,
                    ProcedurePreviewBuilder aGeometryCalculator) {
    procedure = aProcedure;
    performanceSettings = aAircraftPerformanceSettings;
    geometryCalculator = aGeometryCalculator;
    // Geometry is generated at construction, so aGeometryCalculator must not be null.
    invalidate();
  }

  /**
   * Regenerates all geometry from the procedure with the current performance settings. The lists
   * are cleared first because the builder only appends to them.
   */
  public void invalidate() {
    items.clear();
    points.clear();
    pointSegmentIndices.clear();
    // Reset so the builder's first extendBounds starts fresh bounds at that point instead of
    // growing the old ones.
    bounds = null;
    // now generate the preview items
    geometryCalculator.setPerformance(performanceSettings);
    // generateProcedure receives the inner builder as its handler. The builder writes straight
    // into items, points, pointSegmentIndices and bounds of this instance.
    geometryCalculator.generateProcedure(procedure, builder);
    // update focus point
    if (bounds != null) {
      // The focus point is the bounds center. For example, location (10, 20, 0) with width 4,
      // height 6 and depth 0 gives (12, 23, 0).
      fFocusPoint.move3D(bounds.getLocation());
      fFocusPoint.translate3D(bounds.getWidth() / 2, bounds.getHeight() / 2, bounds.getDepth() / 2);
    }
  }

  /**
   * Returns the index of the segment to which the given point belongs.
   *
   * @param aPointIndex the index of a point
   * @return the index of the segment to which the given point belongs
   */
  public int getLegIndex(int aPointIndex) {
    // Points added before the first Leg report -1. For example, beginProcedure, addLeg,
    // addSegment(A, B), addLeg, addSegment(B, C) gives points A, B, C with indices 0, 0, 1.
    return pointSegmentIndices.get(aPointIndex);
  }

  /**
   * Traverses this element, invoking the various handler methods of <code>aHandler</code> to create
   * the elements required to display this Trajectory.
   */
  public void traverse(PathHandler aHandler) {
    // Issues the calls the builder received, but endProcedure is called only once, after all
    // items.
    for (int i = 0; i < items.size(); ++i) {
      // Dispatch is by runtime type. ArcLeg extends ProcedureLeg, so the ArcLeg test must come
      // before the ProcedureLeg test, or arcs would be replayed as plain segments.
      Object item = items.get(i);
      if (item instanceof InstrumentProcedure) {
        aHandler.beginProcedure((InstrumentProcedure) item);
      } else if (item instanceof Leg) {
        aHandler.addLeg((Leg) item);
      } else if (item instanceof ArcLeg) {
        ArcLeg arc = (ArcLeg) item;
        // The arc header is replayed first, then its turns, then endAngleArc. This is the order
        // the builder needs, because addProcedureTurn writes into the arc that addCircularArc
        // created.
        aHandler.addCircularArc(arc.getCenter(), arc.getRadius(), arc.getStartAngle(),
                                       arc.getArcAngle(), arc.getBeginHeight(), arc.getEndHeight(), arc.getLegType());
        // Points are stored in pairs, and with an odd count the last point is not replayed.
        for (int s = 0; s < arc.getPointCount() / 2; s++) {
          // Turn s gets stored points 2s and 2s+1 plus the total turn count. For example, 6 stored
          // points replay as turns 0, 1 and 2 of 3.
          aHandler.addProcedureTurn(arc.getPoint(s * 2), arc.getPoint(s * 2 + 1), s,
                                           arc.getPointCount() / 2, arc.getLegType());
        }
        aHandler.endAngleArc();
      }
      else if (item instanceof ProcedureLeg){
        ProcedureLeg leg = (ProcedureLeg)item;
        // A single-point leg comes from addPoint, and any other count is replayed as consecutive
        // pairs.
        if (leg.getPointCount() == 1){
          aHandler.addPoint(leg.getPoint(0),leg.getLegType());
        } else {
          for (int s = 0; s < leg.getPointCount()/2; s++){
            // Segment s replays points 2s and 2s+1, so a two-point leg from addSegment gives
            // exactly one call.
            aHandler.addSegment(leg.getPoint(s*2), leg.getPoint(s*2+1), leg.getLegType());
          }
        }
      }
    }
    // endProcedure is never stored as an item, because the builder's endProcedure records nothing.
    aHandler.endProcedure();
  }

  public InstrumentProcedure getProcedure() {
    return procedure;
  }

  public AircraftPerformance getPerformanceSettings() {
    return performanceSettings;
  }

  public void setPerformanceSettings(AircraftPerformance aPerformance) {
    // The geometry is regenerated at once, so items, points and bounds already reflect the new
    // settings when this returns.
    performanceSettings = aPerformance;
    invalidate();
  }

  public ProcedurePreviewBuilder getGeometryCalculator() {
    return geometryCalculator;
  }

  public void setGeometryCalculator(ProcedurePreviewBuilder aGeometryCalculator) {
    // invalidate uses the calculator straight away, so a null calculator fails here rather than
    // later.
    geometryCalculator = aGeometryCalculator;
    invalidate();
  }

  @Override
  public String toString() {
    return procedure.toString();
  }

  @Override
  public ILcdPoint getFocusPoint() {
    // The same instance is always returned and invalidate moves it in place.
    return fFocusPoint;
  }

  @Override
  public boolean contains2D(ILcdPoint aILcdPoint) {
    // All four containment checks return false whatever point is given.
    return false;
  }

  @Override
  public boolean contains2D(double v, double v1) {
    return false;
  }

  @Override
  public boolean contains3D(ILcdPoint aILcdPoint) {
    return false;
  }

  @Override
  public boolean contains3D(double v, double v1, double v2) {
    return false;
  }

  @Override
  public Object clone() {
    // The copy regenerates its geometry from the same procedure, performance settings and
    // calculator instances.
    return new Trajectory(procedure, performanceSettings, geometryCalculator);
  }

  @Override
  public ILcdBounds getBounds() {
    // Null when the last generation produced no non-decoration point.
    return bounds;
  }

  @Override
  public int getPointCount() {
    return points.size();
  }

  @Override
  public ILcdPoint getPoint(int aIndex) throws IndexOutOfBoundsException {
    // Indexes only the non-decoration path points, not the items list that traverse replays.
    return points.get(aIndex);
  }

  @Override
  public int getFeatureCount() {
    // Features are those of the procedure. A non-featured procedure has none, and getFeature and
    // setFeature throw for it.
    if (procedure instanceof ILcdFeatured) {
      // This shape stores no features of its own. All feature calls are forwarded to the
      // procedure.
      return ((ILcdFeatured) procedure).getFeatureCount();
    } else {
      return 0;
    }
  }

  @Override
  public Object getFeature(int i) throws IndexOutOfBoundsException {
    if (procedure instanceof ILcdFeatured) {
      return ((ILcdFeatured) procedure).getFeature(i);
    } else {
      throw new IndexOutOfBoundsException("Procedure is not featured! " + procedure.getClass().getName());
    }
  }

  @Override
  public void setFeature(int i, Object o) throws IllegalArgumentException {
    if (procedure instanceof ILcdFeatured) {
      ((ILcdFeatured) procedure).setFeature(i, o);
    } else {
      throw new IllegalArgumentException("Procedure is not featured! " + procedure.getClass().getName());
    }
  }

  @Override
  public boolean canSetFeature(int i) {
    if (procedure instanceof ILcdFeatured) {
      // Returns false for every index when the procedure is not featured, which matches setFeature
      // throwing in that case.
      return ((ILcdFeatured) procedure).canSetFeature(i);
    }
    return false;
  }

  /**
   * Created lazily by getOrCreateCurveSupport and set back to null only by setLineType.
   */
  private TLinPointListCurveSupport curveSupport = null;
  /**
   * The default is great circle, so curve queries use geodesic interpolation until setLineType
   * selects rhumb lines.
   */
  private TLcdLineType lineType = TLcdLineType.GREATCIRCLE;

  /**
   * Sets the curved shape line type preference for this element.
   *
   * @param aLineType the curved shape line type preference
   * @throws UnsupportedOperationException if the specified line type is not <code>TLcdLineType.GREATCIRCLE</code> or <code>TLcdLineType.RHUMBLINE</code>
   */
  public void setLineType(TLcdLineType aLineType) {
    // The constants are compared by identity, so a null line type also fails this test and throws.
    if ((aLineType != TLcdLineType.GREATCIRCLE) && (aLineType != TLcdLineType.RHUMBLINE)) {
      throw new UnsupportedOperationException(
          "This class only supports TLcdLineType.GREATCIRCLE and TLcdLineType.RHUMBLINE as line types.");
    }
    lineType = aLineType;
    // Dropped so the next curve query rebuilds the support for the new line type.
    curveSupport = null;
  }

  /**
   * Builds the curve support over this element's points on first use and caches it until the line
   * type changes.
   */
  private TLinPointListCurveSupport getOrCreateCurveSupport() {
    TLinPointListCurveSupport support = curveSupport;
    // The first curve query after construction or setLineType builds the support, and later
    // queries reuse it.
    if (support == null) {
      if (lineType == TLcdLineType.GREATCIRCLE) {
        // The support is built over this shape itself with fEllipsoid. Both line types pass the
        // same fixed boolean flags.
        support = TLinPointListCurveSupport.createGeodesicSupport(this, fEllipsoid, false, true);
      } else if (lineType == TLcdLineType.RHUMBLINE) {
        support = TLinPointListCurveSupport.createRhumbSupport(this, fEllipsoid, false, true);
      } else {
        // setLineType only stores the two checked types and the default is great circle, so this
        // branch is only a guard.
        throw new UnsupportedOperationException(
            "This class only supports TLcdLineType.GREATCIRCLE and TLcdLineType.RHUMBLINE as line types.");
      }
      curveSupport = support;
    }
    return support;
  }

  @Override
  public void computePointSFCT(double aParam, ILcd3DEditablePoint aPointSFCT) {
    // This and every curve method below delegate to the cached support, so any of them may build
    // it on first use.
    this.getOrCreateCurveSupport().computePointSFCT(aParam, aPointSFCT);
  }

  @Override
  public ILcdPoint getEndPoint() {
    return this.getOrCreateCurveSupport().getEndPoint();
  }

  @Override
  public double getEndTangent2D() {
    return this.getOrCreateCurveSupport().getEndTangent2D();
  }

  @Override
  public String getInterpolation() {
    return this.getOrCreateCurveSupport().getInterpolation();
  }

  @Override
  public double getLength2D(double aParam1, double aParam2) {
    return this.getOrCreateCurveSupport().getLength2D(aParam1, aParam2);
  }

  @Override
  public int getLineSegmentIntersectionCount(ILcdPoint aP1, ILcdPoint aP2) {
    return this.getOrCreateCurveSupport().getLineSegmentIntersectionCount(aP1, aP2);
  }

  @Override
  public ILcdPoint getStartPoint() {
    return this.getOrCreateCurveSupport().getStartPoint();
  }

  @Override
  public double getStartTangent2D() {
    return this.getOrCreateCurveSupport().getStartTangent2D();
  }

  @Override
  public double getTangent2D(double aParam) {
    return this.getOrCreateCurveSupport().getTangent2D(aParam);
  }

  /**
   * Represents a leg made of a single point or of consecutive pairs of points.
   */
  private static class ProcedureLeg {
    /**
     * Decoration legs are still stored and replayed by traverse, but never reach points or bounds.
     */
    private final LegKind legType;
    private final List<ILcdPoint> points = new ArrayList<ILcdPoint>();

    public ProcedureLeg(LegKind aType) {
      legType = aType;
    }

    public LegKind getLegType() {
      return legType;
    }

    public void addPoint(ILcdPoint aPoint) {
      // Stores a new point copied from the argument, so later changes to the caller's point do not
      // alter the leg.
      TLcdXYZPoint p = new TLcdXYZPoint(aPoint);
      points.add(p);
    }

    public int getPointCount() {
      return points.size();
    }

    public ILcdPoint getPoint(int aIndex) {
      return points.get(aIndex);
    }
  }

  /**
   * Represents a circular arc leg.
   */
  private class ArcLeg extends ProcedureLeg {
    /**
     * Copied in the constructor, so later changes to the caller's center do not move the arc.
     */
    private final ILcdPoint center;
    private final double radius;
    private final double startAngle;
    private final double arcAngle;
    private final double beginHeight;
    private final double endHeight;

    public ArcLeg(ILcdPoint aCenter, double aRadius, double aStartAngle, double aArcAngle, double aBeginHeight, double aEndHeight, LegKind aType) {
      super(aType);
      center = new TLcdXYZPoint(aCenter);
      radius = aRadius;
      startAngle = aStartAngle;
      arcAngle = aArcAngle;
      beginHeight = aBeginHeight;
      endHeight = aEndHeight;
    }

    public ILcdPoint getCenter() {
      return center;
    }

    public double getRadius() {
      return radius;
    }

    public double getStartAngle() {
      return startAngle;
    }

    public double getArcAngle() {
      return arcAngle;
    }

    public double getBeginHeight() {
      return beginHeight;
    }

    public double getEndHeight() {
      return endHeight;
    }
  }

  /**
   * An implementation of the <code>PathHandler</code> that builds up a list of elements which will be stored in the Trajectory.
   */
  private class ProcedureBuilder implements PathHandler {

    /**
     * Stored in pointSegmentIndices next to each path point and read back through getLegIndex.
     */
    private int segmentIndex;
    /**
     * Set by addCircularArc and filled by addProcedureTurn. endAngleArc adds it to items but does
     * not clear the field.
     */
    private ArcLeg currentArc;

    private void extendBounds(ILcdPoint aPoint) {
      if (bounds == null) {
        // The first point gives zero-size bounds at that point, and later points grow them.
        bounds = new TLcdXYZBounds(aPoint, 0, 0, 0);
      } else {
        // Grows the existing bounds in three dimensions so that they include the point.
        bounds.setToIncludePoint3D(aPoint);
      }
    }

    @Override
    public void addPoint(ILcdPoint aPoint, LegKind aType) {
      // Every lone point, decoration ones included, becomes a one-point leg item, so traverse
      // replays it through addPoint.
      ProcedureLeg l = new ProcedureLeg(aType);
      l.addPoint(aPoint);
      items.add(l);
      if (aType != LegKind.DECORATION) {
        extendBounds(aPoint);
        // Only the first non-decoration point starts the path. Later lone points extend the bounds
        // but are not added to points.
        if (points.isEmpty()) {
          // Copied with cloneAs3DEditablePoint, so the stored path point does not depend on the
          // caller's instance.
          points.add(aPoint.cloneAs3DEditablePoint());
          pointSegmentIndices.add(segmentIndex);
        }
      }
    }

    @Override
    public void addSegment(ILcdPoint aStartPoint, ILcdPoint aEndPoint, LegKind aType) {
      // Stored as a two-point leg item whatever its kind, so traverse replays it as one addSegment
      // call.
      ProcedureLeg l = new ProcedureLeg(aType);
      l.addPoint(aStartPoint);
      l.addPoint(aEndPoint);
      items.add(l);
      if (aType != LegKind.DECORATION) {
        // Both ends extend the bounds, even when the start point is not added to points.
        extendBounds(aStartPoint);
        extendBounds(aEndPoint);
        if (points.isEmpty()) {
          points.add(aStartPoint.cloneAs3DEditablePoint());
          pointSegmentIndices.add(segmentIndex);
        }
        // Each segment adds its end point. Its start point is added only while the path is still
        // empty.
        points.add(aEndPoint.cloneAs3DEditablePoint());
        pointSegmentIndices.add(segmentIndex);
      }
    }

    @Override
    public void addCircularArc(ILcdPoint aCenter, double aRadius, double aStartAngle, double aArcAngle, double aBeginHeight, double aEndHeight, LegKind aType) {
      // Held here until endAngleArc, so addCircularArc must come before any addProcedureTurn.
      currentArc = new ArcLeg(aCenter, aRadius, aStartAngle, aArcAngle, aBeginHeight, aEndHeight, aType);
    }

    @Override
    public void addProcedureTurn(ILcdPoint aP1, ILcdPoint aP2, int aIndex, int aNumSegments, LegKind aType) {
      // Decoration turns still add their points to the arc. Only bounds and path points skip them.
      currentArc.addPoint(aP1);
      currentArc.addPoint(aP2);
      if (aType != LegKind.DECORATION){
        // Uses the same point rule as addSegment: the first point of the turn is added only while
        // points is empty, and the second is always added.
        extendBounds(aP1);
        extendBounds(aP2);
        if (points.isEmpty()) {
          points.add(aP1.cloneAs3DEditablePoint());
          pointSegmentIndices.add(segmentIndex);
        }
        points.add(aP2.cloneAs3DEditablePoint());
        pointSegmentIndices.add(segmentIndex);
      }
    }

    @Override
    public void endAngleArc() {
      // The arc enters items only after all its turns have been collected.
      items.add(currentArc);
    }

    @Override
    public void addLeg(Leg aLeg) {
      // Stored as an item, so traverse replays the leg boundary at the same place among the
      // segments.
      items.add(aLeg);
      // Counts Legs, so points after the n-th Leg (0-based) get index n.
      segmentIndex++;
    }

    @Override
    public void beginProcedure(InstrumentProcedure aProcedure) {
      // Stored first so that traverse starts its replay with beginProcedure.
      items.add(aProcedure);
      // Set to -1 so that the first addLeg brings it to 0.
      segmentIndex = -1;
    }

    /**
     * Nothing is recorded, because traverse calls endProcedure itself after all items.
     */
    @Override
    public void endProcedure() {

    }
  }
}
