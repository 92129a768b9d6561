/*
 * Turns a Procedure's ordered legs into geometry by simulating an aircraft that flies them one
 * after another, sending points, segments and arcs tagged with a SegmentType to a
 * ProcedureListener. flyProcedure loops over leg indices, and processLeg announces each leg and
 * dispatches on its LegType to a handler that returns the next index, so a handler can also
 * consume a following initial-fix leg through advancePastTransition. All handlers share the
 * LegState field: they read the position, heading and altitude left by the previous leg, update
 * them to the leg's end, and mostly finish with drawTransition, which turns or flies onto the next
 * leg. The TurnPlanner converts leg points to geodetic points, hands out scratch points through
 * nextPoint, draws turns and emits the geometry, and its pool is reset after each leg. The cached
 * ellipsoid field follows geo only through the constructor and setReference, so references are
 * changed through this class before flying.
 */
package com.luciad.internal.lucy.addons.procedure;

import java.util.Objects;

public class ProcedurePathBuilder {

  /**
   * Cached from geo in the constructor and in setReference, and used for the geodesic calls made
   * directly in this class.
   */
  private com.luciad.geodesy.ILcdEllipsoid ellipsoid;
  /**
   * Static, so all builders share it; setClassTraceOn swaps in a new logger, and its trace flag
   * gates the extra error, warning and state output in the handlers.
   */
  private static com.luciad.util.logging.ILcdLogger sLogger = com.luciad.util.logging.TLcdLoggerFactory.getLogger(ProcedurePathBuilder.class.getName());

  /**
   * Reports the shared logger's trace flag, which also decides whether processLeg logs the state
   * after each leg and whether stack traces of failed legs are logged.
   */
  @Deprecated
  public static boolean isClassTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * Replaces the static logger with what a.a returns for the old logger and the flag, so the
   * setting applies to every builder at once; TurnPlanner's class trace is set as well.
   */
  @Deprecated
  public static void setClassTraceOn(boolean aTraceOn) {
    TurnPlanner.setClassTraceOn(true);
    sLogger = com.luciad.internal.util.logging.a.a(sLogger, aTraceOn);
  }

  /**
   * Intersects a line with a circle or arc; used for arc-to-fix interception in findInterception
   * and for the DME circle in processDistanceLeg.
   */
  private FixIntersectionSolver intersector;
  /**
   * Supplies tangent circles and tangent points for the hold entries and for the course-to-fix and
   * direct-to-fix turns.
   */
  private TurnGeometry turnCalculator;

  /**
   * The simulated aircraft: position, heading, altitude, validity and performance. It is
   * invalidated at the start of each flyProcedure, and handlers treat an invalid state as having
   * no position yet, seeding it from the leg's own fix.
   */
  private LegState state;

  /**
   * Converts leg points to geodetic points, hands out scratch points, computes the turn radius and
   * turns, and sends geometry to the listener; the handlers route all emission through it.
   */
  private TurnPlanner geo;
  /**
   * Read only by processHold: when false, holds get no entry pattern and the aircraft simply takes
   * the hold course at the fix.
   */
  private boolean smoothTurns = true;

  /**
   * The ellipsoid is taken from the fresh TurnPlanner so it matches its default references before
   * setReference is ever called.
   */
  public ProcedurePathBuilder() {
    intersector = new FixIntersectionSolver();
    turnCalculator = new TurnGeometry();
    state = new LegState();
    geo = new TurnPlanner();
    ellipsoid = geo.getEllipsoid();
  }

  /**
   * The ellipsoid is fetched again after the references change because geo may derive a different
   * ellipsoid from them; without this the direct geodesic calls here would keep using the old one.
   */
  public void setReference(com.luciad.reference.ILcdGeoReference aSource, com.luciad.reference.ILcdGeoReference aTarget) {
    geo.setReferences(aSource, aTarget);
    ellipsoid = geo.getEllipsoid();
  }

  /**
   * Reads geo directly rather than the cached field; the two agree after the constructor or
   * setReference.
   */
  protected com.luciad.geodesy.ILcdEllipsoid getEllipsoid() {
    return geo.getEllipsoid();
  }

  /**
   * Stored in the shared state; speed, gradients, default and manual leg lengths and the hold turn
   * radius are read from it while flying, and flyProcedure writes each leg's speed limit into its
   * hold speed.
   */
  public void setPerformance(AircraftPerformance aPerformance) {
    state.setPerformance(aPerformance);
  }

  public AircraftPerformance getPerformance() {
    return state.getPerformance();
  }

  public void setSmoothTurns(boolean aSmoothTurns) {
    smoothTurns = aSmoothTurns;
  }

  public boolean isSmoothTurns() {
    return smoothTurns;
  }

  /**
   * Returns the live state object itself, which flyProcedure and same-package code read and
   * change.
   */
  protected LegState getState() {
    return state;
  }

  /**
   * When the leg after the given one is an initial fix (and the given leg is not an intercept leg),
   * that initial fix is emitted as a point and skipped.
   *
   * @return the index of the leg to process next
   */
  private int advancePastTransition(Procedure aProcedure, int aLegIndex, ProcedureListener aListener) {
    // Intercept legs are excluded because processInterceptLeg skips a following initial fix
    // itself, after findInterception has built the intercept line from it.
    ProcedureLeg myCurrentLeg = aProcedure.getLeg(aLegIndex);
    // Null when the current leg is the last one, so nothing can be skipped.
    ProcedureLeg myNextLeg = (aLegIndex < (aProcedure.getLegCount() - 1) ? aProcedure.getLeg(aLegIndex + 1) : null);
    if ((myCurrentLeg.getLegType() != LegType.COURSE_TO_INTERCEPT) && (myCurrentLeg.getLegType() != LegType.HEADING_TO_INTERCEPT) && (myNextLeg != null) && (myNextLeg.getLegType() == LegType.INITIAL_FIX)) {
      // The listener gets startLeg for the initial fix here because processLeg will never be
      // called for it.
      aListener.startLeg(myNextLeg);
      // emit the initial fix as a point
      com.luciad.shape.shape3D.ILcd3DEditablePoint myNextPoint = geo.toGeodeticPoint(myNextLeg.getOrigin());
      geo.emitPoint(myNextPoint, SegmentType.NORMAL, aListener);
      ProcedureLeg myNextNextLeg = (aLegIndex < (aProcedure.getLegCount() - 2) ? aProcedure.getLeg(aLegIndex + 2) : null);

      // and move the current leg pointer up to the initial fix
      ++aLegIndex;
    }

    // Example: at index 3 with leg 4 an initial fix, leg 4 is emitted and 5 is returned; otherwise
    // 4 is returned. Callers use the result both as the next loop index and, through getLegAt, as
    // the leg to transition onto.
    return aLegIndex + 1;
  }

  /**
   * Returns null past the last leg; drawTransition reads a null next leg as the end of the
   * procedure and only turns towards the fix.
   */
  private ProcedureLeg getLegAt(Procedure aProcedure, int aLegIndex) {
    if (aLegIndex < aProcedure.getLegCount()) {
      return aProcedure.getLeg(aLegIndex);
    } else {
      return null;
    }
  }

  /**
   * Resets the state, then processes legs until the index passes the end. Every handler returns at
   * least the index it was given plus one, so the loop always ends; consumed initial fixes make it
   * jump by two. A NullPointerException from a leg with missing data, or from a missing
   * performance, is caught per leg: the leg is logged, an error point is emitted and the loop
   * moves on by one, so such a leg does not abort the procedure.
   */
  public void flyProcedure(final Procedure aProcedure, ProcedureListener aListener) {
    sLogger.a(() -> "Procedure '" + aProcedure.getName() + "' (" + aProcedure.getLegCount() + " legs)");

    aListener.startProcedure(aProcedure);

    // Without this the position and heading left by an earlier procedure would become the start of
    // this one; with an invalid state the first leg carrying a fix seeds the position.
    invalidateState(aProcedure);

    int myLegIndex = 0;

    while (myLegIndex < aProcedure.getLegCount()) {
      final ProcedureLeg myCurrentLeg = aProcedure.getLeg(myLegIndex);

      try {
        // Runs before the handler so the performance hold speed reflects this leg's speed limit
        // while the leg is flown.
        getState().getPerformance().setHoldSpeed(myCurrentLeg.getSpeedLimit());

        onLegStart(aProcedure, myCurrentLeg);
        myLegIndex = processLeg(aProcedure, myLegIndex, aListener);
        // Only reached when processLeg returns normally; it uses the leg at the loop index, so an
        // initial fix consumed by advancePastTransition gets no onLegEnd call of its own.
        onLegEnd(aProcedure, myCurrentLeg);
      } catch (NullPointerException e) {
        // invalid data
        sLogger.error("Procedure " + aProcedure.getName() + " seems to be missing data in leg " + myLegIndex + " of type " + myCurrentLeg.getLegType());
        // Puts the aircraft on the failed leg's fix when it has one, so the following legs start
        // from that fix.
        emitCurrentPosition(myCurrentLeg, aListener);
        myLegIndex++;
        // The stack trace is logged only with trace on; the summary line above is logged in every
        // case.
        if (sLogger.isTraceEnabled()) {
          sLogger.error(e.getMessage(), e);
        }
      }
      // geo's point pool is reset after every leg, whether or not the leg failed.
      geo.resetPool();
    }
    aListener.endProcedure();
  }

  /**
   * Error fallback: with an origin, the fix is emitted as an error point and becomes the new
   * position; without one, the last valid position is marked as an error; with neither, nothing is
   * emitted and the state is left unchanged.
   */
  private void emitCurrentPosition(ProcedureLeg currentLeg, ProcedureListener aListener) {
    if (currentLeg != null && currentLeg.getOrigin() != null) {
      com.luciad.shape.shape3D.ILcd3DEditablePoint myNextPoint = geo.toGeodeticPoint(currentLeg.getOrigin());
      geo.emitPoint(myNextPoint, SegmentType.ERROR, aListener);
      state.moveTo(myNextPoint);
    } else {
      if (state.isValid()) {
        geo.emitPoint(state.getPosition(), SegmentType.ERROR, aListener);
      }
    }
  }

  /**
   * Seeds the state from the leg origin only when no position is known yet and the origin has
   * numeric x and y; the converted point also supplies the altitude. A leg without a usable origin
   * leaves the state invalid. Used by the course-to-altitude, DME, radial and intercept handlers,
   * which otherwise start from wherever the aircraft is.
   */
  private void applyLegPosition(ProcedureLeg aLeg) {
    if (!state.isValid()) {
      com.luciad.shape.ILcdPoint myOrigin = aLeg.getOrigin();
      if (myOrigin != null && !Double.isNaN(myOrigin.getX()) && !Double.isNaN(myOrigin.getY())) {
        com.luciad.shape.ILcdPoint myStartPosition = geo.toGeodeticPoint(myOrigin);
        state.moveTo(myStartPosition);
        state.setAltitude(myStartPosition.getZ());

        sLogger.a(() -> "Set current position to " + myStartPosition.getX() + "; " + myStartPosition.getY());
        sLogger.a(() -> "Set current altitude to " + myStartPosition.getZ());
      }
    }
  }

  /**
   * Writes position, validity, altitude and heading at trace level; processLeg calls it only when
   * trace is enabled.
   */
  private void traceState() {
    sLogger.trace("  P = " + state.getPosition().getX() + "; " + state.getPosition().getY() + " " + (state.isValid() ? "(valid)" : "(not valid)"));
    sLogger.trace("  A = " + state.getAltitude());
    sLogger.trace("  C = " + state.getHeading());
  }

  /**
   * startLeg is sent before the handler so the listener can attach the following geometry to this
   * leg; handlers may send another startLeg for an initial fix they consume. Each branch delegates
   * to one handler and takes its returned index, and the heading and hold variants share handlers
   * with their course and fix counterparts.
   */
  private int processLeg(Procedure aProcedure, int aLegIndex, ProcedureListener aListener) {
    ProcedureLeg myLeg = aProcedure.getLeg(aLegIndex);
    LegValidator.isValid(myLeg);
    LegType myLegType = myLeg.getLegType();

    aListener.startLeg(myLeg);

    if (myLegType == LegType.INITIAL_FIX) {
      aLegIndex = processInitialFixLeg(aProcedure, aLegIndex, aListener);
    } else if (myLegType == LegType.TRACK_TO_FIX) {
      aLegIndex = processTrackToFixLeg(aProcedure, aLegIndex, aListener);
    } else if (myLegType == LegType.COURSE_TO_FIX) {
      aLegIndex = processCourseToFixLeg(aProcedure, aLegIndex, aListener);
    } else if (myLegType == LegType.DIRECT_TO_FIX) {
      aLegIndex = processDirectToFixLeg(aProcedure, aLegIndex, aListener);
    } else if (myLegType == LegType.ARC_TO_FIX) {
      aLegIndex = processArcLeg(aProcedure, aLegIndex, aListener);
    } else if (myLegType == LegType.RADIUS_TO_FIX) {
      aLegIndex = processRadiusToFixLeg(aProcedure, aLegIndex, aListener);
    } else if (myLegType == LegType.COURSE_TO_ALTITUDE) {
      aLegIndex = processCourseToAltitudeLeg(aProcedure, aLegIndex, aListener);
    } else if (myLegType == LegType.COURSE_TO_DME) {
      aLegIndex = processDistanceLeg(aProcedure, aLegIndex, aListener);
    } else if (myLegType == LegType.COURSE_TO_RADIAL) {
      aLegIndex = processCourseToRadialLeg(aProcedure, aLegIndex, aListener);
    } else if (myLegType == LegType.COURSE_TO_INTERCEPT) {
      aLegIndex = processInterceptLeg(aProcedure, aLegIndex, aListener);
    } else if (myLegType == LegType.FIX_TO_ALTITUDE) {
      aLegIndex = processCourseToAltitudeFixLeg(aProcedure, aLegIndex, aListener);
    } else if (myLegType == LegType.FIX_TO_DME) {
      aLegIndex = processCourseToDistanceFixLeg(aProcedure, aLegIndex, aListener);
    } else if (myLegType == LegType.FIX_TO_DISTANCE) {
      aLegIndex = processFixedDistanceLeg(aProcedure, aLegIndex, aListener);
    } else if (myLegType == LegType.FIX_TO_MANUAL) {
      aLegIndex = processManualTerminationLeg(aProcedure, aLegIndex, aListener);
    } else if (myLegType == LegType.HEADING_TO_ALTITUDE) {
      aLegIndex = processAltitudeLegAlias(aProcedure, aLegIndex, aListener);
    } else if (myLegType == LegType.HEADING_TO_DME) {
      aLegIndex = processDistanceLegAlias(aProcedure, aLegIndex, aListener);
    } else if (myLegType == LegType.HEADING_TO_RADIAL) {
      aLegIndex = processHeadingToRadialLeg(aProcedure, aLegIndex, aListener);
    } else if (myLegType == LegType.HEADING_TO_INTERCEPT) {
      aLegIndex = processInterceptLegAlias(aProcedure, aLegIndex, aListener);
    } else if (myLegType == LegType.HEADING_TO_MANUAL) {
      aLegIndex = processManualTerminationLegAlias(aProcedure, aLegIndex, aListener);
    } else if (myLegType == LegType.PROCEDURE_TURN) {
      aLegIndex = processProcedureTurnLeg(aProcedure, aLegIndex, aListener);
    } else if (myLegType == LegType.HOLD_TO_FIX) {
      aLegIndex = processHoldLeg(aProcedure, aLegIndex, aListener);
    } else if (myLegType == LegType.HOLD_TO_ALTITUDE) {
      aLegIndex = processHoldToAltitudeLeg(aProcedure, aLegIndex, aListener);
    } else if (myLegType == LegType.HOLD_TO_MANUAL) {
      aLegIndex = processHoldToManualLeg(aProcedure, aLegIndex, aListener);
    } else if (myLegType == LegType.FIX_TO_TERMINATION) {
      aLegIndex = processDurationLeg(aProcedure, aLegIndex, aListener);
    } else if (myLegType == LegType.PROCEDURE_TO_TERMINATION) {
      aLegIndex = processProcedureTurnLegAlias(aProcedure, aLegIndex, aListener);
    } else {
      // unknown - we just ignore this leg
      if (state.isValid()) {
        geo.emitPoint(state.getPosition(), SegmentType.ERROR, aListener);
      }
      if (sLogger.isTraceEnabled()) {
        sLogger.error("Unrecognized leg type: " + myLegType);
      }
      // Advancing by one keeps the loop moving past a type with no handler; the position is left
      // as it was.
      aLegIndex++;
    }

    // The trace output names the leg that started this call even when its handler also consumed a
    // later leg.
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("=== " + myLeg.getLegType().toString() + " ===");
      traceState();
    }
    return aLegIndex;
  }

  /**
   * Picks one altitude for the leg from its max and min altitudes according to the restriction,
   * falling back to the current altitude when the needed value is NaN or the restriction is none
   * of the four handled kinds, null included. AT_ALTITUDE prefers max then min, AT_OR_ABOVE_LOWER
   * takes max, AT_OR_BELOW_UPPER takes min, and BETWEEN_LOWER_UPPER averages both when present.
   * Example: a between restriction with max 3000 and min 2000 gives 2500. The result is still NaN
   * when the fallback state altitude is NaN.
   */
  private double resolveLegAltitude(ProcedureLeg aLeg) {
    double mainAlt = aLeg.getMaxAltitude();
    double altitude;
    double lowerAltitude = aLeg.getMinAltitude();
    AltitudeRestriction restrType = aLeg.getAltitudeRestriction();

    if (restrType == AltitudeRestriction.AT_ALTITUDE) {
      if (!Double.isNaN(mainAlt)) {
        altitude = mainAlt;
      } else {
        if (!Double.isNaN(lowerAltitude)) {
          altitude = lowerAltitude;
        } else {
          altitude = state.getAltitude();
        }
      }
    } else if (restrType == AltitudeRestriction.AT_OR_ABOVE_LOWER) {
      altitude = (Double.isNaN(mainAlt) ? state.getAltitude() : mainAlt);
    } else if (restrType == AltitudeRestriction.AT_OR_BELOW_UPPER) {
      altitude = (Double.isNaN(lowerAltitude) ? state.getAltitude() : lowerAltitude);
    } else if (restrType == AltitudeRestriction.BETWEEN_LOWER_UPPER) {
      if (!Double.isNaN(mainAlt) && !Double.isNaN(lowerAltitude)) {
        altitude = (mainAlt + lowerAltitude) * 0.5;
      } else if (!Double.isNaN(mainAlt)) {
        altitude = mainAlt;
      } else if (!Double.isNaN(lowerAltitude)) {
        altitude = lowerAltitude;
      } else {
        altitude = state.getAltitude();
      }
    } else {
      altitude = state.getAltitude();
    }

    return altitude;
  }

  /**
   * Compute a point along the next leg after flying over a leg which has the given end point
   */
  private com.luciad.shape.ILcdPoint computeTurnPoint(com.luciad.shape.ILcdPoint aTurnPoint, ProcedureLeg aNextLeg) {
    // Returns an aim point on the next leg for a turn out of aTurnPoint, or null when the next leg
    // is null or of an unlisted type, in which case drawTransition falls back to an arc entry or a
    // plain turn towards the fix. Fix-to-fix legs aim at their own fix; legs that start at their
    // own fix on a course aim 100 000 m out along that course from that fix; course and heading
    // legs start where the aircraft is, so their 100 000 m point is measured from aTurnPoint
    // instead.
    if (aNextLeg != null) {
      LegType myNextLegType = aNextLeg.getLegType();
      if (myNextLegType == LegType.INITIAL_FIX || myNextLegType == LegType.TRACK_TO_FIX) {
        return geo.toGeodeticPoint(aNextLeg.getOrigin());
      } else if (myNextLegType == LegType.FIX_TO_ALTITUDE || myNextLegType == LegType.FIX_TO_DISTANCE || myNextLegType == LegType.FIX_TO_DME || myNextLegType == LegType.FIX_TO_MANUAL || myNextLegType == LegType.PROCEDURE_TURN) {
        com.luciad.shape.shape3D.ILcd3DEditablePoint fix = geo.toGeodeticPoint(aNextLeg.getOrigin());
        double bearing = aNextLeg.getCourse();

        com.luciad.shape.shape3D.ILcd3DEditablePoint point2 = geo.nextPoint();
        ellipsoid.geodesicPointSFCT(fix, 100_000.0, bearing, point2);

        return point2;
      } else if (myNextLegType == LegType.COURSE_TO_ALTITUDE ||
                 myNextLegType == LegType.COURSE_TO_DME ||
                 myNextLegType == LegType.COURSE_TO_INTERCEPT ||
                 myNextLegType == LegType.COURSE_TO_RADIAL ||
                 myNextLegType == LegType.HEADING_TO_ALTITUDE ||
                 myNextLegType == LegType.HEADING_TO_DME ||
                 myNextLegType == LegType.HEADING_TO_INTERCEPT ||
                 myNextLegType == LegType.HEADING_TO_MANUAL ||
                 myNextLegType == LegType.HEADING_TO_RADIAL) {
        double myCourse = aNextLeg.getCourse();

        com.luciad.shape.shape3D.ILcd3DEditablePoint point2 = geo.nextPoint();
        ellipsoid.geodesicPointSFCT(aTurnPoint, 100_000.0, myCourse, point2);

        return point2;
      }
    }

    return null;
  }

  /**
   * Gives the next leg's course when that leg is flown on a fixed course or heading, so
   * drawTransition can turn straight onto it; null and all other types give NaN, which sends
   * drawTransition to the aim-point logic. Intercept types are absent because drawTransition
   * handles them before asking for a bearing.
   */
  private double getLegBearing(ProcedureLeg aNextLeg) {
    if (aNextLeg == null) {
      return Double.NaN;
    }

    LegType myNextLegType = aNextLeg.getLegType();
    if (myNextLegType == LegType.COURSE_TO_ALTITUDE
        || myNextLegType == LegType.COURSE_TO_DME
        || myNextLegType == LegType.COURSE_TO_RADIAL
        || myNextLegType == LegType.FIX_TO_TERMINATION
        || myNextLegType == LegType.FIX_TO_ALTITUDE
        || myNextLegType == LegType.FIX_TO_DISTANCE
        || myNextLegType == LegType.FIX_TO_DME
        || myNextLegType == LegType.FIX_TO_MANUAL
        || myNextLegType == LegType.HEADING_TO_ALTITUDE
        || myNextLegType == LegType.HEADING_TO_DME
        || myNextLegType == LegType.HEADING_TO_MANUAL
        || myNextLegType == LegType.HEADING_TO_RADIAL) {
      return aNextLeg.getCourse();
    } else {
      return Double.NaN;
    }
  }

  /**
   * Compute two points defining the line to intercept for a transition to the given leg.
   *
   * @return true if interception is relevant, false if not
   */
  private boolean findInterception(Procedure aProcedure, int aLegIndex, com.luciad.shape.shape3D.ILcd3DEditablePoint aStart, com.luciad.shape.shape3D.ILcd3DEditablePoint aEnd) {
    // Fills aStart and aEnd with a target line for a course-to-intercept leg whose next leg is at
    // aLegIndex; the caller intersects its own course with this line. On false the two points are
    // left unchanged.
    ProcedureLeg myTransitionLeg = aProcedure.getLeg(aLegIndex);
    LegType myLegType = myTransitionLeg.getLegType();

    if (myLegType == LegType.ARC_TO_FIX) {
      com.luciad.shape.shape3D.ILcd3DEditablePoint myOrigin = geo.toGeodeticPoint(myTransitionLeg.getOrigin());
      com.luciad.shape.shape3D.ILcd3DEditablePoint myCenter = geo.toGeodeticPoint(myTransitionLeg.getCenter());
      double bearing = myTransitionLeg.getCourse();
      double radial = myTransitionLeg.getRadial();

      // The arc radius is taken as the distance from the center to the arc's origin fix.
      double myRadius = ellipsoid.geodesicDistance(myCenter, myOrigin);
      com.luciad.shape.shape3D.ILcd3DEditablePoint ip1 = geo.nextPoint();
      com.luciad.shape.shape3D.ILcd3DEditablePoint ip2 = geo.nextPoint();

      com.luciad.shape.shape3D.ILcd3DEditablePoint orig = geo.nextPoint();
      // orig is produced by ellipsoid.a from the position, 1 000 000 and the current heading, and
      // together with the position forms the line tested against the arc.
      ellipsoid.a(state.getPosition(), 1_000_000.0, state.getHeading(), orig);

      int ic = intersector.intersectLineWithArc(state.getPosition(), orig, myCenter, myRadius, myRadius, 0.0, bearing, radial, ellipsoid, 0.0, 1.0, ip1, ip2);

      if (ic == 0) {
        // With no hit the call is repeated with the line's ends exchanged and the arc's bearing
        // and radial exchanged.
        ic = intersector.intersectLineWithArc(orig, state.getPosition(), myCenter, myRadius, myRadius, 0.0, radial, bearing, ellipsoid, 0.0, 1.0, ip1, ip2);
      }

      if (ic >= 1) {
        if (ic == 2) {
          // keep the intersection closest to the current position
          double d1 = ellipsoid.n(state.getPosition(), ip1);
          if (ellipsoid.n(state.getPosition(), ip2) < d1) {
            ip1.move2D(ip2);
          }
        }

        // both points lie on the line through the intersection, perpendicular to the current heading
        ellipsoid.a(ip1, 10_000.0, state.getHeading() + 90.0, aStart);
        ellipsoid.a(ip1, 10_000.0, state.getHeading() - 90.0, aEnd);

        return true;
      }
    } else if (myLegType == LegType.FIX_TO_ALTITUDE || myLegType == LegType.FIX_TO_DISTANCE || myLegType == LegType.FIX_TO_DME || myLegType == LegType.FIX_TO_MANUAL) {

      com.luciad.shape.shape3D.ILcd3DEditablePoint myOrigin = geo.toGeodeticPoint(myTransitionLeg.getOrigin());
      double bearing = myTransitionLeg.getCourse();

      // the line starts at the origin and follows the leg course
      aStart.move2D(myOrigin);
      ellipsoid.geodesicPointSFCT(myOrigin, 10_000.0, bearing, aEnd);

      return true;
    } else if (myLegType == LegType.COURSE_TO_FIX) {
      com.luciad.shape.shape3D.ILcd3DEditablePoint myOrigin = geo.toGeodeticPoint(myTransitionLeg.getOrigin());
      double bearing = com.luciad.internal.e.k.a(myTransitionLeg.getCourse() + 180.0);

      // the line ends at the fix and comes in along the leg course
      aEnd.move2D(myOrigin);
      ellipsoid.geodesicPointSFCT(myOrigin, 100_000.0, bearing, aStart);

      return true;
    } else if (myLegType == LegType.INITIAL_FIX) {
      // An initial fix is interceptable only when a track to fix follows it; the line then runs
      // from the initial fix to that fix, and processInterceptLeg later skips the initial fix so
      // the track leg becomes the target.
      if (aLegIndex < (aProcedure.getLegCount() - 1)) {
        ProcedureLeg myNextLeg = aProcedure.getLeg(aLegIndex + 1);
        if (myNextLeg.getLegType() == LegType.TRACK_TO_FIX) {
          com.luciad.shape.shape3D.ILcd3DEditablePoint myOrigin = geo.toGeodeticPoint(myTransitionLeg.getOrigin());
          com.luciad.shape.shape3D.ILcd3DEditablePoint myEnd = geo.toGeodeticPoint(myNextLeg.getOrigin());

          aStart.move2D(myOrigin);
          aEnd.move2D(myEnd);
          return true;
        }
      }
    } else if (myLegType == LegType.TRACK_TO_FIX && myTransitionLeg.getCenter() != null) {
      // A track-to-fix with a center is still handled after the warning: the line runs from the
      // center to the origin.
      sLogger.warn("CI->TF sequence is not allowed by ARINC 424!");
      geo.toGeodetic(myTransitionLeg.getCenter(), aStart);
      geo.toGeodetic(myTransitionLeg.getOrigin(), aEnd);
      return true;
    }

    // Every other case yields false; processInterceptLeg then emits an error point and invalidates
    // the state.
    return false;
  }

  /**
   * Compute the course of the given leg, as seen from the given origin.
   *
   * @return the course, or NaN if it cannot be determined
   */
  private double computeLegCourse(com.luciad.shape.ILcdPoint aOrigin, ProcedureLeg aTransitionLeg) {
    // Course, heading and fix-origin course legs return their stated course; holds, procedure
    // turns and fix-to-fix legs return the bearing from aOrigin to their fix. Null and any other
    // type return NaN, which leaves the heading unknown until later code that checks for NaN
    // derives one from its own geometry.
    if (aTransitionLeg != null) {
      LegType myLegType = aTransitionLeg.getLegType();

      if (myLegType == LegType.COURSE_TO_ALTITUDE
          || myLegType == LegType.COURSE_TO_DME
          || myLegType == LegType.COURSE_TO_INTERCEPT
          || myLegType == LegType.COURSE_TO_RADIAL
          || myLegType == LegType.FIX_TO_ALTITUDE
          || myLegType == LegType.FIX_TO_DISTANCE
          || myLegType == LegType.FIX_TO_DME
          || myLegType == LegType.FIX_TO_MANUAL
          || myLegType == LegType.HEADING_TO_ALTITUDE
          || myLegType == LegType.HEADING_TO_DME
          || myLegType == LegType.HEADING_TO_INTERCEPT
          || myLegType == LegType.HEADING_TO_MANUAL
          || myLegType == LegType.HEADING_TO_RADIAL) {
        return aTransitionLeg.getCourse();
      } else if (myLegType == LegType.HOLD_TO_ALTITUDE
                 || myLegType == LegType.HOLD_TO_MANUAL
                 || myLegType == LegType.HOLD_TO_FIX
                 || myLegType == LegType.INITIAL_FIX
                 || myLegType == LegType.PROCEDURE_TURN
                 || myLegType == LegType.TRACK_TO_FIX) {
        // returns the track from the given position to the origin of the leg
        com.luciad.shape.shape3D.ILcd3DEditablePoint myOrigin = geo.toGeodeticPoint(aTransitionLeg.getOrigin());
        return geo.getAngleDegrees(aOrigin, myOrigin);
      }
    }

    return Double.NaN;
  }

  /**
   * Fly-over legs make drawTransition and processInterceptLeg reach the fix before turning; other
   * legs go through geo.flyBy with the fix and the aim point.
   */
  private boolean isFlyOver(ProcedureLeg aLeg) {
    return aLeg.getFlyType() == FlyType.FLY_OVER;
  }

  /**
   * Draws a direct hold entry as connector geometry without moving the state: a first turn circle
   * beside the fix on the aRightHolding side of the current heading, a second circle on the
   * holding side at the inbound leg's start, an arc on the first from the fix to a tangent point,
   * the tangent segment, and an arc on the second ending at the inbound start. processHold has
   * already placed the aircraft on the fix, and the heading is left as it was.
   */
  private void drawHoldDirectEntry(ProcedureLeg aLeg, ProcedureListener aListener, boolean aRightHolding) {
    com.luciad.shape.shape3D.ILcd3DEditablePoint myDestination = geo.toGeodeticPoint(aLeg.getOrigin());
    double holdBearing = aLeg.getCourse();
    double holdLegLength = getLegLength(aLeg);
    double holdArcRadius = geo.getTurnRadius(state);

    com.luciad.shape.shape3D.ILcd3DEditablePoint firstCenter = geo.nextPoint();
    ellipsoid.geodesicPointSFCT(myDestination, holdArcRadius, aRightHolding ? state.getHeading() + 90.0 : state.getHeading() - 90.0, firstCenter);

    // Any turn direction other than LEFT, null included, counts as clockwise.
    boolean clockwise = aLeg.getTurnDirection() != TurnDirection.LEFT;

    com.luciad.shape.shape3D.ILcd3DEditablePoint firstTangent = geo.nextPoint();
    com.luciad.shape.shape3D.ILcd3DEditablePoint secondTangent = geo.nextPoint();
    com.luciad.shape.shape3D.ILcd3DEditablePoint secondCenter = geo.nextPoint();

    // secondTangent first holds the start of the inbound leg
    ellipsoid.a(myDestination, holdLegLength, com.luciad.internal.e.k.a(holdBearing + 180.0), secondTangent);
    double b2 = (clockwise ? holdBearing + 90.0 : holdBearing - 90.0);
    ellipsoid.a(secondTangent, holdArcRadius, com.luciad.internal.e.k.a(b2), secondCenter);

    double b1 = geo.getAngleDegrees(firstCenter, myDestination);
    double b3 = geo.getAngleDegrees(secondCenter, secondTangent);
    double b4 = geo.getAngleDegrees(firstCenter, secondCenter);

    // Both tangent points sit at the same angle from their centers, perpendicular to the
    // center-to-center bearing b4, which gives the outer tangent of two circles of equal radius.
    ellipsoid.geodesicPointSFCT(firstCenter, holdArcRadius, clockwise ? b4 - 90.0 : b4 + 90.0, firstTangent);
    // This overwrites the inbound-start point, whose angle b3 from the second center was already
    // saved for the second arc.
    ellipsoid.geodesicPointSFCT(secondCenter, holdArcRadius, clockwise ? b4 - 90.0 : b4 + 90.0, secondTangent);

    // The centers and tangent points are emitted as decoration so the construction shows next to
    // the path.
    geo.emitPoint(firstCenter, SegmentType.DECORATION, aListener);
    geo.emitPoint(secondCenter, SegmentType.DECORATION, aListener);
    geo.emitPoint(firstTangent, SegmentType.DECORATION, aListener);
    geo.emitPoint(secondTangent, SegmentType.DECORATION, aListener);

    double a1 = geo.getAngleDegrees(firstCenter, firstTangent);
    double a3 = geo.getAngleDegrees(secondCenter, secondTangent);

    geo.emitArc(firstCenter, holdArcRadius, com.luciad.internal.e.k.b(b1), com.luciad.internal.e.k.a(b1, a1, clockwise), 0.0, 0.0, SegmentType.CONNECTOR, aListener);
    geo.emitSegment(firstTangent, secondTangent, SegmentType.CONNECTOR, aListener);
    geo.emitArc(secondCenter, holdArcRadius, com.luciad.internal.e.k.b(a3), com.luciad.internal.e.k.a(a3, b3, clockwise), 0.0, 0.0, SegmentType.CONNECTOR, aListener);
  }

  /**
   * Draws a teardrop entry, flying part of it through geo: turn to the reciprocal of the hold
   * bearing, fly one leg length outbound, turn towards the hold bearing away from the holding
   * side, then emit two connector arcs that join the inbound course. It ends with the state on the
   * fix on the inbound course.
   */
  private void drawHoldTeardropEntry(ProcedureLeg aLeg, ProcedureListener aListener, boolean aRightHolding) {
    com.luciad.shape.shape3D.ILcd3DEditablePoint fixLocation = geo.toGeodeticPoint(aLeg.getOrigin());
    double holdBearing = aLeg.getCourse();
    double holdLegLength = getLegLength(aLeg);
    double holdArcRadius = geo.getTurnRadius(state);

    // fly outbound
    com.luciad.shape.shape3D.ILcd3DEditablePoint p4 = geo.nextPoint();
    geo.turnToHeading(state, com.luciad.internal.e.k.a(holdBearing + 180.0), /* no turn direction */null, aListener);

    // turnToHeading and flyTowards receive the state, and the following lines read position and
    // heading from it afterwards, so these calls must stay in this order.
    ellipsoid.a(state.getPosition(), holdLegLength, state.getHeading(), p4);

    geo.flyTowards(state, p4, aListener, true);

    geo.turnToHeading(state, holdBearing, aRightHolding ? TurnDirection.LEFT : TurnDirection.RIGHT, aListener);
    com.luciad.shape.shape3D.ILcd3DEditablePoint nextDestination = geo.nextPoint();
    double p1br = (aRightHolding ? holdBearing - 90.0 : holdBearing + 90.0);
    ellipsoid.a(state.getPosition(), holdArcRadius, com.luciad.internal.e.k.a(p1br), nextDestination);

    // p0 is the start of the inbound leg
    com.luciad.shape.shape3D.ILcd3DEditablePoint p0 = geo.nextPoint();
    ellipsoid.a(fixLocation, holdLegLength, com.luciad.internal.e.k.a(holdBearing + 180.0), p0);

    // p4 is reused: it first held the outbound end point and now receives the center of the circle
    // tangent to the inbound course.
    p4 = geo.nextPoint();
    turnCalculator.tangentCircleToCourse(p0, holdBearing, !aRightHolding, nextDestination, holdArcRadius, holdArcRadius, ellipsoid, 1.0, true, p4);

    double p2a = geo.getAngleDegrees(nextDestination, p4);
    com.luciad.shape.shape3D.ILcd3DEditablePoint p2 = geo.nextPoint();
    ellipsoid.geodesicPointSFCT(nextDestination, holdArcRadius, p2a, p2);

    double p2b = (aRightHolding ? holdBearing - 90.0 : holdBearing + 90.0);
    double a2a = geo.getAngleDegrees(nextDestination, state.getPosition());
    double a2b = geo.getAngleDegrees(nextDestination, p2);
    double b1a = geo.getAngleDegrees(p4, p2);

    p2b = com.luciad.internal.e.k.a(p2b);

    // Each pair of angles trades places when k.a returns false for it, and each arc is then
    // emitted starting from the first angle of its pair.
    if (!com.luciad.internal.e.k.a(a2a, a2b)) {
      double s = a2a;
      a2a = a2b;
      a2b = s;
    }
    if (!com.luciad.internal.e.k.a(b1a, p2b)) {
      double s = b1a;
      b1a = p2b;
      p2b = s;
    }
    geo.emitArc(nextDestination, holdArcRadius, com.luciad.internal.e.k.b(a2a), com.luciad.internal.e.k.b(a2a, a2b), 0.0, 0.0, SegmentType.CONNECTOR, aListener);
    geo.emitArc(p4, holdArcRadius, com.luciad.internal.e.k.b(b1a), com.luciad.internal.e.k.b(b1a, p2b), 0.0, 0.0, SegmentType.CONNECTOR, aListener);

    // place the plane on the fix, on the inbound course
    state.moveTo(fixLocation);
    state.setHeading(holdBearing);
  }

  /**
   * Draws a parallel entry: turn to 150 degrees off the hold bearing on the holding side, fly to
   * the tangent point of a circle fitted by tangentCircleCenter, arc around it to the side
   * bearing, then a straight connector to the inbound leg's start. Example: hold bearing 90 with
   * right holding gives b1 = k.a(240). The state ends on the fix with the hold bearing as heading.
   */
  private void drawHoldParallelEntry(ProcedureLeg aLeg, ProcedureListener aListener, boolean aRightHolding) {
    com.luciad.shape.shape3D.ILcd3DEditablePoint myDestination = geo.toGeodeticPoint(aLeg.getOrigin());
    double holdBearing = aLeg.getCourse();
    double holdLegLength = getLegLength(aLeg);
    double holdArcRadius = geo.getTurnRadius(state);

    double b1 = com.luciad.internal.e.k.a(aRightHolding ? holdBearing + 150.0 : holdBearing - 150.0);
    geo.turnToHeading(state, b1, /* no turn direction */null, aListener);

    com.luciad.shape.shape3D.ILcd3DEditablePoint destinationExit = geo.nextPoint();
    com.luciad.shape.shape3D.ILcd3DEditablePoint nextDestinationArc = geo.nextPoint();
    ellipsoid.a(myDestination, holdLegLength, com.luciad.internal.e.k.a(holdBearing + 180.0), destinationExit);
    // The course line used for the circle fit runs from a point derived five leg lengths back on
    // the reverse bearing to the fix, while destinationExit uses one leg length.
    ellipsoid.a(myDestination, holdLegLength * 5.0, com.luciad.internal.e.k.a(holdBearing + 180.0), nextDestinationArc);

    com.luciad.shape.shape3D.ILcd3DEditablePoint aheadPoint = geo.nextPoint();
    // aheadPoint is derived from the position, two leg lengths and the new heading, and is the
    // third input to the circle fit.
    ellipsoid.a(state.getPosition(), holdLegLength * 2.0, state.getHeading(), aheadPoint);

    com.luciad.shape.shape3D.ILcd3DEditablePoint p0 = geo.nextPoint();
    turnCalculator.tangentCircleCenter(nextDestinationArc, myDestination, aheadPoint, holdArcRadius, ellipsoid, 1.0, p0);

    com.luciad.shape.shape3D.ILcd3DEditablePoint p1 = geo.nextPoint();
    turnCalculator.tangentPoint(state.getPosition(), p0, holdArcRadius, aRightHolding, ellipsoid, 1.0, p1);

    geo.emitPoint(p1, SegmentType.DECORATION, aListener);

    // The arc around p0 begins at p1, the point the aircraft is flown to here.
    geo.flyTowards(state, p1, aListener, true);

    double a3 = geo.getAngleDegrees(p0, p1);
    double b2 = aRightHolding ? holdBearing - 90.0 : holdBearing + 90.0;
    com.luciad.shape.shape3D.ILcd3DEditablePoint intEnd = geo.nextPoint();
    ellipsoid.geodesicPointSFCT(p0, holdArcRadius, b2, intEnd);

    geo.emitArc(p0, holdArcRadius, com.luciad.internal.e.k.b(a3), com.luciad.internal.e.k.a(a3, b2, aRightHolding), 0.0, 0.0, SegmentType.CONNECTOR, aListener);
    geo.emitSegment(intEnd, destinationExit, SegmentType.CONNECTOR, aListener);

    state.moveTo(myDestination);
    state.setHeading(holdBearing);
  }

  /**
   * Returns the leg length, preferring duration, then distance, then the performance default.
   * Duration is multiplied by 60 and the speed: 1.5 with speed 70 gives 6300. A NaN speed carries
   * through into a NaN length.
   */
  private double getLegLength(ProcedureLeg aLeg) {
    if (!Double.isNaN(aLeg.getDuration())) {
      double speed = state.getPerformance().getSpeed();
      return aLeg.getDuration() * 60.0 * speed;
    } else if (!Double.isNaN(aLeg.getDistance())) {
      return aLeg.getDistance();
    } else {
      return state.getPerformance().getDefaultLegLength();
    }
  }

  /**
   * Enters the hold at aLeg's fix from the current state: a normal segment to the fix, then, when
   * smooth turns are on and the leg length is at least 0.5, an entry pattern chosen from the
   * approach angle. Without a valid position nothing is drawn and the state is not touched.
   */
  private void processHold(ProcedureLeg aLeg, ProcedureListener aListener) {
    if (!state.isValid()) {
      return;
    }

    com.luciad.shape.shape3D.ILcd3DEditablePoint myDestination = geo.toGeodeticPoint(aLeg.getOrigin());

    geo.emitSegment(state.getPosition(), myDestination, SegmentType.NORMAL, aListener);

    state.moveTo(myDestination);

    // Without smooth turns, or for a leg length below 0.5, the aircraft simply takes the hold
    // course at the fix.
    if (!isSmoothTurns()) {
      state.setHeading(aLeg.getCourse());
      return;
    }

    double holdLegLength = getLegLength(aLeg);
    if (holdLegLength < 0.5) {
      state.setHeading(aLeg.getCourse());
      return;
    }

    // already on the inbound course
    if (com.luciad.internal.e.k.aD(state.getHeading(), aLeg.getCourse()) < 3.0) {
      return;
    }

    double holdRefHdgInbnd = aLeg.getCourse();
    // nextApproachAngle is the current heading less 180, less the inbound course, passed through
    // k.a.
    double nextApproachAngle = com.luciad.internal.e.k.a(state.getHeading() - 180.0 - holdRefHdgInbnd);

    // Any turn direction other than LEFT, null included, counts as a right-hand hold and is passed
    // to the entry drawers as aRightHolding.
    boolean clockwise = (aLeg.getTurnDirection() != TurnDirection.LEFT);
    // Right-hand holds: above 110 and below 290 give a direct entry, 290 or more a parallel entry,
    // 110 or less a teardrop. Left-hand holds mirror this: above 70 and below 250 direct, 250 or
    // more teardrop, 70 or less parallel. Example: a value of 300 means a parallel entry for a
    // right-hand hold but a teardrop for a left-hand one. Only the teardrop and parallel entries
    // reset the heading to the hold course.
    if (clockwise) {
      if (nextApproachAngle > 110.0 && nextApproachAngle < 290.0) {
        drawHoldDirectEntry(aLeg, aListener, clockwise);
      } else if (nextApproachAngle >= 290.0) {
        drawHoldParallelEntry(aLeg, aListener, clockwise);
      } else {
        drawHoldTeardropEntry(aLeg, aListener, clockwise);
      }
    } else {
      if (nextApproachAngle < 250.0 && nextApproachAngle > 70.0) {
        drawHoldDirectEntry(aLeg, aListener, clockwise);
      } else if (nextApproachAngle >= 250.0) {
        drawHoldTeardropEntry(aLeg, aListener, clockwise);
      } else {
        drawHoldParallelEntry(aLeg, aListener, clockwise);
      }
    }
  }

  /**
   * Handle the transition from the current position via the given fix onto the next leg.
   *
   * @param aNext_FIX   the fix at the end of the current leg
   * @param aCurrentLeg the current leg
   * @param aNextLeg    the leg to transition onto, may be null
   * @param aListener   the listener receiving the geometry
   */
  private void drawTransition(com.luciad.shape.ILcdPoint aNext_FIX, ProcedureLeg aCurrentLeg, ProcedureLeg aNextLeg, ProcedureListener aListener) {
    // With no next leg the aircraft only turns towards the fix, and the procedure ends there.
    if (aNextLeg == null) {
      geo.turnTowards(state, aNext_FIX, aListener);
      return;
    }

    LegType myType = aNextLeg.getLegType();
    // A hold leg takes over the whole transition in processHold, including the segment to its fix,
    // so nothing else is drawn here.
    if (myType == LegType.HOLD_TO_ALTITUDE || myType == LegType.HOLD_TO_FIX || myType == LegType.HOLD_TO_MANUAL) {
      processHold(aNextLeg, aListener);
    } else if (myType == LegType.COURSE_TO_INTERCEPT || myType == LegType.HEADING_TO_INTERCEPT) {
      geo.turnTowards(state, aNext_FIX, aListener);
    } else if (state.isValid()) {
      double bearing = getLegBearing(aNextLeg);

      // A missing heading is replaced by the bearing to the fix so the turn logic below has a
      // heading to turn from.
      if (Double.isNaN(state.getHeading())) {
        state.setHeading(geo.getAngleDegrees(state.getPosition(), aNext_FIX));
      }

      final double TINY_TURN_LIMIT_DEG = 3;

      // With a known next course: reach the fix, then turn to that course in the next leg's turn
      // direction.
      if (!Double.isNaN(bearing)) {
        geo.turnTowards(state, aNext_FIX, aListener);
        geo.turnToHeading(state, bearing, aNextLeg.getTurnDirection(), aListener);
      } else {
        // try to compute a point along the next leg so we can make a turn towards it
        com.luciad.shape.ILcdPoint myTurnPoint = computeTurnPoint(aNext_FIX, aNextLeg);

        if (myTurnPoint != null) {
          // Fly-over: reach the fix first, then turn towards the aim point using this leg's turn
          // direction; otherwise flyBy gets both the fix and the aim point.
          if (isFlyOver(aCurrentLeg)) {
            geo.turnTowards(state, aNext_FIX, aListener);
            geo.turnToHeadingTowards(state, myTurnPoint, aCurrentLeg.getTurnDirection(), aListener);
          } else {
            geo.flyBy(state, aNext_FIX, myTurnPoint, aListener);
          }
        } else if (aNextLeg != null && aNextLeg.getLegType() == LegType.ARC_TO_FIX && aCurrentLeg.getLegType() != LegType.ARC_TO_FIX) {
          // transition onto an arc
          com.luciad.shape.shape3D.ILcd3DEditablePoint myCenter = geo.toGeodeticPoint(aNextLeg.getCenter());
          com.luciad.shape.shape3D.ILcd3DEditablePoint myOrigin = geo.toGeodeticPoint(aNextLeg.getOrigin());
          double myArcRadius = ellipsoid.geodesicDistance(myCenter, myOrigin);
          // Only an explicit RIGHT makes the arc clockwise; any other direction, null included,
          // counts as counter-clockwise.
          boolean clockwise = (aNextLeg.getTurnDirection() == TurnDirection.RIGHT);

          double myCourse = aNextLeg.getCourse();
          // startOfArcTowardsMyHdg is the heading at the arc's start: course plus 90 clockwise,
          // minus 90 otherwise, so a course of 90 flown clockwise gives 180.
          double startOfArcTowardsMyHdg = clockwise ? myCourse + 90.0 : myCourse - 90.0;

          // ti is k.aD of the current heading and that arc heading; below 3 a straight normal
          // segment is enough, above 150 the join is drawn as an error segment, and in both cases
          // the aircraft is put on the fix with the arc heading.
          double ti = com.luciad.internal.e.k.aD(state.getHeading(), startOfArcTowardsMyHdg);
          if (ti < TINY_TURN_LIMIT_DEG) {
            sLogger.trace("AF: Transition onto arc: turn is negligible");
            geo.emitSegment(state.getPosition(), aNext_FIX, SegmentType.NORMAL, aListener);
            state.moveTo(aNext_FIX);
            state.setHeading(startOfArcTowardsMyHdg);
            return;
          }
          if (ti > 150.0) {
            sLogger.trace("AF: Transition onto arc: turn is too large");
            geo.emitSegment(state.getPosition(), aNext_FIX, SegmentType.ERROR, aListener);
            state.moveTo(aNext_FIX);
            state.setHeading(startOfArcTowardsMyHdg);
            return;
          }
          // Between those limits the join is curved, with curveBack for fly-over legs and
          // curveAround otherwise, both given the arc center, radius and direction.
          if (isFlyOver(aCurrentLeg)) {
            geo.curveBack(state, aNext_FIX, myCenter, myArcRadius, clockwise, aListener);
          } else {
            geo.curveAround(state, aNext_FIX, myCenter, myArcRadius, clockwise, aListener);
          }
        } else {
          geo.turnTowards(state, aNext_FIX, aListener);
        }
      }
    } else {
      // Without a valid position only a turn towards the fix is attempted.
      geo.turnTowards(state, aNext_FIX, aListener);
    }
  }

  /**
   * Valid state: a fix not equal to the current position is reached by an error segment and a
   * jump, and only this leg is consumed. Invalid state: the fix seeds position and altitude, and
   * the heading comes from the leg course or, failing that, from computeLegCourse towards the leg
   * after any consumed initial fix. The fix is emitted as a normal point in every case.
   */
  private int processInitialFixLeg(Procedure aProcedure, int aLegIndex, ProcedureListener aListener) {
    ProcedureLeg myLeg = aProcedure.getLeg(aLegIndex);
    com.luciad.shape.ILcdPoint myFix = geo.toGeodeticPoint(myLeg.getOrigin());
    if (state.isValid()) {
      if (!myFix.equals(state.getPosition())) {
        geo.emitSegment(state.getPosition(), myFix, SegmentType.ERROR, aListener);
        state.moveTo(myFix);
        if (sLogger.isTraceEnabled()) {
          sLogger.warn("IF: teleported plane to terminator.");
        }
      }
      aLegIndex++;
    } else {
      state.moveTo(myFix);
      state.setAltitude(myFix.getZ());
      double myCourse = myLeg.getCourse();
      if (!Double.isNaN(myCourse)) {
        state.setHeading(myCourse);
        aLegIndex++;
      } else {
        // A following initial fix is consumed here so the heading points at the first leg after
        // it; computeLegCourse may return NaN, leaving the heading unknown.
        aLegIndex = advancePastTransition(aProcedure, aLegIndex, aListener);
        ProcedureLeg myNextLeg = getLegAt(aProcedure, aLegIndex);
        state.setHeading(computeLegCourse(state.getPosition(), myNextLeg));
      }
    }
    geo.emitPoint(myFix, SegmentType.NORMAL, aListener);
    return aLegIndex;
  }

  /**
   * With a known position, a fix less than 0.5 away by ellipsoid.n ends the leg with no geometry;
   * otherwise the heading is aimed at the fix and drawTransition flies to it and onto the next
   * leg. Without a position the fix becomes the position and is marked as an error point.
   */
  private int processTrackToFixLeg(Procedure aProcedure, int aLegIndex, ProcedureListener aListener) {
    ProcedureLeg myLeg = aProcedure.getLeg(aLegIndex);
    com.luciad.shape.shape3D.ILcd3DEditablePoint myFix = geo.toGeodeticPoint(myLeg.getOrigin());
    if (state.isValid()) {
      double myDistance = ellipsoid.n(myFix, state.getPosition());
      // This early return skips advancePastTransition, so a following initial fix is handled as
      // its own leg.
      if (myDistance < 0.5) {
        return aLegIndex + 1;
      }
      // Setting the heading to the bearing of the fix makes drawTransition treat the leg as a
      // straight track from here.
      state.setHeading(geo.getAngleDegrees(state.getPosition(), myFix));
      aLegIndex = advancePastTransition(aProcedure, aLegIndex, aListener);
      drawTransition(myFix, myLeg, getLegAt(aProcedure, aLegIndex), aListener);
      geo.emitPoint(myFix, SegmentType.DECORATION, aListener);
    } else {
      state.moveTo(myFix);
      geo.emitPoint(myFix, SegmentType.ERROR, aListener);
      aLegIndex++;
    }
    return aLegIndex;
  }

  /**
   * Brings the aircraft onto the inbound course to the fix. In order it tries: already at the fix;
   * already on the course; too close to turn; a heading that crosses the course line; then a
   * two-turn join if the turn circle overlaps the course line, else a turn parallel to the course
   * followed by an intercept turn. Each path after the first ends with drawTransition or a jump
   * and returns the index after any consumed initial fix.
   */
  private int processCourseToFixLeg(Procedure aProcedure, int aLegIndex, ProcedureListener aListener) {
    ProcedureLeg myLeg = aProcedure.getLeg(aLegIndex);
    com.luciad.shape.shape3D.ILcd3DEditablePoint myFix = geo.toGeodeticPoint(myLeg.getOrigin());
    double myDistance = ellipsoid.n(state.getPosition(), myFix);
    // Within 0.5 of the fix the leg is done; the point is emitted and advancePastTransition is not
    // called.
    if (myDistance < 0.5) {
      geo.emitPoint(state.getPosition(), SegmentType.NORMAL, aListener);
      return aLegIndex + 1;
    }
    double myCourse = myLeg.getCourse();
    double myTurnRadius = geo.getTurnRadius(state);
    if (!state.isValid()) {
      state.moveTo(myFix);
      state.setHeading(myCourse);
    }
    if (Double.isNaN(state.getHeading())) {
      state.setHeading(geo.getAngleDegrees(state.getPosition(), myFix));
    }
    geo.emitPoint(myFix, SegmentType.DECORATION, aListener);
    // The next index is fixed here, so an initial fix after this leg is consumed on every later
    // path, error paths included.
    int myNextIndex = advancePastTransition(aProcedure, aLegIndex, aListener);
    ProcedureLeg myNextLeg = getLegAt(aProcedure, myNextIndex);
    double myBearingToFix = geo.getAngleDegrees(state.getPosition(), myFix);

    // already flying the course towards the fix
    if (com.luciad.internal.e.k.aD(myBearingToFix, state.getHeading()) < 3.0) {
      if (com.luciad.internal.e.k.aD(myBearingToFix, myCourse) < 3.0) {
        drawTransition(myFix, myLeg, myNextLeg, aListener);
        return myNextIndex;
      }
    }

    // too close to turn
    if (myDistance < myTurnRadius) {
      geo.emitSegment(state.getPosition(), myFix, SegmentType.ERROR, aListener);
      state.moveTo(myFix);
      state.setHeading(myCourse);
      drawTransition(myFix, myLeg, myNextLeg, aListener);
      return myNextIndex;
    }

    com.luciad.shape.shape3D.ILcd3DEditablePoint myCourseStart = geo.nextPoint();
    // The course line runs from a point 1E06 back along the reverse course to the fix;
    // myHeadingEnd extends from the position with the same length and the current heading by
    // ellipsoid.a.
    ellipsoid.geodesicPointSFCT(myFix, 1E06, myCourse - 180.0, myCourseStart);
    com.luciad.shape.shape3D.ILcd3DEditablePoint myIntersection1 = geo.nextPoint();
    com.luciad.shape.shape3D.ILcd3DEditablePoint myIntersection2 = geo.nextPoint();
    com.luciad.shape.shape3D.ILcd3DEditablePoint myHeadingEnd = geo.nextPoint();
    ellipsoid.a(state.getPosition(), 1E06, state.getHeading(), myHeadingEnd);
    // w.a must return 1 for the two lines and the heading must differ from the fix bearing by more
    // than 3 by k.aD; then flyBy joins the course at myIntersection1.
    if (com.luciad.geodesy.w.a(state.getPosition(), myHeadingEnd, myCourseStart, myFix, ellipsoid, 1.0, myIntersection1, myIntersection2) == 1
        && com.luciad.internal.e.k.aD(myBearingToFix, state.getHeading()) > 3.0) {
      // the current heading crosses the course line
      geo.flyBy(state, myIntersection1, myFix, aListener);
      drawTransition(myFix, myLeg, myNextLeg, aListener);
      return myNextIndex;
    }

    com.luciad.shape.shape3D.ILcd3DEditablePoint myProjection = geo.nextPoint();
    // myProjection comes from w.c with the course line and the current position, and the side to
    // turn is k.a of the heading and the bearing to it.
    com.luciad.geodesy.w.c(myCourseStart, myFix, state.getPosition(), ellipsoid, 0.0, 1.0, myProjection);
    double myBearingToProjection = geo.getAngleDegrees(state.getPosition(), myProjection);
    boolean myTurnRight = com.luciad.internal.e.k.a(state.getHeading(), myBearingToProjection);
    if (ellipsoid.n(state.getPosition(), myProjection) < myTurnRadius) {
      // no action
    }
    com.luciad.shape.shape3D.ILcd3DEditablePoint myTurnCenter = geo.nextPoint();
    // The turn circle starts at the position on that side with the current turn radius; w.c then
    // relates its center to the course line, and a distance below the radius selects the two-turn
    // join.
    geo.computeTurnCenter(state.getPosition(), myTurnRadius, state.getHeading(), myTurnRight, myTurnCenter);
    com.luciad.shape.shape3D.ILcd3DEditablePoint myCenterProjection = geo.nextPoint();
    com.luciad.geodesy.w.c(myProjection, myFix, myTurnCenter, ellipsoid, 0.0, 1.0, myCenterProjection);
    if (ellipsoid.geodesicDistance(myTurnCenter, myCenterProjection) < myTurnRadius) {
      // the turn circle overlaps the course line: turn onto the course with a second turn
      com.luciad.shape.shape3D.ILcd3DEditablePoint mySecondCenter = geo.nextPoint();
      // First try a second circle tangent to the course from the projection; if that throws, try
      // one fitted from the fix along the reverse course with the opposite side flag.
      try {
        turnCalculator.tangentCircleToCourse(myProjection, myCourse, myTurnRight, myTurnCenter, myTurnRadius, myTurnRadius, ellipsoid, 1.0, true, mySecondCenter);
      } catch (IllegalArgumentException e) {
        try {
          turnCalculator.tangentCircleToCourse(myFix, myCourse - 180.0, !myTurnRight, myTurnCenter, myTurnRadius, myTurnRadius, ellipsoid, 1.0, true, mySecondCenter);
        } catch (IllegalArgumentException e2) {
          if (sLogger.isTraceEnabled()) {
            sLogger.warn("CF: Can't calculate turn. The target fix may be too close.");
          }
          // With neither circle possible the aircraft jumps to the fix and takes the next leg's
          // course, and drawTransition is skipped.
          geo.emitSegment(state.getPosition(), myFix, SegmentType.ERROR, aListener);
          state.moveTo(myFix);
          state.setHeading(computeLegCourse(myFix, myNextLeg));
          return myNextIndex;
        }
      }
      // mySideBearing is the course turned 90 degrees toward the turn side, for example 90 for
      // course 0 turning right; the second arc ends at that angle.
      double mySideBearing = myTurnRight ? myCourse + 90.0 : myCourse - 90.0;
      double myStartAngle = geo.getAngleDegrees(myTurnCenter, state.getPosition());
      double myEndAngle = geo.getAngleDegrees(myTurnCenter, mySecondCenter);
      double mySecondStartAngle = geo.getAngleDegrees(mySecondCenter, myTurnCenter);
      double mySecondEndAngle = com.luciad.internal.e.k.a(mySideBearing);
      com.luciad.shape.shape3D.ILcd3DEditablePoint myJoinPoint = geo.nextPoint();
      com.luciad.geodesy.w.c(myProjection, myFix, mySecondCenter, ellipsoid, 0.0, 1.0, myJoinPoint);
      double myOffset = ellipsoid.distanceToGeodesic(myProjection, myFix, myJoinPoint, mySecondEndAngle);
      // When the join point is more than 0.5 off the course line the tangent construction is
      // dropped and geo.turnToCourse turns the aircraft onto the course instead.
      if (myOffset > 0.5) {
        geo.turnToCourse(state, myCourse, myTurnRight, aListener, false);
        drawTransition(myFix, myLeg, myNextLeg, aListener);
        return myNextIndex;
      }
      // Two normal arcs form the S-turn: the first from the aircraft's angle round to the second
      // center, the second in the opposite sense up to the side bearing.
      geo.emitArc(myTurnCenter, myTurnRadius, com.luciad.internal.e.k.b(myStartAngle), com.luciad.internal.e.k.a(myStartAngle, myEndAngle, myTurnRight), 0.0, 0.0, SegmentType.NORMAL, aListener);
      geo.emitArc(mySecondCenter, myTurnRadius, com.luciad.internal.e.k.b(mySecondStartAngle), com.luciad.internal.e.k.a(mySecondStartAngle, mySecondEndAngle, !myTurnRight), 0.0, 0.0, SegmentType.NORMAL, aListener);
      geo.emitPoint(myTurnCenter, SegmentType.DECORATION, aListener);
      geo.emitPoint(mySecondCenter, SegmentType.DECORATION, aListener);
      // The aircraft continues from the join point on the course, and drawTransition then flies to
      // the fix.
      state.moveTo(myJoinPoint);
      state.setHeading(myCourse);
      drawTransition(myFix, myLeg, myNextLeg, aListener);
    } else {
      // turn parallel to the course, then intercept it
      double myStartAngle = geo.getAngleDegrees(myTurnCenter, state.getPosition());
      // myParallelCourse is the course or its reciprocal, chosen by k.a with the start angle for
      // this turn side; the first arc turns onto it.
      double myParallelCourse = myCourse;
      if (com.luciad.internal.e.k.a(myStartAngle, myParallelCourse) != myTurnRight) {
        myParallelCourse = com.luciad.internal.e.k.a(myParallelCourse - 180.0);
      }
      geo.emitArc(myTurnCenter, myTurnRadius, com.luciad.internal.e.k.b(myStartAngle), com.luciad.internal.e.k.a(myStartAngle, myParallelCourse, myTurnRight), 0.0, 0.0, SegmentType.NORMAL, aListener);
      com.luciad.shape.shape3D.ILcd3DEditablePoint myTurnExit = geo.nextPoint();
      ellipsoid.geodesicPointSFCT(myTurnCenter, myTurnRadius, myParallelCourse, myTurnExit);
      // myProjection is overwritten in place with a point four turn radii further along the
      // reverse course; it then starts the line used for the intercept.
      ellipsoid.geodesicPointSFCT(myProjection, myTurnRadius * 4.0, myCourse - 180.0, myProjection);
      com.luciad.shape.shape3D.ILcd3DEditablePoint myInterceptPoint = geo.nextPoint();
      com.luciad.geodesy.w.c(myProjection, myFix, myTurnExit, ellipsoid, 0.0, 1.0, myInterceptPoint);
      com.luciad.shape.shape3D.ILcd3DEditablePoint myInterceptCenter = geo.nextPoint();
      // The intercept circle is fitted to the segment from the turn exit to the intercept point
      // and the course line to the fix; its arc runs between the two points w.c derives from its
      // center.
      turnCalculator.tangentCircleCenter(myTurnExit, myInterceptPoint, myFix, myTurnRadius, ellipsoid, 1.0, myInterceptCenter);
      com.luciad.shape.shape3D.ILcd3DEditablePoint myArcStart = geo.nextPoint();
      com.luciad.shape.shape3D.ILcd3DEditablePoint myArcEnd = geo.nextPoint();
      com.luciad.geodesy.w.c(myTurnExit, myInterceptPoint, myInterceptCenter, ellipsoid, 0.0, 1.0, myArcStart);
      com.luciad.geodesy.w.c(myInterceptPoint, myFix, myInterceptCenter, ellipsoid, 0.0, 1.0, myArcEnd);
      // A straight normal segment joins the first turn's exit to the start of the intercept arc.
      geo.emitSegment(myTurnExit, myArcStart, SegmentType.NORMAL, aListener);
      double myFirstBearing = geo.getAngleDegrees(myTurnExit, myInterceptPoint);
      double mySecondBearing = geo.getAngleDegrees(myInterceptPoint, myFix);
      // The intercept arc's side comes from k.a of the two line bearings, and its start and end
      // angles are those bearings turned 90 degrees away from that side.
      boolean myInterceptRight = com.luciad.internal.e.k.a(myFirstBearing, mySecondBearing);
      double myArcStartAngle = com.luciad.internal.e.k.a(myInterceptRight ? myFirstBearing - 90.0 : myFirstBearing + 90.0);
      double myArcEndAngle = com.luciad.internal.e.k.a(myInterceptRight ? mySecondBearing - 90.0 : mySecondBearing + 90.0);
      geo.emitArc(myInterceptCenter, myTurnRadius, com.luciad.internal.e.k.b(myArcStartAngle), com.luciad.internal.e.k.a(myArcStartAngle, myArcEndAngle, myInterceptRight), 0.0, 0.0, SegmentType.NORMAL, aListener);
      state.moveTo(myArcEnd);
      state.setHeading(myCourse);
      drawTransition(myFix, myLeg, myNextLeg, aListener);
    }
    return myNextIndex;
  }

  /**
   * Turns from the current heading onto a straight line through the fix: a turn circle on the
   * chosen side, the tangent point from the fix to that circle, a connector arc to the tangent,
   * then drawTransition flies the line to the fix. It needs a valid position and a known heading;
   * otherwise an error segment jumps to the fix and only this leg is consumed.
   */
  private int processDirectToFixLeg(Procedure aProcedure, int aLegIndex, ProcedureListener aListener) {
    ProcedureLeg myLeg = aProcedure.getLeg(aLegIndex);
    com.luciad.shape.shape3D.ILcd3DEditablePoint myFix = geo.toGeodeticPoint(myLeg.getOrigin());
    if (state.isValid() && !Double.isNaN(state.getHeading())) {
      double myBearingToFix = geo.getAngleDegrees(state.getPosition(), myFix);
      // The natural side is k.a of heading and fix bearing; an explicit LEFT or RIGHT on the leg
      // overrides it, while any other direction keeps it.
      boolean myTurnRight = com.luciad.internal.e.k.a(state.getHeading(), myBearingToFix);
      if (myLeg.getTurnDirection() == TurnDirection.LEFT) {
        myTurnRight = false;
      } else if (myLeg.getTurnDirection() == TurnDirection.RIGHT) {
        myTurnRight = true;
      }
      double myTurnRadius = geo.getTurnRadius(state);
      com.luciad.shape.shape3D.ILcd3DEditablePoint myTurnCenter = geo.nextPoint();
      geo.computeTurnCenter(state.getPosition(), myTurnRadius, state.getHeading(), myTurnRight, myTurnCenter);
      com.luciad.shape.shape3D.ILcd3DEditablePoint myTangent = geo.nextPoint();
      try {
        // The tangent is requested with the opposite side flag; if none exists an error segment
        // jumps to the fix and only this leg is consumed, so a following initial fix is processed
        // on its own.
        turnCalculator.tangentPoint(myFix, myTurnCenter, myTurnRadius, !myTurnRight, ellipsoid, 1.0, myTangent);
      } catch (IllegalArgumentException e) {
        if (sLogger.isTraceEnabled()) {
          sLogger.warn("DF: Can't connect turn circle to target fix. The fix may be too close.");
        }
        geo.emitSegment(state.getPosition(), myFix, SegmentType.ERROR, aListener);
        state.moveTo(myFix);
        return aLegIndex + 1;
      }
      geo.emitPoint(myTurnCenter, SegmentType.DECORATION, aListener);
      geo.emitPoint(myTangent, SegmentType.DECORATION, aListener);
      double myOutBearing = geo.getAngleDegrees(myTangent, myFix);
      double myArcExtent = com.luciad.internal.e.k.a(state.getHeading(), myOutBearing, myTurnRight);
      // The arc starts at the heading less 90 for a right turn and plus 90 for a left one: heading
      // 0 turning right gives -90 before k.b.
      double myStartAngle = myTurnRight ? state.getHeading() - 90.0 : state.getHeading() + 90.0;
      geo.emitArc(myTurnCenter, myTurnRadius, com.luciad.internal.e.k.b(myStartAngle), myArcExtent, 0.0, 0.0, SegmentType.CONNECTOR, aListener);
      aLegIndex = advancePastTransition(aProcedure, aLegIndex, aListener);
      ProcedureLeg myNextLeg = getLegAt(aProcedure, aLegIndex);
      // The state moves to the tangent with the outbound bearing so drawTransition sees a straight
      // line to the fix.
      state.moveTo(myTangent);
      state.setHeading(myOutBearing);
      drawTransition(myFix, myLeg, myNextLeg, aListener);
      geo.emitPoint(myFix, SegmentType.DECORATION, aListener);
    } else {
      geo.emitSegment(state.getPosition(), myFix, SegmentType.ERROR, aListener);
      state.moveTo(myFix);
      if (sLogger.isTraceEnabled()) {
        sLogger.warn("DF: teleported plane to terminator.");
      }
      aLegIndex++;
    }
    return aLegIndex;
  }

  /**
   * With a known position, emits the arc from the aircraft's angle around the center to the fix's
   * angle and leaves the aircraft on the fix heading along the arc; without one, only a turn
   * towards the fix is attempted. Either way drawTransition then continues onto the next leg.
   */
  private int processArcLeg(Procedure aProcedure, int aLegIndex, ProcedureListener aListener) {
    ProcedureLeg myLeg = aProcedure.getLeg(aLegIndex);
    com.luciad.shape.shape3D.ILcd3DEditablePoint myFix = geo.toGeodeticPoint(myLeg.getOrigin());
    if (state.isValid()) {
      com.luciad.shape.shape3D.ILcd3DEditablePoint myCenter = geo.toGeodeticPoint(myLeg.getCenter());
      double myStartAngle = geo.getAngleDegrees(myCenter, state.getPosition());
      double myEndAngle = geo.getAngleDegrees(myCenter, myFix);
      // The radius comes from the fix, so an entry point at another distance from the center still
      // gets an arc of this radius.
      double myRadius = ellipsoid.geodesicDistance(myCenter, myFix);
      // Only RIGHT is clockwise; any other direction draws the arc counter-clockwise.
      boolean clockwise = myLeg.getTurnDirection() == TurnDirection.RIGHT;
      geo.emitArc(myCenter, myRadius, com.luciad.internal.e.k.b(myStartAngle), com.luciad.internal.e.k.a(myStartAngle, myEndAngle, clockwise), 0.0, 0.0, SegmentType.NORMAL, aListener);
      geo.emitPoint(myCenter, SegmentType.DECORATION, aListener);
      geo.emitPoint(myFix, SegmentType.DECORATION, aListener);
      state.moveTo(myFix);
      // The end heading is the fix angle plus 90 clockwise or minus 90 otherwise: a fix due east
      // of the center (90) flown clockwise gives 180.
      state.setHeading(clockwise ? myEndAngle + 90.0 : myEndAngle - 90.0);
    } else {
      geo.turnTowards(state, myFix, aListener);
    }
    int myNextIndex = advancePastTransition(aProcedure, aLegIndex, aListener);
    drawTransition(myFix, myLeg, getLegAt(aProcedure, myNextIndex), aListener);
    return myNextIndex;
  }

  /**
   * Draws the radius-to-fix arc as decoration around getArcCenter, marks the navaid from getCenter
   * when it converts to a point, and puts the aircraft on the fix with the leg course. It returns
   * the next index directly, so neither advancePastTransition nor drawTransition runs, and a
   * following initial fix is processed on its own. Without a known position only a turn towards
   * the fix is attempted.
   */
  private int processRadiusToFixLeg(Procedure aProcedure, int aLegIndex, ProcedureListener aListener) {
    ProcedureLeg myLeg = aProcedure.getLeg(aLegIndex);
    com.luciad.shape.shape3D.ILcd3DEditablePoint myFix = geo.toGeodeticPoint(myLeg.getOrigin());
    if (state.isValid()) {
      com.luciad.shape.shape3D.ILcd3DEditablePoint myCenter = geo.toGeodeticPoint(myLeg.getArcCenter());
      double myRadius = ellipsoid.geodesicDistance(myCenter, myFix);
      double myStartAngle;
      double myEndAngle;
      if (state.isValid()) {
        myStartAngle = geo.getAngleDegrees(myCenter, state.getPosition());
        myEndAngle = geo.getAngleDegrees(myCenter, myFix);
        geo.emitPoint(state.getPosition(), SegmentType.DECORATION, aListener);
      } else {
        myStartAngle = 0.0;
        myEndAngle = 360.0;
      }
      geo.emitArc(myCenter, myRadius, com.luciad.internal.e.k.b(myStartAngle), com.luciad.internal.e.k.a(myStartAngle, myEndAngle, myLeg.getTurnDirection() == TurnDirection.RIGHT), 0.0, 0.0, SegmentType.DECORATION, aListener);
      geo.emitPoint(myCenter, SegmentType.DECORATION, aListener);
      geo.emitPoint(myFix, SegmentType.DECORATION, aListener);
      com.luciad.shape.shape3D.ILcd3DEditablePoint myNavaid = geo.toGeodeticPoint(myLeg.getCenter());
      if (myNavaid != null) {
        geo.emitPoint(myNavaid, SegmentType.DECORATION, aListener);
      }
      state.moveTo(myFix);
      state.setHeading(myLeg.getCourse());
    } else {
      geo.turnTowards(state, myFix, aListener);
    }
    return aLegIndex + 1;
  }

  /**
   * Flies until the target altitude: the distance is the altitude change divided by the climb or
   * descent gradient, and the end point comes from the position, that distance and the current
   * heading. Example: from 0 up to 1500 with a climb gradient of 0.05 gives 30000. Equal altitudes
   * give 0, and a zero gradient gives an infinite or NaN distance by double division.
   */
  private int processCourseToAltitudeLeg(Procedure aProcedure, int aLegIndex, ProcedureListener aListener) {
    ProcedureLeg myLeg = aProcedure.getLeg(aLegIndex);
    applyLegPosition(myLeg);
    // The leg course only fills in a missing heading; an existing heading is kept and used for the
    // end point.
    if (Double.isNaN(state.getHeading())) {
      state.setHeading(myLeg.getCourse());
    }
    // An unknown altitude counts as 0 so the gradient formula has a starting value.
    if (Double.isNaN(state.getAltitude())) {
      state.setAltitude(0.0);
    }
    double myTargetAltitude = resolveLegAltitude(myLeg);
    double myLegDistance;
    if (myTargetAltitude > state.getAltitude()) {
      myLegDistance = (myTargetAltitude - state.getAltitude()) / state.getPerformance().getClimbGradient();
    } else {
      myLegDistance = (state.getAltitude() - myTargetAltitude) / state.getPerformance().getDescentGradient();
    }
    sLogger.a(() -> "CA: leg distance is " + myLegDistance + "m");
    com.luciad.shape.shape3D.ILcd3DEditablePoint myEnd = geo.nextPoint();
    ellipsoid.a(state.getPosition(), myLegDistance, state.getHeading(), myEnd);
    int myNextIndex = advancePastTransition(aProcedure, aLegIndex, aListener);
    drawTransition(myEnd, myLeg, getLegAt(aProcedure, myNextIndex), aListener);
    // The target altitude is applied after the transition, and onLegEnd sets it again from
    // resolveLegAltitude.
    state.setAltitude(myTargetAltitude);
    geo.emitPoint(state.getPosition(), SegmentType.DECORATION, aListener);
    geo.emitPoint(myEnd, SegmentType.DECORATION, aListener);
    return myNextIndex;
  }

  /**
   * Flies the course until the DME circle of the given distance around the navaid: the navaid and
   * the full circle are drawn as decoration, the course line from the position is intersected with
   * the circle, and drawTransition goes to the first intersection. With no intersection the state
   * is invalidated and only this leg is consumed, so a later leg has to seed the position again.
   */
  private int processDistanceLeg(Procedure aProcedure, int aLegIndex, ProcedureListener aListener) {
    ProcedureLeg myLeg = aProcedure.getLeg(aLegIndex);
    applyLegPosition(myLeg);
    com.luciad.shape.shape3D.ILcd3DEditablePoint myNavaid = geo.toGeodeticPoint(myLeg.getCenter());
    double myCourse = myLeg.getCourse();
    double distance = myLeg.getDistance();
    geo.emitPoint(myNavaid, SegmentType.DECORATION, aListener);
    geo.emitArc(myNavaid, distance, 0.0, 360.0, 0.0, 0.0, SegmentType.DECORATION, aListener);
    if (Double.isNaN(state.getHeading())) {
      state.setHeading(myLeg.getCourse());
    }
    geo.emitPoint(state.getPosition(), SegmentType.DECORATION, aListener);
    com.luciad.shape.shape3D.ILcd3DEditablePoint myCourseEnd = geo.nextPoint();
    // The course line is built from the position, 100000 and the leg course, not the current
    // heading.
    ellipsoid.a(state.getPosition(), 100000.0, myCourse, myCourseEnd);
    com.luciad.shape.shape3D.ILcd3DEditablePoint myIntersection1 = geo.nextPoint();
    com.luciad.shape.shape3D.ILcd3DEditablePoint myIntersection2 = geo.nextPoint();
    if (intersector.intersectLineWithArc(state.getPosition(), myCourseEnd, myNavaid, distance, distance, 0.0, 0.0, 360.0, ellipsoid, 0.0, 1.0, myIntersection1, myIntersection2) == 0) {
      state.invalidate();
      return aLegIndex + 1;
    }
    int myNextIndex = advancePastTransition(aProcedure, aLegIndex, aListener);
    drawTransition(myIntersection1, myLeg, getLegAt(aProcedure, myNextIndex), aListener);
    return myNextIndex;
  }

  /**
   * Intersects the course line from the position with the radial line from the navaid, both built
   * 2.5E06 long. If the intersection cannot be computed the aircraft jumps to the navaid by an
   * error segment. If the bearing to the intersection is more than 3 off the course by k.aD, it
   * jumps to the intersection and only this leg is consumed; otherwise the lines are drawn as
   * decoration and drawTransition goes to the intersection.
   */
  private int processCourseToRadialLeg(Procedure aProcedure, int aLegIndex, ProcedureListener aListener) {
    ProcedureLeg myLeg = aProcedure.getLeg(aLegIndex);
    applyLegPosition(myLeg);
    com.luciad.shape.shape3D.ILcd3DEditablePoint myNavaid = geo.toGeodeticPoint(myLeg.getCenter());
    double myCourse = myLeg.getCourse();
    double myRadial = myLeg.getRadial();
    if (Double.isNaN(state.getHeading())) {
      state.setHeading(myLeg.getCourse());
    }
    com.luciad.shape.shape3D.ILcd3DEditablePoint myCourseEnd = geo.nextPoint();
    com.luciad.shape.shape3D.ILcd3DEditablePoint myRadialEnd = geo.nextPoint();
    com.luciad.shape.shape3D.ILcd3DEditablePoint myIntersection = geo.nextPoint();
    ellipsoid.a(state.getPosition(), 2.5E06, myCourse, myCourseEnd);
    ellipsoid.geodesicPointSFCT(myNavaid, 2.5E06, myRadial, myRadialEnd);
    try {
      // Any exception from ellipsoid.a, not only IllegalArgumentException, selects the fallback.
      ellipsoid.a(state.getPosition(), myCourseEnd, myNavaid, myRadialEnd, myIntersection);
    } catch (Exception e) {
      geo.emitSegment(state.getPosition(), myNavaid, SegmentType.ERROR, aListener);
      state.moveTo(myNavaid);
      state.setHeading(myCourse);
      return aLegIndex + 1;
    }
    if (com.luciad.internal.e.k.aD(geo.getAngleDegrees(state.getPosition(), myIntersection), myCourse) > 3.0) {
      // the radial lies behind the current position
      geo.emitSegment(state.getPosition(), myIntersection, SegmentType.ERROR, aListener);
      state.moveTo(myIntersection);
      state.setHeading(myCourse);
      aLegIndex++;
    } else {
      geo.emitPoint(myIntersection, SegmentType.DECORATION, aListener);
      geo.emitSegment(myNavaid, myIntersection, SegmentType.DECORATION, aListener);
      geo.emitSegment(state.getPosition(), myIntersection, SegmentType.DECORATION, aListener);
      aLegIndex = advancePastTransition(aProcedure, aLegIndex, aListener);
      drawTransition(myIntersection, myLeg, getLegAt(aProcedure, aLegIndex), aListener);
    }
    return aLegIndex;
  }

  /**
   * Turns onto the leg course and follows it until it meets the line findInterception builds from
   * the next leg, then transitions onto that leg. The turn side comes from k.a of heading and
   * course; if the intersection falls outside the target line the opposite side is tried once, and
   * a second miss invalidates the state. Each handled failure invalidates the state and returns
   * the next index, so later legs reseed the position.
   */
  private int processInterceptLeg(Procedure aProcedure, int aLegIndex, ProcedureListener aListener) {
    ProcedureLeg myLeg = aProcedure.getLeg(aLegIndex);
    applyLegPosition(myLeg);
    // advancePastTransition never consumes a fix after an intercept leg, so this is always the
    // index after this leg.
    int myNextIndex = advancePastTransition(aProcedure, aLegIndex, aListener);
    ProcedureLeg myNextLeg = getLegAt(aProcedure, myNextIndex);
    if (!state.isValid()) {
      state.invalidate();
      return myNextIndex;
    }
    // As the last leg, the aircraft just turns to the course.
    if (myNextLeg == null) {
      geo.turnToHeading(state, myLeg.getCourse(), myLeg.getTurnDirection(), aListener);
      return myNextIndex;
    }
    com.luciad.shape.shape3D.ILcd3DEditablePoint myLineStart = geo.nextPoint();
    com.luciad.shape.shape3D.ILcd3DEditablePoint myLineEnd = geo.nextPoint();
    if (!findInterception(aProcedure, myNextIndex, myLineStart, myLineEnd)) {
      sLogger.warn("CI Leg: cannot find interception point of next leg " + myNextLeg.getLegType());
      geo.emitPoint(state.getPosition(), SegmentType.ERROR, aListener);
      state.invalidate();
      return myNextIndex;
    }
    // findInterception accepts an initial fix only when a track to fix follows, so skipping it
    // here lands on that track leg, which becomes the target.
    if (myNextLeg.getLegType() == LegType.INITIAL_FIX) {
      myNextIndex++;
      myNextLeg = myNextIndex < aProcedure.getLegCount() ? aProcedure.getLeg(myNextIndex) : null;
    }
    double myCourse = myLeg.getCourse();
    boolean myTurnRight = com.luciad.internal.e.k.a(state.getHeading(), myCourse);
    com.luciad.shape.shape3D.ILcd3DEditablePoint myTurnCenter = geo.nextPoint();
    double myTurnRadius = geo.getTurnRadius(state);
    geo.computeTurnCenter(state.getPosition(), myTurnRadius, state.getHeading(), myTurnRight, myTurnCenter);
    com.luciad.shape.shape3D.ILcd3DEditablePoint myTurnExit = geo.nextPoint();
    com.luciad.shape.shape3D.ILcd3DEditablePoint myCourseEnd = geo.nextPoint();
    com.luciad.shape.shape3D.ILcd3DEditablePoint myIntersection = geo.nextPoint();
    ellipsoid.geodesicPointSFCT(myTurnCenter, myTurnRadius, myTurnRight ? myCourse - 90.0 : myCourse + 90.0, myTurnExit);
    // The course is extended 10000 from the turn exit and intersected with the target line by
    // ellipsoid.a.
    ellipsoid.geodesicPointSFCT(myTurnExit, 10000.0, myCourse, myCourseEnd);
    try {
      ellipsoid.a(myTurnExit, myCourseEnd, myLineStart, myLineEnd, myIntersection);
    } catch (IllegalArgumentException e) {
      sLogger.error("CI: couldn't calculate intersection (1)");
      state.invalidate();
      return myNextIndex;
    }
    double myBearingToIntersection = geo.getAngleDegrees(myLineStart, myIntersection);
    double myLineBearing = geo.getAngleDegrees(myLineStart, myLineEnd);
    double myLineLength = ellipsoid.geodesicDistance(myLineStart, myLineEnd);
    double myIntersectionDistance = ellipsoid.geodesicDistance(myLineStart, myIntersection);
    // The intersection is kept only if it lies in the line's direction from its start, within 3 by
    // k.aD, and no farther than the line is long: on a 20000 line, a point 25000 from the start is
    // rejected.
    if (com.luciad.internal.e.k.aD(myBearingToIntersection, myLineBearing) > 3.0 || myIntersectionDistance > myLineLength) {
      // retry turning the other way
      sLogger.trace("CI: calculated intersection point was not on line segment (1)");
      myTurnRight = !myTurnRight;
      geo.computeTurnCenter(state.getPosition(), myTurnRadius, state.getHeading(), myTurnRight, myTurnCenter);
      ellipsoid.geodesicPointSFCT(myTurnCenter, myTurnRadius, myTurnRight ? myCourse - 90.0 : myCourse + 90.0, myTurnExit);
      ellipsoid.geodesicPointSFCT(myTurnExit, 10000.0, myCourse, myCourseEnd);
      try {
        ellipsoid.a(myTurnExit, myCourseEnd, myLineStart, myLineEnd, myIntersection);
      } catch (IllegalArgumentException e) {
        sLogger.error("CI: couldn't calculate intersection (2)");
        state.invalidate();
        return myNextIndex;
      }
      double myRetryBearingToIntersection = geo.getAngleDegrees(myLineStart, myIntersection);
      double myRetryLineBearing = geo.getAngleDegrees(myLineStart, myLineEnd);
      double myRetryLineLength = ellipsoid.geodesicDistance(myLineStart, myLineEnd);
      double myRetryIntersectionDistance = ellipsoid.geodesicDistance(myLineStart, myIntersection);
      if (com.luciad.internal.e.k.aD(myRetryBearingToIntersection, myRetryLineBearing) > 3.0 || myRetryIntersectionDistance > myRetryLineLength) {
        sLogger.error("CI: calculated intersection point was not on line segment (2)");
        state.invalidate();
        return myNextIndex;
      }
    }
    double myArcExtent = com.luciad.internal.e.k.a(state.getHeading(), myCourse, myTurnRight);
    double myStartAngle = myTurnRight ? state.getHeading() - 90.0 : state.getHeading() + 90.0;
    geo.emitArc(myTurnCenter, myTurnRadius, com.luciad.internal.e.k.b(myStartAngle), myArcExtent, 0.0, 0.0, SegmentType.CONNECTOR, aListener);
    // The state moves to the turn exit on the course; the run up to the intersection is left to
    // the transition below.
    state.moveTo(myTurnExit);
    state.setHeading(myCourse);
    geo.emitSegment(myLineStart, myLineEnd, SegmentType.DECORATION, aListener);
    geo.emitPoint(myIntersection, SegmentType.DECORATION, aListener);
    geo.emitPoint(myCourseEnd, SegmentType.DECORATION, aListener);
    geo.emitPoint(myLineStart, SegmentType.DECORATION, aListener);
    geo.emitPoint(myLineEnd, SegmentType.DECORATION, aListener);
    // myNextLeg is non-null here: the method returned earlier when it was null, and an initial-fix
    // skip only happens when a track leg follows.
    ProcedureLeg myTargetLeg = Objects.requireNonNull(myNextLeg);
    // A course-to-fix target is joined by heading for its fix, over or by the intersection
    // according to this leg's fly type; any other target goes through drawTransition.
    if (myTargetLeg.getLegType() == LegType.COURSE_TO_FIX) {
      if (myLeg.getFlyType() == FlyType.FLY_OVER) {
        geo.turnTowards(state, myIntersection, aListener);
        geo.turnToHeadingTowards(state, geo.toGeodeticPoint(myTargetLeg.getOrigin()), myTargetLeg.getTurnDirection(), aListener);
      } else {
        geo.flyBy(state, myIntersection, geo.toGeodeticPoint(myTargetLeg.getOrigin()), aListener);
      }
    } else {
      drawTransition(myIntersection, myLeg, myTargetLeg, aListener);
    }
    return myNextIndex;
  }

  /**
   * Marks the origin and, when no position is known, places the aircraft there on the leg course
   * before delegating to the course-to-altitude handler, whose applyLegPosition then has nothing
   * to do.
   */
  private int processCourseToAltitudeFixLeg(Procedure aProcedure, int aLegIndex, ProcedureListener aListener) {
    ProcedureLeg myLeg = aProcedure.getLeg(aLegIndex);
    geo.emitPoint(geo.toGeodeticPoint(myLeg.getOrigin()), SegmentType.DECORATION, aListener);
    if (!state.isValid()) {
      state.moveTo(geo.toGeodeticPoint(myLeg.getOrigin()));
      state.setHeading(myLeg.getCourse());
    }
    return processCourseToAltitudeLeg(aProcedure, aLegIndex, aListener);
  }

  /**
   * Same seeding as the fix-to-altitude handler, but delegating to the DME handler, which then
   * draws the circle around getCenter.
   */
  private int processCourseToDistanceFixLeg(Procedure aProcedure, int aLegIndex, ProcedureListener aListener) {
    ProcedureLeg myLeg = aProcedure.getLeg(aLegIndex);
    geo.emitPoint(geo.toGeodeticPoint(myLeg.getOrigin()), SegmentType.DECORATION, aListener);
    if (!state.isValid()) {
      state.moveTo(geo.toGeodeticPoint(myLeg.getOrigin()));
      state.setHeading(myLeg.getCourse());
    }
    return processDistanceLeg(aProcedure, aLegIndex, aListener);
  }

  /**
   * The end point is measured from the leg's fix, the leg distance along the course, not from the
   * current position; the aircraft then transitions to it.
   */
  private int processFixedDistanceLeg(Procedure aProcedure, int aLegIndex, ProcedureListener aListener) {
    ProcedureLeg myLeg = aProcedure.getLeg(aLegIndex);
    com.luciad.shape.shape3D.ILcd3DEditablePoint myFix = geo.toGeodeticPoint(myLeg.getOrigin());
    geo.emitPoint(myFix, SegmentType.DECORATION, aListener);
    if (!state.isValid()) {
      state.moveTo(myFix);
      state.setHeading(myLeg.getCourse());
    }
    double distance = myLeg.getDistance();
    double myCourse = myLeg.getCourse();
    com.luciad.shape.shape3D.ILcd3DEditablePoint myEnd = geo.nextPoint();
    ellipsoid.geodesicPointSFCT(myFix, distance, myCourse, myEnd);
    geo.emitPoint(myEnd, SegmentType.DECORATION, aListener);
    int myNextIndex = advancePastTransition(aProcedure, aLegIndex, aListener);
    drawTransition(myEnd, myLeg, getLegAt(aProcedure, myNextIndex), aListener);
    return myNextIndex;
  }

  /**
   * A missing origin is allowed; the end point comes from the current position, the performance's
   * manual leg length and the leg course, and drawTransition goes there.
   */
  private int processManualTerminationLeg(Procedure aProcedure, int aLegIndex, ProcedureListener aListener) {
    ProcedureLeg myLeg = aProcedure.getLeg(aLegIndex);
    if (myLeg.getOrigin() != null) {
      com.luciad.shape.shape3D.ILcd3DEditablePoint myFix = geo.toGeodeticPoint(myLeg.getOrigin());
      geo.emitPoint(myFix, SegmentType.DECORATION, aListener);
      if (!state.isValid()) {
        state.moveTo(myFix);
        state.setHeading(myLeg.getCourse());
      }
    }
    double myLength = state.getPerformance().getManualLegLength();
    double myCourse = myLeg.getCourse();
    com.luciad.shape.shape3D.ILcd3DEditablePoint myEnd = geo.nextPoint();
    ellipsoid.a(state.getPosition(), myLength, myCourse, myEnd);
    geo.emitPoint(myEnd, SegmentType.DECORATION, aListener);
    int myNextIndex = advancePastTransition(aProcedure, aLegIndex, aListener);
    drawTransition(myEnd, myLeg, getLegAt(aProcedure, myNextIndex), aListener);
    return myNextIndex;
  }

  /**
   * Heading-to-altitude legs use the course-to-altitude handler unchanged, reading the leg course
   * as their heading.
   */
  private int processAltitudeLegAlias(Procedure aProcedure, int aLegIndex, ProcedureListener aListener) {
    return processCourseToAltitudeLeg(aProcedure, aLegIndex, aListener);
  }

  /**
   * Heading-to-DME legs use the DME handler unchanged.
   */
  private int processDistanceLegAlias(Procedure aProcedure, int aLegIndex, ProcedureListener aListener) {
    return processDistanceLeg(aProcedure, aLegIndex, aListener);
  }

  /**
   * Heading-to-radial legs use the course-to-radial handler unchanged.
   */
  private int processHeadingToRadialLeg(Procedure aProcedure, int aLegIndex, ProcedureListener aListener) {
    return processCourseToRadialLeg(aProcedure, aLegIndex, aListener);
  }

  /**
   * Heading-to-intercept legs use the intercept handler unchanged.
   */
  private int processInterceptLegAlias(Procedure aProcedure, int aLegIndex, ProcedureListener aListener) {
    return processInterceptLeg(aProcedure, aLegIndex, aListener);
  }

  /**
   * Heading-to-manual legs use the manual-termination handler unchanged.
   */
  private int processManualTerminationLegAlias(Procedure aProcedure, int aLegIndex, ProcedureListener aListener) {
    return processManualTerminationLeg(aProcedure, aLegIndex, aListener);
  }

  /**
   * Flies outbound along the course from the fix, turns 45 degrees away, flies the same length
   * again and turns back through 180 degrees. The length is duration times speed, with 60 used
   * when duration is NaN: speed 70 with no duration gives 4200. With course 0 and a right turn the
   * first heading is 315 and the final one 135, turned right. It returns the next index without
   * drawTransition, leaving the state where the last turn ended.
   */
  private int processProcedureTurnLeg(Procedure aProcedure, int aLegIndex, ProcedureListener aListener) {
    ProcedureLeg myLeg = aProcedure.getLeg(aLegIndex);
    com.luciad.shape.shape3D.ILcd3DEditablePoint myFix = geo.toGeodeticPoint(myLeg.getOrigin());
    // Without a position the aircraft starts on the fix; the heading is not set here.
    if (!state.isValid()) {
      state.moveTo(myFix);
    }
    double myCourse = myLeg.getCourse();
    boolean myRightTurn = myLeg.getTurnDirection() == TurnDirection.RIGHT;
    double speed = state.getPerformance().getSpeed();
    double myLength = (Double.isNaN(myLeg.getDuration()) ? 60.0 : myLeg.getDuration()) * speed;
    com.luciad.shape.shape3D.ILcd3DEditablePoint myTarget = geo.nextPoint();
    ellipsoid.geodesicPointSFCT(myFix, myLength, myCourse, myTarget);
    geo.turnTowards(state, myTarget, aListener);
    // 45 degree turn away from the outbound course
    geo.performTurnToHeading(state, myRightTurn ? myCourse - 45.0 : myCourse + 45.0, TurnDirection.EITHER, aListener, false);
    ellipsoid.a(state.getPosition(), myLength, state.getHeading(), myTarget);
    geo.turnTowards(state, myTarget, aListener);
    // 180 degree turn back
    geo.performTurnToHeading(state, myRightTurn ? myCourse + 135.0 : myCourse + 225.0, myRightTurn ? TurnDirection.RIGHT : TurnDirection.LEFT, aListener, false);
    return aLegIndex + 1;
  }

  /**
   * Draws one racetrack circuit: the radius is the larger of the performance hold radius and the
   * current turn radius; inboundStart is derived from the fix, the leg length and the reverse
   * bearing; the outbound points come from inboundStart and the fix with twice the radius, and the
   * arc centers with one radius, all toward the holding side. The holding side is the hold bearing
   * plus 90 clockwise, minus 90 otherwise, so bearing 90 clockwise gives 180. The aircraft is then
   * put at inboundStart on the hold bearing and drawTransition flies through the fix onto the next
   * leg.
   */
  private int processHoldLeg(Procedure aProcedure, int aLegIndex, ProcedureListener aListener) {
    ProcedureLeg myLeg = aProcedure.getLeg(aLegIndex);
    com.luciad.shape.shape3D.ILcd3DEditablePoint myFix = geo.toGeodeticPoint(myLeg.getOrigin());
    double holdBearing = myLeg.getCourse();
    double holdLegLength = getLegLength(myLeg);
    double holdArcRadius = Math.max(state.getPerformance().getHoldTurnRadius(), geo.getTurnRadius(state));
    // Any direction but LEFT, null included, is a clockwise hold.
    boolean clockwise = myLeg.getTurnDirection() != TurnDirection.LEFT;
    com.luciad.shape.shape3D.ILcd3DEditablePoint inboundStart = geo.nextPoint();
    com.luciad.shape.shape3D.ILcd3DEditablePoint outboundEnd = geo.nextPoint();
    com.luciad.shape.shape3D.ILcd3DEditablePoint outboundStart = geo.nextPoint();
    com.luciad.shape.shape3D.ILcd3DEditablePoint inboundCenter = geo.nextPoint();
    com.luciad.shape.shape3D.ILcd3DEditablePoint fixCenter = geo.nextPoint();
    ellipsoid.a(myFix, holdLegLength, com.luciad.internal.e.k.a(holdBearing + 180.0), inboundStart);
    ellipsoid.a(inboundStart, 2.0 * holdArcRadius, com.luciad.internal.e.k.a(clockwise ? holdBearing + 90.0 : holdBearing - 90.0), outboundEnd);
    ellipsoid.a(myFix, 2.0 * holdArcRadius, com.luciad.internal.e.k.a(clockwise ? holdBearing + 90.0 : holdBearing - 90.0), outboundStart);
    ellipsoid.a(inboundStart, holdArcRadius, com.luciad.internal.e.k.a(clockwise ? holdBearing + 90.0 : holdBearing - 90.0), inboundCenter);
    ellipsoid.a(myFix, holdArcRadius, com.luciad.internal.e.k.a(clockwise ? holdBearing + 90.0 : holdBearing - 90.0), fixCenter);
    double a1 = geo.getAngleDegrees(fixCenter, myFix);
    double a2 = geo.getAngleDegrees(inboundCenter, inboundStart);
    double a3 = geo.getAngleDegrees(inboundCenter, outboundEnd);
    double a4 = geo.getAngleDegrees(fixCenter, outboundStart);
    geo.emitPoint(myFix, SegmentType.DECORATION, aListener);
    geo.emitPoint(inboundStart, SegmentType.DECORATION, aListener);
    geo.emitPoint(outboundEnd, SegmentType.DECORATION, aListener);
    geo.emitPoint(outboundStart, SegmentType.DECORATION, aListener);
    geo.emitPoint(inboundCenter, SegmentType.DECORATION, aListener);
    geo.emitPoint(fixCenter, SegmentType.DECORATION, aListener);
    geo.emitArc(fixCenter, holdArcRadius, com.luciad.internal.e.k.b(a2), com.luciad.internal.e.k.a(a3, a2, clockwise), 0.0, 0.0, SegmentType.NORMAL, aListener);
    geo.emitSegment(outboundStart, outboundEnd, SegmentType.NORMAL, aListener);
    geo.emitArc(inboundCenter, holdArcRadius, com.luciad.internal.e.k.b(a4), com.luciad.internal.e.k.a(a1, a4, clockwise), 0.0, 0.0, SegmentType.NORMAL, aListener);
    geo.emitSegment(inboundStart, myFix, SegmentType.NORMAL, aListener);
    state.moveTo(inboundStart);
    state.setHeading(holdBearing);
    int myNextIndex = advancePastTransition(aProcedure, aLegIndex, aListener);
    drawTransition(myFix, myLeg, getLegAt(aProcedure, myNextIndex), aListener);
    return myNextIndex;
  }

  /**
   * Hold-to-altitude shares the hold-to-fix geometry; its altitude only reaches the state through
   * onLegEnd.
   */
  private int processHoldToAltitudeLeg(Procedure aProcedure, int aLegIndex, ProcedureListener aListener) {
    return processHoldLeg(aProcedure, aLegIndex, aListener);
  }

  /**
   * Hold-to-manual is drawn as the same single circuit as hold-to-fix.
   */
  private int processHoldToManualLeg(Procedure aProcedure, int aLegIndex, ProcedureListener aListener) {
    return processHoldLeg(aProcedure, aLegIndex, aListener);
  }

  /**
   * Works like the manual-termination handler, but the length is duration times speed, with 60
   * used when duration is NaN: duration 2 and speed 100 give 200.
   */
  private int processDurationLeg(Procedure aProcedure, int aLegIndex, ProcedureListener aListener) {
    ProcedureLeg myLeg = aProcedure.getLeg(aLegIndex);
    if (myLeg.getOrigin() != null) {
      com.luciad.shape.shape3D.ILcd3DEditablePoint myFix = geo.toGeodeticPoint(myLeg.getOrigin());
      geo.emitPoint(myFix, SegmentType.DECORATION, aListener);
      if (!state.isValid()) {
        state.moveTo(myFix);
        state.setHeading(myLeg.getCourse());
      }
    }
    double speed = state.getPerformance().getSpeed();
    double myLength = (Double.isNaN(myLeg.getDuration()) ? 60.0 : myLeg.getDuration()) * speed;
    double myCourse = myLeg.getCourse();
    com.luciad.shape.shape3D.ILcd3DEditablePoint myEnd = geo.nextPoint();
    ellipsoid.a(state.getPosition(), myLength, myCourse, myEnd);
    geo.emitPoint(myEnd, SegmentType.DECORATION, aListener);
    int myNextIndex = advancePastTransition(aProcedure, aLegIndex, aListener);
    drawTransition(myEnd, myLeg, getLegAt(aProcedure, myNextIndex), aListener);
    return myNextIndex;
  }

  /**
   * Procedure-to-termination legs are drawn as procedure turns.
   */
  private int processProcedureTurnLegAlias(Procedure aProcedure, int aLegIndex, ProcedureListener aListener) {
    return processProcedureTurnLeg(aProcedure, aLegIndex, aListener);
  }

  /**
   * Package-private hook called at the start of each flyProcedure; invalidating makes the first
   * leg with a usable fix seed the position anew.
   */
  void invalidateState(Procedure aProcedure) {
    state.invalidate();
  }

  /**
   * Package-private hook run before each leg's handler; it does nothing here.
   */
  void onLegStart(Procedure aProcedure, ProcedureLeg aLeg) {
  }

  /**
   * Runs after each leg that processLeg completed, setting the state altitude to the leg's
   * restricted altitude, or keeping it when resolveLegAltitude falls back.
   */
  void onLegEnd(Procedure aProcedure, ProcedureLeg aLeg) {
    state.setAltitude(resolveLegAltitude(aLeg));
  }

}
