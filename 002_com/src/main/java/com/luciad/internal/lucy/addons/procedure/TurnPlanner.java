package com.luciad.internal.lucy.addons.procedure;

import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.TLcdOutOfBoundsException;

/**
 * Set of utility methods to plan various turn manoeuvres.
 */
class TurnPlanner {

  /**
   * Replaced by setClassTraceOn, so it cannot be final.
   */
  private static com.luciad.util.logging.ILcdLogger sLogger = com.luciad.util.logging.TLcdLoggerFactory.getLogger(TurnPlanner.class.getName());
  private com.luciad.geodesy.ILcdEllipsoid ellipsoid = new com.luciad.geodesy.l();
  private TurnGeometry arcCalculator = new TurnGeometry();
  private com.luciad.reference.ILcdGeoReference inputRef;
  private com.luciad.reference.ILcdGeoReference geodeticRef;
  private com.luciad.reference.ILcdGeoReference outputRef;
  private com.luciad.transformation.TLcdGeoReference2GeoReference toGeodeticTransform;
  private com.luciad.transformation.TLcdGeoReference2GeoReference fromGeodeticTransform;

  //Turn specifications
  static final double MIN_TURN_ANGLE = 3.0;
  static final double MAX_TURN_ANGLE = 150.0;
  static final double TELEPORT_ANGLE = 30.0;
  static final double TURN_TOLERANCE = 0.5;

  /**
   * All planner methods draw their scratch and emitted points from this fixed pool of 128.
   */
  private com.luciad.shape.shape3D.ILcd3DEditablePoint[] pointPool = new com.luciad.shape.shape3D.ILcd3DEditablePoint[128];
  private int poolIndex;

  /**
   * Configure this calculator to work with the given input and output reference.
   *
   * @param inputRef  the input reference.
   * @param outputRef the output reference.
   */
  void setReferences(com.luciad.reference.ILcdGeoReference inputRef, com.luciad.reference.ILcdGeoReference outputRef) {
    this.inputRef = inputRef;
    this.outputRef = outputRef;

    //Calculations are done in a geodetic reference: reuse one of the given references if possible.
    if (this.inputRef instanceof com.luciad.reference.ILcdGeodeticReference) {
      // A geodetic input or output reference is reused so that one side needs no transformation at
      // all.
      geodeticRef = this.inputRef;
    } else if (this.outputRef instanceof com.luciad.reference.ILcdGeodeticReference) {
      geodeticRef = this.outputRef;
    } else {
      geodeticRef = new TLcdGeodeticReference();
    }

    //Prepare all possible transformations.
    if (com.luciad.internal.reference.format.c.ad(geodeticRef, this.inputRef)) {
      // A null transform means the references are equivalent and points are copied unchanged.
      toGeodeticTransform = null;
    } else {
      toGeodeticTransform = new com.luciad.transformation.TLcdGeoReference2GeoReference(this.inputRef, geodeticRef);
    }
    if (com.luciad.internal.reference.format.c.ad(geodeticRef, this.outputRef)) {
      fromGeodeticTransform = null;
    } else {
      fromGeodeticTransform = new com.luciad.transformation.TLcdGeoReference2GeoReference(geodeticRef, this.outputRef);
    }

    // The ellipsoid follows the chosen geodetic reference, replacing any ellipsoid set earlier
    // through setEllipsoid.
    ellipsoid = geodeticRef.getGeodeticDatum().getEllipsoid();
  }

  /**
   * Converts the given point from its coordinate system to the geodetic representation which is to
   * be used to make calculations.
   */
  void toGeodetic(com.luciad.shape.ILcdPoint point, com.luciad.shape.shape3D.ILcd3DEditablePoint result) {
    //Transform from our coordinate system to geodetic.
    if (toGeodeticTransform != null) {
      try {
        // On a transformation failure the error is logged and the point is copied as is, so the
        // result may then stay in the input reference's coordinates.
        toGeodeticTransform.sourcePoint2destinationSFCT(point, result);
      } catch (TLcdOutOfBoundsException e) {
        sLogger.error(e.getMessage());
        result.move3D(point);
      }
    } else {
      result.move3D(point);
    }
  }

  /**
   * Returns a (cached) point with the given coordinate transformed into geodetic reference.
   */
  com.luciad.shape.shape3D.ILcd3DEditablePoint toGeodeticPoint(com.luciad.shape.ILcdPoint point) {
    com.luciad.shape.shape3D.ILcd3DEditablePoint result = nextPoint();
    toGeodetic(point, result);
    return result;
  }

  /**
   * Converts the given point from its geodetic representation to its target coordinate system.
   */
  void fromGeodetic(com.luciad.shape.ILcdPoint point, com.luciad.shape.shape3D.ILcd3DEditablePoint result) {
    //Transform from geodetic to our coordinate system.
    if (fromGeodeticTransform != null) {
      try {
        // As in toGeodetic, a failed transformation logs and falls back to copying the geodetic
        // coordinates unchanged.
        fromGeodeticTransform.sourcePoint2destinationSFCT(point, result);
      } catch (TLcdOutOfBoundsException e) {
        sLogger.error(e.getMessage());
        result.move3D(point);
      }
    } else {
      result.move3D(point);
    }
  }

  /**
   * Returns the current ellipsoid.
   *
   * @return the current ellipsoid.
   */
  com.luciad.geodesy.ILcdEllipsoid getEllipsoid() {
    return ellipsoid;
  }

  /**
   * Emits a single point, transformed from the geodetic representation to the the target
   * coordinate system.
   */
  void emitPoint(com.luciad.shape.ILcdPoint point, SegmentType type, ProcedureListener listener) {
    com.luciad.shape.shape3D.ILcd3DEditablePoint p = nextPoint();
    fromGeodetic(point, p);
    listener.onPoint(p, type);
  }

  /**
   * Emits a single segment, transformed from the geodetic representation to the the target
   * coordinate system.
   */
  void emitSegment(com.luciad.shape.ILcdPoint start, com.luciad.shape.ILcdPoint end, SegmentType type, ProcedureListener listener) {
    com.luciad.shape.shape3D.ILcd3DEditablePoint p1 = nextPoint();
    com.luciad.shape.shape3D.ILcd3DEditablePoint p2 = nextPoint();
    fromGeodetic(start, p1);
    fromGeodetic(end, p2);
    listener.onSegment(p1, p2, type);
  }

  /**
   * Emits an arc around the given center, followed by its steps transformed from the geodetic
   * representation to the target coordinate system.
   */
  public void emitArc(com.luciad.shape.ILcdPoint center, double radius, double startAnglePlane, double sweepPlane, double startAngleAlt, double sweepAlt, SegmentType type, ProcedureListener listener) {
    //Emit a decoration arc. The number of steps depends on the arc's sweep angle.
    com.luciad.shape.shape3D.ILcd3DEditablePoint lastGeoPoint = nextPoint();
    com.luciad.shape.shape3D.ILcd3DEditablePoint nextGeoPoint = nextPoint();
    com.luciad.shape.shape3D.ILcd3DEditablePoint lastPoint = nextPoint();
    com.luciad.shape.shape3D.ILcd3DEditablePoint point = nextPoint();

    // At least 2 steps, about one per 5 degrees of sweep; a sweep of 90 gives 18 steps, 7 gives 2.
    // A negative sweep yields a negative step size, so the arc is walked backwards with the same
    // step count.
    int steps = Math.max(Math.abs((int) Math.ceil(sweepPlane / 5)), 2);
    double anglePlaneStep = sweepPlane / steps;
    double angle = com.luciad.internal.e.k.b(startAnglePlane);
    // The first arc point is computed before the loop so each step can emit a segment from the
    // previous point to the next one.
    ellipsoid.geodesicPointSFCT(center, radius, angle, lastGeoPoint);

    // The listener receives the whole arc in geodetic coordinates first, and only then the
    // transformed steps, ending with endAngleArc.
    listener.onArc(center, radius, startAnglePlane, sweepPlane, startAngleAlt, sweepAlt, type);

    for (int i = 1; i <= steps; ++i) {
      double plane = com.luciad.internal.e.k.b(startAnglePlane + i * anglePlaneStep);
      ellipsoid.geodesicPointSFCT(center, radius, plane, nextGeoPoint);
      fromGeodetic(lastGeoPoint, lastPoint);
      fromGeodetic(nextGeoPoint, point);
      listener.onArcStep(lastPoint, point, i, steps, type);
      // Keep the geodetic point, not the transformed one, so the next step starts from the same
      // untransformed position.
      lastGeoPoint.move3D(nextGeoPoint);
    }
    listener.endAngleArc();
  }

  @Deprecated
  static boolean isClassTraceOn() {
    return sLogger.isTraceEnabled();
  }

  @Deprecated
  static void setClassTraceOn(boolean classTraceOn) {
    sLogger = com.luciad.internal.util.logging.a.a(sLogger, classTraceOn);
  }

  /**
   * Constructs a new TurnPlanner.
   */
  TurnPlanner() {
    for (int i = 0; i < pointPool.length; i++) {
      // Every slot is filled up front so nextPoint never returns null.
      pointPool[i] = new TLcdXYZPoint();
    }
    poolIndex = 0;
  }

  /**
   * Sets a new ellipsoid to do the calculations on.
   *
   * @param ellipsoid the new ellipsoid.
   */
  void setEllipsoid(com.luciad.geodesy.ILcdEllipsoid ellipsoid) {
    this.ellipsoid = ellipsoid;
  }

  /**
   * Returns a point from a point pool. Until the pool is reset, this will never repeatedly return
   * the same point, so it's possible to continue to use the obtained point while taking more points.
   */
  com.luciad.shape.shape3D.ILcd3DEditablePoint nextPoint() {
    // The pool is never checked against its 128 slots, so every caller chain between two resetPool
    // calls must take fewer than 128 points or this throws ArrayIndexOutOfBoundsException. Points
    // stay shared: a point handed out earlier is overwritten once the pool is reset and reused.
    return pointPool[poolIndex++];
  }

  /**
   * Resets the point pool, so all pooled points can be reused.
   */
  void resetPool() {
    // Any point obtained before this call, including ones passed to listeners, may be overwritten
    // by later calls to nextPoint.
    poolIndex = 0;
  }

  /**
   * Computes the point at the given distance from the origin, perpendicular to the given angle, on
   * the clockwise or counter-clockwise side.
   */
  void perpendicularPoint(com.luciad.shape.ILcdPoint origin, double radius, double angle, boolean clockwise, com.luciad.shape.shape3D.ILcd3DEditablePoint result) {
    if (clockwise) {
      // Clockwise turns put the point on the right of the course, +90 degrees; counter-clockwise
      // on the left, -90.
      ellipsoid.geodesicPointSFCT(origin, radius, angle + 90.0, result);
    } else {
      ellipsoid.geodesicPointSFCT(origin, radius, angle - 90.0, result);
    }
  }

  /**
   * Returns the turn radius for the given leg.
   *
   * @return the turn radius.
   */
  double getTurnRadius(LegState leg) {
    // The speed limit of the leg's performance is used directly as the turn radius.
    return leg.getPerformance().getSpeedLimit();
  }

  /**
   * Returns the angle from the start point to the end point on the ellipsoid, in degrees.
   */
  double getAngleDegrees(com.luciad.shape.ILcdPoint start, com.luciad.shape.ILcdPoint end) {
    // The ellipsoid returns radians; this constant is 180/pi, converting to degrees.
    return ellipsoid.forwardAzimuth2D(start, end) * 57.29577951308232;
  }

  /**
   * Executes a turn towards the specified position.
   *
   * @param leg    the current plane state.
   * @param target the point to turn towards.
   */
  void turnTowards(LegState leg, com.luciad.shape.ILcdPoint target, ProcedureListener listener, boolean connector) {
    if (leg.isValid()) {
      //Only update the heading if the target is more than 1 meter away.
      if (ellipsoid.n(leg.getPosition(), target) > 1) {
        leg.setHeading(getAngleDegrees(leg.getPosition(), target));
      }
      emitSegment(leg.getPosition(), target, connector ? SegmentType.CONNECTOR : SegmentType.NORMAL, listener);
    } else {
      //Teleport plane.
      emitPoint(target, SegmentType.ERROR, listener);
      if (sLogger.isTraceEnabled()) {
        sLogger.warn("Teleported plane to valid position.");
      }
    }
    // The leg is moved in both branches, which makes the leg valid-positioned at the target
    // afterwards.
    leg.moveTo(target);
  }

  void turnTowards(LegState leg, com.luciad.shape.ILcdPoint target, ProcedureListener listener) {
    turnTowards(leg, target, listener, false);
  }

  private boolean tryTurn(LegState leg, com.luciad.shape.ILcdPoint lastInsertedPoint, com.luciad.shape.ILcdPoint designatedPoint,
                          com.luciad.shape.ILcdPoint lastCorrectPoint, double radius, boolean moveTo,
                          ProcedureListener listener) {

    // tryTurn checks reachability first and only emits shapes when moveTo is true, so it can be
    // called once as a dry run and again to commit.
    double radius2 = radius;
    //Angle towords the target
    double targetAngle = getAngleDegrees(lastInsertedPoint, designatedPoint);

    //Stub points, on the tangent points of the turn arc.
    com.luciad.shape.shape3D.ILcd3DEditablePoint tangentPoint1 = nextPoint();
    com.luciad.shape.shape3D.ILcd3DEditablePoint tangentPoint2 = nextPoint();

    //Calculate the circle center closest to the current position...
    com.luciad.shape.shape3D.ILcd3DEditablePoint center = nextPoint();
    arcCalculator.placeTurnArc(leg.getPosition(), lastInsertedPoint, designatedPoint, radius2, ellipsoid, 1, center);

    //...and calculate the tangent points.
    com.luciad.shape.shape3D.ILcd3DEditablePoint far = nextPoint();
    // A point ten radii along the outgoing course serves as the far end of the outgoing line for
    // the tangent calculation.
    ellipsoid.geodesicPointSFCT(lastInsertedPoint, radius2 * 10, targetAngle, far);
    com.luciad.geodesy.w.c(leg.getPosition(), lastInsertedPoint, center, ellipsoid, 0, 1, tangentPoint1);
    com.luciad.geodesy.w.c(lastInsertedPoint, far, center, ellipsoid, 0, 1, tangentPoint2);

    //Direction of the turn towards the target.
    boolean isClockwise = com.luciad.internal.e.k.a(leg.getHeading(), targetAngle);

    //angle1 is the center-to-first-tangent-point angle.
    double angle1 = getAngleDegrees(center, tangentPoint1);
    double angle2 = getAngleDegrees(center, tangentPoint2);

    //angle2 is the center-to-second-tangent-point angle.

    //If the target is closer to the last correct point than the end of the turn, we can't reach the target.
    double distanceToCurrent = ellipsoid.geodesicDistance(lastCorrectPoint, designatedPoint);
    double distanceToGood = ellipsoid.geodesicDistance(lastCorrectPoint, tangentPoint2);
    // When the turn would end beyond the target, nothing is emitted and the leg is left untouched.
    if (distanceToCurrent < distanceToGood) {
      return false;
    }

    //There's no point in inserting any of the turn-specific shapes if we don't need to.
    if (moveTo) {
      emitPoint(tangentPoint1, SegmentType.DECORATION, listener);
      emitPoint(tangentPoint2, SegmentType.DECORATION, listener);
      emitPoint(center, SegmentType.DECORATION, listener);

      emitSegment(leg.getPosition(), tangentPoint1, SegmentType.CONNECTOR, listener);
      emitArc(center, radius2, com.luciad.internal.e.k.b(angle1), com.luciad.internal.e.k.a(angle1, angle2, isClockwise), 0, 0,
          SegmentType.CONNECTOR, listener);
      // The leg ends at the exit tangent point aligned with the target course.
      leg.moveTo(tangentPoint2);
      leg.setHeading(targetAngle);
    }
    return true;
  }

  void flyBy(LegState leg, com.luciad.shape.ILcdPoint lastInsertedPoint, com.luciad.shape.ILcdPoint designatedPoint,
             ProcedureListener listener) {
    flyByWithDistance(leg, lastInsertedPoint, designatedPoint, getTurnRadius(leg), listener, true);
  }

  void turnTowardPoint(LegState leg, com.luciad.shape.ILcdPoint point, TurnDirection which, ProcedureListener listener) {
    //Angle of the line connecting the plane with the fixed point the plane should turn towards.
    double targetAngle = getAngleDegrees(leg.getPosition(), point);
    boolean isClockwise = com.luciad.internal.e.k.a(leg.getHeading(), targetAngle);

    //If we're already really close to the correct angle, don't bother fixing it
    if (com.luciad.internal.e.k.aD(leg.getHeading(), targetAngle) < MIN_TURN_ANGLE) {
      leg.setHeading(targetAngle);
      return;
    }

    //Detect whether we need to make a 180 degree turn.
    boolean needsTurn = false;
    if (which != null) {
      if (which == TurnDirection.LEFT) {
        needsTurn = true;
        isClockwise = false; //Counter Clockwise
      } else if (which == TurnDirection.RIGHT) {
        needsTurn = true;
        isClockwise = true; //Clockwise
      }
    }

    // The U-turn is used only when a forced direction is given and it disagrees with the shortest
    // turn. EITHER and null never force one.
    if (needsTurn && isClockwise != com.luciad.internal.e.k.a(leg.getHeading(), targetAngle)) {
      // The direction passed on is the natural shortest-turn direction, not the forced one.
      performUTurn(leg, targetAngle, com.luciad.internal.e.k.a(leg.getHeading(), targetAngle), listener);
    } else {
      turnInCircle(leg, point, targetAngle, com.luciad.internal.e.k.a(leg.getHeading(), targetAngle), listener);
    }
  }

  void flyByWithDistance(LegState leg, com.luciad.shape.ILcdPoint lastInsertedPoint, com.luciad.shape.ILcdPoint designatedPoint,
                         double radius, ProcedureListener listener, boolean mustTurn) {

    //Angle of the line connecting the currentPoint with the target.
    double targetAngle = getAngleDegrees(lastInsertedPoint, designatedPoint);

    //Difference between current direction and the target angle.
    double angleDiff = com.luciad.internal.e.k.aD(leg.getHeading(), targetAngle);

    double radius2 = radius;

    //If the turn is negligible, ignore it.
    if (angleDiff < MIN_TURN_ANGLE) {
      if (sLogger.isTraceEnabled()) {
        sLogger.warn("Flyby: turn is negligible -- ignoring it.");
      }
      leg.setHeading(targetAngle);
      emitSegment(leg.getPosition(), lastInsertedPoint, SegmentType.NORMAL, listener);
      leg.moveTo(lastInsertedPoint);
      return;
    }

    /* If the turn is too sharp, just fly over the current point, and turn towards the next one.
     */
    if (angleDiff > MAX_TURN_ANGLE) {
      if (sLogger.isTraceEnabled()) {
        sLogger.warn("Flyby: turn is too sharp, doing a flyover instead.");
      }
      turnTowards(leg, lastInsertedPoint, listener, false);
      turnTowardPoint(leg, designatedPoint, TurnDirection.EITHER, listener);
      return;
    }

    //Stub points, on the tangent points of the turn arc.
    com.luciad.shape.shape3D.ILcd3DEditablePoint tangentPoint1 = nextPoint();
    com.luciad.shape.shape3D.ILcd3DEditablePoint tangentPoint2 = nextPoint();

    //Calculate the circle center closest to the current position...
    com.luciad.shape.shape3D.ILcd3DEditablePoint center = nextPoint();
    boolean ok = true;
    try {
      arcCalculator.placeTurnArc(leg.getPosition(), lastInsertedPoint, designatedPoint, radius2, ellipsoid, 1, center);
    } catch (IllegalArgumentException e) {
      // If placeTurnArc rejects the geometry, the leg flies straight to the waypoint on an ERROR
      // segment and takes the outgoing course.
      ok = false;
    }

    if (!ok) {
      if (sLogger.isTraceEnabled()) {
        sLogger.warn("Flyby: can't calculate turn center.");
      }
      leg.setHeading(getAngleDegrees(lastInsertedPoint, designatedPoint));
      emitSegment(leg.getPosition(), lastInsertedPoint, SegmentType.ERROR, listener);
      leg.moveTo(lastInsertedPoint);
      return;
    }

    //...and calculate the tangent points.
    com.luciad.shape.shape3D.ILcd3DEditablePoint far = nextPoint();
    ellipsoid.geodesicPointSFCT(lastInsertedPoint, radius2 * 10, targetAngle, far);
    com.luciad.geodesy.w.c(leg.getPosition(), lastInsertedPoint, center, ellipsoid, 0, 1, tangentPoint1);
    com.luciad.geodesy.w.c(lastInsertedPoint, far, center, ellipsoid, 0, 1, tangentPoint2);

    //Direction of the turn towards the target.
    boolean isClockwise = com.luciad.internal.e.k.a(leg.getHeading(), targetAngle);

    //angle1 is the center-to-first-tangent-point angle.
    double angle1 = getAngleDegrees(center, tangentPoint1);
    double angle2 = getAngleDegrees(center, tangentPoint2);

    //angle2 is the center-to-second-tangent-point angle.

    double distanceToCurrent = ellipsoid.geodesicDistance(lastInsertedPoint, designatedPoint);
    double distanceToGood = ellipsoid.geodesicDistance(lastInsertedPoint, tangentPoint2);
    double distanceToCenter = ellipsoid.geodesicDistance(tangentPoint2, center);

    //If the target is closer to the last inserted point than the end of the turn, we can't reach the target.
    if (distanceToGood > distanceToCurrent + TURN_TOLERANCE) {
      if (sLogger.isTraceEnabled()) {
        sLogger.warn("Flyby: turn is too sharp, doing a flyover instead (1).");
      }
      turnTowards(leg, lastInsertedPoint, listener, false);
      // The flyover is forced to turn against the original direction.
      turnTowardPoint(leg, designatedPoint, (isClockwise ? TurnDirection.LEFT : TurnDirection.RIGHT), listener);
      return;
    }

    //If the distance between the end point and the center is smaller than the radius of the turn, the turn is too sharp.
    if (distanceToCenter < radius2 - TURN_TOLERANCE) {
      if (sLogger.isTraceEnabled()) {
        sLogger.warn("Flyby: turn is too sharp, doing a flyover instead (2).");
      }
      turnTowards(leg, lastInsertedPoint, listener, false);
      turnTowardPoint(leg, designatedPoint, TurnDirection.EITHER, listener);
      return;
    }

    //We know we're going to insert the shapes, because we've exhausted all other possibilities.
    emitPoint(tangentPoint1, SegmentType.DECORATION, listener);
    emitPoint(tangentPoint2, SegmentType.DECORATION, listener);
    emitPoint(center, SegmentType.DECORATION, listener);

    emitSegment(leg.getPosition(), tangentPoint1, SegmentType.NORMAL, listener);
    emitArc(center, radius2, com.luciad.internal.e.k.b(angle1), com.luciad.internal.e.k.a(angle1, angle2, isClockwise), 0, 0,
        mustTurn ? SegmentType.CONNECTOR : SegmentType.NORMAL, listener);
    leg.moveTo(tangentPoint2);
    leg.setHeading(targetAngle);
  }

  /**
   * Returns whether the plane and the target are on the same side of the new course's curve.
   * True means the plane and the target are on the same side.
   */
  private boolean isSameSide(LegState leg, com.luciad.shape.ILcdPoint from, com.luciad.shape.ILcdPoint to) {
    // The bearing runs from the target back to the source point, so the reference line lies
    // perpendicular to that course.
    double toTargetAngle = getAngleDegrees(to, from);
    double lineAngle = com.luciad.internal.e.k.a(toTargetAngle + 90.0);
    double planeAngle = leg.getHeading();
    double targetAngle2 = com.luciad.internal.e.k.a(toTargetAngle - lineAngle);
    double planeAngle2 = com.luciad.internal.e.k.a(planeAngle - lineAngle);

    //If both are larger than 180, or both are smaller, they are on the same side.
    //If one is larger and the other is smaller, they are not on the same side.
    return targetAngle2 >= 180 && planeAngle2 >= 180 || targetAngle2 < 180 && planeAngle2 < 180;

  }

  /**
   * Inserts a curve, centered on the target point, with a radius equal to the specified curve in
   * the opposite direction.
   */
  void curveAround(LegState leg, com.luciad.shape.ILcdPoint lastInsertedPoint, com.luciad.shape.ILcdPoint designatedPoint,
                   double radius, boolean isClockwise, ProcedureListener listener) {
    //Check if the plane and the target are on the same side of the line
    boolean sameDirection = isSameSide(leg, lastInsertedPoint, designatedPoint);

    boolean clockWise = isClockwise;

    //If they are on the same side, swap the direction of the curve.
    if (sameDirection) {
      clockWise = !clockWise;
    }

    double turnRadius = getTurnRadius(leg);
    double heading = leg.getHeading();

    //Calculate the center of the target circle.
    com.luciad.shape.shape3D.ILcd3DEditablePoint center = nextPoint();
    // If placing the center fails, the error is logged and the pooled point is used as it is, with
    // whatever it last held.
    try {
      arcCalculator.placeCircleCenter(leg.getPosition(), heading, clockWise, designatedPoint, radius, turnRadius, ellipsoid,
          1, !sameDirection, center);
    } catch (Exception ex) {
      sLogger.error(ex.getMessage(), ex);
    }

    //Calculate the angle to the tangent point, so we can add a separator point to the path.
    //Direction to put the separator point depends on whether the plane should fly around the target point or not.
    double tangentAngle = com.luciad.internal.e.k.a(clockWise ? heading + 90 : heading - 90);

    //If we need to travel around the point, calculate the angle between the tangent point and the target point.
    //Otherwise, calculate the angle to the target point.
    double targetAngle;
    if (sameDirection) {
      // Around the target the direction is reversed, so the arc ends on the far side of the target
      // point.
      targetAngle = getAngleDegrees(designatedPoint, center);
    } else {
      targetAngle = getAngleDegrees(center, designatedPoint);
    }

    //Calculate where the tangent and target points are.
    com.luciad.shape.shape3D.ILcd3DEditablePoint tangentPoint = nextPoint();
    com.luciad.shape.shape3D.ILcd3DEditablePoint targetPoint = nextPoint();
    ellipsoid.geodesicPointSFCT(center, turnRadius, tangentAngle, tangentPoint);
    ellipsoid.geodesicPointSFCT(center, turnRadius, targetAngle, targetPoint);

    //Flying to the separator point.
    emitSegment(leg.getPosition(), tangentPoint, SegmentType.NORMAL, listener);

    //Flying around the circle, to the target point.
    emitArc(center, turnRadius, com.luciad.internal.e.k.b(tangentAngle), com.luciad.internal.e.k.a(tangentAngle, targetAngle, !clockWise), 0, 0, SegmentType.CONNECTOR, listener);
    leg.moveTo(targetPoint);
  }

  void curveBack(LegState leg, com.luciad.shape.ILcdPoint lastInsertedPoint, com.luciad.shape.ILcdPoint designatedPoint,
                 double radius, boolean isClockwise, ProcedureListener listener) {
    //Check if the plane and the target are on the same side of the line
    boolean sameDirection = isSameSide(leg, lastInsertedPoint, designatedPoint);

    boolean clockWise = isClockwise;
    //If they are on opposite sides, swap the direction of the curve.
    if (!sameDirection) {
      clockWise = !clockWise;
    }

    double turnRadius = getTurnRadius(leg);
    double heading = leg.getHeading();

    //Calculate the center of the target circle.
    com.luciad.shape.shape3D.ILcd3DEditablePoint targetCircleCenter = nextPoint();
    // As in curveAround, failures are only logged, and the later steps run with whatever
    // coordinates the pooled points hold.
    try {
      arcCalculator.placeCircleCenter(leg.getPosition(), heading, !clockWise, designatedPoint, radius, turnRadius, ellipsoid,
          1, sameDirection, targetCircleCenter);
    } catch (IllegalArgumentException ex) {
      sLogger.error(ex.getMessage());
    }

    //Calculate the tangent points on the target circle, which are used as separator points.
    com.luciad.shape.shape3D.ILcd3DEditablePoint separatorPoint1 = nextPoint();
    try {
      arcCalculator.placeTangentPoint(leg.getPosition(), targetCircleCenter, turnRadius, clockWise, ellipsoid, 1, separatorPoint1);
    } catch (IllegalArgumentException ex) {
      sLogger.error(ex.getMessage());
    }

    com.luciad.shape.shape3D.ILcd3DEditablePoint separatorPoint2 = nextPoint();
    try {
      arcCalculator.placeTangentPoint(designatedPoint, targetCircleCenter, turnRadius, sameDirection ? !clockWise : clockWise, ellipsoid, 1, separatorPoint2);
    } catch (IllegalArgumentException ex) {
      sLogger.error(ex.getMessage());
    }

    // The second circle is built from a point two radii beyond the target.
    double distanceToAdd = 2.0 * radius;

    //Calculate the center of the second circle.
    com.luciad.shape.shape3D.ILcd3DEditablePoint targetCircleCenter2 = nextPoint();
    try {
      com.luciad.shape.shape3D.ILcd3DEditablePoint p = nextPoint();
      ellipsoid.geodesicPointSFCT(designatedPoint, distanceToAdd, getAngleDegrees(designatedPoint, separatorPoint2), p);

      if (sameDirection) {
        arcCalculator.placeCircleCenter(p, getAngleDegrees(p, designatedPoint), clockWise, designatedPoint, radius,
            turnRadius, ellipsoid, 1, sameDirection, targetCircleCenter2);
      } else {
        arcCalculator.placeCircleCenter(designatedPoint, getAngleDegrees(designatedPoint, p), clockWise, designatedPoint, radius,
            turnRadius, ellipsoid, 1, sameDirection, targetCircleCenter2);
      }
    } catch (IllegalArgumentException ex) {
      sLogger.error(ex.getMessage());
    }

    //Calculate where the target point is.
    com.luciad.shape.shape3D.ILcd3DEditablePoint targetPoint = nextPoint();
    // The final position lies at radius from the target towards the second circle's center.
    ellipsoid.geodesicPointSFCT(designatedPoint, radius, getAngleDegrees(designatedPoint, targetCircleCenter2), targetPoint);

    //Flying to the last inserted point.
    emitSegment(leg.getPosition(), lastInsertedPoint, SegmentType.NORMAL, listener);

    //Flying to the first separator point.
    emitSegment(lastInsertedPoint, separatorPoint1, SegmentType.CONNECTOR, listener);
    double angle1 = getAngleDegrees(targetCircleCenter, separatorPoint1);
    double angle2 = getAngleDegrees(targetCircleCenter, separatorPoint2);
    double angle3 = getAngleDegrees(targetCircleCenter2, separatorPoint2);
    double angle4 = getAngleDegrees(targetCircleCenter2, targetPoint);

    emitPoint(separatorPoint1, SegmentType.DECORATION, listener);
    emitArc(targetCircleCenter, turnRadius, com.luciad.internal.e.k.b(angle1), com.luciad.internal.e.k.a(angle1, angle2, clockWise), 0, 0, SegmentType.CONNECTOR, listener);
    emitPoint(separatorPoint2, SegmentType.DECORATION, listener);
    // The second arc turns opposite to the first, giving an S-shaped return.
    emitArc(targetCircleCenter2, turnRadius, com.luciad.internal.e.k.b(angle3), com.luciad.internal.e.k.a(angle3, angle4, !clockWise), 0, 0, SegmentType.CONNECTOR, listener);
    emitPoint(targetPoint, SegmentType.DECORATION, listener);
    leg.moveTo(targetPoint);
  }

  void turnInCircle(LegState leg, com.luciad.shape.ILcdPoint point, double targetHeading, boolean isClockwise,
                    ProcedureListener listener) {
    double turnRadius = getTurnRadius(leg);
    double circleRadius = turnRadius;

    //Calculate the center of the turn circle.
    com.luciad.shape.shape3D.ILcd3DEditablePoint center = nextPoint();
    perpendicularPoint(leg.getPosition(), turnRadius, leg.getHeading(), isClockwise, center);

    //Copy the plane position without its Z coordinate.
    com.luciad.shape.shape3D.ILcd3DEditablePoint perpendicularPoint = nextPoint();
    // move2D is used so the Z coordinate of the pooled point is left as it was.
    perpendicularPoint.move2D(leg.getPosition());

    //Calculate the angle from the circle center to the perpendicular point.
    double perpendicularAngle = getAngleDegrees(center, perpendicularPoint);

    // The heading difference is folded to 0..180; 270 becomes 90.
    double sweepAngle = com.luciad.internal.e.k.a(targetHeading - leg.getHeading());
    if (sweepAngle > 180) {
      sweepAngle = 360 - sweepAngle;
    }

    //Makes the plane turn more than the heading difference, by at most 50 degrees.

    sweepAngle += Math.min(sweepAngle / 2, 50.0);
    double exitAngle = perpendicularAngle + (isClockwise ? sweepAngle : -sweepAngle);
    double exitAngle2 = com.luciad.internal.e.k.a(exitAngle + (isClockwise ? 90 : -90));


    //Calculate where the separator and target points are.
    //The extra point lies far away along the exit course.
    com.luciad.shape.shape3D.ILcd3DEditablePoint separatorPoint = nextPoint();
    ellipsoid.geodesicPointSFCT(center, turnRadius, exitAngle, separatorPoint);

    com.luciad.shape.shape3D.ILcd3DEditablePoint targetPoint = nextPoint();
    com.luciad.shape.shape3D.ILcd3DEditablePoint extraPoint = nextPoint();
    // 100 km along the exit course gives a long line to intersect with the line through the plane
    // and the target.
    ellipsoid.geodesicPointSFCT(separatorPoint, 100000, exitAngle2, extraPoint);
    com.luciad.shape.shape3D.ILcd3DEditablePoint otherIntersection = nextPoint();
    com.luciad.geodesy.w.a(separatorPoint, extraPoint, perpendicularPoint, point, ellipsoid, 1, targetPoint, otherIntersection);

    //Copy the plane position without its Z coordinate.
    com.luciad.shape.shape3D.ILcd3DEditablePoint constrainedPlanePosition = nextPoint();
    constrainedPlanePosition.move2D(leg.getPosition());

    //We don't want the plane to do a turn between separator and target.
    //So we fly it there, make it point there, and calculate if it can reach the actual target point from there.
    double oldAngle = leg.getHeading();
    // The leg is moved temporarily for the dry-run tryTurn and restored if the turn is rejected.
    leg.setHeading(exitAngle2);
    leg.moveTo(separatorPoint);
    if (tryTurn(leg, targetPoint, point, constrainedPlanePosition, circleRadius, false, listener)) {
      //If we can reach the target using a turn, do that.
      emitPoint(center, SegmentType.DECORATION, listener);
      emitPoint(perpendicularPoint, SegmentType.DECORATION, listener);
      emitPoint(separatorPoint, SegmentType.DECORATION, listener);
      emitPoint(targetPoint, SegmentType.DECORATION, listener);

      emitArc(center, turnRadius, com.luciad.internal.e.k.b(perpendicularAngle), com.luciad.internal.e.k.a(perpendicularAngle,
          exitAngle, isClockwise), 0, 0, SegmentType.CONNECTOR, listener);
      // Second call commits the turn and moves the leg.
      tryTurn(leg, targetPoint, point, constrainedPlanePosition, circleRadius, true, listener);
    } else {
      leg.moveTo(constrainedPlanePosition);
      leg.setHeading(oldAngle);

      //If we can't reach the target with a regular turn - that is, the turn is too sharp -
      //we make a tear drop turn around to get heading towards the target.
      performUTurn(leg, targetHeading, isClockwise, listener);
    }
  }

  /**
   * Executes a U-turn towards the given heading.
   *
   * @param leg the current leg state.
   */
  void performUTurn(LegState leg, double angle, boolean moveToEnd, ProcedureListener listener, boolean isDecorative) {
    //The U-turn consists of a segment to the arc, the arc itself, and a segment back from the arc.
    double sweepAngle = com.luciad.internal.e.k.aD(leg.getHeading(), com.luciad.internal.e.k.a(angle + 180));
    //If the new heading is nearly opposite to the current one, just emit a full circle.
    double turnRadius = getTurnRadius(leg);
    // Below 30 degrees a full ERROR circle ahead of the plane is emitted, and only the heading
    // changes; the position stays.
    if (sweepAngle < TELEPORT_ANGLE) {
      com.luciad.shape.shape3D.ILcd3DEditablePoint center = nextPoint();
      ellipsoid.a(leg.getPosition(), turnRadius, leg.getHeading(), center);
      emitArc(center, turnRadius, 0, 360, 0, 0, SegmentType.ERROR, listener);
      leg.setHeading(angle);
      return;
    }

    //Calculate the points at which the plane currently flies, if the plane was flying straight.
    //We'll use these as construction points for the calculation.
    com.luciad.shape.shape3D.ILcd3DEditablePoint start = nextPoint();
    com.luciad.shape.shape3D.ILcd3DEditablePoint end = nextPoint();
    com.luciad.shape.shape3D.ILcd3DEditablePoint startPoint = nextPoint();
    com.luciad.shape.shape3D.ILcd3DEditablePoint endPoint = nextPoint();
    com.luciad.shape.shape3D.ILcd3DEditablePoint centerPoint = nextPoint();

    // Construction lines 10 km along the current course and its reverse.
    ellipsoid.a(leg.getPosition(), 10000, leg.getHeading(), start);
    ellipsoid.a(leg.getPosition(), 10000, com.luciad.internal.e.k.a(angle + 180), end);

    //Place a turn arc between those two points, with the turn radius.
    arcCalculator.placeTurnArc(end, leg.getPosition(), start, turnRadius, ellipsoid, 1, centerPoint);

    //Calculate the points where the arc touches both lines.
    com.luciad.geodesy.w.c(leg.getPosition(), start, centerPoint, ellipsoid, 0, 1, startPoint);
    com.luciad.geodesy.w.c(leg.getPosition(), end, centerPoint, ellipsoid, 0, 1, endPoint);

    //Emit the segments between the plane position and the arc.
    emitSegment(leg.getPosition(), startPoint, isDecorative ? SegmentType.CONNECTOR : SegmentType.NORMAL, listener);
    // This segment runs from the arc back to the plane position, so the leg ends where it started.
    emitSegment(endPoint, leg.getPosition(), isDecorative ? SegmentType.CONNECTOR : SegmentType.NORMAL, listener);

    //Draw the arc.
    double startAngle = getAngleDegrees(centerPoint, startPoint);
    double stopAngle = getAngleDegrees(centerPoint, endPoint);

    // The sweep direction is the opposite of moveToEnd.
    emitArc(centerPoint, turnRadius, com.luciad.internal.e.k.b(startAngle), com.luciad.internal.e.k.a(startAngle, stopAngle, !moveToEnd), 0,
        0, isDecorative ? SegmentType.CONNECTOR : SegmentType.NORMAL, listener);
    emitPoint(startPoint, SegmentType.DECORATION, listener);
    emitPoint(endPoint, SegmentType.DECORATION, listener);

    //Save the aircraft's new heading.
    leg.setHeading(angle);
  }

  void performUTurn(LegState leg, double angle, boolean moveToEnd, ProcedureListener listener) {
    // The short form always emits CONNECTOR segments.
    performUTurn(leg, angle, moveToEnd, listener, true);
  }

  void turnToHeading(LegState leg, double heading, TurnDirection which, ProcedureListener listener, boolean isDecorative) {
    //Normalize the angle.
    heading = com.luciad.internal.e.k.a(heading);

    //An invalid leg can't make arcs.
    if (!leg.isValid()) {
      // Invalid or unknown headings just take the new heading without drawing.
      leg.setHeading(heading);
      return;
    }

    //Without a known heading, there's no arc to make.
    if (Double.isNaN(leg.getHeading())) {
      leg.setHeading(heading);
      return;
    }

    //If the plane faces the right way, forget about making arcs.
    if (com.luciad.internal.e.k.aD(heading, leg.getHeading()) < MIN_TURN_ANGLE) {
      leg.setHeading(heading);
      return;
    }

    com.luciad.shape.shape3D.ILcd3DEditablePoint turnCenter = nextPoint();
    boolean isClockwise = com.luciad.internal.e.k.a(leg.getHeading(), heading);
    if (which != null) {
      if (which == TurnDirection.LEFT) {
        isClockwise = false;
      } else if (which == TurnDirection.RIGHT) {
        isClockwise = true;
      }
    }

    //Circle center is perpendicular to the heading by design.
    double sweep = com.luciad.internal.e.k.a(leg.getHeading(), heading, isClockwise);
    double turnRadius = getTurnRadius(leg);
    perpendicularPoint(leg.getPosition(), turnRadius, leg.getHeading(), isClockwise, turnCenter);

    //Emit the arc
    emitArc(turnCenter, turnRadius,
        com.luciad.internal.e.k.b(com.luciad.internal.e.k.a(isClockwise ? leg.getHeading() - 90 : leg.getHeading() + 90)),
        sweep, 0, 0, isDecorative ? SegmentType.CONNECTOR : SegmentType.NORMAL, listener);

    emitPoint(turnCenter, SegmentType.DECORATION, listener);

    //Save the new plane position and heading
    com.luciad.shape.shape3D.ILcd3DEditablePoint newPosition = nextPoint();
    // The exit point lies on the circle perpendicular to the new heading, so the leg leaves
    // tangent to it.
    double option = isClockwise ? heading - 90 : heading + 90;
    option = com.luciad.internal.e.k.a(option);
    ellipsoid.geodesicPointSFCT(turnCenter, turnRadius, option, newPosition);
    leg.moveTo(newPosition);
    leg.setHeading(heading);
  }

  void turnToHeading(LegState leg, double heading, TurnDirection which, ProcedureListener listener) {
    // The short form always emits CONNECTOR arcs.
    turnToHeading(leg, heading, which, listener, true);
  }


}
