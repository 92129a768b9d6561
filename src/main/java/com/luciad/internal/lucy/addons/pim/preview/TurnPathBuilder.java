/*
 * Builds preview geometry for aircraft procedure legs. Each maneuver method reads position and
 * course from an AircraftState and computes turn centres, tangent points and arcs on the ellipsoid
 * of a geodetic reference. It sends points, lines and arcs, converted to the target reference, to
 * a PathHandler, then moves the state to where the maneuver ends. setCoordinateSystems picks the
 * geodetic reference and its transformations; convertPoint brings input points in and the draw
 * helpers take computed points out. Every intermediate point is borrowed from one shared fixed
 * pool through createPoint, and maneuvers fall back on each other, such as flyByWithRadius on
 * flyTo and flyToFixWithDirection.
 */
package com.luciad.internal.lucy.addons.pim.preview;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.geodesy.TLcdEllipsoidUtil;
import com.luciad.internal.geodesy.TLinForwardAzimuthUtil;
import com.luciad.internal.reference.format.TLinReferenceUtil;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.TLcdGeoReference2GeoReference;
import com.luciad.util.TLcdConstant;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

/**
 * Class with functionality to compute procedure turns.
 */
class TurnPathBuilder {

  /**
   * Not final because setClassTraceOn swaps it for a filtered logger; being static, that swap
   * reaches every instance.
   */
  private static ILcdLogger logger = TLcdLoggerFactory.getLogger(TurnPathBuilder.class.getName());

  /**
   * Used by every distance, azimuth and offset-point computation here; this default stands until
   * setCoordinateSystems or setEllipsoid replaces it.
   */
  private ILcdEllipsoid ellipsoid = new TLcdEllipsoid();

  /**
   * Fills caller-supplied points with turn centres and tangent points; flyByWithRadius and the two
   * terminator methods catch exceptions around its calls.
   */
  private TurnCalculator turnCalculator = new TurnCalculator();

  private ILcdGeoReference sourceReference;
  /**
   * The reference all turn geometry is computed in; points entering the builder are expected in
   * it, for example after convertPoint.
   */
  private ILcdGeoReference geodeticReference;
  private ILcdGeoReference targetReference;

  /**
   * Each transformation is null when its two references are equal for transformation, in which
   * case convertPointSFCT and toTarget just copy coordinates.
   */
  private TLcdGeoReference2GeoReference sourceToGeodetic;
  private TLcdGeoReference2GeoReference geodeticToTarget;

  /**
   * Thresholds in degrees of course change: below negligibleTurnAngle a turn is skipped and only
   * the course is set; above sharpTurnAngle flyByWithRadius drops the fly-by and flies over the
   * fix instead.
   */
  static final double negligibleTurnAngle = 3;
  static final double sharpTurnAngle = 150;
  /**
   * Used by turnToCourse: when the target course lies within this many degrees of the exact
   * reverse of the current course, no loop is built and an error circle is drawn.
   */
  static final double reversalAngle = 30.0;

  /**
   * Tolerance in the distance unit of geodesicDistance, used by the two fly-by fit checks so
   * ellipsoid rounding does not reject a turn that fits.
   */
  static final double EPSILON = 0.5;

  /**
   * Must run before any maneuver. The computation reference is the source if it is geodetic, else
   * the target if geodetic, else a default geodetic reference; a projected source with a geodetic
   * target thus computes in the target reference and leaves geodeticToTarget null.
   */
  void setCoordinateSystems(ILcdGeoReference source, ILcdGeoReference target) {
    sourceReference = source;
    targetReference = target;

    if (sourceReference instanceof ILcdGeodeticReference) {
      geodeticReference = sourceReference;
    } else if (targetReference instanceof ILcdGeodeticReference) {
      geodeticReference = targetReference;
    } else {
      geodeticReference = new TLcdGeodeticReference();
    }

    // Transformations are built only when the references differ, so the geodetic-to-geodetic case
    // avoids a transformation per point.
    if (TLinReferenceUtil.equalForTransformation(geodeticReference, sourceReference)) {
      sourceToGeodetic = null;
    } else {
      sourceToGeodetic = new TLcdGeoReference2GeoReference(sourceReference, geodeticReference);
    }

    if (TLinReferenceUtil.equalForTransformation(geodeticReference, targetReference)) {
      geodeticToTarget = null;
    } else {
      geodeticToTarget = new TLcdGeoReference2GeoReference(geodeticReference, targetReference);
    }
    // Taking the ellipsoid from the chosen datum keeps distances and azimuths consistent with
    // converted coordinates; this overrides any earlier setEllipsoid call.
    ellipsoid = geodeticReference.getGeodeticDatum().getEllipsoid();
  }

  /**
   * On a TLcdOutOfBoundsException the error is logged and the source coordinates are copied
   * unchanged, so one bad point does not abort the path but then holds source-reference values.
   */
  void convertPointSFCT(ILcdPoint source, ILcd3DEditablePoint result) {
    if (sourceToGeodetic != null) {
      try {
        sourceToGeodetic.sourcePoint2destinationSFCT(source, result);
      } catch (TLcdOutOfBoundsException e) {
        logger.error(e.getMessage());
        result.move3D(source);
      }
    } else {
      result.move3D(source);
    }
  }

  /**
   * The returned point comes from the pool, so it stays valid only until releasePoints lets that
   * slot be handed out again.
   */
  ILcd3DEditablePoint convertPoint(ILcdPoint source) {
    ILcd3DEditablePoint point = createPoint();
    convertPointSFCT(source, point);
    return point;
  }

  /**
   * Same fallback as convertPointSFCT in the other direction: a point that cannot be transformed
   * reaches the handler in geodetic coordinates.
   */
  void toTarget(ILcdPoint source, ILcd3DEditablePoint result) {
    if (geodeticToTarget != null) {
      try {
        geodeticToTarget.sourcePoint2destinationSFCT(source, result);
      } catch (TLcdOutOfBoundsException e) {
        logger.error(e.getMessage());
        result.move3D(source);
      }
    } else {
      result.move3D(source);
    }
  }

  ILcdEllipsoid getEllipsoid() {
    return ellipsoid;
  }

  /**
   * Converts into a separate pool point so the caller's geodetic point stays usable for further
   * computation; every draw helper therefore consumes pool slots.
   */
  void drawPoint(ILcdPoint point, LegKind kind, PathHandler handler) {
    ILcd3DEditablePoint p = createPoint();
    toTarget(point, p);
    handler.addPoint(p, kind);
  }

  void drawLine(ILcdPoint startPoint, ILcdPoint endPoint, LegKind kind, PathHandler handler) {
    ILcd3DEditablePoint start = createPoint();
    ILcd3DEditablePoint end = createPoint();
    toTarget(startPoint, start);
    toTarget(endPoint, end);
    handler.addSegment(start, end, kind);
  }

  /**
   * The handler first receives the whole arc in geodetic terms through addCircularArc, with the
   * centre unconverted, then the same arc as consecutive chords converted to the target reference
   * through addProcedureTurn, each tagged with its index and the chord count, and finally
   * endAngleArc. arcAngle is signed, so its sign sets the sweep direction; four pool slots are
   * used whatever the chord count.
   */
  public void drawArc(ILcdPoint centre, double radius, double startAngle, double arcAngle, double startHeight, double endHeight, LegKind kind, PathHandler handler) {
    ILcd3DEditablePoint arcStart = createPoint();
    ILcd3DEditablePoint arcEnd = createPoint();
    ILcd3DEditablePoint lineStart = createPoint();
    ILcd3DEditablePoint lineEnd = createPoint();

    // Chords span at most 5 degrees and there are at least two. Example: arcAngle 47 gives
    // ceil(9.4)=10 chords of 4.7; arcAngle -12 gives ceil(-2.4)=-2, absolute 2, so 2 chords of -6;
    // arcAngle 3 gives 1, raised to 2 chords of 1.5.
    int num_segs = Math.max(Math.abs((int) Math.ceil(arcAngle / 5.0)), 2);
    double delta_a = arcAngle / num_segs;

    int segment;

    double azimuth = TLinForwardAzimuthUtil.forwardAzimuth2ArcAngle(startAngle);
    ellipsoid.geodesicPointSFCT(centre, radius, azimuth, arcStart);

    handler.addCircularArc(centre, radius, startAngle, arcAngle, startHeight, endHeight, kind);

    for (segment = 1; segment <= num_segs; segment++) {

      // Each chord end is computed from startAngle plus a multiple of delta_a rather than by
      // repeated addition, so rounding does not accumulate across chords.
      azimuth = TLinForwardAzimuthUtil.forwardAzimuth2ArcAngle(startAngle + segment * delta_a);
      ellipsoid.geodesicPointSFCT(centre, radius, azimuth, arcEnd);

      toTarget(arcStart, lineStart);
      toTarget(arcEnd, lineEnd);

      handler.addProcedureTurn(lineStart, lineEnd, segment, num_segs, kind);

      // The chord end becomes the next chord's start, so each arc point is computed on the
      // ellipsoid once.
      arcStart.move3D(arcEnd);
    }

    handler.endAngleArc();
  }

  /**
   * Returns whether tracing is enabled for this class.
   */
  @Deprecated
  static boolean isClassTraceOn() {
    return logger.isTraceEnabled();
  }

  /**
   * Controls tracing for this class. If set to <code>true</code>, tracing is on; if set to <code>false</code>, tracing is off.
   *
   * @deprecated Replaced by {@link com.luciad.internal.util.logging.TLinFilteredLogger#setClassTraceOn(ILcdLogger, boolean) TLinFilteredLogger.setClassTraceOn(ILcdLogger, boolean)}.
   */
  @Deprecated
  static void setClassTraceOn(boolean classTraceOn) {
    logger = TLinFilteredLogger.setClassTraceOn(logger, classTraceOn);
  }

  /**
   * 128 preallocated points shared by all methods. doubleArcToTerminator alone takes 21 slots: six
   * for its own points, four for its two lines, three for its decoration points and eight for its
   * two arcs.
   */
  private ILcd3DEditablePoint[] turnPointPool = new ILcd3DEditablePoint[128];
  private int poolIndex;

  /**
   * Filling every slot up front means createPoint never allocates.
   */
  TurnPathBuilder() {
    for (int i = 0; i < turnPointPool.length; i++) {
      turnPointPool[i] = new TLcdXYZPoint();
    }
    poolIndex = 0;
  }

  void setEllipsoid(ILcdEllipsoid ellipsoid) {
    this.ellipsoid = ellipsoid;
  }

  // Hands out the next preallocated point; releasePoints() makes the pool reusable.
  ILcd3DEditablePoint createPoint() {
    // Points come from a fixed pool of 128 and are handed out in order; every helper below takes
    // several per call, so releasePoints() has to run between path builds or the index runs past the
    // array. A point handed out earlier is reused after a reset, so callers must not keep
    // references across resets.
    return turnPointPool[poolIndex++];
  }

  /**
   * Only rewinds the index; points keep their old coordinates until handed out and overwritten
   * again.
   */
  void releasePoints() {
    poolIndex = 0;
  }

  // Calculate the turn circle centre
  void computeTurnCenterSFCT(ILcdPoint position,  //     In  - The point from whence the aircraft is turning
                         double radius,       //     In  - The turn radius of the aircraft
                         double currentCourse,//     In  - The current course of the aircraft
                         boolean clockwise,   //     In  - If true, set the new course in a clockwise direction, otherwise counterclockwise
                         ILcd3DEditablePoint turnArcCentre) {  //     Out - The calculated turn circle centre

    // The centre lies one radius abeam of the position: to the right (course + 90) for a clockwise
    // turn, to the left (course - 90) otherwise. Example: heading 0 clockwise puts the centre due
    // east, at azimuth 90.
    if (clockwise) {
      ellipsoid.geodesicPointSFCT(position,
                                  radius,
                                  currentCourse + 90,
                                  turnArcCentre);
    } else {
      ellipsoid.geodesicPointSFCT(position,
                                  radius,
                                  currentCourse - 90,
                                  turnArcCentre);
    }
  }

  double getTurnRadius(AircraftState state) {
    // Every turn here uses the aircraft's minimum turn radius, so the drawn path is the tightest
    // the performance data allows.
    double radius = state.getPerformance().getMinimumTurnRadius();
    return radius;
  }

  double forwardAzimuth(ILcdPoint p1, ILcdPoint p2) {
    // forwardAzimuth2D yields radians; converting here keeps every course and bearing in this
    // class in degrees, which the 90 and 180 degree offsets elsewhere rely on.
    return ellipsoid.forwardAzimuth2D(p1, p2) * TLcdConstant.RAD2DEG;
  }

  void flyTo(AircraftState state, ILcdPoint destination, PathHandler handler, boolean isConnector) {
    // The course is updated only when the destination is more than 1 unit away, since the azimuth
    // between nearly coincident points is not meaningful and would spoil the course used by the
    // next maneuver.
    if (state.isStateValid()) {
      if (ellipsoid.geodesicDistance(state.getCurrentPosition(), destination) > 1.0) {
        state.setCurrentCourse(forwardAzimuth(state.getCurrentPosition(), destination));
      }
      drawLine(state.getCurrentPosition(), destination, isConnector ? LegKind.CONNECTOR : LegKind.NORMAL, handler);
    } else {
      // An invalid state draws only the destination as an ERROR point; the position is still moved
      // to the destination below, so later legs start from there.
      drawPoint(destination, LegKind.ERROR, handler);
      if (logger.isTraceEnabled()) {
        logger.warn("Teleported plane to valid position.");
      }
    }
    state.setCurrentPosition(destination);
  }

  /**
   * Overload that draws the leg as NORMAL rather than CONNECTOR.
   */
  void flyTo(AircraftState state, ILcdPoint destination, PathHandler handler) {
    flyTo(state, destination, handler, false);
  }

  /**
   * Dry-runnable fly-by turn at p1 from the current position toward p2. It returns false, drawing
   * nothing, when the turn end is farther from flyOverStart than p2 is, meaning the turn would
   * overshoot the fix. Only with createGeometry true does it draw and move the state to the turn
   * end with the outbound course; interceptCourse calls it first with false, then with true.
   */
  private boolean tryFlyOverTurn(AircraftState state,
                                 ILcdPoint p1,
                                 ILcdPoint p2,
                                 ILcdPoint flyOverStart,
                                 double radius,
                                 boolean createGeometry,
                                 PathHandler handler) {
    double r = radius;
    double course = forwardAzimuth(p1, p2);

    ILcd3DEditablePoint turn_start = createPoint();
    ILcd3DEditablePoint turn_end = createPoint();

    ILcd3DEditablePoint centre = createPoint();

    // findCenterPoint receives the inbound leg from the current position to p1 and the outbound
    // leg toward p2.
    turnCalculator.findCenterPoint(state.getCurrentPosition(), p1, p2, r, ellipsoid, 1.0, centre);

    ILcd3DEditablePoint ext_line = createPoint();
    // The outbound leg is extended ten radii past p1 so the tangent point falls on it; that point
    // sits r*tan(turn/2) from p1, about 3.7 radii for a 150 degree turn.
    ellipsoid.geodesicPointSFCT(p1, r * 10, course, ext_line);

    // The foot of the perpendicular from the centre onto each leg is where the circle touches that
    // leg: the turn start on the inbound leg and the turn end on the outbound one.
    TLcdEllipsoidUtil.closestPointOnGeodesic(state.getCurrentPosition(), p1, centre, ellipsoid, 0.0, 1.0, turn_start);
    TLcdEllipsoidUtil.closestPointOnGeodesic(p1, ext_line, centre, ellipsoid, 0.0, 1.0, turn_end);

    boolean cw = TLinForwardAzimuthUtil.isForwardAzimuthClockwise(state.getCurrentCourse(), course);

    // Bearings from the centre to the two tangent points bound the arc, which drawArc receives as
    // a start angle and a signed sweep in the turn direction.
    double astart = forwardAzimuth(centre, turn_start);
    double aend = forwardAzimuth(centre, turn_end);

    double d_fix = ellipsoid.geodesicDistance(flyOverStart, p2);
    double d_end = ellipsoid.geodesicDistance(flyOverStart, turn_end);

    // Example: p2 at 5000 from flyOverStart and turn_end at 5200 means the turn ends past the fix,
    // so the caller must choose another maneuver.
    if (d_fix < d_end) {
      return false;
    }

    if (createGeometry) {
      drawPoint(turn_start, LegKind.DECORATION, handler);
      drawPoint(turn_end, LegKind.DECORATION, handler);
      drawPoint(centre, LegKind.DECORATION, handler);
      drawLine(state.getCurrentPosition(), turn_start, LegKind.CONNECTOR, handler);
      drawArc(centre,
              r,
              TLinForwardAzimuthUtil.forwardAzimuth2ArcAngle(astart),
              TLinForwardAzimuthUtil.forwardAzimuthDelta2ArcDelta(astart, aend, cw),
              0,
              0,
              LegKind.CONNECTOR,
              handler);
      state.setCurrentPosition(turn_end);
      state.setCurrentCourse(course);
    }
    return true;

  }

  /**
   * Turns off the current course by more than the course change, flies straight, then turns again
   * onto the line from the current position to targetFix. The first arc over-rotates by
   * intercept_angle so the straight part crosses the target line at that angle. The second turn is
   * tried dry through tryFlyOverTurn; if it would overshoot targetFix, the state is restored and
   * turnToCourse draws a loop instead.
   */
  void interceptCourse(AircraftState state,
                       ILcdPoint targetFix,
                       double targetCourse,
                       boolean clockwise,
                       PathHandler handler) {
    double start_radius = getTurnRadius(state);
    double recovery_radius = start_radius;

    ILcd3DEditablePoint firstCenterPoint = createPoint();
    computeTurnCenterSFCT(state.getCurrentPosition(), start_radius, state.getCurrentCourse(), clockwise, firstCenterPoint);

    ILcd3DEditablePoint firstArcStartPoint = createPoint();
    firstArcStartPoint.move2D(state.getCurrentPosition());

    double faC1Arc1Start = forwardAzimuth(firstCenterPoint, firstArcStartPoint);

    // alpha is the unsigned course change in 0..180. Examples: from 10 to 100 gives alpha 90,
    // intercept_angle 45 and arc_delta 135; from 350 to 20 gives 30, 15 and 45. intercept_angle
    // reaches its cap of 50 once alpha is 100 or more.
    double alpha = TLinForwardAzimuthUtil.normalizeForwardAzimuth(targetCourse - state.getCurrentCourse());
    if (alpha > 180.0) {
      alpha = 360.0 - alpha;
    }

    double intercept_angle = Math.min(alpha / 2, 50.0);

    double arc_delta = alpha + intercept_angle;

    // faC1Arc1Start is the bearing from the centre back to the aircraft; moving it by arc_delta in
    // the turn direction walks the aircraft along the circle.
    double faC1Arc1End = faC1Arc1Start + (clockwise ? arc_delta : -arc_delta);

    // On the circle the course is the radial bearing plus 90 when clockwise, minus 90 otherwise.
    // Example: from course 10 clockwise, the bearing back from the centre is 280; after 135
    // degrees it is 415, giving course 145, which crosses target course 100 at 45 degrees.
    double forwardAzimuth = faC1Arc1End + (clockwise ? 90 : -90);
    double course_after_arc1 = TLinForwardAzimuthUtil.normalizeForwardAzimuth(forwardAzimuth);

    ILcd3DEditablePoint arc1EndPoint = createPoint();
    ellipsoid.geodesicPointSFCT(firstCenterPoint, start_radius, faC1Arc1End, arc1EndPoint);

    ILcd3DEditablePoint intercept_point = createPoint();

    ILcd3DEditablePoint tmp = createPoint();
    // A point 100000 along the new course gives a segment long enough to reach the target line.
    ellipsoid.geodesicPointSFCT(arc1EndPoint, 100000, course_after_arc1, tmp);

    ILcd3DEditablePoint tmp2 = createPoint();
    // The target line runs from the aircraft's original position, firstArcStartPoint, to
    // targetFix; the crossing is written into intercept_point.
    TLcdEllipsoidUtil.intersection2DLineSegments(arc1EndPoint, tmp, firstArcStartPoint, targetFix, ellipsoid, 1.0, intercept_point, tmp2);

    ILcd3DEditablePoint cur_pos = createPoint();
    cur_pos.move2D(state.getCurrentPosition());

    // The original course and position are saved because tryFlyOverTurn reads the state, which is
    // placed at the first arc's end for the trial and restored if the intercept fails.
    double cur_course = state.getCurrentCourse();
    state.setCurrentCourse(course_after_arc1);
    state.setCurrentPosition(arc1EndPoint);

    // The dry run measures overshoot from the original position. Only if the second turn ends no
    // farther from it than targetFix is the first arc drawn, followed by the real call that draws
    // the connector and second turn and updates the state.
    if (tryFlyOverTurn(state, intercept_point, targetFix, cur_pos, recovery_radius, false, handler)) {
      drawPoint(firstCenterPoint, LegKind.DECORATION, handler);
      drawPoint(firstArcStartPoint, LegKind.DECORATION, handler);
      drawPoint(arc1EndPoint, LegKind.DECORATION, handler);
      drawPoint(intercept_point, LegKind.DECORATION, handler);
      drawArc(firstCenterPoint, start_radius, TLinForwardAzimuthUtil.forwardAzimuth2ArcAngle(faC1Arc1Start), TLinForwardAzimuthUtil.forwardAzimuthDelta2ArcDelta(faC1Arc1Start, faC1Arc1End, clockwise), 0, 0, LegKind.CONNECTOR, handler);
      tryFlyOverTurn(state, intercept_point, targetFix, cur_pos, recovery_radius, true, handler);
    } else {
      // Restoring the saved state lets turnToCourse start from where this method began; nothing
      // was drawn by the failed trial.
      state.setCurrentPosition(cur_pos);
      state.setCurrentCourse(cur_course);
      turnToCourse(state, targetCourse, clockwise, handler);
    }
  }

  /**
   * Draws a loop that leaves and returns to the current position, which does not change: out along
   * the current course to begin, around the circle to end, then back along targetCourse to the
   * start. Both legs are rays of length 10000 from the position, one ahead on the current course
   * and one behind on the target course, and the circle is fitted into the corner between them.
   * The handler receives the outbound line, the return line, then the arc.
   */
  void turnToCourse(AircraftState state,
                    double targetCourse,    //     In  - Rotate the plane to this desired course.
                    boolean clockwise,
                    PathHandler handler,
                    boolean isConnector) {
    double r = getTurnRadius(state);
    // dc measures how close targetCourse is to the reverse of the current course. Example: current
    // 0 and target 170 give reverse 350 and dc 10, below reversalAngle, so the two rays nearly
    // overlap; current 0 and target 90 give dc 90 and a normal loop.
    double dc = TLinForwardAzimuthUtil.getUnsignedForwardAzimuthDelta(state.getCurrentCourse(),
                                                                      TLinForwardAzimuthUtil.normalizeForwardAzimuth(targetCourse + 180.0));
    if (dc < reversalAngle) {
      // For a near reversal a full ERROR circle is drawn, centred one radius ahead, and the course
      // is simply set without moving the position.
      ILcd3DEditablePoint error_center = createPoint();
      ellipsoid.geodesicPointSFCT(state.getCurrentPosition(), r, state.getCurrentCourse(), error_center);
      drawArc(error_center, r, 0, 360, 0, 0, LegKind.ERROR, handler);
      state.setCurrentCourse(targetCourse);
      return;
    }

    ILcd3DEditablePoint outgoing = createPoint();
    ILcd3DEditablePoint incoming = createPoint();
    ILcd3DEditablePoint center = createPoint();
    ILcd3DEditablePoint begin = createPoint();
    ILcd3DEditablePoint end = createPoint();

    ellipsoid.geodesicPointSFCT(state.getCurrentPosition(), 1.0e4, state.getCurrentCourse(), outgoing);
    ellipsoid.geodesicPointSFCT(state.getCurrentPosition(), 1.0e4, TLinForwardAzimuthUtil.normalizeForwardAzimuth(targetCourse + 180), incoming);

    turnCalculator.findCenterPoint(incoming, state.getCurrentPosition(), outgoing, r, ellipsoid, 1.0, center);

    // Tangent points of the fitted circle: begin on the outgoing ray, end on the incoming one.
    TLcdEllipsoidUtil.closestPointOnGeodesic(state.getCurrentPosition(), outgoing, center, ellipsoid, 0.0, 1.0, begin);
    TLcdEllipsoidUtil.closestPointOnGeodesic(state.getCurrentPosition(), incoming, center, ellipsoid, 0.0, 1.0, end);

    drawLine(state.getCurrentPosition(), begin, isConnector ? LegKind.CONNECTOR : LegKind.NORMAL, handler);
    drawLine(end, state.getCurrentPosition(), isConnector ? LegKind.CONNECTOR : LegKind.NORMAL, handler);

    double a_begin = forwardAzimuth(center, begin);
    double a_end = forwardAzimuth(center, end);

    // The sweep direction passed to forwardAzimuthDelta2ArcDelta is the negation of clockwise.
    boolean reversed = !clockwise;
    drawArc(center, r,
            TLinForwardAzimuthUtil.forwardAzimuth2ArcAngle(a_begin),
            TLinForwardAzimuthUtil.forwardAzimuthDelta2ArcDelta(a_begin, a_end, reversed),
            0, 0, (isConnector ? LegKind.CONNECTOR : LegKind.NORMAL), handler);

    drawPoint(begin, LegKind.DECORATION, handler);
    drawPoint(end, LegKind.DECORATION, handler);

    state.setCurrentCourse(targetCourse);
  }

  /**
   * Overload that draws the loop as CONNECTOR.
   */
  void turnToCourse(AircraftState state,
                    double targetCourse,    //     In  - Rotate the plane to this desired course.
                    boolean clockwise,
                    PathHandler handler) {
    turnToCourse(state, targetCourse, clockwise, handler, true);
  }

  /**
   * The target course is the bearing from the current position to the fix, and clockwise is the
   * shorter way to it. A change under negligibleTurnAngle only sets the course, draws nothing and
   * leaves the position. A turn direction forcing the longer way leads to turnToCourse; otherwise
   * interceptCourse runs with the shorter direction. Example: heading 0 with the fix at bearing 90
   * is a clockwise turn, and LEFT forces the loop.
   */
  void flyToFixWithDirection(AircraftState state,
                             ILcdPoint targetFix,
                             TurnDirection turnDirection,
                             PathHandler handler) {


    double target_course = forwardAzimuth(state.getCurrentPosition(), targetFix);
    boolean clockwise = TLinForwardAzimuthUtil.isForwardAzimuthClockwise(state.getCurrentCourse(), target_course);

    double dc = TLinForwardAzimuthUtil.getUnsignedForwardAzimuthDelta(state.getCurrentCourse(), target_course);

    if (dc < negligibleTurnAngle) {
      state.setCurrentCourse(target_course);
      return;
    }

    boolean td_override = false;
    boolean td_clockwise = clockwise;
    // null and EITHER leave the shorter direction in place.
    if (turnDirection != null) {
      if (turnDirection == TurnDirection.LEFT) {
        td_override = true;
        td_clockwise = false;
      } else if (turnDirection == TurnDirection.RIGHT) {
        td_override = true;
        td_clockwise = true;
      }
    }

    if (td_override && td_clockwise != clockwise) {
      turnToCourse(state, target_course, td_clockwise, handler);
    } else {
      interceptCourse(state, targetFix, target_course, clockwise, handler);
    }
  }

  /**
   * Uses the aircraft's minimum turn radius and draws the arc as CONNECTOR.
   */
  void flyBy(AircraftState state,
             ILcdPoint p1,
             ILcdPoint p2,
             PathHandler handler) {
    double r = getTurnRadius(state);
    flyByWithRadius(state, p1, p2, r, handler, true);
  }

  /**
   * Rounds the corner at p1 with a circle of the given radius, tangent to the leg from the current
   * position and to the leg toward p2, leaving the state at the turn end with the outbound course.
   * Turns under 3 degrees fly straight to p1; turns over 150, or turns failing the fit checks, fly
   * over p1 and then steer to p2 through flyToFixWithDirection. Only the arc kind depends on
   * isConnector; the approach line is always NORMAL.
   */
  void flyByWithRadius(AircraftState state,
                       ILcdPoint p1,
                       ILcdPoint p2,
                       double radius,
                       PathHandler handler,
                       boolean isConnector) {
    double r = radius;
    double course = forwardAzimuth(p1, p2);

    double dc = TLinForwardAzimuthUtil.getUnsignedForwardAzimuthDelta(state.getCurrentCourse(), course);
    if (dc < negligibleTurnAngle) {
      if (logger.isTraceEnabled()) {
        logger.warn("Flyby: turn is negligible -- ignoring it.");
      }
      state.setCurrentCourse(course);
      drawLine(state.getCurrentPosition(), p1, LegKind.NORMAL, handler);
      state.setCurrentPosition(p1);
      return;
    }

    if (dc > sharpTurnAngle) {
      if (logger.isTraceEnabled()) {
        logger.warn("Flyby: turn is too sharp, doing a flyover instead.");
      }
      flyTo(state, p1, handler, false);
      flyToFixWithDirection(state, p2, TurnDirection.EITHER, handler);
      return;
    }

    ILcd3DEditablePoint turn_start = createPoint();
    ILcd3DEditablePoint turn_end = createPoint();

    ILcd3DEditablePoint centre = createPoint();

    // If no centre can be computed, a straight ERROR line is drawn to p1 and the state is set to
    // p1 with the outbound course.
    try {
      turnCalculator.findCenterPoint(state.getCurrentPosition(), p1, p2, r, ellipsoid, 1.0, centre);
    } catch (IllegalArgumentException ex) {
      if (logger.isTraceEnabled()) {
        logger.warn("Flyby: can't calculate turn center.");
      }
      state.setCurrentCourse(forwardAzimuth(p1, p2));
      drawLine(state.getCurrentPosition(), p1, LegKind.ERROR, handler);
      state.setCurrentPosition(p1);
      return;
    }

    ILcd3DEditablePoint ext_line = createPoint();
    ellipsoid.geodesicPointSFCT(p1, r * 10, course, ext_line);

    TLcdEllipsoidUtil.closestPointOnGeodesic(state.getCurrentPosition(), p1, centre, ellipsoid, 0.0, 1.0, turn_start);
    TLcdEllipsoidUtil.closestPointOnGeodesic(p1, ext_line, centre, ellipsoid, 0.0, 1.0, turn_end);

    boolean cw = TLinForwardAzimuthUtil.isForwardAzimuthClockwise(state.getCurrentCourse(), course);

    double astart = forwardAzimuth(centre, turn_start);
    double aend = forwardAzimuth(centre, turn_end);

    // d_fix against d_end checks how far along the outbound leg the turn ends relative to the
    // leg's length; d_closest checks the turn end is really one radius from the centre.
    double d_fix = ellipsoid.geodesicDistance(p1, p2);
    double d_end = ellipsoid.geodesicDistance(p1, turn_end);
    double d_closest = ellipsoid.geodesicDistance(turn_end, centre);

    // Example: p1 to p2 is 2000 and the turn ends 2600 from p1, so the aircraft would pass p2
    // while still turning; it flies over p1 instead, passing the direction opposite to cw.
    if (d_end > d_fix + EPSILON) {
      if (logger.isTraceEnabled()) {
        logger.warn("Flyby: turn is too sharp, doing a flyover instead (1).");
      }
      flyTo(state, p1, handler, false);
      flyToFixWithDirection(state, p2, cw ? TurnDirection.LEFT : TurnDirection.RIGHT, handler);
      return;
    } else if (d_closest < r - EPSILON) {
      if (logger.isTraceEnabled()) {
        logger.warn("Flyby: turn is too sharp, doing a flyover instead (2).");
      }
      flyTo(state, p1, handler, false);
      flyToFixWithDirection(state, p2, TurnDirection.EITHER, handler);
      return;
    }

    drawPoint(turn_start, LegKind.DECORATION, handler);
    drawPoint(turn_end, LegKind.DECORATION, handler);
    drawPoint(centre, LegKind.DECORATION, handler);
    // The approach leg to the tangent point goes first, then the arc, so the handler receives the
    // path in flying order.
    drawLine(state.getCurrentPosition(), turn_start, LegKind.NORMAL, handler);
    drawArc(centre,
            r,
            TLinForwardAzimuthUtil.forwardAzimuth2ArcAngle(astart),
            TLinForwardAzimuthUtil.forwardAzimuthDelta2ArcDelta(astart, aend, cw),
            0,
            0,
            isConnector ? LegKind.CONNECTOR : LegKind.NORMAL,
            handler);

    state.setCurrentPosition(turn_end);
    state.setCurrentCourse(course);
  }

  /**
   * Takes the bearing from arcCenter to endPoint and the current course, each relative to the
   * circle's tangent at endPoint (bearing plus 90), and reports whether both fall in the same
   * half, below 180 or from 180 up. Example: endPoint due north of the centre gives tangent 90; a
   * current course of 0 lands at 270, in the same half as the bearing, so the result is true.
   */
  private boolean isOnSameSide(AircraftState state, ILcdPoint endPoint, ILcdPoint arcCenter) {
    double fa_p2 = forwardAzimuth(arcCenter, endPoint);
    double fa_tangent = TLinForwardAzimuthUtil.normalizeForwardAzimuth(fa_p2 + 90);
    double fa_incoming = state.getCurrentCourse();

    fa_p2 = TLinForwardAzimuthUtil.normalizeForwardAzimuth(fa_p2 - fa_tangent);
    fa_incoming = TLinForwardAzimuthUtil.normalizeForwardAzimuth(fa_incoming - fa_tangent);
    return (fa_p2 >= 180 && fa_incoming >= 180) || (fa_p2 < 180 && fa_incoming < 180);
  }

  /**
   * Joins the current course onto a terminating arc, given by centre and radius, with one turn of
   * the aircraft's radius; when isOnSameSide reports true the turn direction is flipped. The turn
   * centre c comes from findCenterPoint, and the arc ends on the line through c and the
   * terminating arc's centre, pointing away from that centre when inside and toward it otherwise.
   * The state's position moves to that end.
   */
  void arcToTerminator(AircraftState state,
                       ILcdPoint terminator,
                       ILcdPoint center,
                       double radius,
                       boolean clockwise,
                       PathHandler handler) {

    boolean inside = isOnSameSide(state, terminator, center);
    if (inside) {
      clockwise = !clockwise;
    }

    double r = getTurnRadius(state);
    double a_inbound = state.getCurrentCourse();

    ILcd3DEditablePoint c = createPoint();
    try {
      turnCalculator.findCenterPoint(state.getCurrentPosition(), a_inbound, clockwise, center, radius, r, ellipsoid, 1.0, !inside, c);
    } catch (Exception e) {
      logger.error(e.getMessage(), e);
    }

    // The start bearing from c is the inbound course turned 90 degrees toward the turn side; for
    // example inbound 0 clockwise gives a start bearing of 90.
    double forwardAzimuth = clockwise ? (a_inbound + 90.0) : (a_inbound - 90.0);
    double a_start = TLinForwardAzimuthUtil.normalizeForwardAzimuth(forwardAzimuth);
    double a_end = inside ? forwardAzimuth(center, c) : forwardAzimuth(c, center);

    ILcd3DEditablePoint start = createPoint();
    ILcd3DEditablePoint end = createPoint();
    ellipsoid.geodesicPointSFCT(c, r, a_start, start);
    ellipsoid.geodesicPointSFCT(c, r, a_end, end);

    // A straight NORMAL line from the current position to the arc start precedes the arc.
    drawLine(state.getCurrentPosition(), start, LegKind.NORMAL, handler);

    boolean reversed = !clockwise;
    drawArc(c,
            r,
            TLinForwardAzimuthUtil.forwardAzimuth2ArcAngle(a_start),
            TLinForwardAzimuthUtil.forwardAzimuthDelta2ArcDelta(a_start, a_end, reversed),
            0,
            0,
            LegKind.CONNECTOR,
            handler);

    state.setCurrentPosition(end);
  }

  /**
   * Joins the current course onto the terminating arc with two aircraft-radius turns of opposite
   * sweep: c1 is the first turn's centre, inflection is where the path leaves circle c1 for circle
   * c2, and end2 is where c2 meets the terminating arc. Here the turn direction is flipped when
   * isOnSameSide reports false, the opposite of arcToTerminator.
   */
  void doubleArcToTerminator(AircraftState state,
                             ILcdPoint terminator,
                             ILcdPoint center,
                             double radius,
                             boolean clockwise,
                             PathHandler handler) {

    boolean inside = isOnSameSide(state, terminator, center);
    if (!inside) {
      clockwise = !clockwise;
    }

    double r = getTurnRadius(state);
    double a_inbound = state.getCurrentCourse();

    // maneuver center and start point
    ILcd3DEditablePoint c1 = createPoint();
    try {
      turnCalculator.findCenterPoint(state.getCurrentPosition(), a_inbound, !clockwise, center, radius, r, ellipsoid, 1.0, inside, c1);
    } catch (IllegalArgumentException e) {
      logger.error(e.getMessage());
    }

    ILcd3DEditablePoint start1 = createPoint();
    try {
      // start1, found from the current position and c1, is where the first arc begins.
      turnCalculator.findTangentialThroughPoint(state.getCurrentPosition(), c1, r, clockwise, ellipsoid, 1.0, start1);
    } catch (IllegalArgumentException e) {
      logger.error(e.getMessage());
    }

    // inflection point and end-maneuver center
    ILcd3DEditablePoint inflection = createPoint();
    try {
      turnCalculator.findTangentialThroughPoint(center, c1, r, inside ? !clockwise : clockwise, ellipsoid, 1.0, inflection);
    } catch (IllegalArgumentException e) {
      logger.error(e.getMessage());
    }

    ILcd3DEditablePoint c2 = createPoint();
    try {
      ILcd3DEditablePoint probe = createPoint();
      // probe lies two terminator radii from center along the bearing to inflection; it supplies a
      // point and course for locating c2, inbound toward center when inside and outbound from
      // center otherwise.
      ellipsoid.geodesicPointSFCT(center, radius * 2, forwardAzimuth(center, inflection), probe);
      if (inside) {
        turnCalculator.findCenterPoint(probe, forwardAzimuth(probe, center), clockwise, center, radius, r, ellipsoid, 1.0, inside, c2);
      } else {
        turnCalculator.findCenterPoint(center, forwardAzimuth(center, probe), clockwise, center, radius, r, ellipsoid, 1.0, inside, c2);
      }
    } catch (IllegalArgumentException e) {
      logger.error(e.getMessage());
    }

    // end point, direct to fix segment
    ILcd3DEditablePoint end2 = createPoint();
    // end2 lies on the terminating arc, along the bearing from its centre toward c2.
    ellipsoid.geodesicPointSFCT(center, radius, forwardAzimuth(center, c2), end2);

    // emit geometry

    drawLine(state.getCurrentPosition(), terminator, LegKind.NORMAL, handler);
    drawLine(terminator, start1, LegKind.CONNECTOR, handler);

    // Arc bounds as bearings from each centre: circle c1 from start1 to inflection, circle c2 from
    // inflection to end2, swept in opposite directions.
    double astart1 = forwardAzimuth(c1, start1);
    double aend1 = forwardAzimuth(c1, inflection);
    double astart2 = forwardAzimuth(c2, inflection);
    double aend2 = forwardAzimuth(c2, end2);

    drawPoint(start1, LegKind.DECORATION, handler);

    // maneuver arc 1
    drawArc(c1,
            r,
            TLinForwardAzimuthUtil.forwardAzimuth2ArcAngle(astart1),
            TLinForwardAzimuthUtil.forwardAzimuthDelta2ArcDelta(astart1, aend1, clockwise),
            0,
            0,
            LegKind.CONNECTOR,
            handler);

    drawPoint(inflection, LegKind.DECORATION, handler);

    // maneuver arc 2
    boolean reversed = !clockwise;
    drawArc(c2,
            r,
            TLinForwardAzimuthUtil.forwardAzimuth2ArcAngle(astart2),
            TLinForwardAzimuthUtil.forwardAzimuthDelta2ArcDelta(astart2, aend2, reversed),
            0,
            0,
            LegKind.CONNECTOR,
            handler);

    drawPoint(end2, LegKind.DECORATION, handler);

    state.setCurrentPosition(end2);
  }

  /**
   * Replaces a straight leg with a turn: an arc of the aircraft radius from the current position
   * until the course equals requestedCourse, leaving the state at the arc end with that course. An
   * invalid state or a NaN course skips all geometry and only sets the course, as does a change
   * under negligibleTurnAngle. The turn goes the shorter way unless turnDirection is LEFT or
   * RIGHT.
   */
  void headToCourse(AircraftState state,
                    double requestedCourse,
                    TurnDirection turnDirection,
                    PathHandler handler,
                    boolean isConnector) {

    double course = TLinForwardAzimuthUtil.normalizeForwardAzimuth(requestedCourse);

    if (state.isStateValid() && !Double.isNaN(state.getCurrentCourse())) {
      if (TLinForwardAzimuthUtil.getUnsignedForwardAzimuthDelta(course, state.getCurrentCourse()) < negligibleTurnAngle) {
        state.setCurrentCourse(course);
        return;
      }

      ILcd3DEditablePoint centre = createPoint();

      boolean cw = TLinForwardAzimuthUtil.isForwardAzimuthClockwise(state.getCurrentCourse(), course);
      if (turnDirection != null) {
        if (turnDirection == TurnDirection.LEFT) {
          cw = false;
        } else if (turnDirection == TurnDirection.RIGHT) {
          cw = true;
        }
      }

      // dc is the signed sweep from the current to the new course in the chosen direction and goes
      // straight to drawArc.
      double dc = TLinForwardAzimuthUtil.forwardAzimuthDelta2ArcDelta(state.getCurrentCourse(), course, cw);
      double r = getTurnRadius(state);

      computeTurnCenterSFCT(state.getCurrentPosition(), r, state.getCurrentCourse(), cw, centre);

      // With a clockwise turn the centre is at course + 90, so the aircraft sits at bearing course
      // - 90 from it; counterclockwise is the mirror.
      double forwardAzimuth1 = cw ? state.getCurrentCourse() - 90 : state.getCurrentCourse() + 90;
      double a_start = TLinForwardAzimuthUtil.normalizeForwardAzimuth(forwardAzimuth1);

      drawArc(centre,
              r,
              TLinForwardAzimuthUtil.forwardAzimuth2ArcAngle(a_start),
              dc,
              0,
              0,
              isConnector ? LegKind.CONNECTOR : LegKind.NORMAL,
              handler);

      drawPoint(centre, LegKind.DECORATION, handler);

      ILcd3DEditablePoint end = createPoint();

      // Example: heading 0 turning clockwise to 90 puts the centre due east, a_start at 270 with
      // the aircraft west of it, and a_end at 0, so the turn ends due north of the centre heading
      // east.
      double forwardAzimuth = cw ? course - 90 : course + 90;
      double a_end = TLinForwardAzimuthUtil.normalizeForwardAzimuth(forwardAzimuth);
      ellipsoid.geodesicPointSFCT(centre, r, a_end, end);

      state.setCurrentPosition(end);
    }

    // The course is set on every path, including invalid states, so later maneuvers see the
    // requested course.
    state.setCurrentCourse(course);
  }

  /**
   * Overload that draws the arc as CONNECTOR.
   */
  void headToCourse(AircraftState state, double requestedCourse, TurnDirection turnDirection, PathHandler handler) {
    headToCourse(state, requestedCourse, turnDirection, handler, true);
  }

}
