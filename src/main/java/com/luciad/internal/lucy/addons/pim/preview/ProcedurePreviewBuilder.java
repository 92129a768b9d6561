package com.luciad.internal.lucy.addons.pim.preview;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.TLcdEllipsoidUtil;
import com.luciad.internal.geodesy.TLinForwardAzimuthUtil;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.util.Objects;

public class ProcedurePreviewBuilder {
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(ProcedurePreviewBuilder.class.getName());

  private AircraftState state;
  private ILcdEllipsoid fEllipsoid;
  private TurnPathBuilder geodesy;
  private ArcIntersector arcIntersector;
  private TurnCalculator turnCenterFinder;
  private boolean doHoldingEntries = true;

  @Deprecated
  public static boolean isClassTraceOn() {
    return sLogger.isTraceEnabled();
  }

  @Deprecated
  public static void setClassTraceOn(boolean aClassTraceOn) {
    TurnPathBuilder.setClassTraceOn(true);
    sLogger = TLinFilteredLogger.setClassTraceOn(sLogger, aClassTraceOn);
  }

  public ProcedurePreviewBuilder() {
    arcIntersector = new ArcIntersector();
    turnCenterFinder = new TurnCalculator();
    state = new AircraftState();
    geodesy = new TurnPathBuilder();
    fEllipsoid = geodesy.getEllipsoid();
  }

  /**
   * Sets the coordinate systems of this builder
   *
   * @param aSource The world coordinate system which the aircraft lives in
   * @param aTarget The coordinate system which the geometry are to be calculated in
   */
  public void setCoordinateSystems(ILcdGeoReference aSource, ILcdGeoReference aTarget) {
    geodesy.setCoordinateSystems(aSource, aTarget);
    fEllipsoid = geodesy.getEllipsoid();
  }

  /**
   * Returns the ellipsoid for the currently set coordinate systems
   *
   * @return The ellipsoid for the currently set coordinate systems
   */
  protected ILcdEllipsoid getEllipsoid() {
    return geodesy.getEllipsoid();
  }

  /**
   * Sets the performance data for this procedure generator
   *
   * @param aPerformance The performance data to use when calculating turns, descents, etc.
   */
  public void setPerformance(AircraftPerformance aPerformance) {
    state.setPerformance(aPerformance);
  }

  /**
   * Returns the aircraft performance data which this icao procedure generator uses when calculating turns, descents, etc.
   *
   * @return The aircraft performance data which this icao procedure generator uses when calculating turns, descents, etc.
   */
  public AircraftPerformance getPerformance() {
    return state.getPerformance();
  }

  /**
   * Turn on or off the drawing of holding entries.
   *
   * @param aDoEntries If true, then draw all entries etc, if false, only draw the holding
   *                   pattern.
   */
  public void setDoHoldingEntries(boolean aDoEntries) {
    doHoldingEntries = aDoEntries;
  }

  /**
   * Returns whether entries, etc for holding patterns will be drawn or not
   *
   * @return Whether entries, etc for holding patterns will be drawn or not
   */
  public boolean isDoHoldingEntries() {
    return doHoldingEntries;
  }

  /**
   * Returns the current state of the icao procedure generator
   *
   * @return The current state of the icao procedure generator
   */
  protected AircraftState getState() {
    return state;
  }

  /**
   * Since generating a path for an X-F leg always requires knowledge of the legs that follow that leg, often it is
   * necessary to skip the Xm-F leg and start the calculations with the Xn-F leg.
   * <p>
   * This method returns the next leg to process, after the given leg has been processed.
   *
   * @param aProcedure The procedure to use
   * @param aLegIndex  The index of the just-completed leg
   * @param aHandler   The handler that will receive the leg encoding events
   * @return The index of the next leg to be processed.
   */

  private int advancePastLegPair(InstrumentProcedure aProcedure, int aLegIndex, PathHandler aHandler) {
    Leg current_leg = aProcedure.getLeg(aLegIndex);
    Leg next_leg = aLegIndex < aProcedure.getLegCount() - 1 ? aProcedure.getLeg(aLegIndex + 1) : null;

    // Intercept legs are excluded because processIntercept inspects a following initial fix
    // itself, to find the line to intercept.
    if (current_leg.getLegType() != LegType.COURSE_TO_INTERCEPT && current_leg.getLegType() != LegType.HEADING_TO_INTERCEPT) {
      if (next_leg != null && next_leg.getLegType() == LegType.INITIAL_FIX) {
        aHandler.addLeg(next_leg);
        ILcdPoint fix = geodesy.convertPoint(next_leg.getFix());
        geodesy.drawPoint(fix, LegKind.NORMAL, aHandler);

        // This reassignment is never read after the method returns. Only the index change affects
        // the result.
        next_leg = aLegIndex < aProcedure.getLegCount() - 2 ? aProcedure.getLeg(aLegIndex + 2) : null;
        aLegIndex++;
      }
    }
    // Returns one past the last consumed index. When an initial fix directly follows a leg that is
    // not an intercept, that fix has already been drawn here and is skipped. For example, index 3
    // followed by an initial fix at 4 returns 5.
    return aLegIndex + 1; // process (at least) the next leg
  }

  /**
   * Returns the leg at the given index of the procedure
   *
   * @param aProcedure The procedure being processed
   * @param aLegIndex  The index of the leg to return.
   * @return The referenced leg, or null if out of range.
   */
  private Leg getLeg(InstrumentProcedure aProcedure, int aLegIndex) {
    if (aLegIndex < aProcedure.getLegCount()) {
      return aProcedure.getLeg(aLegIndex);
    }
    return null;
  }

  /**
   * Calculate and output the geometry for a building an %ICAO Instrument Procedure.
   *
   * @param aProcedure                The procedure to process
   * @param aProcedureGeometryHandler The Handler to receive the encoded leg geometry
   */
  public void generateProcedure(final InstrumentProcedure aProcedure, final PathHandler aProcedureGeometryHandler) {

    PathHandler procedure_geometry_handler = aProcedureGeometryHandler;
    sLogger.trace(() -> "Procedure '" + aProcedure.getDesignator() + "' (" + aProcedure.getLegCount() + " legs)");

    procedure_geometry_handler.beginProcedure(aProcedure);

    // Allow subclasses a chance to reset their state
    beginProcedure(aProcedure);

    // The loop index is advanced by the leg processors or by the catch block, never by the for
    // header. Each processor returns at least i + 1, so the loop always terminates.
    for (int i = 0; i < aProcedure.getLegCount(); ) {
      Leg current_leg = aProcedure.getLeg(i);

      try {
        // Refresh our parameters in case something changed
        AircraftPerformance settings = getState().getPerformance();
        // The minimum turn radius is copied from the leg before processing, so every turn radius
        // computed for this leg respects it.
        settings.setMinimumTurnRadius(current_leg.getMinimumTurnRadius());

        // Allow subclasses a chance to do something.
        // This might for example be to detect the performance switch.
        onLegStarted(aProcedure, current_leg);

        // Process the leg
        i = processLeg(aProcedure, i, procedure_geometry_handler);
        // Altitude is updated only after the leg geometry has been produced. The geometry
        // therefore uses the altitude from before the leg, and this call then overwrites what CA
        // processing set.
        updateAltitude(aProcedure, current_leg);
      } catch (NullPointerException e1) { // when there's nothing to do, but we can interpret the
        // aProcedure and show all we've got in terms of the fix
        sLogger.error("Procedure " + aProcedure.getDesignator() + " seems to be missing data in leg " + i + " of type " + current_leg.getLegType());
        drawFixLeg(current_leg, procedure_geometry_handler);
        // The index always advances by exactly one here, whatever the failed processor had
        // consumed.
        i++;
        if (sLogger.isTraceEnabled()) {
          sLogger.error(e1.getMessage(), e1);
        }
      }
      // Points created through geodesy during this leg are released after every iteration,
      // including iterations that failed. Points created during a leg must therefore not be kept
      // in the state beyond that leg unless the release allows it.
      geodesy.releasePoints();
    }

    procedure_geometry_handler.endProcedure();
  }

  /**
   * Draw a leg that begins with a Fix position
   *
   * @param leg      The leg to interpret
   * @param aHandler The procedure handler to pass the results to
   */
  private void drawFixLeg(Leg leg, PathHandler aHandler) {
    if (leg != null && leg.getFix() != null) {
      ILcdPoint fix = geodesy.convertPoint(leg.getFix());

      geodesy.drawPoint(fix, LegKind.ERROR, aHandler); // draw the fix as a point

      // The fix becomes the starting position of the next leg even though it is only drawn as an
      // error.
      state.setCurrentPosition(fix); // the fix is the starting point of the following
      // leg.
    } else if (state.isStateValid()) {
      geodesy.drawPoint(state.getCurrentPosition(), LegKind.ERROR, aHandler); // draw the fix as a point
    }
  }

  /**
   * @param aLeg The leg to use
   */
  private void updateStateFromFix(Leg aLeg) {
    // Only an invalid state is seeded from the leg fix. A fix with NaN coordinates leaves the
    // state untouched, and the state stays invalid.
    if (!state.isStateValid()) {
      ILcdPoint fix = aLeg.getFix();

      if (fix != null) {
        if (!Double.isNaN(fix.getX()) && !Double.isNaN(fix.getY())) {
          // This is only a workaround  until we have an IWC conversion in place
          ILcdPoint w_fix = geodesy.convertPoint(fix);

          state.setCurrentPosition(w_fix); // the fix is the starting point of the following leg.
          state.setCurrentAltitude(w_fix.getZ());
          sLogger.trace(() -> "Set current position to " + w_fix.getX() + "; " + w_fix.getY());
          sLogger.trace(() -> "Set current altitude to " + w_fix.getZ());
        }
      }
    }
  }

  // Write out all our state variables: the current position, altitude, course and validity

  private void logState() {
    sLogger.trace("  P = " + state.getCurrentPosition().getX() + "; " + state.getCurrentPosition().getY() + " " + (state.isStateValid() ? "(valid)" : "(not valid)"));
    sLogger.trace("  A = " + state.getCurrentAltitude());
    sLogger.trace("  C = " + state.getCurrentCourse());
  }

  /**
   * Process the given leg and depending on the leg type, call one of the process(Leg) specialisations to calculate
   * how the leg flies.
   *
   * @param aProcedure               The entire Icao Procedure
   * @param aLegIndex                The index of the leg to process
   * @param aProcedureGeometryHandler The handler to receive the resultant geometry
   * @return The next index to process - this is usually aLegIndex+1, but some implementations elect to process
   * aLegIndex+2
   */
  private int processLeg(InstrumentProcedure aProcedure, int aLegIndex, PathHandler aProcedureGeometryHandler) {
    Leg aCurrentLeg = aProcedure.getLeg(aLegIndex);
    // The return value is ignored. Legs are processed whether or not they pass validation.
    LegValidator.isLegValid(aCurrentLeg);

    LegType type = aCurrentLeg.getLegType();

    // startLeg is always emitted before any geometry of the leg, including for unrecognised types.
    aProcedureGeometryHandler.addLeg(aCurrentLeg);

    if (type == LegType.INITIAL_FIX) {
      // Initial Fix
      aLegIndex = processInitialFix(aProcedure, aLegIndex, aProcedureGeometryHandler);

    } else if (type == LegType.TRACK_TO_FIX) {
      // Track to Fix
      aLegIndex = processFixTrack(aProcedure, aLegIndex, aProcedureGeometryHandler);

    } else if (type == LegType.COURSE_TO_FIX) {
      // Course to Fix
      aLegIndex = processCourseToFix(aProcedure, aLegIndex, aProcedureGeometryHandler);

    } else if (type == LegType.DIRECT_TO_FIX) {
      // Direct to Fix
      aLegIndex = processDirectToFix(aProcedure, aLegIndex, aProcedureGeometryHandler);

    } else if (type == LegType.ARC_TO_FIX) {
      // Arc leg
      aLegIndex = processArcLeg(aProcedure, aLegIndex, aProcedureGeometryHandler);

    } else if (type == LegType.RADIUS_TO_FIX) {
      // Radius to Fix
      aLegIndex = processArcToFix(aProcedure, aLegIndex, aProcedureGeometryHandler);

    } else if (type == LegType.COURSE_TO_ALTITUDE) {
      // Course to Altitude
      aLegIndex = processCourseToAltitude(aProcedure, aLegIndex, aProcedureGeometryHandler);

    } else if (type == LegType.COURSE_TO_DME_DISTANCE) {
      // Course to DME fix
      aLegIndex = processCourseToDme(aProcedure, aLegIndex, aProcedureGeometryHandler);

    } else if (type == LegType.COURSE_TO_RADIAL) {
      // Course to VOR radial
      aLegIndex = processCourseToVor(aProcedure, aLegIndex, aProcedureGeometryHandler);

    } else if (type == LegType.COURSE_TO_INTERCEPT) {
      // Intercept
      aLegIndex = processIntercept(aProcedure, aLegIndex, aProcedureGeometryHandler);

    } else if (type == LegType.FIX_TO_ALTITUDE) {
      // Fix to Altitude
      aLegIndex = processAltitudeFromFix(aProcedure, aLegIndex, aProcedureGeometryHandler);

    } else if (type == LegType.FIX_TO_DME_DISTANCE) {
      // Fix then DME leg
      aLegIndex = processFixThenDme(aProcedure, aLegIndex, aProcedureGeometryHandler);

    } else if (type == LegType.TRACK_FROM_FIX_TO_DISTANCE) {
      // Fix then distance leg
      aLegIndex = processFixThenDistance(aProcedure, aLegIndex, aProcedureGeometryHandler);

    } else if (type == LegType.FROM_FIX_MANUAL_TERMINATION) {
      // Manual Termination
      aLegIndex = processManualTermination(aProcedure, aLegIndex, aProcedureGeometryHandler);

    } else if (type == LegType.HEADING_TO_ALTITUDE) {
      // Heading to Altitude
      aLegIndex = processCourseToAltitudeLeg(aProcedure, aLegIndex, aProcedureGeometryHandler);

    } else if (type == LegType.HEADING_TO_DME_DISTANCE) {
      // Heading to DME
      aLegIndex = processCourseToDmeLeg(aProcedure, aLegIndex, aProcedureGeometryHandler);

    } else if (type == LegType.HEADING_TO_RADIAL) {
      // Heading to VOR radial
      aLegIndex = processCourseToVorLeg(aProcedure, aLegIndex, aProcedureGeometryHandler);

    } else if (type == LegType.HEADING_TO_INTERCEPT) {
      // Intercept
      aLegIndex = processInterceptLeg(aProcedure, aLegIndex, aProcedureGeometryHandler);

    } else if (type == LegType.HEADING_TO_MANUAL_TERMINATION) {
      // Manual Termination
      aLegIndex = processManualLeg(aProcedure, aLegIndex, aProcedureGeometryHandler);

    } else if (type == LegType.PROCEDURE_TURN) {
      // Procedure Turn
      aLegIndex = processProcedureTurn(aProcedure, aLegIndex, aProcedureGeometryHandler);

    } else if (type == LegType.HOLD_TO_FIX) {
      // Holding pattern leg
      aLegIndex = processHoldingPattern(aProcedure, aLegIndex, aProcedureGeometryHandler);

    } else if (type == LegType.HOLD_UNTIL_ALTITUDE) {
      // Holding pattern leg
      aLegIndex = processHoldLeg(aProcedure, aLegIndex, aProcedureGeometryHandler);

    } else if (type == LegType.HOLD_MANUAL_TERMINATION) {
      // Holding pattern leg
      aLegIndex = processHoldLegAlt(aProcedure, aLegIndex, aProcedureGeometryHandler);

    } else if (type == LegType.TIMED_COURSE) {
      // Timed leg
      aLegIndex = processTimedLeg(aProcedure, aLegIndex, aProcedureGeometryHandler);

    } else if (type == LegType.ALTERNATE_PROCEDURE_TURN) {
      // Procedure Turn
      aLegIndex = processProcedureTurnLeg(aProcedure, aLegIndex, aProcedureGeometryHandler);

    } else {
      // unrecognised leg type
      if (state.isStateValid()) {
        geodesy.drawPoint(state.getCurrentPosition(), LegKind.ERROR, aProcedureGeometryHandler);
      }

      if (sLogger.isTraceEnabled()) {
        sLogger.error("Unrecognized leg type: " + type);
      }

      // Unrecognised leg types consume exactly one index and leave the state unchanged.
      aLegIndex++;
    }

    if (sLogger.isTraceEnabled()) {
      sLogger.trace("=== " + aCurrentLeg.getLegType().toString() + " ===");
      logState();
    }

    return aLegIndex;
  }

  private double resolveAltitude(Leg aLeg) {
    double lo = aLeg.getAltitudeLower();
    double hi = aLeg.getAltitudeUpper();
    AltitudeDescription desc = aLeg.getAltitudeDescription();

    // AT prefers the lower limit, then the upper limit. The other descriptions fall back to the
    // current altitude when their limit is NaN.
    if (desc == AltitudeDescription.AT_ALTITUDE) {
      if (!Double.isNaN(lo)) {
        return lo;
      }
      if (!Double.isNaN(hi)) {
        return hi;
      }
      return state.getCurrentAltitude();
    } else if (desc == AltitudeDescription.AT_OR_ABOVE_LOWER_ALTITUDE) {
      return Double.isNaN(lo) ? state.getCurrentAltitude() : lo;
    } else if (desc == AltitudeDescription.AT_OR_BELOW_UPPER_ALTITUDE) {
      return Double.isNaN(hi) ? state.getCurrentAltitude() : hi;
    } else if (desc == AltitudeDescription.BETWEEN_LOWER_AND_UPPER_ALTITUDE) {
      if (!Double.isNaN(lo) && !Double.isNaN(hi)) {
        // BETWEEN with both limits uses the midpoint. For example, limits 3000 and 5000 give 4000.
        return (lo + hi) / 2.0;
      } else if (!Double.isNaN(lo)) {
        return lo;
      } else if (!Double.isNaN(hi)) {
        return hi;
      } else {
        return state.getCurrentAltitude();
      }
    } else {
      return state.getCurrentAltitude();
    }
  }

  /**
   * Returns a point at some large distance along the leg's output course.
   *
   * @param aInitialPos The position to take the output course from
   * @param aLeg        The leg to check
   * @return A point at some large distance along the leg's output course
   */
  private ILcdPoint computeLegTarget(ILcdPoint aInitialPos, Leg aLeg) {
    if (aLeg != null) {
      LegType type = aLeg.getLegType();

      // These legs need to have an output course defined
      if ((type == LegType.COURSE_TO_ALTITUDE) || (type == LegType.COURSE_TO_DME_DISTANCE) || (type == LegType.COURSE_TO_INTERCEPT) || (type == LegType.COURSE_TO_RADIAL) || (type == LegType.HEADING_TO_ALTITUDE) || (type == LegType.HEADING_TO_DME_DISTANCE) || (type == LegType.HEADING_TO_INTERCEPT)
          || (type == LegType.HEADING_TO_MANUAL_TERMINATION) || (type == LegType.HEADING_TO_RADIAL)) {
        // The course of course and heading legs is projected 100 km from the given position. The
        // result only gives a direction to turn or fly by towards, not a real terminator.
        double course = aLeg.getCourse();

        // Generate a point at position aInitialPos going out on that course at a distance
        // of 100km.
        ILcd3DEditablePoint p = geodesy.createPoint();
        fEllipsoid.geodesicPointSFCT(aInitialPos, 100000.0, course, p);

        return p;

      } else if ((type == LegType.INITIAL_FIX) || (type == LegType.TRACK_TO_FIX)) {
        return geodesy.convertPoint(aLeg.getFix());

      } else if ((type == LegType.FIX_TO_ALTITUDE) || (type == LegType.TRACK_FROM_FIX_TO_DISTANCE) || (type == LegType.FIX_TO_DME_DISTANCE) || (type == LegType.FROM_FIX_MANUAL_TERMINATION) || (type == LegType.PROCEDURE_TURN)) {
        // For fix-based legs the 100 km point is projected from the leg fix, not from the given
        // position.
        ILcdPoint fix = geodesy.convertPoint(aLeg.getFix());
        double course = aLeg.getCourse();
        ILcd3DEditablePoint p = geodesy.createPoint();
        fEllipsoid.geodesicPointSFCT(fix, 100000.0, course, p);

        return p;
      }
    }

    // A null result means no target can be derived for this leg type, or that there is no leg.
    // drawTransition then tries the arc case or falls back to a straight line.
    return null;
  }

  /**
   * This returns only a course the leg defines explicitly. Intercept legs are left out, and so are
   * legs whose course must be derived from a fix.
   */
  private double getDefinedCourse(Leg aLeg) {
    if (aLeg == null) {
      return Double.NaN;
    }

    LegType type = aLeg.getLegType();

    if ((type == LegType.COURSE_TO_ALTITUDE) || (type == LegType.COURSE_TO_DME_DISTANCE) || (type == LegType.COURSE_TO_RADIAL) || (type == LegType.TIMED_COURSE) || (type == LegType.FIX_TO_ALTITUDE) || (type == LegType.TRACK_FROM_FIX_TO_DISTANCE) || (type == LegType.FIX_TO_DME_DISTANCE)
        || (type == LegType.FROM_FIX_MANUAL_TERMINATION) || (type == LegType.HEADING_TO_ALTITUDE) || (type == LegType.HEADING_TO_DME_DISTANCE) || (type == LegType.HEADING_TO_MANUAL_TERMINATION) || (type == LegType.HEADING_TO_RADIAL)) {
      return aLeg.getCourse();
    }

    return Double.NaN;
  }

  /**
   * Compute 2 points on the line to be intersected to interface with the start of the next leg (if this is
   * part of a CI+F leg pair). If this value cannot be found, return false
   *
   * @param aProcedure The instrument procedure describing the path
   * @param aLegIndex  The index of the current leg
   * @param aP1SFCT    Return: The first point to use for interception
   * @param aP2SFCT    Return: The second point to use for interception
   * @return Whether a value was possible to compute
   */
  private boolean computeInterceptPoints(InstrumentProcedure aProcedure, int aLegIndex, ILcd3DEditablePoint aP1SFCT, ILcd3DEditablePoint aP2SFCT) {
    Leg leg = aProcedure.getLeg(aLegIndex);
    LegType type = leg.getLegType();

    // Distinguish between straight line cases and arc cases
    if (type == LegType.ARC_TO_FIX) {
      // Here we want to attempt to find the intersection point between the arc leg we're currently on, and its end point

      ILcdPoint fix = geodesy.convertPoint(leg.getFix());
      ILcdPoint centre = geodesy.convertPoint(leg.getRecommendedNavaid());

      // Find out whereabouts this arc is
      double a1 = leg.getCourse();
      double a2 = leg.getTheta();
      double r = fEllipsoid.geodesicDistance(centre, fix);

      // Intersect the arc with a line drawn in our direction of travel
      ILcd3DEditablePoint intersection1 = geodesy.createPoint();
      ILcd3DEditablePoint intersection2 = geodesy.createPoint();
      ILcd3DEditablePoint mheading = geodesy.createPoint();

      // Find some distant point along our heading
      fEllipsoid.geodesicPointSFCT(state.getCurrentPosition(), 1000000, state.getCurrentCourse(), mheading);

      // Secant line needs to be drawn from start to manual point in that order
      int num_int = arcIntersector.intersection2DGeodesicLineWithArcSegment(state.getCurrentPosition(), mheading, centre, r, r, 0, a1, a2, fEllipsoid, 0, 1, intersection1,
                                                                            intersection2);

      // If there is no hit, the search is retried with the segment endpoints reversed and the arc
      // angles swapped.
      if (num_int == 0) {
        num_int = arcIntersector.intersection2DGeodesicLineWithArcSegment(mheading, state.getCurrentPosition(), centre, r, r, 0, a2, a1, fEllipsoid, 0, 1, intersection1, intersection2);
      }

      if (num_int >= 1) { // an intersection is found
        if (num_int == 2) {
          double d1 = fEllipsoid.geodesicDistance(state.getCurrentPosition(), intersection1);
          double d2 = fEllipsoid.geodesicDistance(state.getCurrentPosition(), intersection2);

          // With two hits, the one nearer the current position is kept in intersection1.
          if (d2 < d1) {
            intersection1.move2D(intersection2); // use intersection 2 as it's closer
          }
        }

        // Set return values at a range of 10 kilometres to the left and
        // right of the intersection point
        fEllipsoid.geodesicPointSFCT(intersection1, 10000.0, state.getCurrentCourse() + 90.0, aP1SFCT);
        fEllipsoid.geodesicPointSFCT(intersection1, 10000.0, state.getCurrentCourse() - 90.0, aP2SFCT);

        return true;
      }

    } else if ((type == LegType.FIX_TO_ALTITUDE) || (type == LegType.TRACK_FROM_FIX_TO_DISTANCE) || (type == LegType.FIX_TO_DME_DISTANCE) || (type == LegType.FROM_FIX_MANUAL_TERMINATION)) {
      ILcdPoint fix = geodesy.convertPoint(leg.getFix());
      double course = leg.getCourse();

      // For fix-based legs the interception line runs from the fix for 10 km along the leg course.
      aP1SFCT.move2D(fix);

      fEllipsoid.geodesicPointSFCT(fix, 10000.0, course, aP2SFCT);

      return true;

    } else if (type == LegType.COURSE_TO_FIX) {
      // Return points at range out of the fix along a line that is parallel to this leg
      ILcdPoint fix = geodesy.convertPoint(leg.getFix());
      // For a course-to-fix leg the line runs back 100 km against the course and ends at the fix.
      // P1 is the far point and P2 is the fix.
      double course = TLinForwardAzimuthUtil.normalizeForwardAzimuth(leg.getCourse() + 180.0);

      aP2SFCT.move2D(fix);

      fEllipsoid.geodesicPointSFCT(fix, 100000.0, course, aP1SFCT);

      return true;

    } else if (type == LegType.INITIAL_FIX) {
      // Here we look for a Initial Fix that is followed by a Track to Fix leg

      if (aLegIndex < aProcedure.getLegCount() - 1) {
        Leg next_leg = aProcedure.getLeg(aLegIndex + 1);

        if (next_leg.getLegType() == LegType.TRACK_TO_FIX) {
          ILcdPoint fix1 = geodesy.convertPoint(leg.getFix());
          ILcdPoint fix2 = geodesy.convertPoint(next_leg.getFix());

          aP1SFCT.move2D(fix1);
          aP2SFCT.move2D(fix2);

          return true;
        }
      }
    } else if (type == LegType.TRACK_TO_FIX) {
      // Here we look for a Track to Fix leg that is preceeded by a CI->TF sequence
      if (leg.getRecommendedNavaid() != null) {
        sLogger.warn("CI->TF sequence is not allowed by ARINC 424!");
        // the recommended navaid must be combined with to form the necessary interception vector
        geodesy.convertPointSFCT(leg.getRecommendedNavaid(), aP1SFCT);
        geodesy.convertPointSFCT(leg.getFix(), aP2SFCT);

        return true;
      }
    }
    // False means no line could be derived. The out points may be partly written in this case.
    return false;
  }

  /**
   * Compute the output course of this leg if there is one, otherwise return the NaN.
   *
   * @param aInitialPos The position to take the output course from
   * @param aLeg        The leg to check
   * @return The computed leg course, or Double.NaN if no course is defined or computable.
   */
  private double computeLegCourse(ILcdPoint aInitialPos, Leg aLeg) {
    if (aLeg != null) {
      LegType type = aLeg.getLegType();

      // These legs need to have an output course defined
      if ((type == LegType.COURSE_TO_ALTITUDE) || (type == LegType.COURSE_TO_DME_DISTANCE) || (type == LegType.COURSE_TO_INTERCEPT) || (type == LegType.COURSE_TO_RADIAL) || (type == LegType.FIX_TO_ALTITUDE) || (type == LegType.TRACK_FROM_FIX_TO_DISTANCE) || (type == LegType.FIX_TO_DME_DISTANCE)
          || (type == LegType.FROM_FIX_MANUAL_TERMINATION) || (type == LegType.HEADING_TO_ALTITUDE) || (type == LegType.HEADING_TO_DME_DISTANCE) || (type == LegType.HEADING_TO_INTERCEPT) || (type == LegType.HEADING_TO_MANUAL_TERMINATION) || (type == LegType.HEADING_TO_RADIAL)) {
        return aLeg.getCourse();

      } else if ((type == LegType.HOLD_UNTIL_ALTITUDE) || (type == LegType.HOLD_MANUAL_TERMINATION) || (type == LegType.HOLD_TO_FIX) || (type == LegType.INITIAL_FIX) || (type == LegType.PROCEDURE_TURN) || (type == LegType.TRACK_TO_FIX)) {
        // Calculate the approach course of the leg
        ILcdPoint fix = geodesy.convertPoint(aLeg.getFix());
        return geodesy.forwardAzimuth(aInitialPos, fix);
      }
    }
    return Double.NaN;
  }

  /**
   * Returns whether a fix is to be flown over or not
   *
   * @param aLeg The leg to check
   * @return True if the fix needs to be flown over, otherwise false
   */
  private boolean isFlyOver(Leg aLeg) {
    return aLeg.getFixOverflyType() == FixOverflyType.FLY_OVER;
  }

  /**
   * Render a series of legs that enter a holding pattern on the teardrop entry.
   *
   * @param aHolding       A necessary holding leg
   * @param aHandler       The handler to receive the encoded geometry
   * @param aStandardTurns True if we are doing standard turns
   */

  private void drawTeardropEntry(Leg aHolding, PathHandler aHandler, boolean aStandardTurns) {
    ILcdPoint fix = geodesy.convertPoint(aHolding.getFix());
    double course = aHolding.getCourse();
    double length = getHoldingLength(aHolding);
    double r = geodesy.getTurnRadius(state);

    ILcd3DEditablePoint c1 = geodesy.createPoint();
    // The first turn centre lies one radius to the right of the current course for standard turns
    // and to the left otherwise.
    fEllipsoid.geodesicPointSFCT(fix, r, aStandardTurns ? state.getCurrentCourse() + 90.0 : state.getCurrentCourse() - 90.0, c1);

    boolean cw = aHolding.getTurnDirection() != TurnDirection.LEFT;

    // Draw the outbound turn course, radial etc
    ILcd3DEditablePoint t1 = geodesy.createPoint();
    ILcd3DEditablePoint t2 = geodesy.createPoint();
    ILcd3DEditablePoint c2 = geodesy.createPoint();
    fEllipsoid.geodesicPointSFCT(fix, length, TLinForwardAzimuthUtil.normalizeForwardAzimuth(course + 180.0), t2);
    // The second turn starts at the end of the outbound leg, one holding length behind the fix
    // against the course. Its centre is offset by one radius to the side of the hold.
    fEllipsoid.geodesicPointSFCT(t2, r, TLinForwardAzimuthUtil.normalizeForwardAzimuth(cw ? course + 90.0 : course - 90.0), c2);

    double a_start1 = geodesy.forwardAzimuth(c1, fix);
    double a_end2 = geodesy.forwardAzimuth(c2, t2);
    double a = geodesy.forwardAzimuth(c1, c2);

    // The tangent points t1 and t2 are taken perpendicular to the line between the centres, so the
    // connecting segment is a common outer tangent of equal circles. t2 is overwritten here, so
    // a_end2 was taken from the outbound end point before this.
    fEllipsoid.geodesicPointSFCT(c1, r, cw ? a - 90.0 : a + 90.0, t1);
    fEllipsoid.geodesicPointSFCT(c2, r, cw ? a - 90.0 : a + 90.0, t2);

    // Added to aid in visualising / debugging this complex pattern
    geodesy.drawPoint(c1, LegKind.DECORATION, aHandler);
    geodesy.drawPoint(c2, LegKind.DECORATION, aHandler);
    geodesy.drawPoint(t1, LegKind.DECORATION, aHandler);
    geodesy.drawPoint(t2, LegKind.DECORATION, aHandler);

    double a_end1 = geodesy.forwardAzimuth(c1, t1);
    double a_start2 = geodesy.forwardAzimuth(c2, t2);

    geodesy.drawArc(c1, r, TLinForwardAzimuthUtil.forwardAzimuth2ArcAngle(a_start1), TLinForwardAzimuthUtil.forwardAzimuthDelta2ArcDelta(a_start1, a_end1, cw), 0, 0, LegKind.CONNECTOR, aHandler);
    geodesy.drawLine(t1, t2, LegKind.CONNECTOR, aHandler);
    geodesy.drawArc(c2, r, TLinForwardAzimuthUtil.forwardAzimuth2ArcAngle(a_start2), TLinForwardAzimuthUtil.forwardAzimuthDelta2ArcDelta(a_start2, a_end2, cw), 0, 0, LegKind.CONNECTOR, aHandler);
  }

  private void drawDirectEntry(Leg aHolding, PathHandler aHandler, boolean aStandardTurns) {
    ILcdPoint fix = geodesy.convertPoint(aHolding.getFix());
    double course = aHolding.getCourse();
    double length = getHoldingLength(aHolding);
    double r = geodesy.getTurnRadius(state);

    ILcd3DEditablePoint reversal_position = geodesy.createPoint();

    // Calculate brief out leg
    geodesy.headToCourse(state, TLinForwardAzimuthUtil.normalizeForwardAzimuth(course + 180.0), null, aHandler);
    fEllipsoid.geodesicPointSFCT(state.getCurrentPosition(), length, state.getCurrentCourse(), reversal_position);
    geodesy.flyTo(state, reversal_position, aHandler, true);

    // Turn and draw to the outside point
    geodesy.headToCourse(state, course, aStandardTurns ? TurnDirection.LEFT : TurnDirection.RIGHT, aHandler);

    // Calculate the center points and start/end angles for the joining arcs
    ILcd3DEditablePoint center1 = geodesy.createPoint();
    double forwardAzimuth1 = aStandardTurns ? course - 90 : course + 90;
    fEllipsoid.geodesicPointSFCT(state.getCurrentPosition(), r, TLinForwardAzimuthUtil.normalizeForwardAzimuth(forwardAzimuth1), center1);

    ILcd3DEditablePoint inbound = geodesy.createPoint();
    fEllipsoid.geodesicPointSFCT(fix, length, TLinForwardAzimuthUtil.normalizeForwardAzimuth(course + 180.0), inbound);

    ILcd3DEditablePoint center2 = geodesy.createPoint();

    // The second centre is solved to be tangent to the inbound course line with the opposite
    // sense. It starts from the first circle and has the same radius.
    turnCenterFinder.findCenterPoint(inbound, course, !aStandardTurns, center1, r, r, fEllipsoid, 1.0, true, center2);

    double a_centers = geodesy.forwardAzimuth(center1, center2);

    ILcd3DEditablePoint inflection = geodesy.createPoint();
    fEllipsoid.geodesicPointSFCT(center1, r, a_centers, inflection);


    double forwardAzimuth = aStandardTurns ? course - 90 : course + 90;


    double a_start = geodesy.forwardAzimuth(center1, state.getCurrentPosition());
    double a_inflection1 = geodesy.forwardAzimuth(center1, inflection);
    double a_inflection2 = geodesy.forwardAzimuth(center2, inflection);
    double a_end = TLinForwardAzimuthUtil.normalizeForwardAzimuth(forwardAzimuth);

    // The azimuths are swapped when needed so each arc is drawn clockwise. The arc deltas here
    // take no direction argument.
    if (!TLinForwardAzimuthUtil.isForwardAzimuthClockwise(a_start, a_inflection1)) {
      double tmp = a_start;
      a_start = a_inflection1;
      a_inflection1 = tmp;
    }
    if (!TLinForwardAzimuthUtil.isForwardAzimuthClockwise(a_inflection2, a_end)) {
      double tmp = a_inflection2;
      a_inflection2 = a_end;
      a_end = tmp;
    }

    geodesy.drawArc(center1, r, TLinForwardAzimuthUtil.forwardAzimuth2ArcAngle(a_start), TLinForwardAzimuthUtil.forwardAzimuthDelta2ArcDelta(a_start, a_inflection1), 0, 0, LegKind.CONNECTOR, aHandler);
    geodesy.drawArc(center2, r, TLinForwardAzimuthUtil.forwardAzimuth2ArcAngle(a_inflection2), TLinForwardAzimuthUtil.forwardAzimuthDelta2ArcDelta(a_inflection2, a_end), 0, 0, LegKind.CONNECTOR, aHandler);

    // All entry variants leave the aircraft on the fix, flying the holding course, ready for
    // processHoldingPattern.
    state.setCurrentPosition(fix);
    state.setCurrentCourse(course);
  }

  /**
   * Render a series of legs that enter a holding pattern on the parallel entry.
   *
   * @param aHolding       A necessary holding leg
   * @param aHandler       The handler to receive the encoded geometry
   * @param aStandardTurns True if we are doing standard turns
   */
  private void drawParallelEntry(Leg aHolding, PathHandler aHandler, boolean aStandardTurns) {
    // Compute geographical coordinates of the fix.
    ILcdPoint fix = geodesy.convertPoint(aHolding.getFix());
    // Compute course, length of holding leg and outbound turn radius.
    double course = aHolding.getCourse();
    double length = getHoldingLength(aHolding);
    double r = geodesy.getTurnRadius(state);

    // Compute course of outbound leg in parallel entry.
    double forwardAzimuth = aStandardTurns ? course + 150 : course - 150;
    double c_out = TLinForwardAzimuthUtil.normalizeForwardAzimuth(forwardAzimuth);

    // Draw course change to outbound leg.
    geodesy.headToCourse(state, c_out, null, aHandler);

    ILcd3DEditablePoint inbound = geodesy.createPoint();
    ILcd3DEditablePoint l_inbound = geodesy.createPoint();

    fEllipsoid.geodesicPointSFCT(fix, length, TLinForwardAzimuthUtil.normalizeForwardAzimuth(course + 180.0), inbound);
    // The inbound line is extended to five holding lengths. This gives the centre solver a long
    // segment to be tangent to.
    fEllipsoid.geodesicPointSFCT(fix, length * 5.0, TLinForwardAzimuthUtil.normalizeForwardAzimuth(course + 180.0), l_inbound);

    ILcd3DEditablePoint end_outbound = geodesy.createPoint();
    // The outbound leg is limited to twice the holding length before turning back.
    fEllipsoid.geodesicPointSFCT(state.getCurrentPosition(), 2.0 * length, state.getCurrentCourse(), end_outbound);

    ILcd3DEditablePoint center = geodesy.createPoint();

    turnCenterFinder.findCenterPoint(l_inbound, fix, end_outbound, r, fEllipsoid, 1.0, center);

    ILcd3DEditablePoint begin_turn = geodesy.createPoint();
    turnCenterFinder.findTangentialThroughPoint(state.getCurrentPosition(), center, r, aStandardTurns, fEllipsoid, 1.0, begin_turn);
    geodesy.drawPoint(begin_turn, LegKind.DECORATION, aHandler);
    geodesy.flyTo(state, begin_turn, aHandler, true);

    double a_start = geodesy.forwardAzimuth(center, begin_turn);
    double a_end = aStandardTurns ? course - 90.0 : course + 90.0;

    ILcd3DEditablePoint end_turn = geodesy.createPoint();
    fEllipsoid.geodesicPointSFCT(center, r, a_end, end_turn);
    geodesy.drawArc(center, r, TLinForwardAzimuthUtil.forwardAzimuth2ArcAngle(a_start), TLinForwardAzimuthUtil.forwardAzimuthDelta2ArcDelta(a_start, a_end, aStandardTurns), 0, 0, LegKind.CONNECTOR, aHandler);

    geodesy.drawLine(end_turn, inbound, LegKind.CONNECTOR, aHandler);

    state.setCurrentPosition(fix);
    state.setCurrentCourse(course);
  }

  private double getHoldingLength(Leg aHolding) {
    // Duration is taken in minutes and converted to seconds before it is multiplied by the default
    // speed. For example, 1.5 min at 100 per second gives 90 * 100 = 9000. The explicit distance
    // is used next, and the performance default is used last.
    if (!Double.isNaN(aHolding.getDuration())) {
      double v = state.getPerformance().getDefaultSpeed();
      double t = aHolding.getDuration() * 60.0;
      return t * v;
    } else if (!Double.isNaN(aHolding.getDistance())) {
      return aHolding.getDistance();
    } else {
      return state.getPerformance().getHoldingLegLength();
    }
  }

  /**
   * Moves to the holding fix and, if enabled, draws the entry into the holding pattern
   *
   * @param aHolding The holding leg to interpret
   * @param aHandler The handler to receive the calculated leg geometry
   */

  private void drawHoldingEntry(Leg aHolding, PathHandler aHandler) {
    // No entry can be built without a valid current position. The hold then starts from whatever
    // the state holds.
    if (!state.isStateValid()) {
      return;
    }


    // Get the holding position
    ILcdPoint fix = geodesy.convertPoint(aHolding.getFix());

    geodesy.drawLine(state.getCurrentPosition(), fix, LegKind.NORMAL, aHandler);

    // The position moves to the fix before the entry is chosen. The entry geometry is therefore
    // computed from the fix, using the course the aircraft arrived with.
    state.setCurrentPosition(fix);

    // Return if no entry to compute
    if (!isDoHoldingEntries()) {
      state.setCurrentCourse(aHolding.getCourse());
      return;
    }

    // Return if no length to the entry
    double l = getHoldingLength(aHolding);
    // A holding length below half a unit has no room for an entry. The aircraft is only aligned
    // with the holding course.
    if (l < 0.5) {
      state.setCurrentCourse(aHolding.getCourse());
      return;
    }

    // Return if already on holding course
    double unsignedForwardAzimuthDelta = TLinForwardAzimuthUtil.getUnsignedForwardAzimuthDelta(state.getCurrentCourse(), aHolding.getCourse());
    // A difference under 3 degrees counts as already on the holding course. No entry is drawn and
    // the current course is left unchanged.
    if (unsignedForwardAzimuthDelta < 3.0) {
      return;
    }

    // Bearing of the reversed inbound track measured relative to the holding course and
    // normalized. The entry sectors below are chosen from it. For example, current course 090 and
    // holding course 270 give 090 - 180 - 270 = -360, which normalizes to 0.
    double revCourse = TLinForwardAzimuthUtil.normalizeForwardAzimuth(state.getCurrentCourse() - 180.0 - aHolding.getCourse());

    TurnDirection td = aHolding.getTurnDirection();
    boolean standard = td != TurnDirection.LEFT;

    // Right-hand holds use the teardrop entry strictly between 110 and 290 and the parallel entry
    // at 290 or more. Left-hand holds use the mirrored limits of 70 and 250. Every other value
    // falls through to the direct entry.
    if (standard) {
      if (revCourse > 110.0 && revCourse < 290.0) {
        drawTeardropEntry(aHolding, aHandler, standard);

      } else if (revCourse >= 290.0) {
        drawParallelEntry(aHolding, aHandler, standard);

      } else {
        drawDirectEntry(aHolding, aHandler, standard);
      }
    } else {
      if (revCourse < 250.0 && revCourse > 70.0) {
        drawTeardropEntry(aHolding, aHandler, standard);

      } else if (revCourse >= 250.0) {
        drawDirectEntry(aHolding, aHandler, standard);

      } else {
        drawParallelEntry(aHolding, aHandler, standard);
      }
    }
  }

  /**
   * Utility to connect the terminator point of one leg to the course and location of the next.
   * <p>
   * This utility attempts to be smart about how to join the transition, and potential holds that follow.
   *
   * @param aTerminator The terminator point of the just completed leg
   * @param aCurrentLeg The leg that just finished processing
   * @param aNextLeg    The leg that is to start processing
   * @param aHandler    The handler to receive the encoded geometry
   */
  private void drawTransition(ILcdPoint aTerminator, Leg aCurrentLeg, Leg aNextLeg, PathHandler aHandler) {
    // If there is no next leg, the aircraft simply flies to the terminator.
    if (aNextLeg == null) {
      geodesy.flyTo(state, aTerminator, aHandler);
      return;
    }

    if ((aNextLeg.getLegType() == LegType.HOLD_UNTIL_ALTITUDE) || (aNextLeg.getLegType() == LegType.HOLD_TO_FIX) || (aNextLeg.getLegType() == LegType.HOLD_MANUAL_TERMINATION)) {
      // Hold patterns need a bit of work...
      drawHoldingEntry(aNextLeg, aHandler);

    } else {
      // An intercept leg that comes next works out its own join, so only a straight fly-to the
      // terminator is drawn here.
      if ((aNextLeg.getLegType() != LegType.COURSE_TO_INTERCEPT) && (aNextLeg.getLegType() != LegType.HEADING_TO_INTERCEPT)) {
        if (state.isStateValid()) {
          // Attempt to determine the proper output course from the leg
          double new_course = getDefinedCourse(aNextLeg);

          // Initial courses need this adjustment since the state hasn't been updated yet)
          if (Double.isNaN(state.getCurrentCourse())) {
            state.setCurrentCourse(geodesy.forwardAzimuth(state.getCurrentPosition(), aTerminator));
          }

          // A next leg with an explicit course means fly to the terminator and then turn onto that
          // course. Otherwise the aircraft flies over or flies by towards a derived target.
          if (!Double.isNaN(new_course)) {
            geodesy.flyTo(state, aTerminator, aHandler);
            geodesy.headToCourse(state, new_course, aNextLeg.getTurnDirection(), aHandler);

          } else {
            // No known course going out of this leg, so we perform procedure that looks at the next leg, the end
            // point and as far as we can get without knowing the course of this leg, we move to our end position
            ILcdPoint target = computeLegTarget(aTerminator, aNextLeg);

            if (target != null) {
              if (isFlyOver(aCurrentLeg)) {
                geodesy.flyTo(state, aTerminator, aHandler);
                geodesy.flyToFixWithDirection(state, target, aCurrentLeg.getTurnDirection(), aHandler);

              } else {
                geodesy.flyBy(state, aTerminator, target, aHandler);
              }
            } else if ((aNextLeg != null) && (aNextLeg.getLegType() == LegType.ARC_TO_FIX) && (aCurrentLeg.getLegType() != LegType.ARC_TO_FIX)) {
              // Not from an arc but going to an arc

              ILcdPoint center = geodesy.convertPoint(aNextLeg.getRecommendedNavaid());
              ILcdPoint fix = geodesy.convertPoint(aNextLeg.getFix());
              double r = fEllipsoid.geodesicDistance(center, fix);
              boolean cw = aNextLeg.getTurnDirection() == TurnDirection.RIGHT;
              double course = aNextLeg.getCourse();
              // The tangent course on the arc is 90 degrees from the radial to the arc start. It
              // is added for right, clockwise arcs and subtracted for left arcs.
              double ac = cw ? course + 90.0 : course - 90.0;
              double dc = TLinForwardAzimuthUtil.getUnsignedForwardAzimuthDelta(state.getCurrentCourse(), ac);

              // Changes under 3 degrees are drawn as a straight line. Changes over 150 degrees are
              // flagged as an error and snapped onto the arc course. Only the range in between
              // gets a real turn.
              if (dc < 3.0) {
                sLogger.trace("AF: Transition onto arc: turn is negligible");

                // The turn from our current course to the arc at the fix is negligibly small
                // just move the current position to the fix and update the current course
                geodesy.drawLine(state.getCurrentPosition(), aTerminator, LegKind.NORMAL, aHandler);
                state.setCurrentPosition(aTerminator);
                state.setCurrentCourse(ac);

              } else if (dc > 150.0) {
                sLogger.trace("AF: Transition onto arc: turn is too large");

                // The course going onto the arc is way off, emit an error and reset course
                geodesy.drawLine(state.getCurrentPosition(), aTerminator, LegKind.ERROR, aHandler);
                state.setCurrentPosition(aTerminator);
                state.setCurrentCourse(ac);

              } else {
                // Draw a fly-over or fly-by transition onto the arc
                if (isFlyOver(aCurrentLeg)) {
                  geodesy.doubleArcToTerminator(state, aTerminator, center, r, cw, aHandler);
                } else {
                  geodesy.arcToTerminator(state, aTerminator, center, r, cw, aHandler);
                }
              }
            } else {
              // We can't calculate a target for the leg so just draw a straight line between where we are and where we're going.
              geodesy.flyTo(state, aTerminator, aHandler);
            }
          }
        } else {
          geodesy.flyTo(state, aTerminator, aHandler);
        }
      } else {
        // Go to the terminator of the current leg
        geodesy.flyTo(state, aTerminator, aHandler);
      }
    }
  }

  /**
   * Process an %ICAO Initial Fix
   *
   * @param aProcedure The entire procedure
   * @param aLegIndex  The index of the leg to process; this is the Initial Fix leg
   * @param aHandler   The handler to receive the calculated leg geometry
   * @return The next leg to process is at least aLegIndex+1
   */
  private int processInitialFix(InstrumentProcedure aProcedure, int aLegIndex, PathHandler aHandler) {
    Leg leg = aProcedure.getLeg(aLegIndex);

    ILcdPoint fix = geodesy.convertPoint(leg.getFix());

    if (state.isStateValid()) {
      // If the state is already valid and the IF fix differs from the current position, a jump is
      // drawn as an error line and the position is moved to the fix.
      if (!fix.equals(state.getCurrentPosition())) {
        // Indicate that we have teleported the plane from one location to another. (bad)
        geodesy.drawLine(state.getCurrentPosition(), fix, LegKind.ERROR, aHandler);
        state.setCurrentPosition(fix);

        if (sLogger.isTraceEnabled()) {
          sLogger.warn("IF: teleported plane to terminator.");
        }
      }

      aLegIndex++;
    } else {
      state.setCurrentPosition(fix);
      state.setCurrentAltitude(fix.getZ());

      double course = leg.getCourse();

      // If there's no course attempt to retrieve the output course
      if (!Double.isNaN(course)) {
        state.setCurrentCourse(course);
        aLegIndex++;

      } else {
        // Jump past the current leg to the next
        aLegIndex = advancePastLegPair(aProcedure, aLegIndex, aHandler);

        Leg next_leg = getLeg(aProcedure, aLegIndex);
        state.setCurrentCourse(computeLegCourse(state.getCurrentPosition(), next_leg));
      }
    }

    // The IF fix is drawn last. When advancePastLegPair has already drawn a following IF, that
    // point comes before this one.
    geodesy.drawPoint(fix, LegKind.NORMAL, aHandler);

    return aLegIndex;
  }

  /**
   * Process an %ICAO Track to Fix
   *
   * @param aProcedure The entire Procedure
   * @param aLegIndex  The index of the leg to process; this is the Track to Fix leg
   * @param aHandler   The handler to receive the calculated leg geometry
   * @return The next leg to process is at least aLegIndex+1
   */
  private int processFixTrack(InstrumentProcedure aProcedure, int aLegIndex, PathHandler aHandler) {
    // Get the position
    Leg leg = aProcedure.getLeg(aLegIndex);
    ILcdPoint fix = geodesy.convertPoint(leg.getFix());

    if (state.isStateValid()) {
      double geodesicDistance = fEllipsoid.geodesicDistance(fix, state.getCurrentPosition());

      // A TF leg whose fix is within half a unit of the current position is skipped without
      // drawing anything.
      if (geodesicDistance < 0.5) {
        // Be causal - don't start at a fix if we're already there
        return aLegIndex + 1;
      }

      // The course is set to the direct bearing before drawTransition. drawTransition then turns
      // from this course at the fix.
      state.setCurrentCourse(geodesy.forwardAzimuth(state.getCurrentPosition(), fix));

      // Find the next leg after this track to fix
      aLegIndex = advancePastLegPair(aProcedure, aLegIndex, aHandler);

      // Retrieve that leg
      Leg next_leg = getLeg(aProcedure, aLegIndex);

      // Now draw a transition between us and the fix
      drawTransition(fix, leg, next_leg, aHandler);

      // Mark the fix
      geodesy.drawPoint(fix, LegKind.DECORATION, aHandler);

    } else {
      state.setCurrentPosition(fix);

      geodesy.drawPoint(fix, LegKind.ERROR, aHandler);

      aLegIndex++;
    }

    return aLegIndex;
  }

  /**
   * Process an %ICAO Course to Fix.
   *
   * @param aProcedure The entire procedure that contains the leg to process
   * @param aLegIndex  The index of the leg to process; this is the Course to Fix leg
   * @param aHandler   The handler to receive the calculated leg geometry
   * @return The next leg to process is at least aLegIndex+1
   */
  private int processCourseToFix(InstrumentProcedure aProcedure, int aLegIndex, PathHandler aHandler) {
    Leg leg = aProcedure.getLeg(aLegIndex);

    ILcdPoint fix = geodesy.convertPoint(leg.getFix());
    // This distance is computed before the validity check, so it uses whatever position the state
    // holds even when the state is invalid.
    double d_fix = fEllipsoid.geodesicDistance(state.getCurrentPosition(), fix);

    if (d_fix < 0.5) {
      geodesy.drawPoint(state.getCurrentPosition(), LegKind.NORMAL, aHandler);

      // Be both causal and not try to calculate stuff if already at the fix
      return aLegIndex + 1;
    }

    double course = leg.getCourse();
    double r = geodesy.getTurnRadius(state);

    if (!state.isStateValid()) {
      state.setCurrentPosition(fix);
      state.setCurrentCourse(course);
    }

    // Initial courses need this adjustment since the state hasn't been updated yet)
    if (Double.isNaN(state.getCurrentCourse())) {
      state.setCurrentCourse(geodesy.forwardAzimuth(state.getCurrentPosition(), fix));
    }

    geodesy.drawPoint(fix, LegKind.DECORATION, aHandler);

    // Get the next leg's index and output course
    aLegIndex = advancePastLegPair(aProcedure, aLegIndex, aHandler);
    Leg next_leg = getLeg(aProcedure, aLegIndex);

    // Compute the direction from the current position to the leg's fix
    double a_fix = geodesy.forwardAzimuth(state.getCurrentPosition(), fix);

    // Are the current course and the leg course both aligned with the direction to the fix? Then flying to the fix is fine.
    if ((TLinForwardAzimuthUtil.getUnsignedForwardAzimuthDelta(a_fix, state.getCurrentCourse()) < 3.0) && (TLinForwardAzimuthUtil.getUnsignedForwardAzimuthDelta(a_fix, course) < 3.0)) {
      // Current course is ~= direction to fix, so there is no need to turn. Use the typical
      // drawTransition() method
      drawTransition(fix, leg, next_leg, aHandler);
      return aLegIndex;
    }

    // Current position is closer to fix than radius of turn circle, error
    if (d_fix < r) {
      // Indicate that we have teleported the plane from one location to another. (bad)
      geodesy.drawLine(state.getCurrentPosition(), fix, LegKind.ERROR, aHandler);
      state.setCurrentPosition(fix);
      state.setCurrentCourse(course);

      // Apply the typical drawTransition() method
      drawTransition(fix, leg, next_leg, aHandler);
      return aLegIndex;
    }

    // Check if the current course and required course will intersect a sufficient distance into the future.

    ILcd3DEditablePoint p = geodesy.createPoint();
    // p lies 1,000 km back along the course from the fix. The segment from p to the fix stands in
    // for the full inbound course line.
    fEllipsoid.geodesicPointSFCT(fix, 1e6, course - 180.0, p);

    ILcd3DEditablePoint intersection1 = geodesy.createPoint();
    ILcd3DEditablePoint intersection2 = geodesy.createPoint();

    // Generate a distance heading point some million units along the user's current heading
    ILcd3DEditablePoint heading = geodesy.createPoint();
    fEllipsoid.geodesicPointSFCT(state.getCurrentPosition(), 1e6, state.getCurrentCourse(), heading);

    int num_i = TLcdEllipsoidUtil.intersection2DLineSegments(state.getCurrentPosition(), heading, p, fix, fEllipsoid, 1.0, intersection1, intersection2);

    // If the two lines actually do intersect there is no need for a following turn at all
    if ((num_i == 1) && (TLinForwardAzimuthUtil.getUnsignedForwardAzimuthDelta(a_fix, state.getCurrentCourse())) > 3.0) {
      // Fly over the fix
      geodesy.flyBy(state, intersection1, fix, aHandler);

      // Apply the typical drawTransition() method
      drawTransition(fix, leg, next_leg, aHandler);
      return aLegIndex;
    }

    // Compute the closest point on the line from the fix along the course to the current position, essentially giving the CF error
    ILcd3DEditablePoint closest = geodesy.createPoint();
    TLcdEllipsoidUtil.closestPointOnGeodesic(p, fix, state.getCurrentPosition(), fEllipsoid, 0.0, 1.0, closest);

    // Determine in which direction we will have to turn.
    double a_closest = geodesy.forwardAzimuth(state.getCurrentPosition(), closest);
    // The turn goes towards the course line, so its direction follows the side on which the
    // closest point lies.
    boolean cw = TLinForwardAzimuthUtil.isForwardAzimuthClockwise(state.getCurrentCourse(), a_closest);

    // Compute the component of the CF error of the current turn direction
    double dist_to_line = fEllipsoid.geodesicDistance(state.getCurrentPosition(), closest);

    ILcd3DEditablePoint center1 = geodesy.createPoint();

    // Get center for current turn direction
    geodesy.computeTurnCenterSFCT(state.getCurrentPosition(), r, state.getCurrentCourse(), cw, center1);

    ILcd3DEditablePoint closest_to_center = geodesy.createPoint();

    TLcdEllipsoidUtil.closestPointOnGeodesic(closest, fix, center1, fEllipsoid, 0.0, 1.0, closest_to_center);

    dist_to_line = fEllipsoid.geodesicDistance(center1, closest_to_center);

    // If the first turn circle comes within one radius of the course line, an S-turn of two
    // opposite arcs is used. Otherwise the aircraft turns, flies straight, and turns again to
    // intercept.
    if (dist_to_line < r) {
      // The turn circle reaches the course line: turn onto it with two opposite turns

      // When complete this variable will contain the center of the second turn
      ILcd3DEditablePoint center2 = geodesy.createPoint();

      try {
        // Try to find the second turn tangent to the course line
        turnCenterFinder.findCenterPoint(closest, course, cw, center1, r, r, fEllipsoid, 1.0, true, center2);

      } catch (IllegalArgumentException ex) {
        // The first attempt failed, let's try the negative turn, perhaps the fix is too close.
        try {
          // The fallback solves the second circle from the fix looking backwards with the opposite
          // sense. This can succeed when the fix is too close for the forward solution.
          turnCenterFinder.findCenterPoint(fix, course - 180.0, !cw, center1, r, r, fEllipsoid, 1.0, true, center2);

        } catch (IllegalArgumentException ex2) {
          // Can't support this turn.

          if (sLogger.isTraceEnabled()) {
            sLogger.warn("CF: Can't calculate turn. The target fix may be too close.");
          }

          // Indicate that we have teleported the plane from one location to another. (bad)
          geodesy.drawLine(state.getCurrentPosition(), fix, LegKind.ERROR, aHandler);
          state.setCurrentPosition(fix);
          state.setCurrentCourse(computeLegCourse(fix, next_leg));

          return aLegIndex;
        }
      }

      // Compute the start and end azimuths of both turns
      double forwardAzimuth = cw ? course + 90.0 : course - 90.0;
      double a_start1 = geodesy.forwardAzimuth(center1, state.getCurrentPosition());
      double a_inflection1 = geodesy.forwardAzimuth(center1, center2);
      double a_inflection2 = geodesy.forwardAzimuth(center2, center1);
      double a_end2 = TLinForwardAzimuthUtil.normalizeForwardAzimuth(forwardAzimuth);

      // Check whether the end of the second turn lies on the course line
      ILcd3DEditablePoint end = geodesy.createPoint();
      TLcdEllipsoidUtil.closestPointOnGeodesic(closest, fix, center2, fEllipsoid, 0.0, 1.0, end);
      dist_to_line = fEllipsoid.distanceToGeodesic(closest, fix, end, a_end2);

      // If the S-turn does not end within half a unit of the course line, a simple turn to the
      // course is drawn instead.
      if (dist_to_line > 0.5) {
        // The turns do not end on the course line, so draw a turn to the course then a transition to the next leg
        geodesy.turnToCourse(state, course, cw, aHandler, false);

        drawTransition(fix, leg, next_leg, aHandler);
        return aLegIndex;
      }


      // Draw the first turn arc



      geodesy.drawArc(center1, r, TLinForwardAzimuthUtil.forwardAzimuth2ArcAngle(a_start1), TLinForwardAzimuthUtil.forwardAzimuthDelta2ArcDelta(a_start1, a_inflection1, cw), 0, 0, LegKind.NORMAL, aHandler);

      // Second turn in the opposite direction
      boolean anticw = !cw;

      geodesy.drawArc(center2, r, TLinForwardAzimuthUtil.forwardAzimuth2ArcAngle(a_inflection2), TLinForwardAzimuthUtil.forwardAzimuthDelta2ArcDelta(a_inflection2, a_end2, anticw), 0, 0, LegKind.NORMAL,
                aHandler);

      // Circle centers that might tell the user what's going on
      geodesy.drawPoint(center1, LegKind.DECORATION, aHandler);
      geodesy.drawPoint(center2, LegKind.DECORATION, aHandler);

      // Update the state to the end of the second turn
      state.setCurrentPosition(end);
      state.setCurrentCourse(course);

      // Since we've already covered the stored leg and maybe the next leg, try out a transition to the next next leg
      drawTransition(fix, leg, next_leg, aHandler);

    } else {
      // The turn circle does not reach the course line: turn, fly to an intercept point and turn onto the course

      // Compute current angle on the circle from the default center1 to the position
      double a_start = geodesy.forwardAzimuth(center1, state.getCurrentPosition());

      // And compute the forward azimuth that the current position needs to travel along
      double a_end = course;

      // Reverse the azimuth if it does not lie in the turn direction
      if (TLinForwardAzimuthUtil.isForwardAzimuthClockwise(a_start, a_end) != cw) {
        // The end azimuth is flipped when it does not lie in the turn direction. Otherwise the arc
        // would sweep the wrong way around the circle.
        a_end = TLinForwardAzimuthUtil.normalizeForwardAzimuth(a_end - 180.0);
      }

      geodesy.drawArc(center1, r, TLinForwardAzimuthUtil.forwardAzimuth2ArcAngle(a_start), TLinForwardAzimuthUtil.forwardAzimuthDelta2ArcDelta(a_start, a_end, cw), 0, 0, LegKind.NORMAL, aHandler);

      // Compute the position where the turn ends
      ILcd3DEditablePoint end1 = geodesy.createPoint();
      fEllipsoid.geodesicPointSFCT(center1, r, a_end, end1);

      // Calculate a point some significant distance backwards along the solution heading
      fEllipsoid.geodesicPointSFCT(closest, r * 4.0, course - 180.0, closest);

      ILcd3DEditablePoint intercept = geodesy.createPoint();
      TLcdEllipsoidUtil.closestPointOnGeodesic(closest, fix, end1, fEllipsoid, 0.0, 1.0, intercept);

      ILcd3DEditablePoint center2 = geodesy.createPoint();
      turnCenterFinder.findCenterPoint(end1, intercept, fix, r, fEllipsoid, 1.0, center2);

      ILcd3DEditablePoint begin2 = geodesy.createPoint();

      ILcd3DEditablePoint end2 = geodesy.createPoint();
      TLcdEllipsoidUtil.closestPointOnGeodesic(end1, intercept, center2, fEllipsoid, 0.0, 1.0, begin2);
      TLcdEllipsoidUtil.closestPointOnGeodesic(intercept, fix, center2, fEllipsoid, 0.0, 1.0, end2);

      // Draw an inbound leg to the intercept spot
      geodesy.drawLine(end1, begin2, LegKind.NORMAL, aHandler);

      double c_in = geodesy.forwardAzimuth(end1, intercept);
      double c_out = geodesy.forwardAzimuth(intercept, fix);
      cw = TLinForwardAzimuthUtil.isForwardAzimuthClockwise(c_in, c_out);

      double forwardAzimuth1 = cw ? c_in - 90.0 : c_in + 90.0;
      a_start = TLinForwardAzimuthUtil.normalizeForwardAzimuth(forwardAzimuth1);
      double forwardAzimuth = cw ? c_out - 90.0 : c_out + 90.0;
      a_end = TLinForwardAzimuthUtil.normalizeForwardAzimuth(forwardAzimuth);
      // Draw the turn to intercept line

      geodesy.drawArc(center2, r, TLinForwardAzimuthUtil.forwardAzimuth2ArcAngle(a_start), TLinForwardAzimuthUtil.forwardAzimuthDelta2ArcDelta(a_start, a_end, cw), 0, 0, LegKind.NORMAL, aHandler);

      // And spring the plane on the next leg
      state.setCurrentPosition(end2);
      state.setCurrentCourse(course);

      drawTransition(fix, leg, next_leg, aHandler);
    }
    return aLegIndex;
  }

  /**
   * Process an %ICAO Direct To Fix.
   *
   * @param aProcedure The Procedure that contains the leg
   * @param aLegIndex  The index of the leg to process; this is the Direct To Fix leg
   * @param aHandler   The handler to receive the calculated leg geometry
   * @return The next leg to process is at least aLegIndex+1
   */
  private int processDirectToFix(InstrumentProcedure aProcedure, int aLegIndex, PathHandler aHandler) {
    Leg leg = aProcedure.getLeg(aLegIndex);

    ILcdPoint fix = geodesy.convertPoint(leg.getFix());

    // A DF leg needs a known course, because the turn starts tangent to it. Without one, the
    // aircraft jumps to the fix and the jump is drawn as an error.
    if (!state.isStateValid() || Double.isNaN(state.getCurrentCourse())) {
      // Can't figure out what course we're on so just teleport there
      geodesy.drawLine(state.getCurrentPosition(), fix, LegKind.ERROR, aHandler);
      state.setCurrentPosition(fix);

      if (sLogger.isTraceEnabled()) {
        sLogger.warn("DF: teleported plane to terminator.");
      }

      return aLegIndex + 1;
    }

    // Compute the direction to the fix
    double cf = geodesy.forwardAzimuth(state.getCurrentPosition(), fix);

    // The default turn direction is always the shorter turn
    boolean cw = TLinForwardAzimuthUtil.isForwardAzimuthClockwise(state.getCurrentCourse(), cf);

    // An explicit turn direction on the leg overrides the shorter-turn default.
    if (leg.getTurnDirection() == TurnDirection.LEFT) {
      cw = false;
    } else if (leg.getTurnDirection() == TurnDirection.RIGHT) {
      cw = true;
    }

    // Draw the turn from the current state (current position and current course)
    double r = geodesy.getTurnRadius(state);
    ILcd3DEditablePoint centre = geodesy.createPoint();
    geodesy.computeTurnCenterSFCT(state.getCurrentPosition(), r, state.getCurrentCourse(), cw, centre);

    // Find where the circle to the destination fix will land on the current circle
    ILcd3DEditablePoint end_turn = geodesy.createPoint();

    try {
      // The tangent point is where a line through the fix touches the turn circle. It is searched
      // with the opposite sense, and it fails when the fix lies inside or on the circle.
      turnCenterFinder.findTangentialThroughPoint(fix, centre, r, !cw, fEllipsoid, 1.0, end_turn);

    } catch (IllegalArgumentException ex) {
      // Can't support this turn. The two circles are on top of each other or the target is close to one
      if (sLogger.isTraceEnabled()) {
        sLogger.warn("DF: Can't connect turn circle to target fix. The fix may be too close.");
      }

      // Indicate that we have teleported the plane from one location to another. (bad)
      geodesy.drawLine(state.getCurrentPosition(), fix, LegKind.ERROR, aHandler);
      state.setCurrentPosition(fix);

      return aLegIndex + 1;
    }

    // Compute the new course from the tangent point, we must double calculate since end_turn may not
    // be exactly on the arc
    geodesy.drawPoint(centre, LegKind.DECORATION, aHandler);
    geodesy.drawPoint(end_turn, LegKind.DECORATION, aHandler);

    double outbound_course = (geodesy.forwardAzimuth(end_turn, fix));

    double dc = TLinForwardAzimuthUtil.forwardAzimuthDelta2ArcDelta(state.getCurrentCourse(), outbound_course, cw);
    // The arc start is the radial to the current position, 90 degrees off the current course,
    // opposite to the turn side.
    double forwardAzimuth = cw ? state.getCurrentCourse() - 90.0 : state.getCurrentCourse() + 90.0;
    geodesy.drawArc(centre, r, TLinForwardAzimuthUtil.forwardAzimuth2ArcAngle(forwardAzimuth), dc, 0, 0, LegKind.CONNECTOR, aHandler);

    // Advance to the next leg and try to transition to that leg
    aLegIndex = advancePastLegPair(aProcedure, aLegIndex, aHandler);
    Leg next_leg = getLeg(aProcedure, aLegIndex);

    state.setCurrentPosition(end_turn);
    state.setCurrentCourse(outbound_course);

    drawTransition(fix, leg, next_leg, aHandler);

    geodesy.drawPoint(fix, LegKind.DECORATION, aHandler);

    return aLegIndex;
  }

  /**
   * Process an %ICAO Arc Leg
   *
   * @param aProcedure The Procedure that contains the leg
   * @param aLegIndex  The index of the leg to process; this is the Arc leg
   * @param aHandler   The handler to receive the calculated leg geometry
   * @return The next leg to process is at least aLegIndex+1
   */
  private int processArcLeg(InstrumentProcedure aProcedure, int aLegIndex, PathHandler aHandler) {
    Leg leg = aProcedure.getLeg(aLegIndex);

    ILcdPoint fix = geodesy.convertPoint(leg.getFix());

    if (state.isStateValid()) {
      // Draw the arc from the state current position to the fix. The centre of the arc is stored in the
      // recommended navaid field

      ILcdPoint centre = geodesy.convertPoint(leg.getRecommendedNavaid());

      double a1 = geodesy.forwardAzimuth(centre, state.getCurrentPosition());
      double a2 = geodesy.forwardAzimuth(centre, fix);
      // The arc radius is taken from the centre to the end fix. The current position is assumed to
      // lie on the same circle.
      double r = fEllipsoid.geodesicDistance(centre, fix);

      // Left hand turns are negative turns
      boolean cw = (leg.getTurnDirection() == TurnDirection.RIGHT);

      geodesy.drawArc(centre, r, TLinForwardAzimuthUtil.forwardAzimuth2ArcAngle(a1), TLinForwardAzimuthUtil.forwardAzimuthDelta2ArcDelta(a1, a2, cw), 0, 0, LegKind.NORMAL, aHandler);

      // Mark the centre and the fix
      geodesy.drawPoint(centre, LegKind.DECORATION, aHandler);
      geodesy.drawPoint(fix, LegKind.DECORATION, aHandler);

      // Update the recorded state
      state.setCurrentPosition(fix);
      // The course on leaving the arc is tangent to the end radial. It is 90 degrees clockwise of
      // the radial for right turns and counter-clockwise for left turns.
      state.setCurrentCourse(cw ? a2 + 90.0 : a2 - 90.0);

    } else {
      // Draw a line from our current position to the target fix for lack of anything conceptually else to do
      geodesy.flyTo(state, fix, aHandler);
    }

    // Move to the next leg and see if it can be connected
    aLegIndex = advancePastLegPair(aProcedure, aLegIndex, aHandler);
    Leg next_leg = getLeg(aProcedure, aLegIndex);

    drawTransition(fix, leg, next_leg, aHandler);

    return aLegIndex;
  }

  /**
   * Process an %ICAO Radius to Fix Leg
   *
   * @param aProcedure The Procedure that contains the leg
   * @param aLegIndex  The index of the leg to process; this is the Radius to Fix leg
   * @param aHandler   The handler to receive the calculated leg geometry
   * @return The next leg to process is at least aLegIndex+1
   */
  private int processArcToFix(InstrumentProcedure aProcedure, int aLegIndex, PathHandler aHandler) {
    Leg leg = aProcedure.getLeg(aLegIndex);

    ILcdPoint terminator = geodesy.convertPoint(leg.getFix());

    if (state.isStateValid()) {
      ILcdPoint centre = geodesy.convertPoint(leg.getArcCentreFix());
      double r = fEllipsoid.geodesicDistance(centre, terminator);

      double a0, da;

      if (state.isStateValid()) {
        a0 = geodesy.forwardAzimuth(centre, state.getCurrentPosition());
        da = geodesy.forwardAzimuth(centre, terminator);

        geodesy.drawPoint(state.getCurrentPosition(), LegKind.DECORATION, aHandler);

      } else {
        a0 = 0;
        da = 360;
      }

      // The RF arc is drawn only as decoration and runs from the bearing of the current position.
      // The state then jumps straight to the terminator with the leg course.
      geodesy.drawArc(centre, r, TLinForwardAzimuthUtil.forwardAzimuth2ArcAngle(a0), TLinForwardAzimuthUtil.forwardAzimuthDelta2ArcDelta(a0, da, leg.getTurnDirection() == TurnDirection.RIGHT), 0, 0, LegKind.DECORATION, aHandler);

      // Mark the centre and the terminator
      geodesy.drawPoint(centre, LegKind.DECORATION, aHandler);
      geodesy.drawPoint(terminator, LegKind.DECORATION, aHandler);

      ILcdPoint recvhf = geodesy.convertPoint(leg.getRecommendedNavaid());

      if (recvhf != null) {
        geodesy.drawPoint(recvhf, LegKind.DECORATION, aHandler);
      }

      // Move the plane to the terminator
      state.setCurrentPosition(terminator);
      state.setCurrentCourse(leg.getCourse());

    } else {
      geodesy.flyTo(state, terminator, aHandler);
    }

    // RF legs never look ahead, so they always consume exactly one index.
    return aLegIndex + 1;
  }

  /**
   * Process an %ICAO Course to Altitude
   *
   * @param aProcedure The Procedure that contains the leg
   * @param aLegIndex  The index of the leg to process; this is the Course to Altitude leg
   * @param aHandler   The handler to receive the calculated leg geometry
   * @return The next leg to process is at least aLegIndex+1
   */
  private int processCourseToAltitude(InstrumentProcedure aProcedure, int aLegIndex, PathHandler aHandler) {
    Leg leg = aProcedure.getLeg(aLegIndex);

    updateStateFromFix(leg);

    // Pick a state course from this leg
    if (Double.isNaN(state.getCurrentCourse())) {
      state.setCurrentCourse(leg.getCourse());
    }
    // An unknown altitude is treated as 0, so the climb is computed from the ground.
    if (Double.isNaN(state.getCurrentAltitude())) {
      state.setCurrentAltitude(0);
    }

    double target = resolveAltitude(leg);
    double distance;
    if (target > state.getCurrentAltitude()) {
      // Climb from the current altitude to the target altitude
      double climb = target - state.getCurrentAltitude();
      // The distance along the course is the height change divided by the climb or descent rate.
      // For example, a 1500 climb at 0.05 per unit distance gives 30000. A target equal to the
      // current altitude gives zero distance.
      distance = climb / state.getPerformance().getClimbRate();
    } else {
      // Descend
      double drop = state.getCurrentAltitude() - target;
      distance = drop / state.getPerformance().getDescentRate();
    }

    sLogger.trace(() -> "CA: leg distance is " + distance + "m");

    // Move along the course our distance
    ILcd3DEditablePoint endPoint = geodesy.createPoint();

    fEllipsoid.geodesicPointSFCT(state.getCurrentPosition(), distance, state.getCurrentCourse(), endPoint);

    aLegIndex = advancePastLegPair(aProcedure, aLegIndex, aHandler);

    Leg next_leg = getLeg(aProcedure, aLegIndex);

    drawTransition(endPoint, leg, next_leg, aHandler);

    // We are at the endPoint now so update the state
    state.setCurrentAltitude(target);

    geodesy.drawPoint(state.getCurrentPosition(), LegKind.DECORATION, aHandler);
    geodesy.drawPoint(endPoint, LegKind.DECORATION, aHandler);

    return aLegIndex;
  }

  /**
   * Process an %ICAO Course To DME
   *
   * @param aProcedure The Procedure that contains the leg
   * @param aLegIndex  The index of the leg to process; this is the Course To DME leg
   * @param aHandler   The handler to receive the calculated leg geometry
   * @return The next leg to process is at least aLegIndex+1
   */
  private int processCourseToDme(InstrumentProcedure aProcedure, int aLegIndex, PathHandler aHandler) {
    Leg leg = aProcedure.getLeg(aLegIndex);

    updateStateFromFix(leg);

    ILcdPoint DME = geodesy.convertPoint(leg.getRecommendedNavaid());
    double course = leg.getCourse();
    double distance = leg.getDistance();

    geodesy.drawPoint(DME, LegKind.DECORATION, aHandler);
    // The DME circle is drawn whole, and the course ray is intersected with the full 360 degree
    // arc. A 100 km course ray that falls short of the circle gives no terminator.
    geodesy.drawArc(DME, distance, 0, 360, 0, 0, LegKind.DECORATION, aHandler);

    // Pick a state course from this leg
    if (Double.isNaN(state.getCurrentCourse())) {
      state.setCurrentCourse(leg.getCourse());
    }

    // Calculate where along the current course we will hit the destination DME defined arc
    geodesy.drawPoint(state.getCurrentPosition(), LegKind.DECORATION, aHandler);
    ILcd3DEditablePoint p = geodesy.createPoint();
    fEllipsoid.geodesicPointSFCT(state.getCurrentPosition(), 100000, course, p);

    ILcd3DEditablePoint term1 = geodesy.createPoint();
    ILcd3DEditablePoint term2 = geodesy.createPoint();

    int nump = arcIntersector.intersection2DGeodesicLineWithArcSegment(state.getCurrentPosition(), p, DME, distance, distance, 0, 0, 360, fEllipsoid, 0.0, 1.0, term1, term2);

    // If we can't find an intersection point then we can't use the leg, so invalidate the state and continue processing
    if (nump == 0) {
      state.invalidate();
      return aLegIndex + 1;
    }

    aLegIndex = advancePastLegPair(aProcedure, aLegIndex, aHandler);

    Leg next_leg = getLeg(aProcedure, aLegIndex);

    // With two crossings the first one returned by the intersector is used.
    drawTransition(term1, leg, next_leg, aHandler);

    return aLegIndex;
  }

  /**
   * Process an %ICAO Course to VOR radial
   *
   * @param aProcedure The Procedure that contains the leg
   * @param aLegIndex  The index of the leg to process; this is the Course to VOR leg
   * @param aHandler   The handler to receive the calculated leg geometry
   * @return The next leg to process is at least aLegIndex+1
   */
  private int processCourseToVor(InstrumentProcedure aProcedure, int aLegIndex, PathHandler aHandler) {
    Leg leg = aProcedure.getLeg(aLegIndex);

    updateStateFromFix(leg);

    ILcdPoint VOR = geodesy.convertPoint(leg.getRecommendedNavaid());
    double course = leg.getCourse();
    double radial = leg.getTheta();

    // Pick a state course
    if (Double.isNaN(state.getCurrentCourse())) {
      state.setCurrentCourse(leg.getCourse());
    }

    ILcd3DEditablePoint p = geodesy.createPoint();
    ILcd3DEditablePoint r = geodesy.createPoint();
    ILcd3DEditablePoint term = geodesy.createPoint();

    // Generate points that will make up the lines to intersect or near to intersect
    fEllipsoid.geodesicPointSFCT(state.getCurrentPosition(), 2500000.0, course, p);
    fEllipsoid.geodesicPointSFCT(VOR, 2500000.0, radial, r);

    // If the intersection fails then draw straight to the target and continue
    try {
      fEllipsoid.intersection2DLSSFCT(state.getCurrentPosition(), p, VOR, r, term);

    } catch (Exception e1) {
      geodesy.drawLine(state.getCurrentPosition(), VOR, LegKind.ERROR, aHandler);

      state.setCurrentPosition(VOR);
      state.setCurrentCourse(course);
    }

    // If the intersection does not lie along the course, provide error feedback

    double delta_c = TLinForwardAzimuthUtil.getUnsignedForwardAzimuthDelta(geodesy.forwardAzimuth(state.getCurrentPosition(), term), course);

    // A crossing more than 3 degrees off the course lies behind or beside the aircraft. An error
    // line is drawn and the aircraft jumps there.
    if (delta_c > 3.0) {
      // Error and exit
      geodesy.drawLine(state.getCurrentPosition(), term, LegKind.ERROR, aHandler);

      state.setCurrentPosition(term);
      state.setCurrentCourse(course);

      return aLegIndex + 1;
    }

    // Mark the terminator and the lines towards it, then get the next leg
    geodesy.drawPoint(term, LegKind.DECORATION, aHandler);
    geodesy.drawLine(VOR, term, LegKind.DECORATION, aHandler);
    geodesy.drawLine(state.getCurrentPosition(), term, LegKind.DECORATION, aHandler);

    aLegIndex = advancePastLegPair(aProcedure, aLegIndex, aHandler);

    Leg next_leg = getLeg(aProcedure, aLegIndex);

    drawTransition(term, leg, next_leg, aHandler);

    return aLegIndex;
  }

  /**
   * Process an %ICAO Intercept
   *
   * @param aProcedure The Procedure that contains the leg
   * @param aLegIndex  The index of the leg to process; this is the Intercept leg
   * @param aHandler   The handler to receive the calculated leg geometry
   * @return The next leg to process is at least aLegIndex+1
   */
  private int processIntercept(InstrumentProcedure aProcedure, int aLegIndex, PathHandler aHandler) {
    Leg leg = aProcedure.getLeg(aLegIndex);

    updateStateFromFix(leg);

    // The intercept target is the leg after the intercept. This can be past a skipped initial fix
    // only for non-intercept legs, since advancePastLegPair never skips here.
    aLegIndex = advancePastLegPair(aProcedure, aLegIndex, aHandler);

    Leg next_leg = getLeg(aProcedure, aLegIndex);

    if (!state.isStateValid()) {
      state.invalidate();
      return aLegIndex;
    }

    // Just turn to the correct course if there's no next leg
    if (next_leg == null) {
      geodesy.headToCourse(state, leg.getCourse(), leg.getTurnDirection(), aHandler);
      return aLegIndex;
    }

    // Get the two points that determine the line that the user should intercept
    ILcd3DEditablePoint n1 = geodesy.createPoint();
    ILcd3DEditablePoint n2 = geodesy.createPoint();

    if (!computeInterceptPoints(aProcedure, aLegIndex, n1, n2)) {
      sLogger.warn("CI Leg: cannot find interception point of next leg " + next_leg.getLegType());
      geodesy.drawPoint(state.getCurrentPosition(), LegKind.ERROR, aHandler);

      state.invalidate();

      return aLegIndex;
    }


    // Attempt to retrieve the correct output course, delve into the next leg (if there is one)

    if (next_leg.getLegType() == LegType.INITIAL_FIX) {
      // Check that there is another leg after the Initial fix
      aLegIndex++;
      next_leg = (aLegIndex < aProcedure.getLegCount()) ? aProcedure.getLeg(aLegIndex) : null;
    }

    // Compute the turn
    double ci = leg.getCourse();
    // The first try turns the shorter way to the intercept course. If the intercept point does not
    // fall on the segment from n1 to n2, the opposite turn is tried once before giving up.
    boolean cw = TLinForwardAzimuthUtil.isForwardAzimuthClockwise(state.getCurrentCourse(), ci);

    ILcd3DEditablePoint centre = geodesy.createPoint();

    double r = geodesy.getTurnRadius(state);

    geodesy.computeTurnCenterSFCT(state.getCurrentPosition(), r, state.getCurrentCourse(), cw, centre);

    ILcd3DEditablePoint end = geodesy.createPoint();
    ILcd3DEditablePoint i2 = geodesy.createPoint();
    ILcd3DEditablePoint intersection = geodesy.createPoint();

    // Find the point on the circle where the arc goes
    fEllipsoid.geodesicPointSFCT(centre, r, cw ? ci - 90.0 : ci + 90.0, end);

    // Since we're terminating on the line we start from there
    fEllipsoid.geodesicPointSFCT(end, 10000.0, ci, i2);

    // Draw the second leg of the turn and find the intersection to continue the plane
    try {
      fEllipsoid.intersection2DLSSFCT(end, i2, n1, n2, intersection);

    } catch (IllegalArgumentException e1) {
      sLogger.error("CI: couldn't calculate intersection (1)");

      state.invalidate();
      return aLegIndex;
    }

    // Calculate whether the intersection of the calculated turn coincides with the intermediate navaids we found above
    double a_int = geodesy.forwardAzimuth(n1, intersection);
    double a_n2 = geodesy.forwardAzimuth(n1, n2);

    // The line segment length is the distance from n1 to n2
    double line_length = fEllipsoid.geodesicDistance(n1, n2);
    double intersection_dist = fEllipsoid.geodesicDistance(n1, intersection);

    // Check that the turn can reach along the entire line, and that the distance from the calculated
    // intersection point is still on the line segment
    double unsignedForwardAzimuthDelta = TLinForwardAzimuthUtil.getUnsignedForwardAzimuthDelta(a_int, a_n2);
    // The intersection must lie within 3 degrees of the bearing from n1 to n2, and no further from
    // n1 than n2.
    if (unsignedForwardAzimuthDelta > 3.0 || intersection_dist > line_length) {
      // Flipping the turn may fix this
      sLogger.trace("CI: calculated intersection point was not on line segment (1)");

      cw = !cw;

      // Redo the turn calculation stuff
      geodesy.computeTurnCenterSFCT(state.getCurrentPosition(), r, state.getCurrentCourse(), cw, centre);

      fEllipsoid.geodesicPointSFCT(centre, r, cw ? ci - 90 : ci + 90, end);

      // Since we're terminating on the line we start from there
      fEllipsoid.geodesicPointSFCT(end, 10000, ci, i2);

      // Draw the second leg of the turn and find the intersection to continue the plane
      try {
        fEllipsoid.intersection2DLSSFCT(end, i2, n1, n2, intersection);

      } catch (IllegalArgumentException e1) {
        sLogger.error("CI: couldn't calculate intersection (2)");

        state.invalidate();
        return aLegIndex;
      }

      // Calculate whether the intersection of the calculated turn coincides with the intermediate navaids we found above
      a_int = geodesy.forwardAzimuth(n1, intersection);
      a_n2 = geodesy.forwardAzimuth(n1, n2);

      // The line segment length is the distance from n1 to n2
      line_length = fEllipsoid.geodesicDistance(n1, n2);
      intersection_dist = fEllipsoid.geodesicDistance(n1, intersection);

      // Check that the turn can reach along the entire line, and that the distance from the calculated
      // intersection point is still on the line segment
      unsignedForwardAzimuthDelta = TLinForwardAzimuthUtil.getUnsignedForwardAzimuthDelta(a_int, a_n2);
      if (unsignedForwardAzimuthDelta > 3.0 || intersection_dist > line_length) {
        sLogger.error("CI: calculated intersection point was not on line segment (2)");
        state.invalidate();
        return aLegIndex;
      }
    }

    // Update the state / draw the turn to the course
    double dc = TLinForwardAzimuthUtil.forwardAzimuthDelta2ArcDelta(state.getCurrentCourse(), ci, cw);
    double forwardAzimuth = cw ? state.getCurrentCourse() - 90 : state.getCurrentCourse() + 90;
    geodesy.drawArc(centre, r, TLinForwardAzimuthUtil.forwardAzimuth2ArcAngle(forwardAzimuth), dc, 0, 0, LegKind.CONNECTOR, aHandler);

    state.setCurrentPosition(end);
    state.setCurrentCourse(ci);

    geodesy.drawLine(n1, n2, LegKind.DECORATION, aHandler);
    geodesy.drawPoint(intersection, LegKind.DECORATION, aHandler);
    geodesy.drawPoint(i2, LegKind.DECORATION, aHandler);
    geodesy.drawPoint(n1, LegKind.DECORATION, aHandler);
    geodesy.drawPoint(n2, LegKind.DECORATION, aHandler);

    // next_leg is non-null here. The null case returned earlier, and an IF past the end cannot
    // reach this point because computeInterceptPoints succeeded.
    next_leg = Objects.requireNonNull(next_leg);
    if (next_leg.getLegType() == LegType.COURSE_TO_FIX) {
      // A CF after the intercept is joined directly at the intersection, by flying over or flying
      // by towards its fix.
      if (leg.getFixOverflyType() == FixOverflyType.FLY_OVER) {
        geodesy.flyTo(state, intersection, aHandler);
        geodesy.flyToFixWithDirection(state, geodesy.convertPoint(next_leg.getFix()), next_leg.getTurnDirection(), aHandler);
      } else {
        geodesy.flyBy(state, intersection, geodesy.convertPoint(next_leg.getFix()), aHandler);
      }
    } else {
      drawTransition(intersection, leg, next_leg, aHandler);
    }
    return aLegIndex;
  }

  /**
   * Process an %ICAO Fix to Altitude

   * @param aProcedure The Procedure that contains the leg
   * @param aLegIndex  The index of the leg to process; this is the Fix to Altitude leg
   * @param aHandler   The handler to receive the calculated leg geometry
   * @return The next leg to process is at least aLegIndex+1
   */
  private int processAltitudeFromFix(InstrumentProcedure aProcedure, int aLegIndex, PathHandler aHandler) {
    Leg leg = aProcedure.getLeg(aLegIndex);

    geodesy.drawPoint(geodesy.convertPoint(leg.getFix()), LegKind.DECORATION, aHandler);

    if (!state.isStateValid()) {
      // An FA leg seeds an invalid state from its fix and course. It then climbs like a CA leg.
      state.setCurrentPosition(geodesy.convertPoint(leg.getFix()));
      state.setCurrentCourse(leg.getCourse());
    }

    return processCourseToAltitude(aProcedure, aLegIndex, aHandler);
  }

  /**
   * Process an %ICAO Fix then Dme
   *
   * @param aProcedure The Procedure that contains the leg
   * @param aLegIndex  The index of the leg to process; this is the Fix then Dme leg
   * @param aHandler   The handler to receive the calculated leg geometry
   * @return The next leg to process is at least aLegIndex+1
   */
  private int processFixThenDme(InstrumentProcedure aProcedure, int aLegIndex, PathHandler aHandler) {
    Leg leg = aProcedure.getLeg(aLegIndex);

    geodesy.drawPoint(geodesy.convertPoint(leg.getFix()), LegKind.DECORATION, aHandler);

    if (!state.isStateValid()) {
      state.setCurrentPosition(geodesy.convertPoint(leg.getFix()));
      state.setCurrentCourse(leg.getCourse());
    }

    return processCourseToDme(aProcedure, aLegIndex, aHandler);
  }

  /**
   * Process an %ICAO Fix then Distance
   *
   * @param aProcedure The Procedure that contains the leg
   * @param aLegIndex  The index of the leg to process; this is the Fix then Distance leg
   * @param aHandler   The handler to receive the calculated leg geometry
   * @return The next leg to process is at least aLegIndex+1
   */
  private int processFixThenDistance(InstrumentProcedure aProcedure, int aLegIndex, PathHandler aHandler) {
    Leg leg = aProcedure.getLeg(aLegIndex);
    ILcdPoint fix = geodesy.convertPoint(leg.getFix());

    geodesy.drawPoint(fix, LegKind.DECORATION, aHandler);

    if (!state.isStateValid()) {
      state.setCurrentPosition(fix);
      state.setCurrentCourse(leg.getCourse());
    }

    double distance = leg.getDistance();
    double course = leg.getCourse();

    ILcd3DEditablePoint terminator = geodesy.createPoint();
    // An FD terminator is always measured from the leg fix, even when the aircraft is elsewhere.
    fEllipsoid.geodesicPointSFCT(fix, distance, course, terminator);

    geodesy.drawPoint(terminator, LegKind.DECORATION, aHandler);

    aLegIndex = advancePastLegPair(aProcedure, aLegIndex, aHandler);
    Leg next_leg = getLeg(aProcedure, aLegIndex);

    drawTransition(terminator, leg, next_leg, aHandler);

    return aLegIndex;
  }

  /**
   * Process an %ICAO Manual Termination
   *
   * @param aProcedure The Procedure that contains the leg
   * @param aLegIndex  The index of the leg to process; this is the Manual Termination leg
   * @param aHandler   The handler to receive the calculated leg geometry
   * @return The next leg to process is at least aLegIndex+1
   */
  private int processManualTermination(InstrumentProcedure aProcedure, int aLegIndex, PathHandler aHandler) {
    Leg leg = aProcedure.getLeg(aLegIndex);

    if (leg.getFix() != null) {
      ILcdPoint fix = geodesy.convertPoint(leg.getFix());

      geodesy.drawPoint(fix, LegKind.DECORATION, aHandler);

      if (!state.isStateValid()) {
        state.setCurrentPosition(fix);
        state.setCurrentCourse(leg.getCourse());
      }
    }


    double distance = state.getPerformance().getManualTerminationDistance();
    double course = leg.getCourse();

    ILcd3DEditablePoint terminator = geodesy.createPoint();
    // The manual termination distance is measured from the current position, not from the fix.
    fEllipsoid.geodesicPointSFCT(state.getCurrentPosition(), distance, course, terminator);

    geodesy.drawPoint(terminator, LegKind.DECORATION, aHandler);

    // Jump to the next leg and try to tie them together
    aLegIndex = advancePastLegPair(aProcedure, aLegIndex, aHandler);

    Leg next_leg = getLeg(aProcedure, aLegIndex);

    drawTransition(terminator, leg, next_leg, aHandler);

    return aLegIndex;
  }

  /**
   * Process an %ICAO Heading to Altitude
   *
   * @param aProcedure The Procedure that contains the leg
   * @param aLegIndex  The index of the leg to process; this is the Heading to Altitude leg
   * @param aHandler   The handler to receive the calculated leg geometry
   * @return The next leg to process is at least aLegIndex+1
   */
  private int processCourseToAltitudeLeg(InstrumentProcedure aProcedure, int aLegIndex, PathHandler aHandler) {
    return processCourseToAltitude(aProcedure, aLegIndex, aHandler);
  }

  /**
   * Process an %ICAO Heading to DME
   *
   * @param aProcedure The Procedure that contains the leg
   * @param aLegIndex  The index of the leg to process; this is the Heading to DME leg
   * @param aHandler   The handler to receive the calculated leg geometry
   * @return The next leg to process is at least aLegIndex+1
   */
  private int processCourseToDmeLeg(InstrumentProcedure aProcedure, int aLegIndex, PathHandler aHandler) {
    return processCourseToDme(aProcedure, aLegIndex, aHandler);
  }

  /**
   * Process an %ICAO Heading to VOR radial
   *
   * @param aProcedure The Procedure that contains the leg
   * @param aLegIndex  The index of the leg to process; this is the Heading to VOR leg
   * @param aHandler   The handler to receive the calculated leg geometry
   * @return The next leg to process is at least aLegIndex+1
   */
  private int processCourseToVorLeg(InstrumentProcedure aProcedure, int aLegIndex, PathHandler aHandler) {
    return processCourseToVor(aProcedure, aLegIndex, aHandler);
  }

  /**
   * Process an %ICAO Heading to Intercept
   *
   * @param aProcedure The Procedure that contains the leg
   * @param aLegIndex  The index of the leg to process; this is the Heading to Intercept leg
   * @param aHandler   The handler to receive the calculated leg geometry
   * @return The next leg to process is at least aLegIndex+1
   */
  private int processInterceptLeg(InstrumentProcedure aProcedure, int aLegIndex, PathHandler aHandler) {
    return processIntercept(aProcedure, aLegIndex, aHandler);
  }

  /**
   * Process an %ICAO Heading to Manual Termination
   *
   * @param aProcedure The Procedure that contains the leg
   * @param aLegIndex  The index of the leg to process; this is the Manual Termination leg
   * @param aHandler   The handler to receive the calculated leg geometry
   * @return The next leg to process is at least aLegIndex+1
   */
  private int processManualLeg(InstrumentProcedure aProcedure, int aLegIndex, PathHandler aHandler) {
    return processManualTermination(aProcedure, aLegIndex, aHandler);
  }

  /**
   * Process an %ICAO Procedure Turn
   *
   * @param aProcedure The Procedure that contains the leg
   * @param aLegIndex  The index of the leg to process; this is the Procedure Turn leg
   * @param aHandler   The handler to receive the calculated leg geometry
   * @return The next leg to process is at least aLegIndex+1
   */
  private int processProcedureTurn(InstrumentProcedure aProcedure, int aLegIndex, PathHandler aHandler) {
    Leg leg = aProcedure.getLeg(aLegIndex);
    ILcdPoint fix = geodesy.convertPoint(leg.getFix());

    if (!state.isStateValid()) {
      state.setCurrentPosition(fix);
    }
    // Outbound leg
    double course = leg.getCourse();
    boolean cw = leg.getTurnDirection() == TurnDirection.RIGHT;
    double v1 = state.getPerformance().getDefaultSpeed();
    // A missing duration defaults to 60. The distance is that value multiplied by the default
    // speed, with no minutes to seconds conversion, unlike getHoldingLength.
    double duration = Double.isNaN(leg.getDuration()) ? 60.0 : leg.getDuration();
    double distance = duration * v1;
    ILcd3DEditablePoint t = geodesy.createPoint();
    fEllipsoid.geodesicPointSFCT(fix, distance, course, t);
    geodesy.flyTo(state, t, aHandler);

    // Half turn
    geodesy.headToCourse(state, (cw ? course - 45.0 : course + 45.0), TurnDirection.EITHER, aHandler, false);

    // Inbound leg
    fEllipsoid.geodesicPointSFCT(state.getCurrentPosition(), distance, state.getCurrentCourse(), t);
    geodesy.flyTo(state, t, aHandler);

    // Return turn
    geodesy.headToCourse(state, (cw ? course + 135.0 : course + 225.0), (cw ? TurnDirection.RIGHT : TurnDirection.LEFT), aHandler, false);
    return aLegIndex + 1;
  }

  /**
   * Hold Pattern full
   *
   * @param aProcedure The Procedure that contains the leg
   * @param aLegIndex  The index of the leg to process; this is the Holding leg
   * @param aHandler   The handler to receive the calculated leg geometry
   * @return The next leg to process is at least aLegIndex+1
   */
  private int processHoldingPattern(InstrumentProcedure aProcedure, int aLegIndex, PathHandler aHandler) {
    Leg leg = aProcedure.getLeg(aLegIndex);

    ILcdPoint fix = geodesy.convertPoint(leg.getFix());
    double course = leg.getCourse();
    double length = getHoldingLength(leg);
    // The radius is the larger of the holding turn radius and the current turn radius
    double r = Math.max(state.getPerformance().getHoldingTurnRadius(), geodesy.getTurnRadius(state));
    boolean cw = leg.getTurnDirection() != TurnDirection.LEFT;


    // Draw the hold, assuming the entry procedure has returned us to the hold fix

    ILcd3DEditablePoint t1 = geodesy.createPoint();
    ILcd3DEditablePoint t2 = geodesy.createPoint();
    ILcd3DEditablePoint t3 = geodesy.createPoint();
    ILcd3DEditablePoint c1 = geodesy.createPoint();
    ILcd3DEditablePoint c2 = geodesy.createPoint();

    // t1 is the start of the inbound leg, one holding length behind the fix. t2 and t3 are two
    // radii abeam t1 and the fix, on the holding side.
    fEllipsoid.geodesicPointSFCT(fix, length, TLinForwardAzimuthUtil.normalizeForwardAzimuth(course + 180.0), t1);

    double forwardAzimuth3 = cw ? course + 90 : course - 90;
    fEllipsoid.geodesicPointSFCT(t1, r * 2.0, TLinForwardAzimuthUtil.normalizeForwardAzimuth(forwardAzimuth3), t2);

    double forwardAzimuth2 = cw ? course + 90.0 : course - 90.0;
    fEllipsoid.geodesicPointSFCT(fix, r * 2.0, TLinForwardAzimuthUtil.normalizeForwardAzimuth(forwardAzimuth2), t3);

    double forwardAzimuth1 = cw ? course + 90.0 : course - 90.0;
    fEllipsoid.geodesicPointSFCT(t1, r, TLinForwardAzimuthUtil.normalizeForwardAzimuth(forwardAzimuth1), c1);

    double forwardAzimuth = cw ? course + 90.0 : course - 90.0;
    fEllipsoid.geodesicPointSFCT(fix, r, TLinForwardAzimuthUtil.normalizeForwardAzimuth(forwardAzimuth), c2);

    double afix = geodesy.forwardAzimuth(c2, fix);
    double at1 = geodesy.forwardAzimuth(c1, t1);
    double at2 = geodesy.forwardAzimuth(c1, t2);
    double at3 = geodesy.forwardAzimuth(c2, t3);

    // Useful debugging
    geodesy.drawPoint(fix, LegKind.DECORATION, aHandler);
    geodesy.drawPoint(t1, LegKind.DECORATION, aHandler);
    geodesy.drawPoint(t2, LegKind.DECORATION, aHandler);
    geodesy.drawPoint(t3, LegKind.DECORATION, aHandler);
    geodesy.drawPoint(c1, LegKind.DECORATION, aHandler);
    geodesy.drawPoint(c2, LegKind.DECORATION, aHandler);

    // The two arcs and two straights draw the full racetrack. The arc angle arguments are tied to
    // t1, t2, t3 and the fix, and must change together with them.
    geodesy.drawArc(c2, r, TLinForwardAzimuthUtil.forwardAzimuth2ArcAngle(at1), TLinForwardAzimuthUtil.forwardAzimuthDelta2ArcDelta(at2, at1, cw), 0, 0, LegKind.NORMAL, aHandler);
    geodesy.drawLine(t3, t2, LegKind.NORMAL, aHandler);
    geodesy.drawArc(c1, r, TLinForwardAzimuthUtil.forwardAzimuth2ArcAngle(at3), TLinForwardAzimuthUtil.forwardAzimuthDelta2ArcDelta(afix, at3, cw), 0, 0, LegKind.NORMAL, aHandler);
    geodesy.drawLine(t1, fix, LegKind.NORMAL, aHandler);

    // Place the plane at the start of the inbound leg
    state.setCurrentPosition(t1);
    state.setCurrentCourse(course);

    // Get the next leg and see if it can be joined smoothly
    aLegIndex = advancePastLegPair(aProcedure, aLegIndex, aHandler);

    Leg next_leg = getLeg(aProcedure, aLegIndex);

    drawTransition(fix, leg, next_leg, aHandler);

    return aLegIndex;
  }

  /**
   * Hold Pattern full
   *
   * @param aProcedure The Procedure that contains the leg
   * @param aLegIndex  The index of the leg to process; this is the Holding leg
   * @param aHandler   The handler to receive the calculated leg geometry
   * @return The next leg to process is at least aLegIndex+1
   */
  private int processHoldLeg(InstrumentProcedure aProcedure, int aLegIndex, PathHandler aHandler) {
    return processHoldingPattern(aProcedure, aLegIndex, aHandler);
  }

  /**
   * Hold Pattern full
   *
   * @param aProcedure The Procedure that contains the leg
   * @param aLegIndex  The index of the leg to process; this is the Holding leg
   * @param aHandler   The handler to receive the calculated leg geometry
   * @return The next leg to process is at least aLegIndex+1
   */
  private int processHoldLegAlt(InstrumentProcedure aProcedure, int aLegIndex, PathHandler aHandler) {
    return processHoldingPattern(aProcedure, aLegIndex, aHandler);
  }

  /**
   * Process an %ICAO Timed Leg
   *
   * @param aProcedure The Procedure that contains the leg
   * @param aLegIndex  The index of the leg to process; this is the Timed leg
   * @param aHandler   The handler to receive the calculated leg geometry
   * @return The next leg to process is at least aLegIndex+1
   */
  private int processTimedLeg(InstrumentProcedure aProcedure, int aLegIndex, PathHandler aHandler) {
    Leg leg = aProcedure.getLeg(aLegIndex);

    if (leg.getFix() != null) {
      ILcdPoint fix = geodesy.convertPoint(leg.getFix());

      geodesy.drawPoint(fix, LegKind.DECORATION, aHandler);

      if (!state.isStateValid()) {
        state.setCurrentPosition(fix);
        state.setCurrentCourse(leg.getCourse());
      }
    }

    double v = state.getPerformance().getDefaultSpeed();
    double duration = Double.isNaN(leg.getDuration()) ? 60.0 : leg.getDuration();
    double distance = duration * v;
    double course = leg.getCourse();

    ILcd3DEditablePoint terminator = geodesy.createPoint();
    fEllipsoid.geodesicPointSFCT(state.getCurrentPosition(), distance, course, terminator);

    geodesy.drawPoint(terminator, LegKind.DECORATION, aHandler);

    // Jump to the next leg and try to tie them together
    aLegIndex = advancePastLegPair(aProcedure, aLegIndex, aHandler);

    Leg next_leg = getLeg(aProcedure, aLegIndex);

    drawTransition(terminator, leg, next_leg, aHandler);

    return aLegIndex;
  }

  /**
   * Process an %ICAO Procedure Turn
   *
   * @param aProcedure The Procedure that contains the leg
   * @param aLegIndex  The index of the leg to process; this is the Procedure Turn leg
   * @param aHandler   The handler to receive the calculated leg geometry
   * @return The next leg to process is at least aLegIndex+1
   */
  private int processProcedureTurnLeg(InstrumentProcedure aProcedure, int aLegIndex, PathHandler aHandler) {
    return processProcedureTurn(aProcedure, aLegIndex, aHandler);
  }

  /**
   * Subclasses may if necessary reset their state variables during this call
   *
   * @param aProcedure The instrument procedure to use
   */
  void beginProcedure(InstrumentProcedure aProcedure) {
    // The state is invalidated at the start of each procedure. The first leg that carries a fix
    // then sets the position, and no position carries over from the previous procedure.
    state.invalidate();
  }

  /**
   * Called at the start of processing a new leg in {@link #generateProcedure(InstrumentProcedure, PathHandler)}.
   * Subclasses can overload this to take action when an event occurs, such as updating the aircraft state appropriately
   * if necessary
   *
   * @param aProcedure  The instrument procedure to use
   * @param aCurrentLeg The leg currently being interpreted
   */
  void onLegStarted(InstrumentProcedure aProcedure, Leg aCurrentLeg) {
    // No-op
  }

  /**
   * Updates the current altitude based on the provided leg. Some additional processing may be performed based on
   * the given leg, aProcedure, etc.
   * <p>
   * Subclasses may safely ignore modifying the state altitude when altitude isn't considered a concern.
   *
   * @param aProcedure  The procedure to use
   * @param aCurrentLeg The leg to use for altitude detection
   */
  void updateAltitude(InstrumentProcedure aProcedure, Leg aCurrentLeg) {
    // Every processed leg overwrites the altitude. Legs without an altitude description keep the
    // current value.
    state.setCurrentAltitude(resolveAltitude(aCurrentLeg));
  }

}
