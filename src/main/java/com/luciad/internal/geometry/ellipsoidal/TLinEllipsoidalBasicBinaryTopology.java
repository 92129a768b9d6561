/*
 * Decides binary topological relations and line intersections between pairs of lon-lat shapes on
 * an ellipsoid by handing each pair to a dedicated delegate topology. The constructor builds one
 * delegate per supported pair on the same ellipsoid and gathers all of them in the topologies
 * array, so that setEllipsoid and the two tolerance setters can push a new value to every delegate
 * in one loop. checkTopology and lineIntersectionSFCT follow the same precedence: complex
 * polygons, then variable geo buffers, then supported geo buffers and lon-lat buffers, then a
 * chain of instanceof tests on the first operand, then surfaces converted to complex polygons, and
 * finally the superclass. Each delegate expects its operands in a fixed order, so when the
 * caller's order is the reverse, the operands are swapped and, in checkTopology, the relation is
 * passed through symRel.
 */
package com.luciad.internal.geometry.ellipsoidal;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.geodesy.TLcdEllipsoidUtil;
import com.luciad.internal.geometry.ALin2DBasicBinaryTopologyMultiShape;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.internal.geometry.TLinLonLatDynamicPointList;
import com.luciad.internal.geometry.TLinUtil;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.ILcdArcBand;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.ILcdCircleBy3Points;
import com.luciad.shape.ILcdCircularArcBy3Points;
import com.luciad.shape.ILcdCircularArcByBulge;
import com.luciad.shape.ILcdCircularArcByCenterPoint;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdEllipse;
import com.luciad.shape.ILcdGeoBuffer;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdPolypoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdSurface;
import com.luciad.shape.ILcdVariableGeoBuffer;
import com.luciad.shape.shape2D.TLcdLonLatBuffer;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

/**
 * Ellipsoidal binary topology methods for geometries in geodetic 2D(<i>x</i>=longitude, <i>y</i>=latitude).
 * <p>
 * This implementation has dedicated ellipsoidal topologies for the following combinations:
 * <ul>
 * <li>relation between a pair of individual shape types: polygon-polygon, polygon-polyline, polygon-polypoint,
 * polygon-arc, polygon-circular arc, polygon-arc band, polygon-circle, polygon-ellipse, polygon-bounds,
 * polyline-polyline, polyline-polypoint, polyline-arc, polyline-circular arc,
 * polyline-arc band, polyline-circle, polyline-ellipse, polyline-bounds, polypoint-polypoint, polypoint-arc,
 * polypoint-circular arc, polypoint-arc band, polypoint-circle, polypoint-ellipse, polypoint-bounds, arc-arc, arc-arc
 * band, arc- circular arc, arc-circle, arc-ellipse, arc-bounds, arc band-arc band, arc band-circular arc, arc
 * band-circle, arc band-ellipse, arc band-bounds, circular arc-circle, circular arc-ellipse, circular arc-bounds,
 * circle-circle, circle-bounds, ellipse-ellipse, ellipse-bounds.
 * </li>
 * <li>relation between a pair of buffers: buffer-buffer</li>
 * <li>relation between a pair of buffers and shapes: buffer-polygon, buffer-polyline, buffer-circle, buffer-polypoint,
 * buffer-arc, buffer-circular arc, buffer-arc band, buffer-ellipse, buffer-bounds.</li>
 * <li>complex polygons, surfaces and variable geo buffers with other shapes.</li>
 * </ul>
 * All other combinations are handled by the super class.
 */
public class TLinEllipsoidalBasicBinaryTopology extends ALin2DBasicBinaryTopologyMultiShape {

  /**
   * Static and therefore shared by every instance of this class; it is not final because
   * setTraceOn replaces it, so switching tracing on one instance changes the logger that all
   * instances consult in their trace checks.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLinEllipsoidalBasicBinaryTopology.class.getName());

  /**
   * Default relative tolerance, used when an instance is built through the no-argument or
   * ellipsoid-only constructor.
   */
  public static final double DEFAULT_RELATIVE_TOLERANCE = 1.0E-06;
  /**
   * Default absolute tolerance, paired with DEFAULT_RELATIVE_TOLERANCE by the ellipsoid-only
   * constructor and handed to every delegate through setAbsoluteTolerance.
   */
  public static final double DEFAULT_ABSOLUTE_TOLERANCE = 5.0;

  /**
   * One delegate per pair of shape kinds, each created in the three-argument constructor with the
   * ellipsoid given there. The dispatch in checkTopology and lineIntersectionSFCT decides which
   * pair reaches which delegate and in which operand order; a delegate is never selected by its
   * field name alone, so a new pair needs both a field here and matching branches in both dispatch
   * methods.
   */
  private ALin2DEllipsoidalBinaryTopology bufferBufferTopology,
      bufferPolygonTopology,
      bufferPolylineTopology,
      bufferCircleTopology,
      bufferPolypointTopology,
      boundsArcTopology,
      boundsArcBandTopology,
      boundsCircleTopology,
      boundsEllipseTopology,
      polylineBoundsTopology,
      polygonBoundsTopology,
      polypointBoundsTopology,
      bufferBoundsTopology,
      polygonArcTopology,
      polygonArcBandTopology,
      polylineArcTopology,
      polylineArcBandTopology,
      polypointArcTopology,
      polypointArcBandTopology,
      bufferArcTopology,
      bufferArcBandTopology,
      arcCircleTopology,
      arcBandCircleTopology,
      arcArcTopology,
      arcArcBandTopology,
      arcBandArcBandTopology,
      boundsCircularArcTopology,
      polygonCircularArcTopology,
      polylineCircularArcTopology,
      polypointCircularArcTopology,
      bufferCircularArcTopology,
      circleCircularArcTopology,
      arcCircularArcTopology,
      circularArcCircularArcTopology,
      arcBandCircularArcTopology,
      ellipseCircularArcTopology,
      ellipseCircleTopology,
      ellipseEllipseTopology,
      bufferEllipseTopology,
      ellipseArcTopology,
      ellipseArcBandTopology,
      polypointEllipseTopology,
      polylineEllipseTopology,
      polygonEllipseTopology,
      complexPolygonTopology,
      variableGeoBufferTopology;

  /**
   * Starts empty so that a setter loop run before the constructor fills it does nothing but update
   * the scalar field. After construction it holds every delegate assigned in the constructor, and
   * the setters rely on all its entries being non-null.
   */
  private ALin2DEllipsoidalBinaryTopology[] topologies = new ALin2DEllipsoidalBinaryTopology[]{};
  /**
   * Kept so getEllipsoid and getContour can reach the current ellipsoid; the delegates receive the
   * same ellipsoid at construction and again through setEllipsoid, but this field is not read by
   * them.
   */
  private ILcdEllipsoid               fEllipsoid;

  /**
   * Last relative tolerance passed to setRelativeTolerance, reported by getRelativeTolerance; the
   * delegates get their own value through the setter loop.
   */
  private double fRelativeTolerance;
  private double fAbsoluteTolerance;

  /**
   * Initializes this binary topology with a default ellipsoid.
   */
  public TLinEllipsoidalBasicBinaryTopology() {
    // Uses a fresh TLcdEllipsoid; going through the ellipsoid-only constructor means this path
    // also gets the default tolerances and the disabled bounds fallback.
    this(new TLcdEllipsoid());
  }

  /**
   * Initializes this binary topology with the given ellipsoid.
   *
   * @param aEllipsoid the ellipsoid used internally by the implementation.
   */
  public TLinEllipsoidalBasicBinaryTopology(ILcdEllipsoid aEllipsoid) {
    // Supplies both default tolerances and delegates all delegate construction to the
    // three-argument constructor.
    this(aEllipsoid, DEFAULT_RELATIVE_TOLERANCE, DEFAULT_ABSOLUTE_TOLERANCE);
    // Runs only for this constructor and the no-argument one that calls it; an instance built
    // directly with the three-argument constructor keeps whatever setFallBackOnBoundsWithBounds
    // value the superclass starts with.
    setFallBackOnBoundsWithBounds(false);
  }

  /**
   * Initializes this binary topology with the given ellipsoid and values for relative and absolute accuracy.
   *
   * @param aEllipsoid         the ellipsoid used internally by the implementation.
   * @param aRelativeTolerance the relative tolerance interval used by the implementation
   * @param aAbsoluteTolerance the absolute tolerance interval used by the implementation
   */
  public TLinEllipsoidalBasicBinaryTopology(ILcdEllipsoid aEllipsoid, double aRelativeTolerance, double aAbsoluteTolerance) {
    // The superclass must be initialized before its delegate fields below can be overwritten with
    // ellipsoidal versions.
    super();
    fEllipsoid = aEllipsoid;

    // Replaces the superclass default topology with the bounds-based fallback defined at the end
    // of this class; it is built without an ellipsoid argument.
    fBTDefault = new DefaultEllipsoidalTopology();

    // fBTSRSR gets a ShapeCompatibility instance, also built without an ellipsoid argument; it
    // only receives the ellipsoid if setEllipsoid is called later.
    fBTSRSR = new ShapeCompatibility();
    // These superclass pair fields are overwritten with ellipsoidal implementations that all share
    // aEllipsoid, so the superclass dispatch used by the final fall-through also runs ellipsoidal
    // code for these pairs.
    fBTCircleCircle = new TLinEBTCircleWithCircle(aEllipsoid);
    fBTPolygonPolygon = new PolygonPolygonTopology(aEllipsoid);
    fBTPolygonPolyline = new PolygonPolylineTopology(aEllipsoid);
    fBTPolygonPolypoint = new PolygonPolypointTopology(aEllipsoid);
    fBTPolygonCircle = new PolygonCircleTopology(aEllipsoid);
    fBTPolylinePolyline = new EllipsoidalPolylineTopology(aEllipsoid);
    fBTPolylinePolypoint = new EllipsoidalPolylinePolypointTopology(aEllipsoid);
    fBTPolylineCircle = new PolylineCircleTopology(aEllipsoid);
    fBTPolypointPolypoint = new PolypointPolypointTopology(aEllipsoid);
    fBTPolypointCircle = new PolypointCircleTopology(aEllipsoid);
    // Buffer delegates used by the buffer branch of both dispatch methods; each receives the
    // non-buffer shape first and the buffer second.
    bufferBufferTopology = new BufferBufferTopology(aEllipsoid);
    bufferPolygonTopology = new PolygonBufferTopology(aEllipsoid);
    bufferPolylineTopology = new PolylineBufferTopology(aEllipsoid);
    bufferCircleTopology = new CircleBufferBinaryTopology(aEllipsoid);
    bufferPolypointTopology = new PolypointShapeTopology(aEllipsoid);

    // Built without aEllipsoid, unlike most delegates here; it is in the topologies array, so a
    // later setEllipsoid call does reach it.
    fBTShapePoint = new PointBinaryTopology();

    // Delegates for bounds paired with curved shapes; in the dispatch they always receive the
    // bounds as first operand.
    boundsArcTopology = new EllipsoidalArcTopology(aEllipsoid);
    boundsArcBandTopology = new ArcBandTopology(aEllipsoid);
    boundsCircleTopology = new EllipsoidalCircleTopology(aEllipsoid);
    boundsEllipseTopology = new EllipsoidalEllipseTopology(aEllipsoid);

    // Here the polygon, polyline or polypoint is the first operand and the bounds the second,
    // which is why the bounds branch of the dispatch swaps operands before calling them.
    polylineBoundsTopology = new PolylineBoundsTopology(aEllipsoid);
    polygonBoundsTopology = new PolygonBoundsTopology(aEllipsoid);
    polypointBoundsTopology = new PolypointBoundsTopology(aEllipsoid);
    // This bounds delegate, unlike the others, is called with the buffer first and the bounds
    // second.
    bufferBoundsTopology = new EllipsoidalBufferTopology(aEllipsoid);

    // Delegates for polygon, polyline and polypoint against arcs and arc bands; the poly shape is
    // always the first operand.
    polygonArcTopology = new EllipsoidalPolygonArcTopology(aEllipsoid);
    polygonArcBandTopology = new EllipsoidalPolygonArcBandTopology(aEllipsoid);
    polylineArcTopology = new PolylineArcTopology(aEllipsoid);
    polylineArcBandTopology = new PolylineArcBandTopology(aEllipsoid);
    polypointArcTopology = new EllipsoidalPolypointArcTopology(aEllipsoid);
    polypointArcBandTopology = new PolypointArcBandTopology(aEllipsoid);

    // Receives the arc first and the circle second, so a circle-first call is swapped.
    arcCircleTopology = new ArcCircleTopology(aEllipsoid);
    arcArcTopology = new TLinEBTArcWithArc(aEllipsoid);

    // Reached from the buffer branch for ILcdArc shapes, with the arc first and the buffer second.
    bufferArcTopology = new GeodesicEllipseTopology(aEllipsoid);
    // Receives the arc band first and the arc second.
    arcArcBandTopology = new ArcBandWithArcTopology(aEllipsoid);
    arcBandArcBandTopology = new EllipsoidalArcBandTopology(aEllipsoid);
    bufferArcBandTopology = new ArcBandBinaryTopology(aEllipsoid);
    // Receives the arc band first and the circle second.
    arcBandCircleTopology = new ArcBandCircleTopology(aEllipsoid);

    // Delegates for the three circular arc kinds (by center point, by bulge, by 3 points); the
    // other shape is first except for circle, arc and ellipse pairs, where the circular arc comes
    // first.
    boundsCircularArcTopology = new EllipsoidalCircularArcTopology(aEllipsoid);

    polygonCircularArcTopology = new PolygonArcTopology(aEllipsoid);
    polylineCircularArcTopology = new PolylineCurveTopology(aEllipsoid);
    polypointCircularArcTopology = new PolypointCurveTopology(aEllipsoid);

    // Reached from the buffer branch with the circular arc first and the buffer second.
    bufferCircularArcTopology = new ArcWithBufferTopology(aEllipsoid);
    circleCircularArcTopology = new ArcWithCircleTopology(aEllipsoid);
    arcCircularArcTopology = new ArcArcTopology(aEllipsoid);
    circularArcCircularArcTopology = new ArcWithArcTopology(aEllipsoid);
    // Receives the arc band first and the circular arc second.
    arcBandCircularArcTopology = new ArcBandCurveTopology(aEllipsoid);
    ellipseCircularArcTopology = new ArcWithEllipseTopology(aEllipsoid);

    // Ellipse pairs: the ellipse comes first against a circle, while arcs, arc bands and circular
    // arcs come before the ellipse.
    ellipseCircleTopology = new CircleEllipseTopology(aEllipsoid);
    ellipseEllipseTopology = new EllipseWithEllipseTopology(aEllipsoid);
    bufferEllipseTopology = new EllipseBufferTopology(aEllipsoid);
    ellipseArcTopology = new ArcEllipseTopology(aEllipsoid);
    ellipseArcBandTopology = new ArcBandEllipseTopology(aEllipsoid);

    // The poly shape is the first operand and the ellipse the second.
    polypointEllipseTopology = new PolypointEllipseTopology(aEllipsoid);
    polylineEllipseTopology = new PolylineEllipseTopology(aEllipsoid);
    polygonEllipseTopology = new PolygonEllipseTopology(aEllipsoid);

    // Both delegates receive this dispatcher as well as the ellipsoid, and both are built after
    // every other delegate has been assigned.
    complexPolygonTopology = new TLinEBTComplexPolygonWithShape(this, aEllipsoid);
    variableGeoBufferTopology = new TLinEBTVariableGeoBufferWithShape(this, aEllipsoid);

    // Collects every delegate assigned in this constructor, including the superclass fields, so
    // the setter loops reach all of them. The casts succeed only because each superclass field was
    // just assigned an ellipsoidal implementation; assigning one of them an object of another type
    // above would make construction fail with a ClassCastException here.
    topologies = new ALin2DEllipsoidalBinaryTopology[]{
        (ALin2DEllipsoidalBinaryTopology) fBTDefault,
        (ALin2DEllipsoidalBinaryTopology) fBTSRSR,
        (ALin2DEllipsoidalBinaryTopology) fBTCircleCircle,
        (ALin2DEllipsoidalBinaryTopology) fBTPolygonPolygon,
        (ALin2DEllipsoidalBinaryTopology) fBTPolygonPolyline,
        (ALin2DEllipsoidalBinaryTopology) fBTPolygonPolypoint,
        (ALin2DEllipsoidalBinaryTopology) fBTPolygonCircle,
        (ALin2DEllipsoidalBinaryTopology) fBTPolylinePolyline,
        (ALin2DEllipsoidalBinaryTopology) fBTPolylinePolypoint,
        (ALin2DEllipsoidalBinaryTopology) fBTPolylineCircle,
        (ALin2DEllipsoidalBinaryTopology) fBTPolypointPolypoint,
        (ALin2DEllipsoidalBinaryTopology) fBTPolypointCircle,
        bufferBufferTopology,
        bufferPolygonTopology,
        bufferPolylineTopology,
        bufferCircleTopology,
        bufferPolypointTopology,
        (ALin2DEllipsoidalBinaryTopology) fBTShapePoint,
        boundsArcTopology,
        boundsArcBandTopology,
        boundsCircleTopology,
        boundsEllipseTopology,
        polylineBoundsTopology,
        polygonBoundsTopology,
        polypointBoundsTopology,
        bufferBoundsTopology,
        polygonArcTopology,
        polygonArcBandTopology,
        polylineArcTopology,
        polylineArcBandTopology,
        polypointArcTopology,
        polypointArcBandTopology,
        arcCircleTopology,
        arcArcTopology,
        bufferArcTopology,
        arcArcBandTopology,
        arcBandArcBandTopology,
        bufferArcBandTopology,
        arcBandCircleTopology,
        boundsCircularArcTopology,
        polygonCircularArcTopology,
        polylineCircularArcTopology,
        polypointCircularArcTopology,
        bufferCircularArcTopology,
        circleCircularArcTopology,
        arcCircularArcTopology,
        circularArcCircularArcTopology,
        arcBandCircularArcTopology,
        ellipseCircularArcTopology,
        ellipseCircleTopology,
        ellipseEllipseTopology,
        bufferEllipseTopology,
        ellipseArcTopology,
        ellipseArcBandTopology,
        polypointEllipseTopology,
        polylineEllipseTopology,
        polygonEllipseTopology,
        complexPolygonTopology,
        variableGeoBufferTopology
    };
    // Called only after the array is filled so the values reach every delegate; the ellipsoid
    // needs no such call because each delegate was built with it or has no constructor argument
    // for it.
    setAbsoluteTolerance(aAbsoluteTolerance);
    setRelativeTolerance(aRelativeTolerance);
    // Superclass field given a lon-lat point list implementation, so the superclass code works on
    // geodetic coordinates.
    fDynamicPointList = new TLinLonLatDynamicPointList();
  }

  /**
   * {@inheritDoc}
   */
  public void setTraceOn(boolean aTraceOn) {
    // Replaces the shared static logger, so the change applies to every instance of this class
    // rather than to this one alone.
    sLogger = TLinFilteredLogger.setTraceOn(sLogger, this, aTraceOn);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isTraceOn() {
    // Reads the shared static logger, so it reports the setting last made through any instance.
    return sLogger.isTraceEnabled();
  }

  /**
   * Sets the ellipsoid for internal calculations for all shapes.
   *
   * @param aEllipsoid the ellipsoid used internally by the implementation.
   */
  public void setEllipsoid(ILcdEllipsoid aEllipsoid) {
    // Stores the ellipsoid for getEllipsoid and getContour, then pushes it to each delegate so
    // that all later checks use the same ellipsoid.
    this.fEllipsoid = aEllipsoid;
    for (int i = 0; i < topologies.length; i++) {
      topologies[i].setEllipsoid(aEllipsoid);
    }
  }

  /**
   * Sets the relative tolerance interval used by the implementation.
   * Future calculations will use this setting.
   *
   * @param aRelativeTolerance the relative tolerance interval used by the implementation.
   */
  public void setRelativeTolerance(double aRelativeTolerance) {
    // Stored for the getter and pushed to each delegate; a call made before the array is filled
    // changes only this field.
    this.fRelativeTolerance = aRelativeTolerance;
    for (int i = 0; i < topologies.length; i++) {
      topologies[i].setRelativeTolerance(aRelativeTolerance);
    }
  }

  /**
   * Sets the absolute tolerance interval used by the implementation.
   * Future calculations will use this setting.
   * By default, the {@link #DEFAULT_ABSOLUTE_TOLERANCE default value} is used.
   *
   * @param aAbsoluteTolerance the absolute tolerance interval used by the implementation
   */
  public void setAbsoluteTolerance(double aAbsoluteTolerance) {
    // Same propagation as setRelativeTolerance; the two tolerances are independent, so changing
    // one leaves the other untouched in every delegate.
    this.fAbsoluteTolerance = aAbsoluteTolerance;
    for (int i = 0; i < topologies.length; i++) {
      topologies[i].setAbsoluteTolerance(aAbsoluteTolerance);
    }
  }

  /**
   * Returns the ellipsoid for internal calculations used by the implementation.
   *
   * @return the ellipsoid used internally.
   */
  public ILcdEllipsoid getEllipsoid() {
    return fEllipsoid;
  }

  /**
   * Returns the relative tolerance interval used by the implementation.
   *
   * @return the relative tolerance interval used by the implementation.
   */
  public double getRelativeTolerance() {
    return fRelativeTolerance;
  }

  /**
   * Returns the absolute tolerance interval used by the implementation.
   *
   * @return the absolute tolerance interval used by the implementation.
   */
  public double getAbsoluteTolerance() {
    return fAbsoluteTolerance;
  }

  /**
   * Picks a delegate by the runtime types of both shapes; the first matching test wins, so the
   * order of the branches decides which delegate handles a shape implementing several interfaces.
   * When a delegate expects the operands the other way round, they are swapped and the relation
   * goes through symRel. Example: checkTopology(circle, arc, R) reaches the circle branch and
   * calls arcCircleTopology.checkTopology(arc, circle, symRel(R)). Pairs no branch handles, such
   * as two polygons, fall through to the surface step and then to the superclass.
   */
  @Override
  public boolean checkTopology(ILcdShape aS1, ILcdShape aS2, int aRel) throws IllegalArgumentException {
    // Complex polygons are tested first, so a complex polygon paired with any other shape, buffers
    // included, goes to complexPolygonTopology; when both operands are complex polygons, aS1 stays
    // first.
    if ((aS1 instanceof ILcdComplexPolygon) || (aS2 instanceof ILcdComplexPolygon)) {
      if (aS1 instanceof ILcdComplexPolygon) {
        return complexPolygonTopology.checkTopology(aS1, aS2, aRel);
      } else {
        // complexPolygonTopology expects the complex polygon first, so the operands are swapped
        // and the relation is mapped to match.
        return complexPolygonTopology.checkTopology(aS2, aS1, symRel(aRel));
      }
    } else
    if ((aS1 instanceof ILcdVariableGeoBuffer) || (aS2 instanceof ILcdVariableGeoBuffer)) {
      if (aS1 instanceof ILcdVariableGeoBuffer) {
        return variableGeoBufferTopology.checkTopology(aS1, aS2, aRel);
      } else {
        return variableGeoBufferTopology.checkTopology(aS2, aS1, symRel(aRel));
      }
    } else
    if (((aS1 instanceof ILcdGeoBuffer) && isGeoBufferSupported((ILcdGeoBuffer) aS1)) ||
        (aS1 instanceof TLcdLonLatBuffer) ||
        ((aS2 instanceof ILcdGeoBuffer) && isGeoBufferSupported((ILcdGeoBuffer) aS2)) ||
        (aS2 instanceof TLcdLonLatBuffer)
    ) {
      ILcdShape buffer = null;
      ILcdShape shape = null;
      // Starts as the caller's relation and is replaced below according to which operand is the
      // buffer.
      int rel = aRel;
      // When the buffer is aS1 the relation is mapped through symRel because the delegates receive
      // the other shape first and the buffer second. Example: checkTopology(buffer, polygon, R)
      // calls bufferPolygonTopology.checkTopology(polygon, buffer, symRel(R)), while
      // checkTopology(polygon, buffer, R) passes R unchanged.
      if (((aS1 instanceof ILcdGeoBuffer) && isGeoBufferSupported((ILcdGeoBuffer) aS1)) || (aS1 instanceof TLcdLonLatBuffer)) {
        buffer = aS1;
        shape = aS2;
        rel = symRel(aRel);
      } else if (((aS2 instanceof ILcdGeoBuffer) && isGeoBufferSupported((ILcdGeoBuffer) aS2)) || (aS2 instanceof TLcdLonLatBuffer)) {
        buffer = aS2;
        shape = aS1;
        rel = aRel;
      }
      // shape can be null here if the other argument is null, because instanceof is false for
      // null; then no buffer delegate runs and the call continues below.
      if (buffer != null && shape != null) {
        // Both operands are buffers: with buffer set to aS1, the call becomes
        // bufferBufferTopology.checkTopology(aS2, aS1, symRel(aRel)).
        if (((shape instanceof ILcdGeoBuffer) && isGeoBufferSupported((ILcdGeoBuffer) shape) || (shape instanceof TLcdLonLatBuffer))) {
          if (sLogger.isTraceEnabled()) {
            sLogger.trace("EBT: Buffer with Buffer");
          }
          return bufferBufferTopology.checkTopology(shape, buffer, rel);
        }
        else if (shape instanceof ILcdPolygon) {
          if (sLogger.isTraceEnabled()) {
            sLogger.trace("EBT: Buffer with Polygon");
          }
          return bufferPolygonTopology.checkTopology(shape, buffer, rel);
        } else if (shape instanceof ILcdPolyline) {
          if (sLogger.isTraceEnabled()) {
            sLogger.trace("EBT: Buffer with Polyline");
          }
          return bufferPolylineTopology.checkTopology(shape, buffer, rel);
        } else if (shape instanceof ILcdCircle || shape instanceof ILcdCircleBy3Points) {
          if (sLogger.isTraceEnabled()) {
            sLogger.trace("EBT: Buffer with Circle");
          }
          return bufferCircleTopology.checkTopology(shape, buffer, rel);
        } else if (shape instanceof ILcdArc) {
          if (sLogger.isTraceEnabled()) {
            sLogger.trace("EBT: Buffer with Arc");
          }
          return bufferArcTopology.checkTopology(shape, buffer, rel);
        } else if (shape instanceof ILcdCircularArcByCenterPoint || shape instanceof ILcdCircularArcByBulge ||
                   shape instanceof ILcdCircularArcBy3Points) {
          if (sLogger.isTraceEnabled()) {
            sLogger.trace("EBT: Buffer with Circular Arc");
          }
          return bufferCircularArcTopology.checkTopology(shape, buffer, rel);
        } else if (shape instanceof ILcdPolypoint) {
          if (sLogger.isTraceEnabled()) {
            sLogger.trace("EBT: Buffer with Polypoint");
          }
          return bufferPolypointTopology.checkTopology(shape, buffer, rel);
        } else if (shape instanceof ILcdArcBand) {
          if (sLogger.isTraceEnabled()) {
            sLogger.trace("EBT: Buffer with ArcBand");
          }
          return bufferArcBandTopology.checkTopology(shape, buffer, rel);
        } else if (shape instanceof ILcdEllipse) {
          if (sLogger.isTraceEnabled()) {
            sLogger.trace("EBT: Buffer with Ellipse");
          }
          return bufferEllipseTopology.checkTopology(shape, buffer, rel);
        } else if (shape instanceof ILcdBounds && !(shape instanceof ILcdPoint)) {
          if (sLogger.isTraceEnabled()) {
            sLogger.trace("EBT: Buffer with Bounds");
          }
          // This delegate takes the buffer first, so the operands are put back in buffer-shape
          // order and rel, which was computed for shape-buffer order, is mapped through symRel
          // once more.
          return bufferBoundsTopology.checkTopology(buffer, shape, symRel(rel));
        }
      }
    }
    // Dispatch on the first operand's type, with a nested test on the second; a first operand with
    // no matching inner branch does not try the later outer branches but goes straight to the
    // surface step.
    if (aS1 instanceof ILcdPolygon) {
      if (aS2 instanceof ILcdArc) {
        return polygonArcTopology.checkTopology(aS1, aS2, aRel);
      } else if (aS2 instanceof ILcdCircularArcByCenterPoint || aS2 instanceof ILcdCircularArcByBulge ||
                 aS2 instanceof ILcdCircularArcBy3Points) {
        return polygonCircularArcTopology.checkTopology(aS1, aS2, aRel);
      } else if (aS2 instanceof ILcdArcBand) {
        return polygonArcBandTopology.checkTopology(aS1, aS2, aRel);
      } else if (aS2 instanceof ILcdEllipse) {
        return polygonEllipseTopology.checkTopology(aS1, aS2, aRel);
      } else if (aS2 instanceof ILcdBounds && !(aS2 instanceof ILcdPoint)) {
        return polygonBoundsTopology.checkTopology(aS1, aS2, aRel);
      }
    } else if (aS1 instanceof ILcdPolyline) {
      if (aS2 instanceof ILcdArc) {
        return polylineArcTopology.checkTopology(aS1, aS2, aRel);
      } else if (aS2 instanceof ILcdCircularArcByCenterPoint || aS2 instanceof ILcdCircularArcByBulge ||
                 aS2 instanceof ILcdCircularArcBy3Points) {
        return polylineCircularArcTopology.checkTopology(aS1, aS2, aRel);
      } else if (aS2 instanceof ILcdArcBand) {
        return polylineArcBandTopology.checkTopology(aS1, aS2, aRel);
      } else if (aS2 instanceof ILcdEllipse) {
        return polylineEllipseTopology.checkTopology(aS1, aS2, aRel);
      } else if (aS2 instanceof ILcdBounds && !(aS2 instanceof ILcdPoint)) {
        return polylineBoundsTopology.checkTopology(aS1, aS2, aRel);
      }
    } else if (aS1 instanceof ILcdPolypoint) {
      if (aS2 instanceof ILcdArc) {
        return polypointArcTopology.checkTopology(aS1, aS2, aRel);
      } else if (aS2 instanceof ILcdCircularArcByCenterPoint || aS2 instanceof ILcdCircularArcByBulge ||
                 aS2 instanceof ILcdCircularArcBy3Points) {
        return polypointCircularArcTopology.checkTopology(aS1, aS2, aRel);
      } else if (aS2 instanceof ILcdArcBand) {
        return polypointArcBandTopology.checkTopology(aS1, aS2, aRel);
      } else if (aS2 instanceof ILcdEllipse) {
        return polypointEllipseTopology.checkTopology(aS1, aS2, aRel);
      } else if (aS2 instanceof ILcdBounds && !(aS2 instanceof ILcdPoint)) {
        return polypointBoundsTopology.checkTopology(aS1, aS2, aRel);
      }
    } else if (aS1 instanceof ILcdBounds && !(aS1 instanceof ILcdPoint)) {
      if (aS2 instanceof ILcdArc) {
        return boundsArcTopology.checkTopology(aS1, aS2, aRel);
      } else if (aS2 instanceof ILcdCircularArcByCenterPoint || aS2 instanceof ILcdCircularArcByBulge ||
                 aS2 instanceof ILcdCircularArcBy3Points) {
        return boundsCircularArcTopology.checkTopology(aS1, aS2, aRel);
      } else if (aS2 instanceof ILcdArcBand) {
        return boundsArcBandTopology.checkTopology(aS1, aS2, aRel);
      } else if (aS2 instanceof ILcdCircle || aS2 instanceof ILcdCircleBy3Points) {
        return boundsCircleTopology.checkTopology(aS1, aS2, aRel);
      } else if (aS2 instanceof ILcdEllipse) {
        return boundsEllipseTopology.checkTopology(aS1, aS2, aRel);
      } else if (aS2 instanceof ILcdPolygon) {
        return polygonBoundsTopology.checkTopology(aS2, aS1, symRel(aRel));
      } else if (aS2 instanceof ILcdPolyline) {
        return polylineBoundsTopology.checkTopology(aS2, aS1, symRel(aRel));
      } else if (aS2 instanceof ILcdPolypoint) {
        return polypointBoundsTopology.checkTopology(aS2, aS1, symRel(aRel));
      }
    } else if (aS1 instanceof ILcdCircle || aS1 instanceof ILcdCircleBy3Points) {
      if (aS2 instanceof ILcdArc) {
        return arcCircleTopology.checkTopology(aS2, aS1, symRel(aRel));
      } else if (aS2 instanceof ILcdCircularArcByCenterPoint || aS2 instanceof ILcdCircularArcByBulge ||
                 aS2 instanceof ILcdCircularArcBy3Points) {
        return circleCircularArcTopology.checkTopology(aS2, aS1, symRel(aRel));
      } else if (aS2 instanceof ILcdArcBand) {
        return arcBandCircleTopology.checkTopology(aS2, aS1, symRel(aRel));
      } else if (aS2 instanceof ILcdEllipse) {
        return ellipseCircleTopology.checkTopology(aS2, aS1, symRel(aRel));
      } else if (aS2 instanceof ILcdBounds && !(aS2 instanceof ILcdPoint)) {
        return boundsCircleTopology.checkTopology(aS2, aS1, symRel(aRel));
      }
    } else if (aS1 instanceof ILcdArc) {
      if (aS2 instanceof ILcdPolygon) {
        return polygonArcTopology.checkTopology(aS2, aS1, symRel(aRel));
      } else if (aS2 instanceof ILcdPolyline) {
        return polylineArcTopology.checkTopology(aS2, aS1, symRel(aRel));
      } else if (aS2 instanceof ILcdPolypoint) {
        return polypointArcTopology.checkTopology(aS2, aS1, symRel(aRel));
      } else if (aS2 instanceof ILcdCircle || aS2 instanceof ILcdCircleBy3Points) {
        return arcCircleTopology.checkTopology(aS1, aS2, aRel);
      } else if (aS2 instanceof ILcdArc) {
        return arcArcTopology.checkTopology(aS1, aS2, aRel);
      } else if (aS2 instanceof ILcdCircularArcByCenterPoint || aS2 instanceof ILcdCircularArcByBulge ||
                 aS2 instanceof ILcdCircularArcBy3Points) {
        return arcCircularArcTopology.checkTopology(aS2, aS1, symRel(aRel));
      } else if (aS2 instanceof ILcdArcBand) {
        return arcArcBandTopology.checkTopology(aS2, aS1, symRel(aRel));
      } else if (aS2 instanceof ILcdEllipse) {
        return ellipseArcTopology.checkTopology(aS1, aS2, aRel);
      } else if (aS2 instanceof ILcdBounds && !(aS2 instanceof ILcdPoint)) {
        return boundsArcTopology.checkTopology(aS2, aS1, symRel(aRel));
      }
    } else if (aS1 instanceof ILcdCircularArcByCenterPoint || aS1 instanceof ILcdCircularArcByBulge ||
               aS1 instanceof ILcdCircularArcBy3Points) {
      if (aS2 instanceof ILcdPolygon) {
        return polygonCircularArcTopology.checkTopology(aS2, aS1, symRel(aRel));
      } else if (aS2 instanceof ILcdPolyline) {
        return polylineCircularArcTopology.checkTopology(aS2, aS1, symRel(aRel));
      } else if (aS2 instanceof ILcdPolypoint) {
        return polypointCircularArcTopology.checkTopology(aS2, aS1, symRel(aRel));
      } else if (aS2 instanceof ILcdCircle || aS2 instanceof ILcdCircleBy3Points) {
        return circleCircularArcTopology.checkTopology(aS1, aS2, aRel);
      } else if (aS2 instanceof ILcdArc) {
        return arcCircularArcTopology.checkTopology(aS1, aS2, aRel);
      } else if (aS2 instanceof ILcdCircularArcByCenterPoint || aS2 instanceof ILcdCircularArcByBulge ||
                 aS2 instanceof ILcdCircularArcBy3Points) {
        return circularArcCircularArcTopology.checkTopology(aS1, aS2, aRel);
      } else if (aS2 instanceof ILcdArcBand) {
        return arcBandCircularArcTopology.checkTopology(aS2, aS1, symRel(aRel));
      } else if (aS2 instanceof ILcdEllipse) {
        return ellipseCircularArcTopology.checkTopology(aS1, aS2, aRel);
      } else if (aS2 instanceof ILcdBounds && !(aS2 instanceof ILcdPoint)) {
        return boundsCircularArcTopology.checkTopology(aS2, aS1, symRel(aRel));
      }
    } else if (aS1 instanceof ILcdArcBand) {
      if (aS2 instanceof ILcdPolygon) {
        return polygonArcBandTopology.checkTopology(aS2, aS1, symRel(aRel));
      } else if (aS2 instanceof ILcdPolyline) {
        return polylineArcBandTopology.checkTopology(aS2, aS1, symRel(aRel));
      } else if (aS2 instanceof ILcdPolypoint) {
        return polypointArcBandTopology.checkTopology(aS2, aS1, symRel(aRel));
      } else if (aS2 instanceof ILcdCircle || aS2 instanceof ILcdCircleBy3Points) {
        return arcBandCircleTopology.checkTopology(aS1, aS2, aRel);
      } else if (aS2 instanceof ILcdArc) {
        return arcArcBandTopology.checkTopology(aS1, aS2, aRel);
      } else if (aS2 instanceof ILcdCircularArcByCenterPoint || aS2 instanceof ILcdCircularArcByBulge ||
                 aS2 instanceof ILcdCircularArcBy3Points) {
        return arcBandCircularArcTopology.checkTopology(aS1, aS2, aRel);
      } else if (aS2 instanceof ILcdArcBand) {
        return arcBandArcBandTopology.checkTopology(aS1, aS2, aRel);
      } else if (aS2 instanceof ILcdEllipse) {
        return ellipseArcBandTopology.checkTopology(aS1, aS2, aRel);
      } else if (aS2 instanceof ILcdBounds && !(aS2 instanceof ILcdPoint)) {
        return boundsArcBandTopology.checkTopology(aS2, aS1, symRel(aRel));
      }
    } else if (aS1 instanceof ILcdEllipse) {
      if (aS2 instanceof ILcdPolygon) {
        return polygonEllipseTopology.checkTopology(aS2, aS1, symRel(aRel));
      } else if (aS2 instanceof ILcdPolyline) {
        return polylineEllipseTopology.checkTopology(aS2, aS1, symRel(aRel));
      } else if (aS2 instanceof ILcdPolypoint) {
        return polypointEllipseTopology.checkTopology(aS2, aS1, symRel(aRel));
      } else if (aS2 instanceof ILcdCircle || aS2 instanceof ILcdCircleBy3Points) {
        return ellipseCircleTopology.checkTopology(aS1, aS2, aRel);
      } else if (aS2 instanceof ILcdEllipse) {
        return ellipseEllipseTopology.checkTopology(aS1, aS2, aRel);
      } else if (aS2 instanceof ILcdArc) {
        return ellipseArcTopology.checkTopology(aS2, aS1, symRel(aRel));
      } else if (aS2 instanceof ILcdCircularArcByCenterPoint || aS2 instanceof ILcdCircularArcByBulge ||
                 aS2 instanceof ILcdCircularArcBy3Points) {
        return ellipseCircularArcTopology.checkTopology(aS2, aS1, symRel(aRel));
      } else if (aS2 instanceof ILcdArcBand) {
        return ellipseArcBandTopology.checkTopology(aS2, aS1, symRel(aRel));
      } else if (aS2 instanceof ILcdBounds && !(aS2 instanceof ILcdPoint)) {
        return boundsEllipseTopology.checkTopology(aS2, aS1, symRel(aRel));
      }
    }
    // Reached for pairs the chain above did not return for. A surface is converted to a complex
    // polygon and handed to complexPolygonTopology with the converted shape first; if converting
    // aS1 yields null, aS2 is tried, and if both yield null the call falls to the superclass.
    if (aS1 instanceof ILcdSurface || aS2 instanceof ILcdSurface) {
      if (aS1 instanceof ILcdSurface) {
        ILcdComplexPolygon complexPoly = TLinUtil.convertSurfaceToComplexPolygon((ILcdSurface) aS1);
        if (complexPoly != null) {
          return complexPolygonTopology.checkTopology(complexPoly, aS2, aRel);
        }
      }
      if (aS2 instanceof ILcdSurface) {
        ILcdComplexPolygon complexPoly = TLinUtil.convertSurfaceToComplexPolygon((ILcdSurface) aS2);
        if (complexPoly != null) {
          // The converted surface came from aS2, so it is moved to first position and the relation
          // is mapped to match.
          return complexPolygonTopology.checkTopology(complexPoly, aS1, symRel(aRel));
        }
      }
    }
    // Handles every remaining pair, including those whose superclass fields were replaced with
    // ellipsoidal delegates in the constructor.
    return super.checkTopology(aS1, aS2, aRel);
  }

  /**
   * Follows the same precedence and operand order as checkTopology so that both methods choose the
   * same delegate for a pair. There is no relation here, so a swap only reorders the two shapes;
   * the point list and the test-only flag are passed to the chosen delegate unchanged, and its
   * return value is returned as is.
   */
  @Override
  public boolean lineIntersectionSFCT(ILcdShape aS1, ILcdShape aS2, ILinPointList aPointListSFCT, boolean aIntersectionTestOnly) {
    // Complex polygons first, then variable geo buffers, each moved to first position as in
    // checkTopology.
    if ((aS1 instanceof ILcdComplexPolygon) || (aS2 instanceof ILcdComplexPolygon)) {
      if (aS1 instanceof ILcdComplexPolygon) {
        return complexPolygonTopology.lineIntersectionSFCT(aS1, aS2, aPointListSFCT, aIntersectionTestOnly);
      } else {
        return complexPolygonTopology.lineIntersectionSFCT(aS2, aS1, aPointListSFCT, aIntersectionTestOnly);
      }
    } else
    if ((aS1 instanceof ILcdVariableGeoBuffer) || (aS2 instanceof ILcdVariableGeoBuffer)) {
      if (aS1 instanceof ILcdVariableGeoBuffer) {
        return variableGeoBufferTopology.lineIntersectionSFCT(aS1, aS2, aPointListSFCT, aIntersectionTestOnly);
      } else {
        return variableGeoBufferTopology.lineIntersectionSFCT(aS2, aS1, aPointListSFCT, aIntersectionTestOnly);
      }
    } else
    if (((aS1 instanceof ILcdGeoBuffer) && isGeoBufferSupported((ILcdGeoBuffer) aS1)) ||
        (aS1 instanceof TLcdLonLatBuffer) ||
        ((aS2 instanceof ILcdGeoBuffer) && isGeoBufferSupported((ILcdGeoBuffer) aS2)) ||
        (aS2 instanceof TLcdLonLatBuffer)) {
      ILcdShape buffer = null;
      ILcdShape shape = null;
      // The buffer is recorded whichever side it came from; the delegates below receive the other
      // shape first, matching their order in checkTopology.
      if (((aS1 instanceof ILcdGeoBuffer) && isGeoBufferSupported((ILcdGeoBuffer) aS1)) || (aS1 instanceof TLcdLonLatBuffer)) {
        buffer = aS1;
        shape = aS2;
      } else if (((aS2 instanceof ILcdGeoBuffer) && isGeoBufferSupported((ILcdGeoBuffer) aS2)) || (aS2 instanceof TLcdLonLatBuffer)) {
        buffer = aS2;
        shape = aS1;
      }
      if (buffer != null && shape != null) {
        if (((shape instanceof ILcdGeoBuffer) && isGeoBufferSupported((ILcdGeoBuffer) shape)) || (shape instanceof TLcdLonLatBuffer)) {
          if (sLogger.isTraceEnabled()) {
            sLogger.trace("EBT: Buffer with Buffer");
          }
          return bufferBufferTopology.lineIntersectionSFCT(shape, buffer, aPointListSFCT, aIntersectionTestOnly);
        } else if (shape instanceof ILcdPolygon) {
          if (sLogger.isTraceEnabled()) {
            sLogger.trace("EBT: Buffer with Polygon");
          }
          return bufferPolygonTopology.lineIntersectionSFCT(shape, buffer, aPointListSFCT, aIntersectionTestOnly);
        } else if (shape instanceof ILcdPolyline) {
          if (sLogger.isTraceEnabled()) {
            sLogger.trace("EBT: Buffer with Polyline");
          }
          return bufferPolylineTopology.lineIntersectionSFCT(shape, buffer, aPointListSFCT, aIntersectionTestOnly);
        } else if (shape instanceof ILcdCircle || shape instanceof ILcdCircleBy3Points) {
          if (sLogger.isTraceEnabled()) {
            sLogger.trace("EBT: Buffer with Circle");
          }
          return bufferCircleTopology.lineIntersectionSFCT(shape, buffer, aPointListSFCT, aIntersectionTestOnly);
        } else if (shape instanceof ILcdArc) {
          if (sLogger.isTraceEnabled()) {
            sLogger.trace("EBT: Buffer with Arc");
          }
          return bufferArcTopology.lineIntersectionSFCT(shape, buffer, aPointListSFCT, aIntersectionTestOnly);
        } else if (shape instanceof ILcdCircularArcByCenterPoint || shape instanceof ILcdCircularArcByBulge ||
                   shape instanceof ILcdCircularArcBy3Points) {
          if (sLogger.isTraceEnabled()) {
            sLogger.trace("EBT: Buffer with Circular Arc");
          }
          return bufferCircularArcTopology.lineIntersectionSFCT(shape, buffer, aPointListSFCT, aIntersectionTestOnly);
        } else if (shape instanceof ILcdPolypoint) {
          if (sLogger.isTraceEnabled()) {
            sLogger.trace("EBT: Buffer with Polypoint");
          }
          return bufferPolypointTopology.lineIntersectionSFCT(shape, buffer, aPointListSFCT, aIntersectionTestOnly);
        } else if (shape instanceof ILcdArcBand) {
          if (sLogger.isTraceEnabled()) {
            sLogger.trace("EBT: Buffer with ArcBand");
          }
          return bufferArcBandTopology.lineIntersectionSFCT(shape, buffer, aPointListSFCT, aIntersectionTestOnly);
        } else if (shape instanceof ILcdEllipse) {
          if (sLogger.isTraceEnabled()) {
            sLogger.trace("EBT: Buffer with Ellipse");
          }
          return bufferEllipseTopology.lineIntersectionSFCT(shape, buffer, aPointListSFCT, aIntersectionTestOnly);
        } else if (shape instanceof ILcdBounds && !(shape instanceof ILcdPoint)) {
          if (sLogger.isTraceEnabled()) {
            sLogger.trace("EBT: Buffer with Bounds");
          }
          // As in checkTopology, this delegate takes the buffer first and the bounds second.
          return bufferBoundsTopology.lineIntersectionSFCT(buffer, shape, aPointListSFCT, aIntersectionTestOnly);
        }
      }
    }
    // Same first-operand chain as checkTopology, with identical operand swaps but no symRel since
    // only geometry is computed.
    if (aS1 instanceof ILcdPolygon) {
      if (aS2 instanceof ILcdArc) {
        return polygonArcTopology.lineIntersectionSFCT(aS1, aS2, aPointListSFCT, aIntersectionTestOnly);
      } else if (aS2 instanceof ILcdCircularArcByCenterPoint || aS2 instanceof ILcdCircularArcByBulge ||
                 aS2 instanceof ILcdCircularArcBy3Points) {
        return polygonCircularArcTopology.lineIntersectionSFCT(aS1, aS2, aPointListSFCT, aIntersectionTestOnly);
      } else if (aS2 instanceof ILcdArcBand) {
        return polygonArcBandTopology.lineIntersectionSFCT(aS1, aS2, aPointListSFCT, aIntersectionTestOnly);
      } else if (aS2 instanceof ILcdEllipse) {
        return polygonEllipseTopology.lineIntersectionSFCT(aS1, aS2, aPointListSFCT, aIntersectionTestOnly);
      } else if (aS2 instanceof ILcdBounds && !(aS2 instanceof ILcdPoint)) {
        return polygonBoundsTopology.lineIntersectionSFCT(aS1, aS2, aPointListSFCT, aIntersectionTestOnly);
      }
    } else if (aS1 instanceof ILcdPolyline) {
      if (aS2 instanceof ILcdArc) {
        return polylineArcTopology.lineIntersectionSFCT(aS1, aS2, aPointListSFCT, aIntersectionTestOnly);
      } else if (aS2 instanceof ILcdCircularArcByCenterPoint || aS2 instanceof ILcdCircularArcByBulge ||
                 aS2 instanceof ILcdCircularArcBy3Points) {
        return polylineCircularArcTopology.lineIntersectionSFCT(aS1, aS2, aPointListSFCT, aIntersectionTestOnly);
      } else if (aS2 instanceof ILcdArcBand) {
        return polylineArcBandTopology.lineIntersectionSFCT(aS1, aS2, aPointListSFCT, aIntersectionTestOnly);
      } else if (aS2 instanceof ILcdEllipse) {
        return polylineEllipseTopology.lineIntersectionSFCT(aS1, aS2, aPointListSFCT, aIntersectionTestOnly);
      } else if (aS2 instanceof ILcdBounds && !(aS2 instanceof ILcdPoint)) {
        return polylineBoundsTopology.lineIntersectionSFCT(aS1, aS2, aPointListSFCT, aIntersectionTestOnly);
      }
    } else if (aS1 instanceof ILcdPolypoint) {
      if (aS2 instanceof ILcdArc) {
        return polypointArcTopology.lineIntersectionSFCT(aS1, aS2, aPointListSFCT, aIntersectionTestOnly);
      } else if (aS2 instanceof ILcdCircularArcByCenterPoint || aS2 instanceof ILcdCircularArcByBulge ||
                 aS2 instanceof ILcdCircularArcBy3Points) {
        return polypointCircularArcTopology.lineIntersectionSFCT(aS1, aS2, aPointListSFCT, aIntersectionTestOnly);
      } else if (aS2 instanceof ILcdArcBand) {
        return polypointArcBandTopology.lineIntersectionSFCT(aS1, aS2, aPointListSFCT, aIntersectionTestOnly);
      } else if (aS2 instanceof ILcdEllipse) {
        return polypointEllipseTopology.lineIntersectionSFCT(aS1, aS2, aPointListSFCT, aIntersectionTestOnly);
      } else if (aS2 instanceof ILcdBounds && !(aS2 instanceof ILcdPoint)) {
        return polypointBoundsTopology.lineIntersectionSFCT(aS1, aS2, aPointListSFCT, aIntersectionTestOnly);
      }
    } else if (aS1 instanceof ILcdBounds && !(aS1 instanceof ILcdPoint)) {
      if (aS2 instanceof ILcdArc) {
        return boundsArcTopology.lineIntersectionSFCT(aS1, aS2, aPointListSFCT, aIntersectionTestOnly);
      } else if (aS2 instanceof ILcdCircularArcByCenterPoint || aS2 instanceof ILcdCircularArcByBulge ||
                 aS2 instanceof ILcdCircularArcBy3Points) {
        return boundsCircularArcTopology.lineIntersectionSFCT(aS1, aS2, aPointListSFCT, aIntersectionTestOnly);
      } else if (aS2 instanceof ILcdArcBand) {
        return boundsArcBandTopology.lineIntersectionSFCT(aS1, aS2, aPointListSFCT, aIntersectionTestOnly);
      } else if (aS2 instanceof ILcdCircle || aS2 instanceof ILcdCircleBy3Points) {
        return boundsCircleTopology.lineIntersectionSFCT(aS1, aS2, aPointListSFCT, aIntersectionTestOnly);
      } else if (aS2 instanceof ILcdEllipse) {
        return boundsEllipseTopology.lineIntersectionSFCT(aS1, aS2, aPointListSFCT, aIntersectionTestOnly);
      } else if (aS2 instanceof ILcdPolygon) {
        return polygonBoundsTopology.lineIntersectionSFCT(aS2, aS1, aPointListSFCT, aIntersectionTestOnly);
      } else if (aS2 instanceof ILcdPolyline) {
        return polylineBoundsTopology.lineIntersectionSFCT(aS2, aS1, aPointListSFCT, aIntersectionTestOnly);
      } else if (aS2 instanceof ILcdPolypoint) {
        return polypointBoundsTopology.lineIntersectionSFCT(aS2, aS1, aPointListSFCT, aIntersectionTestOnly);
      }
    } else if (aS1 instanceof ILcdCircle || aS1 instanceof ILcdCircleBy3Points) {
      if (aS2 instanceof ILcdArc) {
        return arcCircleTopology.lineIntersectionSFCT(aS2, aS1, aPointListSFCT, aIntersectionTestOnly);
      } else if (aS2 instanceof ILcdCircularArcByCenterPoint || aS2 instanceof ILcdCircularArcByBulge ||
                 aS2 instanceof ILcdCircularArcBy3Points) {
        return circleCircularArcTopology.lineIntersectionSFCT(aS2, aS1, aPointListSFCT, aIntersectionTestOnly);
      } else if (aS2 instanceof ILcdArcBand) {
        return arcBandCircleTopology.lineIntersectionSFCT(aS2, aS1, aPointListSFCT, aIntersectionTestOnly);
      } else if (aS2 instanceof ILcdEllipse) {
        return ellipseCircleTopology.lineIntersectionSFCT(aS2, aS1, aPointListSFCT, aIntersectionTestOnly);
      } else if (aS2 instanceof ILcdBounds && !(aS2 instanceof ILcdPoint)) {
        return boundsCircleTopology.lineIntersectionSFCT(aS2, aS1, aPointListSFCT, aIntersectionTestOnly);
      }
    } else if (aS1 instanceof ILcdArc) {
      if (aS2 instanceof ILcdPolygon) {
        return polygonArcTopology.lineIntersectionSFCT(aS2, aS1, aPointListSFCT, aIntersectionTestOnly);
      } else if (aS2 instanceof ILcdPolyline) {
        return polylineArcTopology.lineIntersectionSFCT(aS2, aS1, aPointListSFCT, aIntersectionTestOnly);
      } else if (aS2 instanceof ILcdPolypoint) {
        return polypointArcTopology.lineIntersectionSFCT(aS2, aS1, aPointListSFCT, aIntersectionTestOnly);
      } else if (aS2 instanceof ILcdCircle || aS2 instanceof ILcdCircleBy3Points) {
        return arcCircleTopology.lineIntersectionSFCT(aS1, aS2, aPointListSFCT, aIntersectionTestOnly);
      } else if (aS2 instanceof ILcdArc) {
        return arcArcTopology.lineIntersectionSFCT(aS1, aS2, aPointListSFCT, aIntersectionTestOnly);
      } else if (aS2 instanceof ILcdCircularArcByCenterPoint || aS2 instanceof ILcdCircularArcByBulge ||
                 aS2 instanceof ILcdCircularArcBy3Points) {
        return arcCircularArcTopology.lineIntersectionSFCT(aS2, aS1, aPointListSFCT, aIntersectionTestOnly);
      } else if (aS2 instanceof ILcdArcBand) {
        return arcArcBandTopology.lineIntersectionSFCT(aS2, aS1, aPointListSFCT, aIntersectionTestOnly);
      } else if (aS2 instanceof ILcdEllipse) {
        return ellipseArcTopology.lineIntersectionSFCT(aS1, aS2, aPointListSFCT, aIntersectionTestOnly);
      } else if (aS2 instanceof ILcdBounds && !(aS2 instanceof ILcdPoint)) {
        return boundsArcTopology.lineIntersectionSFCT(aS2, aS1, aPointListSFCT, aIntersectionTestOnly);
      }
    } else if (aS1 instanceof ILcdCircularArcByCenterPoint || aS1 instanceof ILcdCircularArcByBulge ||
               aS1 instanceof ILcdCircularArcBy3Points) {
      if (aS2 instanceof ILcdPolygon) {
        return polygonCircularArcTopology.lineIntersectionSFCT(aS2, aS1, aPointListSFCT, aIntersectionTestOnly);
      } else if (aS2 instanceof ILcdPolyline) {
        return polylineCircularArcTopology.lineIntersectionSFCT(aS2, aS1, aPointListSFCT, aIntersectionTestOnly);
      } else if (aS2 instanceof ILcdPolypoint) {
        return polypointCircularArcTopology.lineIntersectionSFCT(aS2, aS1, aPointListSFCT, aIntersectionTestOnly);
      } else if (aS2 instanceof ILcdCircle || aS2 instanceof ILcdCircleBy3Points) {
        return circleCircularArcTopology.lineIntersectionSFCT(aS1, aS2, aPointListSFCT, aIntersectionTestOnly);
      } else if (aS2 instanceof ILcdArc) {
        return arcCircularArcTopology.lineIntersectionSFCT(aS1, aS2, aPointListSFCT, aIntersectionTestOnly);
      } else if (aS2 instanceof ILcdCircularArcByCenterPoint || aS2 instanceof ILcdCircularArcByBulge ||
                 aS2 instanceof ILcdCircularArcBy3Points) {
        return circularArcCircularArcTopology.lineIntersectionSFCT(aS1, aS2, aPointListSFCT, aIntersectionTestOnly);
      } else if (aS2 instanceof ILcdArcBand) {
        return arcBandCircularArcTopology.lineIntersectionSFCT(aS2, aS1, aPointListSFCT, aIntersectionTestOnly);
      } else if (aS2 instanceof ILcdEllipse) {
        return ellipseCircularArcTopology.lineIntersectionSFCT(aS1, aS2, aPointListSFCT, aIntersectionTestOnly);
      } else if (aS2 instanceof ILcdBounds && !(aS2 instanceof ILcdPoint)) {
        return boundsCircularArcTopology.lineIntersectionSFCT(aS2, aS1, aPointListSFCT, aIntersectionTestOnly);
      }
    } else if (aS1 instanceof ILcdArcBand) {
      if (aS2 instanceof ILcdPolygon) {
        return polygonArcBandTopology.lineIntersectionSFCT(aS2, aS1, aPointListSFCT, aIntersectionTestOnly);
      } else if (aS2 instanceof ILcdPolyline) {
        return polylineArcBandTopology.lineIntersectionSFCT(aS2, aS1, aPointListSFCT, aIntersectionTestOnly);
      } else if (aS2 instanceof ILcdPolypoint) {
        return polypointArcBandTopology.lineIntersectionSFCT(aS2, aS1, aPointListSFCT, aIntersectionTestOnly);
      } else if (aS2 instanceof ILcdCircle || aS2 instanceof ILcdCircleBy3Points) {
        return arcBandCircleTopology.lineIntersectionSFCT(aS1, aS2, aPointListSFCT, aIntersectionTestOnly);
      } else if (aS2 instanceof ILcdArc) {
        return arcArcBandTopology.lineIntersectionSFCT(aS1, aS2, aPointListSFCT, aIntersectionTestOnly);
      } else if (aS2 instanceof ILcdCircularArcByCenterPoint || aS2 instanceof ILcdCircularArcByBulge ||
                 aS2 instanceof ILcdCircularArcBy3Points) {
        return arcBandCircularArcTopology.lineIntersectionSFCT(aS1, aS2, aPointListSFCT, aIntersectionTestOnly);
      } else if (aS2 instanceof ILcdArcBand) {
        return arcBandArcBandTopology.lineIntersectionSFCT(aS1, aS2, aPointListSFCT, aIntersectionTestOnly);
      } else if (aS2 instanceof ILcdEllipse) {
        return ellipseArcBandTopology.lineIntersectionSFCT(aS1, aS2, aPointListSFCT, aIntersectionTestOnly);
      } else if (aS2 instanceof ILcdBounds && !(aS2 instanceof ILcdPoint)) {
        return boundsArcBandTopology.lineIntersectionSFCT(aS2, aS1, aPointListSFCT, aIntersectionTestOnly);
      }
    } else if (aS1 instanceof ILcdEllipse) {
      if (aS2 instanceof ILcdPolygon) {
        return polygonEllipseTopology.lineIntersectionSFCT(aS2, aS1, aPointListSFCT, aIntersectionTestOnly);
      } else if (aS2 instanceof ILcdPolyline) {
        return polylineEllipseTopology.lineIntersectionSFCT(aS2, aS1, aPointListSFCT, aIntersectionTestOnly);
      } else if (aS2 instanceof ILcdPolypoint) {
        return polypointEllipseTopology.lineIntersectionSFCT(aS2, aS1, aPointListSFCT, aIntersectionTestOnly);
      } else if (aS2 instanceof ILcdCircle || aS2 instanceof ILcdCircleBy3Points) {
        return ellipseCircleTopology.lineIntersectionSFCT(aS1, aS2, aPointListSFCT, aIntersectionTestOnly);
      } else if (aS2 instanceof ILcdArc) {
        return ellipseArcTopology.lineIntersectionSFCT(aS2, aS1, aPointListSFCT, aIntersectionTestOnly);
      } else if (aS2 instanceof ILcdCircularArcByCenterPoint || aS2 instanceof ILcdCircularArcByBulge ||
                 aS2 instanceof ILcdCircularArcBy3Points) {
        return ellipseCircularArcTopology.lineIntersectionSFCT(aS2, aS1, aPointListSFCT, aIntersectionTestOnly);
      } else if (aS2 instanceof ILcdArcBand) {
        return ellipseArcBandTopology.lineIntersectionSFCT(aS2, aS1, aPointListSFCT, aIntersectionTestOnly);
      } else if (aS2 instanceof ILcdEllipse) {
        return ellipseEllipseTopology.lineIntersectionSFCT(aS1, aS2, aPointListSFCT, aIntersectionTestOnly);
      } else if (aS2 instanceof ILcdBounds && !(aS2 instanceof ILcdPoint)) {
        return boundsEllipseTopology.lineIntersectionSFCT(aS2, aS1, aPointListSFCT, aIntersectionTestOnly);
      }
    }
    // Surfaces are converted to complex polygons exactly as in checkTopology; if both conversions
    // yield null, the superclass handles the pair.
    if (aS1 instanceof ILcdSurface || aS2 instanceof ILcdSurface) {
      if (aS1 instanceof ILcdSurface) {
        ILcdComplexPolygon complexPoly = TLinUtil.convertSurfaceToComplexPolygon((ILcdSurface) aS1);
        if (complexPoly != null) {
          return complexPolygonTopology.lineIntersectionSFCT(complexPoly, aS2, aPointListSFCT, aIntersectionTestOnly);
        }
      }
      if (aS2 instanceof ILcdSurface) {
        ILcdComplexPolygon complexPoly = TLinUtil.convertSurfaceToComplexPolygon((ILcdSurface) aS2);
        if (complexPoly != null) {
          return complexPolygonTopology.lineIntersectionSFCT(complexPoly, aS1, aPointListSFCT, aIntersectionTestOnly);
        }
      }
    }
    return super.lineIntersectionSFCT(aS1, aS2, aPointListSFCT, aIntersectionTestOnly);
  }

  /**
   * Computes the 2D contour of a geo buffer on the current ellipsoid; reading getEllipsoid at each
   * call means a later setEllipsoid is reflected in the next contour.
   */
  @Override
  protected ILcdComplexPolygon getContour(ILcdGeoBuffer aBuffer) {
    return TLcdEllipsoidUtil.computeBufferContour2D(aBuffer, getEllipsoid());
  }

  /**
   * Fallback topology: relations are checked on the bounds of both shapes.
   */
  static class DefaultEllipsoidalTopology extends ALin2DEllipsoidalBinaryTopology {

    /**
     * Kept separately from the ShapeCompatibility instance assigned to fBTSRSR, so the two do not
     * share state.
     */
    private ShapeCompatibility boundsTopology = new ShapeCompatibility();

    /**
     * Reduces both shapes to their bounds before testing, so the result is about the bounding
     * boxes only and can report a relation the exact shapes do not have.
     */
    @Override
    public boolean checkTopology(ILcdShape aS1, ILcdShape aS2, int aRel) {
      // compare the bounds of both shapes
      return boundsTopology.checkTopology(aS1.getBounds(), aS2.getBounds(), aRel);
    }

    /**
     * Unlike checkTopology, passes the shapes themselves rather than their bounds to the inner
     * ShapeCompatibility.
     */
    @Override
    public boolean lineIntersectionSFCT(ILcdShape aS1, ILcdShape aS2, ILinPointList aPointListSFCT, boolean aIntersectionTestOnly) {
      return boundsTopology.lineIntersectionSFCT(aS1, aS2, aPointListSFCT, aIntersectionTestOnly);
    }

  }

}
